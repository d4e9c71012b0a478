/*
 * Shows a paged, pull-to-refresh list of chip orders requested with status "4", and appends each
 * page into one list that the adapter renders. A refresh or a scroll to the bottom calls
 * getChipList. That method moves the adapter's page counter, records the load type and posts an
 * async request tagged 1. onSuccess and onFailure then read that load type to decide whether to
 * replace or append rows, and whether to roll the page back. Loading starts only once the view is
 * built and the fragment is visible, and an event bus message "13" forces a reload.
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
import com.quadanix.fragment_adapter.MyChipAdapter;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.BaseBean;
import com.quadanix.model.ChipBean;
import com.quadanix.model.ChipModel;
import com.quadanix.moder.event.BaseEvent;
import com.quadanix.utils.HttpAddress;
import com.quadanix.view.CallPhoneDialog;
import com.quadanix.view.LoadingDialog;
import com.quadanix.view.MyPullUpListView;
import com.quadanix.view.TipDialog;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

@SuppressLint("InlinedApi")
public class ChipSureOrderFragment extends LazyFragment implements View.OnClickListener, ResultCallBack {
    protected View mCommonFragment;
    private LayoutInflater inflater;
    private LoadingDialog loadDialog;
    public SwipeRefreshLayout chipSwipeRefresh;
    private MyPullUpListView chipListView;
    /**
     * Holds only the rows of the most recent response page and is reassigned on each list
     * response.
     */
    private List<ChipModel> chipList = new ArrayList<>();
    /**
     * Holds the rows gathered across pages; this same list is handed to the adapter, so appending
     * here feeds what the list view shows.
     */
    private List<ChipModel> totalList = new ArrayList<>();
    private MyChipAdapter chipAdapter;
    private static final int REFRESH_LIST = 1001;
    private static final int LOAD_LIST = 1002;
    /**
     * Set in getChipList and read when the response or failure arrives, so it always describes the
     * last request sent.
     */
    private int loadtype;
    private TipDialog tipDialog;
    /**
     * Becomes true only after initView has run, so lazyLoad skips calls that arrive before the
     * views exist.
     */
    private boolean isPrepared;

    /**
     * 构造方法
     *
     * @param itemType 页面子项标识
     */
    public ChipSureOrderFragment(int itemType) {
        this.itemType = itemType;
    }

    public ChipSureOrderFragment() {
    }

    /**
     * The adapter receives this handler in initView, so its rows can post here; what 3 opens the
     * call dialog and other codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3://拨打电话
                    CallPhoneDialog callDialog = new CallPhoneDialog(getActivity());
                    callDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    private int itemType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so views and listeners are built
        // once and the first load is tried only on first creation.
        if (mCommonFragment == null) {
            mCommonFragment = inflater.inflate(R.layout.fragment_chip_all, container, false);
            initView();
            // Must be set before lazyLoad, or the guard there would return without loading.
            isPrepared = true;
            lazyLoad();
        }
        this.inflater = inflater;
        return mCommonFragment;
    }

    private void initView() {
        tipDialog = new TipDialog(getActivity());
        loadDialog = new LoadingDialog(getActivity());
        chipListView = (MyPullUpListView) mCommonFragment.findViewById(R.id.activity_chip_listview);
        chipSwipeRefresh = (SwipeRefreshLayout) mCommonFragment.findViewById(R.id.activity_chip_refresh);
        chipAdapter = new MyChipAdapter(getActivity(), totalList, handler,"3");
        chipListView.setAdapter(chipAdapter);
        chipAdapter.notifyDataSetChanged();
        chipListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {

            @Override
            public void scrollBottomState() {
                loadDialog.show();
                getChipList("load_more");
            }
        });
        chipSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe layout draws its own spinner, so the modal dialog is dismissed rather
                // than shown.
                loadDialog.dismiss();
                getChipList("refresh");
            }
        });
    }

    /**
     * Any tag other than "refresh" is treated as load-more; the page read after resetPage or
     * nextPage goes into the request with a page size of "10".
     */
    private void getChipList(String tag) {
        if (tag.equals("refresh")) {
            chipAdapter.resetPage();
            loadtype = REFRESH_LIST;
        } else {
            chipAdapter.nextPage();
            loadtype = LOAD_LIST;
        }
        RequestParams requestParams = new RequestParams();
        Map<String, String> loginParams = requestParams.getChipList(SharedUtils.getInstance(getActivity()).getString("token", ""), "4", String.valueOf(chipAdapter.getPage()), "10");
        // The trailing 1 comes back as the flag in onSuccess or onFailure and routes the reply to
        // the list-handling branch.
        OKHttpUtils_new.getInstance().postAsync(getActivity(), HttpAddress.CHIP_ORDER_LIST, loginParams, this, false, 1);
    }

    public void refresh() {
        lazyLoad();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onSuccess(String response, int flag) {
        switch (flag) {
            case 1:
                loadDialog.dismiss();
                chipSwipeRefresh.setRefreshing(false);
                ChipBean chipBean = JSON.parseObject(response, ChipBean.class);
                chipList = chipBean.items.list;
                String codeStr = chipBean.errorCode;
                String hasNextPage = chipBean.items.nextPage;
                // With any other error code, the list and the more-flag stay unchanged; only the
                // progress indicators are stopped.
                if (codeStr.equals("1")) {
                    if (chipList != null) {
                        if (loadtype == REFRESH_LIST) {
                            chipSwipeRefresh.setRefreshing(false);
                            chipAdapter.clean();
                            // If every row of this page is already present under ChipModel
                            // equality, nothing is appended, so a page delivered twice adds no
                            // duplicate rows.
                            if (!totalList.containsAll(chipList)) {
                                totalList.addAll(chipList);
                                chipAdapter.newsList(totalList);
                            }
                            chipAdapter.notifyDataSetChanged();
                        } else {
                            if (!totalList.containsAll(chipList)) {
                                totalList.addAll(chipList);
                                chipAdapter.newsList(totalList);
                            }
                            chipAdapter.notifyDataSetChanged();
                        }
                        // Only the exact string "false" stops paging; a missing value is null,
                        // which falls to "yes" and keeps load-more enabled.
                        if ("false".equals(hasNextPage)) {
                            chipListView.setIsMore("no");
                        } else {
                            chipListView.setIsMore("yes");
                        }
                    } else {
                        // A null page on refresh empties the adapter; on load-more it only marks
                        // that no further pages exist.
                        if (loadtype == REFRESH_LIST) {
                            chipSwipeRefresh.setRefreshing(false);
                            chipAdapter.clean();
                            chipAdapter.notifyDataSetChanged();
                        } else {
                            chipListView.setIsMore("no");
                        }
                    }
                }
                break;
            case 2:
                BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
                // An error code of "1" reloads the list from the first page.
                if (baseBean.errorCode.equals("1")){
                    getChipList("refresh");
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(Request request, Exception e, int flag) {
        loadDialog.dismiss();
        chipSwipeRefresh.setRefreshing(false);
        // Only a failed load-more moves the page back by one, offsetting the nextPage call; if
        // getPage was 3 when it failed, it becomes 2 and the next scroll advances from there.
        if (flag == 1 && loadtype == LOAD_LIST) {
            chipAdapter.setPage(chipAdapter.getPage() - 1);
        }
        if (getActivity() != null) { // a request may fail after the screen has closed
            tipDialog.setTipText(getActivity().getResources().getString(R.string.net_error));
            tipDialog.show();
        }
    }

    @Override
    protected void lazyLoad() {
        // isVisible comes from LazyFragment; loading waits for both a built view and visibility,
        // and refresh() goes through the same gate.
        if (!isPrepared || !isVisible) {
            return;
        }

        loadDialog.show();
        getChipList("refresh");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialogs still showing when the fragment is destroyed are dismissed so their windows do
        // not outlive the activity.
        loadDialog.dismiss();
        tipDialog.dismiss();
    }

    @Override
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        switch (event.getMsg()) {
            // Message "13" reloads the first page with the loading dialog showing; other messages
            // reach only the superclass handler.
            case "13":
                loadDialog.show();
                getChipList("refresh");
                break;
            default:
                break;
        }
    }
}
