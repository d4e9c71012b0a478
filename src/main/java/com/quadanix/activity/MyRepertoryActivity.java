/*
 * Shows the signed-in user's stock records as a paged list, with the current total stock above it.
 * initView connects swipe-to-refresh and scroll-to-bottom to getBillRecordList. That method sets
 * the adapter's page, records in loadtype whether a refresh or a load-more is pending, and posts
 * one request with flag 1. onSuccess reads loadtype to decide how the returned page joins
 * totalList, the list given to the adapter. It also uses the response's hasPrePage text to tell
 * the list view whether more pages exist. Tapping a row opens the detail screen for the record at
 * that position.
 */
package com.quadanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.NetWorkUtils;
import com.android.baselibrary.utils.SharedUtils;
import com.umeng.socialize.utils.Log;
import com.quadanix.R;
import com.quadanix.fragment_adapter.RepertoryAdapter;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.ReperotryModel;
import com.quadanix.model.RepertoryBean;
import com.quadanix.model.RespStockRecordVO;
import com.quadanix.utils.AppUtils;
import com.quadanix.utils.HttpAddress;
import com.quadanix.view.MyPullUpListView;
import com.quadanix.view.UpdataDialogNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

//我的库存
public class MyRepertoryActivity extends BaseActivity implements ResultCallBack{
    private SwipeRefreshLayout refreshLayout;
    /**
     * Possible values of loadtype; they are only compared for equality, so all that matters is
     * that they differ.
     */
    private static final int REFRESH_LIST = 1001;
    private static final int LOAD_LIST = 1002;
    private final static String TAG = "MyRepertoryActivity";
    private ImageView iv_back,userPhone,imageView;
    private TextView title,current_kunc;
    private MyPullUpListView billListView;
    /**
     * Holds only the page from the latest response; each successful reply replaces it.
     */
    private List<RespStockRecordVO> list = new ArrayList<>();
    /**
     * Records gathered across pages; the adapter is built from this list and item clicks index
     * into it by position, so taps map to rows only while both keep the same order.
     */
    private List<RespStockRecordVO> totalList = new ArrayList<>();
    private RepertoryAdapter adapter;
    /**
     * Set before each request and read in onSuccess, because the callback carries only flag 1 and
     * not whether it answers a refresh or a load-more.
     */
    private int loadtype;
    private RepertoryBean mRepertoryBean;
    private String netStr;
    /**
     * Adds a theme-coloured view, as tall as the status bar, to the activity's content root.
     */
    private void addStatusBarView(){
        View view = new View(this);
        view.setBackgroundColor(getResources().getColor(R.color.sevalo_theme_color));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getStatusBarHeight(MyRepertoryActivity.this));
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);// 获取activity最顶层的容器
        viewGroup.addView(view, params);
    }

    /**
     * Reads the internal status_bar_height field by reflection; its value is a resource id, which
     * is then resolved to pixels. Any exception on the way is logged and 0 is returned, so the
     * view from addStatusBarView then has no height.
     */
    public int getStatusBarHeight(MyRepertoryActivity context){
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            int x = Integer.parseInt(c.getField("status_bar_height").get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        }catch (Exception e1){
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repertory);
        int verson = SharedUtils.getInstance(this).getInt("version_code", 0);
        // The update dialog appears only when a non-zero version code is stored and it is above
        // the running app's, e.g. stored 12 against installed 11.
        if (verson != 0 && verson > AppUtils.getVersionCode(this)) {
            UpdataDialogNew updateDialog = new UpdataDialogNew(this, true,SharedUtils.getInstance(this).getString("apk_url",""), SharedUtils.getInstance(this).getString("version_content",""),null);
            updateDialog.show();
            // When must_update is "1", cancelling the dialog closes this screen; otherwise no
            // callback is attached.
            if (SharedUtils.getInstance(this).getString("must_update", "").equals("1")) {
                updateDialog.setUpStatusCallBack(new UpdataDialogNew.UpStatusCallBack() {
                    @Override
                    public void commit() {
                        //不弹出Toast
                    }

                    @Override
                    public void cancle() {
                        MyRepertoryActivity.this.finish();
                    }
                });
            }
        }
        // Only the exact text "2G" triggers the slow-network tip.
        netStr = NetWorkUtils.GetNetworkType(this);
        if(netStr.equals("2G")){
            showTip(getResources().getString(R.string.net_tip));
        }
    }

    @Override
    public void initView() {
        addStatusBarView();
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("我的库存");
        imageView = (ImageView) findViewById(R.id.iv_no);
        userPhone = (ImageView) findViewById(R.id.iv_phone_user);
        userPhone.setVisibility(View.GONE);
        current_kunc = (TextView) findViewById(R.id.current_kunc);
        billListView = (MyPullUpListView) findViewById(R.id.activity_billingrecord_listview);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_billingrecord_refresh);
        billListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // Reaching the bottom of the list asks for the next page.
                getBillRecordList("load_more");
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBillRecordList("refresh");
            }
        });
        adapter = new RepertoryAdapter(this,totalList);
        adapter.newsList(totalList);
        billListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        billListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyRepertoryActivity.this,RepertoryDeatilActivity.class);
                Bundle bundle = new Bundle();
                // position indexes totalList directly; putSerializable requires the record to be
                // Serializable to travel in the Bundle.
                bundle.putSerializable("RespStockRecordVO",totalList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The first page is loaded as a refresh, which also resets the adapter's page counter; the
        // adapter must already exist here because getBillRecordList reads from it.
        getBillRecordList("refresh");
    }

    /**
     * Any tag other than "refresh" counts as a load-more and advances the page before it is read
     * into start. Every request asks for 10 rows and is answered through onSuccess or onFailure
     * with flag 1.
     */
    private void getBillRecordList(String tag) {
        if(tag.equals("refresh")){
            adapter.resetPage();
            loadtype = REFRESH_LIST;
        }else {
            adapter.nextPage();
            loadtype = LOAD_LIST;
        }
        Map<String,String> params =new HashMap<>();
        params.put("token",SharedUtils.getInstance(this).getString("token",""));
        params.put("start",adapter.getPage()+"");
        params.put("pageSize","10");
        OKHttpUtils_new.getInstance().postAsync(MyRepertoryActivity.this, HttpAddress.USERSTOCKRECORD, params, this, false, 1);
    }

    @Override
    public void onSuccess(String response, int flag) {
        switch (flag) {
            // 库存记录列表
            case 1:
                // The spinner stops as soon as a response arrives, whichever action started it.
                refreshLayout.setRefreshing(false);
                ReperotryModel mReperotryModel = JSON.parseObject(response,ReperotryModel.class);
                mRepertoryBean = mReperotryModel.items;
                list = mReperotryModel.items.list;
                // This text, read from hasPrePage, is what decides below whether more pages are
                // offered.
                String hasNextPage = mReperotryModel.items.hasPrePage;
                // 当前总库存
                if(!(AppUtils.isEmpty(mReperotryModel.items.surplus))){
                    current_kunc.setText(mReperotryModel.items.surplus+"吨");
                }
                Log.e(TAG,response);
                // 记录列表
                if (list != null) {
                    // 下拉刷新
                    if (loadtype == REFRESH_LIST) {
                        refreshLayout.setRefreshing(false);
                        adapter.clean();
                        // A page is added only if at least one of its records is not already in
                        // totalList, by equals. An empty page is contained in any list, so it adds
                        // nothing and the adapter is not notified.
                        if (!totalList.containsAll(list)) {
                            totalList.addAll(list);
                            adapter.newsList(totalList);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (!totalList.containsAll(list)) {
                            totalList.addAll(list);
                            adapter.newsList(totalList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // 是否有下一页
                    if (hasNextPage.equals("false")) {
                        billListView.setIsMore("no");
                    } else {
                        billListView.setIsMore("yes");
                    }
                } else {
                    // 没有记录
                    billListView.setIsMore("no");
                    imageView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(Request request, Exception e, int flag) {
        // A failed request only reveals the empty-state image; the rows already in totalList stay.
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
