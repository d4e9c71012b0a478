/*
 * A ListView that listens to its own scrolling and asks a registered callback for more data when
 * scrolling stops away from the top. The caller sets isMore to gate those requests, and may add an
 * optional footer row.
 */
package com.quadanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.quadanix.R;
import com.quadanix.utils.AppUtils;

public class MyPullUpListView extends ListView implements AbsListView.OnScrollListener{
	private View footerView = null;
	private Context context;
	private int firstVisibleItem;
	private String isMore;

	public MyPullUpListView(Context context) {
		super(context);
		this.context = context;
		initListView();
	}

	public MyPullUpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initListView();
	}

	private void initListView() {
		// 设置滚动监听器
		this.setOnScrollListener(this);
		setFooterDividersEnabled(false);
	}

	/**
	 * 初始化底部加载更多
	 */
	public void initBottomView() {
		if (footerView == null) {
			// Inflated only on the first call and reused afterwards.
			footerView = LayoutInflater.from(context).inflate(R.layout.listview_pullup_bottom, null);
		}
		addFooterView(footerView);
	}

	/**
	 * 滚动停下来的状态
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// firstVisibleItem 0 means the list rests at the top, so nothing is requested. For
			// example, at 5 the callback fires when isMore is yes or empty, and is skipped when it
			// is no. The callback must be set before this branch is reached.
			if (firstVisibleItem != 0) {
				if (AppUtils.isEmpty(isMore)) {
					myPullUpListViewCallBack.scrollBottomState();
				}else if (isMore.equals("yes")) {
					myPullUpListViewCallBack.scrollBottomState();
				}
			}
		}
	}
	/**
	 * 滚动中的状态
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		if (footerView != null) {
			// In both branches the footer is set to GONE.
			if (visibleItemCount == totalItemCount) {
				footerView.setVisibility(GONE);
			} else {
				footerView.setVisibility(GONE);
			}
		}
	}

	private MyPullUpListViewCallBack myPullUpListViewCallBack;

	public void setMyPullUpListViewCallBack(
			MyPullUpListViewCallBack myPullUpListViewCallBack) {
		this.myPullUpListViewCallBack = myPullUpListViewCallBack;
	}

	public String getIsMore() {
		return isMore;
	}

	public void setIsMore(String isMore) {
		this.isMore = isMore;
	}
	/**
	 * 回调接口
	 *
	 * */

	public interface MyPullUpListViewCallBack {
		/*底部状态*/
		void scrollBottomState();
	}

}
