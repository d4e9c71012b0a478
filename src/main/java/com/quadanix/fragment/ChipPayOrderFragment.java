/*
 * Shows a paged list of chip orders, fetched with the fixed value "1" and drawn by a MyChipAdapter
 * built with "2", and lets the user cancel an order. A handler message with code 2 carries a row
 * position and opens a CancelDialog; confirming calls cancelOrder, which chooses an endpoint by
 * the order's type and posts with flag 2. A successful cancel shows a tip whose acknowledgement
 * reloads page one, and posts BaseEvent "11" on EventBus. An incoming BaseEvent "10" also reloads.
 * List loading follows the refresh/load-more pattern, with loadtype telling the callbacks which
 * one is in flight.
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
import com.quadanix.view.CancelDialog;
import com.quadanix.view.LoadingDialog;
import com.quadanix.view.MyPullUpListView;
import com.quadanix.view.TipDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

@SuppressLint("InlinedApi")
public class ChipPayOrderFragment extends LazyFragment implements View.OnClickListener, ResultCallBack {
    private MyChipAdapter chipAdapter;
    private MyPullUpListView chipListView;
    public SwipeRefreshLayout chipSwipeRefresh;
    private LayoutInflater inflater;
    private LoadingDialog loadDialog;
    private int itemType;
    private List<ChipModel> chipList = new ArrayList<ChipModel>();
    /**
     * Accumulated rows; cancel confirmations look up the order here by the position sent to the
     * handler.
     */
    private List<ChipModel> totalList = new ArrayList<ChipModel>();
    private static final int REFRESH_LIST = 1001;
    private static final int LOAD_LIST = 1002;
    private int loadtype;

    /**
     * Message code 2 carries the tapped row's position as a boxed Integer in obj, which the cast
     * unboxes.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    final int position = (int) msg.obj;
                    final CancelDialog cancelDialog = new CancelDialog(getActivity());
                    cancelDialog.show();
                    cancelDialog.setCancelCallBack(new CancelDialog.CancelCallBack() {
                        @Override
                        public void sure() {
                            // The position is looked up in totalList when sure is tapped, not when
                            // the dialog opened. If the list was reloaded in between, the order at
                            // that index in the current list is cancelled.
                            cancelOrder(totalList.get(position));
                        }

                        @Override
                        public void cancel() {
                            cancelDialog.dismiss();
                        }
                    });
                    break;
            }
        }
    };


    private TipDialog tipDialog;

    public ChipPayOrderFragment() {
    }

    /**
     * constructor
     */
    public ChipPayOrderFragment(int itemType) {
        this.itemType = itemType;
    }

    private boolean isPrepared;
    protected View mCommonFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the view once per instance, then sets isPrepared before lazyLoad so
        // the first load passes its guard.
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
        chipAdapter = new MyChipAdapter(getActivity(), totalList, handler, "2");
        chipListView.setAdapter(chipAdapter);
        chipAdapter.notifyDataSetChanged();
        chipListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // A bottom scroll shows the loading dialog because it has no spinner of its own.
                loadDialog.show();
                getChipList("load_more");
            }
        });
        chipSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh relies on the SwipeRefreshLayout spinner, so the loading dialog
                // is closed.
                loadDialog.dismiss();
                getChipList("refresh");
            }
        });
    }

    /**
     * 获取快捷加油订单
     */
    private void getChipList(String tag) {
        // Any tag other than "refresh" advances the page and records LOAD_LIST.
        if (tag.equals("refresh")) {
            chipAdapter.resetPage();
            loadtype = REFRESH_LIST;
        } else {
            chipAdapter.nextPage();
            loadtype = LOAD_LIST;
        }
        RequestParams requestParams = new RequestParams();
        // The fields are the stored token (empty if unset), the fixed value "1", the current page
        // and a page size of "10".
        Map<String, String> loginParams = requestParams.getChipList(SharedUtils.getInstance(getActivity()).getString("token", ""), "1", String.valueOf(chipAdapter.getPage()), "10");
        OKHttpUtils_new.getInstance();
        OKHttpUtils_new.postAsync(getActivity(), HttpAddress.CHIP_ORDER_LIST, loginParams, this, false,1);
    }
    /**
     * 取消订单
     */
    private void cancelOrder(ChipModel chipModel) {
        // An order whose type is "1" is cancelled at CHIP_CANCEL with fields built by
        // RequestParams. Every other type posts the token, the order number and an empty flag
        // directly to PUORDERCANCEL. Both requests use flag 2, so their replies share one branch
        // in onSuccess.
        if (chipModel.type.equals("1")) {
            RequestParams requestParams = new RequestParams();
            Map<String, String> loginParams = requestParams.getChipCancel(SharedUtils.getInstance(getActivity()).getString("token", ""), chipModel.orderNumber);
            OKHttpUtils_new.getInstance();
            OKHttpUtils_new.postAsync(getActivity(), HttpAddress.CHIP_CANCEL, loginParams, ChipPayOrderFragment.this, false,2);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("token", SharedUtils.getInstance(getActivity()).getString("token", ""));
            params.put("orderNumber", chipModel.orderNumber);
            params.put("flag", "");
            OKHttpUtils_new.getInstance();
            OKHttpUtils_new.postAsync(getActivity(), HttpAddress.PUORDERCANCEL, params, ChipPayOrderFragment.this, false,2);
        }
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
                // Progress indicators stop before parsing, so they close even when errorCode is
                // not "1".
                loadDialog.dismiss();
                chipSwipeRefresh.setRefreshing(false);
                ChipBean chipBean = JSON.parseObject(response, ChipBean.class);
                chipList = chipBean.items.list;
                String codeStr = chipBean.errorCode;
                String hasNextPage = chipBean.items.nextPage;
                if (codeStr.equals("1")) {
                    if (chipList != null) {
                        if (loadtype == REFRESH_LIST) {
                            chipSwipeRefresh.setRefreshing(false);
                            chipAdapter.clean();
                            // containsAll skips a page whose rows are all present already; an
                            // empty page always counts as contained. A partly overlapping page is
                            // appended whole.
                            if (!totalList.containsAll(chipList)) {
                                totalList.addAll(chipList);
                                chipAdapter.newsList(totalList);
                                chipAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (!totalList.containsAll(chipList)) {
                                totalList.addAll(chipList);
                                chipAdapter.newsList(totalList);
                                chipAdapter.notifyDataSetChanged();
                            }
                        }
                        // Comparing from the literal side lets a missing nextPage count as more
                        // pages.
                        if ("false".equals(hasNextPage)) {
                            chipListView.setIsMore("no");
                        } else {
                            chipListView.setIsMore("yes");
                        }
                    } else {
                        // A null list clears the rows on refresh; on load-more it only stops
                        // further paging.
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
                // On errorCode "1" the success tip is shown, and the reload waits for know(), the
                // tip's acknowledgement callback. The "11" event below is posted at once, before
                // that acknowledgement.
                String errorCode = baseBean.errorCode;
                if (errorCode.equals("1")) {
                    if (errorCode.equals("1")) {
                        tipDialog.setTipText(getActivity().getResources().getString(R.string.cancel_success));
                        tipDialog.show();
                        tipDialog.setTipCallBack(new TipDialog.TipCallBack() {
                            @Override
                            public void know() {
                                getChipList("refresh");
                            }
                        });
                    }
                    // Posted to all EventBus subscribers. This fragment's own handler reacts only
                    // to "10", so the event does not trigger a reload here.
                    EventBus.getDefault().post(new BaseEvent("11"));
                }
                break;
        }
    }

    @Override
    public void onFailure(Request request, Exception e,int flag) {
        loadDialog.dismiss();
        chipSwipeRefresh.setRefreshing(false);
        // A failed load-more steps the page back one to offset its nextPage call, so the next
        // scroll requests the same page; a failed refresh or cancel leaves the page unchanged.
        if (flag == 1 && loadtype == LOAD_LIST) {
            chipAdapter.setPage(chipAdapter.getPage() - 1);
        }
        // The error tip needs the activity for its text, so it is shown only while one is
        // attached.
        if (getActivity() != null) { // a request may fail after the screen has closed
            tipDialog.setTipText(getActivity().getResources().getString(R.string.net_error));
            tipDialog.show();
        }
    }

    @Override
    protected void lazyLoad() {
        // Loads only after the view setup has run and isVisible, from the parent class, is true.
        if (!isPrepared || !isVisible) {
            return;
        }
        loadDialog.show();
        getChipList("refresh");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both dialogs are closed so they do not remain after the fragment is destroyed.
        loadDialog.dismiss();
        tipDialog.dismiss();
    }
    @Override
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        switch (event.getMsg()) {
            case "10":
                loadDialog.show();
                getChipList("refresh");
                break;
        }
    }
}
