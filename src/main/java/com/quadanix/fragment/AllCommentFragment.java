/*
 * Shows the user's comments in a pull-up list with swipe-to-refresh, and lets a list item raise a
 * complaint. Both requests post asynchronously with this fragment as callback: flag 1 is a list
 * page and flag 2 a complaint. onSuccess and onFailure branch on that flag. The adapter owns the
 * page counter, and loadtype records whether the pending list request was a refresh or a
 * load-more. A successful complaint triggers a fresh reload.
 */
package com.quadanix.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.R;
import com.quadanix.fragment_adapter.MyCommentAdapter;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.BaseBean;
import com.quadanix.model.MyCommentBean;
import com.quadanix.model.MyCommentModel;
import com.quadanix.utils.AppUtils;
import com.quadanix.view.LoadingDialog;
import com.quadanix.view.MyPullUpListView;
import com.quadanix.view.SuggestDialog;
import com.quadanix.view.TipDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import com.quadanix.utils.HttpAddress;

@SuppressLint("InlinedApi")
public class AllCommentFragment extends LazyFragment implements View.OnClickListener, ResultCallBack {

	protected View mCommonFragment;
	public SwipeRefreshLayout commentSwipeRefresh;
	private MyPullUpListView commentListView;
	private MyCommentAdapter commentAdapter;
	private List<MyCommentModel> commentList = new ArrayList<>();
	private List<MyCommentModel> totalList = new ArrayList<>();
	private LoadingDialog loadDialog;
	private TipDialog tipDialog;
	private LayoutInflater inflater;
	/**
	 * Also used as the Handler message code for a complaint request, besides being a loadtype
	 * value.
	 */
	private static final int REFRESH_LIST = 1001;// 刷新列表
	private static final int LOAD_LIST = 1002;// 加载列表
	private int loadtype;// 加载方式
	private boolean isPrepared;
	// 定义一个Handler，收到列表项的投诉请求时弹出投诉框
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_LIST:
				// 评价投诉
				MyCommentModel commentModel = (MyCommentModel) msg.obj;
				createSuggestDialog(commentModel);
				break;

			default:
				break;
			}
		}
	};
	private int itemType;

	public AllCommentFragment() {

	}

	public AllCommentFragment(int itemType) {
		super();
		this.itemType = itemType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is inflated once and reused on later calls. isPrepared is set before lazyLoad
		// so the first load can run if the fragment is already visible.
		if (mCommonFragment == null) {
			mCommonFragment = inflater.inflate(R.layout.fragment_mycomment_all, container, false);
			initView();
			isPrepared = true;
			lazyLoad();
		}
		this.inflater = inflater;
		return mCommonFragment;
	}

	private void initView() {
		tipDialog = new TipDialog(getActivity());
		loadDialog = new LoadingDialog(getActivity());
		commentListView = (MyPullUpListView) mCommonFragment.findViewById(R.id.activity_mycomment_listview);
		commentSwipeRefresh = (SwipeRefreshLayout) mCommonFragment.findViewById(R.id.activity_mycomment_refresh);
		// The adapter gets the same totalList object that onSuccess appends pages to.
		commentAdapter = new MyCommentAdapter(getActivity(), totalList, handler);
		commentListView.setAdapter(commentAdapter);
		commentAdapter.notifyDataSetChanged();
		commentListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
			// 滑动到底部时加载更多
			@Override
			public void scrollBottomState() {
				// The dialog is closed again in onSuccess flag 1 or in onFailure.
				loadDialog.show();
				getCommentList("load_more");

			}
		});
		commentSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadDialog.dismiss();
				getCommentList("refresh");
			}
		});

	}

	/**
	 * "refresh" resets the adapter's page and any other tag advances it. The resulting page is
	 * sent with a page size of 10, and the response comes back under flag 1.
	 */
	private void getCommentList(String tag) {
		if (tag.equals("refresh")) {
			commentAdapter.resetPage();
			loadtype = REFRESH_LIST;
		} else {
			commentAdapter.nextPage();
			loadtype = LOAD_LIST;
		}
		RequestParams requestParams = new RequestParams();
		Map<String, String> loginParams = requestParams.getCommentList(
				SharedUtils.getInstance(getActivity()).getString("token", ""), "0",
				String.valueOf(commentAdapter.getPage()), "10");
		OKHttpUtils_new.getInstance();
		OKHttpUtils_new.postAsync(getActivity(), HttpAddress.COMMENT_LIST,
				loginParams, AllCommentFragment.this, false, 1);
	}

	/**
	 * 投诉
	 */
	private void suggestComment(MyCommentModel commentModel, String suggestStr) {
		RequestParams requestParams = new RequestParams();
		Map<String, String> loginParams = requestParams.commentSuggest(
				SharedUtils.getInstance(getActivity()).getString("token", ""), commentModel.id,
				suggestStr);
		OKHttpUtils_new.getInstance();
		OKHttpUtils_new.postAsync(getActivity(),
				HttpAddress.COMMENT_SUGGEST, loginParams,
				AllCommentFragment.this, true, 2);
	}

	/**
	 * Goes through lazyLoad, so nothing is requested until the view exists and the fragment is
	 * visible.
	 */
	public void refresh() {
		lazyLoad();
	}

	/**
	 * 投诉弹框
	 */
	private void createSuggestDialog(final MyCommentModel commentModel) {
		final SuggestDialog suggestDialog = new SuggestDialog(getActivity());
		suggestDialog.show();
		suggestDialog.setSuggestListener(new SuggestDialog.SuggestListener() {
			@Override
			public void updateSuggest() {
				String suggestStr = suggestDialog.getContentStr();
				// An empty complaint shows a tip and leaves the complaint dialog open for another
				// try.
				if (AppUtils.isEmpty(suggestStr)) {
					tipDialog.setTipText(getContext().getResources().getString(R.string.suggest_null));
					tipDialog.show();
				} else {
					suggestComment(commentModel, suggestStr);
					suggestDialog.dismiss();
				}
			}

			@Override
			public void cancelSuggest() {
				suggestDialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onSuccess(String response, int flag) {
		switch (flag) {
		case 1:
			loadDialog.dismiss();
			commentSwipeRefresh.setRefreshing(false);
			MyCommentBean commentModel = JSON.parseObject(response, MyCommentBean.class);
			commentList = commentModel.items.evaluateList;
			String codeStr = commentModel.errorCode;
			String hasNextPage = commentModel.items.hasNextPage;
			// Any errorCode other than "1" leaves the list and the load-more state untouched.
			if (codeStr.equals("1")) {
				if (commentList != null) {
					if (loadtype == REFRESH_LIST) {
						commentSwipeRefresh.setRefreshing(false);
						// A refresh clears the adapter before appending the first page again.
						commentAdapter.clean();
						// A page is appended only if it has an item totalList lacks. An empty page
						// passes containsAll and adds nothing, and so does a page that came back
						// twice.
						if (!totalList.containsAll(commentList)) {
							totalList.addAll(commentList);
							commentAdapter.newsList(totalList);
							commentAdapter.notifyDataSetChanged();
						}
					} else {
						if (!totalList.containsAll(commentList)) {
							totalList.addAll(commentList);
							commentAdapter.newsList(totalList);
							commentAdapter.notifyDataSetChanged();
						}
					}
					// Only the exact string "false" turns off loading more; any other value keeps
					// it on.
					if (hasNextPage.equals("false")) {
						commentListView.setIsMore("no");
					} else {
						commentListView.setIsMore("yes");
					}
				} else {
					// A missing list stops further load-more requests.
					commentListView.setIsMore("no");
				}
			}
			break;
		case 2:
			// 评价投诉接口回调
			BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
			// A successful complaint reloads the list from its first page so the change shows.
			if (baseBean.errorCode.equals("1")) {
				// 刷新列表
				getCommentList("refresh");
			}
			break;
		}
	}

	@Override
	public void onFailure(Request request, Exception e, int flag) {
		loadDialog.dismiss();
		commentSwipeRefresh.setRefreshing(false);
		// A failed load-more steps the page counter back by one, undoing the nextPage call, so the
		// next scroll asks for that page again.
		if (flag == 1 && loadtype == LOAD_LIST) {
			commentAdapter.setPage(commentAdapter.getPage() - 1);
		}
		if (isAdded()) { // not after the screen was left
			tipDialog.setTipText(getActivity().getResources().getString(R.string.net_error));
			tipDialog.show();
		}
	}

	@Override
	protected void lazyLoad() {
		// isVisible is inherited; both flags must be set before the first-page request runs.
		if (!isPrepared || !isVisible) {
			return;
		} else {
			loadDialog.show();
			getCommentList("refresh");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the dialogs so they are not left showing when the fragment goes away.
		loadDialog.dismiss();
		tipDialog.dismiss();
	}

}
