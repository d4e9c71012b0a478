/*
 * Shows a paged list of chip orders, fetched from CHIP_ORDER_LIST with the fixed value "2" and
 * drawn by a MyChipAdapter built with "4". A pull-to-refresh resets to page one and a bottom
 * scroll fetches the next page. getChipList stores the request kind in loadtype, and the flag-1
 * response rebuilds or extends totalList. An empty refresh result clears the rows shown, while a
 * failed load-more steps the page counter back by one.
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
import com.quadanix.utils.HttpAddress;
import com.quadanix.view.LoadingDialog;
import com.quadanix.view.MyPullUpListView;
import com.quadanix.view.TipDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

@SuppressLint("InlinedApi")
public class ChipFinishOrderFragment extends LazyFragment implements View.OnClickListener, ResultCallBack {
    private MyChipAdapter chipAdapter;
    private MyPullUpListView chipListView;
    public SwipeRefreshLayout chipSwipeRefresh;
    private LayoutInflater inflater;
    private LoadingDialog loadDialog;
    private int itemType;
    /**
     * Holds only the latest parsed page; each list response replaces it.
     */
    private List<ChipModel> chipList = new ArrayList<ChipModel>();
    /**
     * Accumulated rows across pages; it is passed to the adapter at construction and through
     * newsList after each append.
     */
    private List<ChipModel> totalList = new ArrayList<ChipModel>();
    private static final int REFRESH_LIST = 1001;
    private static final int LOAD_LIST = 1002;
    private int loadtype;

    /**
     * Passed to the adapter but handles no message code, so any message sent to it is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };
    private TipDialog tipDialog;

    /**
     * No-argument constructor for framework recreation; itemType stays 0.
     */
    public ChipFinishOrderFragment() {
    }

    /**
     * constructor
     */
    public ChipFinishOrderFragment(int itemType) {
        this.itemType = itemType;
    }

    private boolean isPrepared;
    protected View mCommonFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired once and then reused; isPrepared is set before lazyLoad
        // so its guard lets the first load through.
        if (mCommonFragment == null) {
            mCommonFragment = inflater.inflate(R.layout.fragment_chip_all, container, false);
            initView();
            isPrepared = true;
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
        chipListView = (MyPullUpListView) mCommonFragment.findViewById(R.id.activity_chip_listview);
        chipSwipeRefresh = (SwipeRefreshLayout) mCommonFragment.findViewById(R.id.activity_chip_refresh);
        chipAdapter = new MyChipAdapter(getActivity(), totalList, handler,"4");
        chipListView.setAdapter(chipAdapter);
        chipAdapter.notifyDataSetChanged();
        chipListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // A bottom scroll has no spinner of its own, so the loading dialog stays up until
                // the response or failure callback closes it.
                loadDialog.show();
                getChipList("load_more");
            }
        });
        chipSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The SwipeRefreshLayout spinner marks a pull-to-refresh, so the loading dialog is
                // closed instead.
                loadDialog.dismiss();
                getChipList("refresh");
            }
        });
    }
    /**
     * 获取快捷加油订单
     */
    private void getChipList(String tag) {
        // Any tag other than "refresh" advances the page and is recorded as LOAD_LIST for the
        // callbacks.
        if (tag.equals("refresh")) {
            chipAdapter.resetPage();
            loadtype = REFRESH_LIST;
        } else {
            chipAdapter.nextPage();
            loadtype = LOAD_LIST;
        }
        RequestParams requestParams = new RequestParams();
        // The fields are the stored token (empty when none is saved), the fixed value "2", the
        // current page and a page size of "10"; flag 1 marks the reply as a list load.
        Map<String, String> loginParams = requestParams.getChipList(SharedUtils.getInstance(getActivity()).getString("token", ""), "2", String.valueOf(chipAdapter.getPage()), "10");
        OKHttpUtils_new.getInstance();
        OKHttpUtils_new.postAsync(getActivity(), HttpAddress.CHIP_ORDER_LIST, loginParams, ChipFinishOrderFragment.this, false,1);
    }
    public void refresh(){
        lazyLoad();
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
                loadDialog.dismiss();
                chipSwipeRefresh.setRefreshing(false);
                ChipBean chipBean = JSON.parseObject(response, ChipBean.class);
                chipList = chipBean.items.list;
                String codeStr = chipBean.errorCode;
                String hasNextPage = chipBean.items.nextPage;
                // Only errorCode "1" changes the list; both progress indicators were already
                // stopped above.
                if (codeStr.equals("1")) {
                    if (chipList != null) {
                        if (loadtype == REFRESH_LIST) {
                            chipSwipeRefresh.setRefreshing(false);
                            chipAdapter.clean();
                            // An empty or fully duplicated page is skipped by containsAll.
                            // notifyDataSetChanged still runs, so rows removed by clean() are
                            // redrawn.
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

                        // Writing "false".equals lets a missing nextPage count as more pages
                        // available.
                        if ("false".equals(hasNextPage)) {
                            chipListView.setIsMore("no");
                        } else {
                            chipListView.setIsMore("yes");
                        }
                    }else
                    {
                        // A null list on refresh empties the displayed rows. On load-more it only
                        // turns off further paging and keeps what is shown.
                        if (loadtype == REFRESH_LIST) {
                            chipSwipeRefresh.setRefreshing(false);
                            chipAdapter.clean();
                            chipAdapter.notifyDataSetChanged();
                        }else
                        {
                            chipListView.setIsMore("no");
                        }
                    }
                }
                break;
            case 2:
                // A flag-2 reply with errorCode "1" reloads from page one.
                BaseBean baseBean = JSON.parseObject(response,BaseBean.class);
                if (baseBean.errorCode.equals("1")){
                    getChipList("refresh");
                }

                break;
        }
    }
    @Override
    public void onFailure(Request request, Exception e,int flag) {
        loadDialog.dismiss();
        chipSwipeRefresh.setRefreshing(false);
        // A failed load-more offsets its nextPage call: a failed request for page 4 sets the
        // counter to 3, so the next scroll retries page 4.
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
        // Both the one-time view setup and visibility are required; refresh() uses this same
        // check.
        if (!isPrepared || !isVisible) {
            return;
        }
        loadDialog.show();
        getChipList("refresh");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed so neither stays on screen once the fragment is destroyed.
        loadDialog.dismiss();
        tipDialog.dismiss();
    }
}
