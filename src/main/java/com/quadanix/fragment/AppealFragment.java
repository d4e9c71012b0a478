/*
 * Shows the signed-in user's comments as a paged list and lets them file an appeal against one. A
 * pull-to-refresh asks for page one and a scroll to the bottom asks for the adapter's next page.
 * Both go through getCommentList, which records the request kind in loadtype before posting with
 * flag 1. onSuccess then rebuilds or extends totalList, and onFailure rolls a failed load-more
 * back one page. Tapping an item reaches the handler, which opens a SuggestDialog; submitting
 * posts the appeal with flag 2, and a successful reply reloads page one.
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
import android.widget.LinearLayout;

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
public class AppealFragment extends LazyFragment implements View.OnClickListener, ResultCallBack {
    private MyCommentAdapter commentAdapter;
    private MyPullUpListView commentListView;
    public SwipeRefreshLayout commentSwipeRefresh;
    private LayoutInflater inflater;
    private LoadingDialog loadDialog;
    private int itemType;
    private List<MyCommentModel> commentList = new ArrayList<>();
    /**
     * Accumulated rows across pages; it is passed to the adapter's constructor and again through
     * newsList after each append.
     */
    private List<MyCommentModel> totalList = new ArrayList<>();
    private static final int REFRESH_LIST = 1001;
    private static final int LOAD_LIST = 1002;
    /**
     * Set to REFRESH_LIST or LOAD_LIST just before each list request and read when its response or
     * failure arrives. A single field serves both kinds, so the value seen is whatever the latest
     * request stored.
     */
    private int loadtype;

    private LinearLayout noDataLayout;

    /**
     * The adapter is given this handler. A message whose what equals REFRESH_LIST carries the
     * tapped MyCommentModel in obj and opens the appeal dialog for it; the constant is reused here
     * only as a message code.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_LIST:
                    final MyCommentModel commentModel = (MyCommentModel) msg.obj;
                    createSuggestDialog(commentModel);
                    break;
            }
        }
    };
    private TipDialog tipDialog;
    /**
     * Public no-argument constructor that the framework can use when it recreates the fragment;
     * itemType then keeps its default of 0.
     */
    public AppealFragment() {
    }
    /**
     * constructor
     */
    public AppealFragment(int itemType) {
        this.itemType = itemType;
    }
    private boolean isPrepared;
    protected View mCommonFragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in mCommonFragment, so setup and the first lazyLoad run once
        // per instance. Later calls return the same view and only replace the stored inflater.
        if (mCommonFragment == null) {
            mCommonFragment = inflater.inflate(R.layout.fragment_mycomment_all, container, false);
            initView();
            // isPrepared must be true before lazyLoad runs, or its guard returns without loading.
            isPrepared=true;
            lazyLoad();
        }
        this.inflater = inflater;
        return mCommonFragment;
    }
    /**
     * 初始化fragment
     */
    private void initView() {
        tipDialog = new TipDialog(getActivity());
        loadDialog = new LoadingDialog(getActivity());
        commentListView = (MyPullUpListView) mCommonFragment.findViewById(R.id.activity_mycomment_listview);
        commentSwipeRefresh = (SwipeRefreshLayout) mCommonFragment.findViewById(R.id.activity_mycomment_refresh);
        commentAdapter = new MyCommentAdapter(getActivity(), totalList, handler);
        commentListView.setAdapter(commentAdapter);
        commentAdapter.notifyDataSetChanged();
        commentListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // A bottom scroll has no spinner of its own, so the loading dialog covers the
                // request until onSuccess or onFailure dismisses it.
                loadDialog.show();
                getCommentList("load_more");
            }
        });
        commentSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh closes the loading dialog, since the SwipeRefreshLayout spinner
                // already shows progress.
                loadDialog.dismiss();
                getCommentList("refresh");
            }
        });
    }
    public void refresh(){
        lazyLoad();
    }
    /**
     * 获取评价列表
     */
    private void getCommentList(String tag) {
        // Any tag other than "refresh" counts as load-more: it advances the adapter's page instead
        // of resetting it, and onSuccess reads that choice back from loadtype.
        if (tag.equals("refresh")) {
            commentAdapter.resetPage();
            loadtype = REFRESH_LIST;
        } else {
            commentAdapter.nextPage();
            loadtype = LOAD_LIST;
        }
        RequestParams requestParams = new RequestParams();
        // The request fields are the stored token (an empty string when none is saved), the fixed
        // value "1", the adapter's current page and a page size of "10".
        Map<String, String> loginParams = requestParams.getCommentList(SharedUtils.getInstance(getActivity()).getString("token", ""), "1", String.valueOf(commentAdapter.getPage()), "10");
        OKHttpUtils_new.getInstance();
        OKHttpUtils_new.postAsync(getActivity(), HttpAddress.COMMENT_LIST, loginParams, AppealFragment.this, false,1);
    }
    /**
     * 提交申诉
     */
    private void suggestComment(MyCommentModel commentModel,String suggestStr) {
        RequestParams requestParams = new RequestParams();
        Map<String, String> loginParams = requestParams.commentSuggest(SharedUtils.getInstance(getActivity()).getString("token", ""), commentModel.id,suggestStr);
        OKHttpUtils_new.getInstance();
        OKHttpUtils_new.postAsync(getActivity(), HttpAddress.COMMENT_SUGGEST, loginParams, AppealFragment.this,true,2);
    }
    /**
     * 创建投诉弹框
     */
    private void createSuggestDialog(final MyCommentModel commentModel){
        final SuggestDialog suggestDialog = new SuggestDialog(getActivity());
        suggestDialog.show();
        suggestDialog.setSuggestListener(new SuggestDialog.SuggestListener() {
            @Override
            public void updateSuggest() {
                String suggestStr = suggestDialog.getContentStr();
                // Blank text keeps the dialog open and shows a tip. Non-empty text is posted, and
                // the dialog closes without waiting for the server's reply.
                if (AppUtils.isEmpty(suggestStr)) {
                    tipDialog.setTipText(getActivity().getResources().getString(R.string.suggest_null));
                    tipDialog.show();
                } else {
                    suggestComment(commentModel,suggestStr);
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
    public void onDestroy() {
        super.onDestroy();
        tipDialog.dismiss();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
    @Override
    public void onSuccess(String response,int flag) {
        switch (flag){
            case 1:
                // Both progress indicators stop before parsing, so they close even when errorCode
                // is not "1" and the list is left as it was.
                loadDialog.dismiss();
                commentSwipeRefresh.setRefreshing(false);
                MyCommentBean commentModel = JSON.parseObject(response, MyCommentBean.class);
                commentList = commentModel.items.evaluateList;
                String codeStr = commentModel.errorCode;
                String hasNextPage = commentModel.items.hasNextPage;
                // Only errorCode "1" touches the list. hasNextPage is compared with the text
                // "false", so any other value keeps load-more enabled.
                if (codeStr.equals("1"))
                {
                    if (commentList != null) {
                        if (loadtype == REFRESH_LIST) {
                            commentSwipeRefresh.setRefreshing(false);
                            commentAdapter.clean();
                            // containsAll skips a page whose rows are all already present,
                            // compared by equals. An empty page always counts as contained and
                            // adds nothing. A page that shares only some rows is appended whole.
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
                        if (hasNextPage.equals("false")) {
                            commentListView.setIsMore("no");
                        } else {
                            commentListView.setIsMore("yes");
                        }
                    }else
                    {
                        // A null evaluateList turns off further paging but keeps the rows already
                        // shown.
                        commentListView.setIsMore("no");
                    }
                }
                break;
            case 2:
                BaseBean baseBean = JSON.parseObject(response,BaseBean.class);
                if (baseBean.errorCode.equals("1")){
                    getCommentList("refresh");
                }
                break;
        }
    }
    @Override
    public void onFailure(Request request, Exception e,int flag) {
        loadDialog.dismiss();
        commentSwipeRefresh.setRefreshing(false);
        // Only a failed load-more is rolled back. Stepping the page down by one offsets this
        // request's nextPage call: if page 3 failed, the counter becomes 2, and the next bottom
        // scroll asks for page 3 again.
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
        // Loads only when the view exists and isVisible, which comes from the parent class, is
        // true. refresh() goes through this same guard.
        if (!isPrepared||!isVisible){return;}
        loadDialog.show();
        getCommentList("refresh");
    }
}
