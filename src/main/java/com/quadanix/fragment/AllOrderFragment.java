/*
 * Shows a driver's orders of one status in a swipe-to-refresh list that loads more as the user
 * scrolls, fetching pages from the order service and adding them to totalList, which the adapter
 * displays. The adapter reports back through the handler: message 13 opens a confirm dialog whose
 * commit() acts on the row at clickPosition, 14 opens order details, and 12 shows the total money.
 * The list, status-change and fuel requests all return to onSuccess and onFailure, told apart by
 * tag 1, 2 or 3. A successful change posts BaseEvent "1", which reloads the list from the first
 * page. For type "2" lists that have orders, a location client starts and every fix is posted to
 * the address service.
 */
package com.quadanix.fragment;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.baselibrary.utils.LogUtils;
import com.android.baselibrary.utils.NetWorkUtils;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.activity.BluetoothActivityTest;
import com.quadanix.activity.order.LocationActivity;
import com.quadanix.activity.order.OrderDetailsActivity;
import com.quadanix.application.DriverApplication;
import com.quadanix.fragment_adapter.LvAdapter;
import com.quadanix.greendao.DaoMaster;
import com.quadanix.greendao.DaoSession;
import com.quadanix.greendao.OrderDetail;
import com.quadanix.greendao.OrderDetailDao;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.http.UpdateCallback;
import com.quadanix.model.AllOrder;
import com.quadanix.model.BaseBean;
import com.quadanix.model.LocationBean;
import com.quadanix.moder.event.BaseEvent;
import com.quadanix.utils.AppUtils;
import com.quadanix.view.MyPullUpListView;
import com.quadanix.view.SendDialog;
import com.quadanix.view.TipDialog;
import com.quadanix.view.UpdataDialog;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import com.quadanix.utils.HttpAddress;

public class AllOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener, ResultCallBack, AMapLocationListener, UpdataDialog.UpStatusCallBack,
		SendDialog.AddressCallBack {

	private MyPullUpListView pullRefreshListView;
	private SwipeRefreshLayout refreshLayout;
	private int currentPager;
	/**
	 * Passed as the fourth argument to every postAsync call; initData and commit set it to true,
	 * and a swipe refresh sets it to false.
	 */
	private boolean isLoginView = false;
	private TextView tvAllMoney;
	private LinearLayout llAllMoney;
	/**
	 * Holds only the page from the last reply, while totalList gathers every page and is the list
	 * the adapter was built with.
	 */
	private ArrayList<AllOrder.Items.OrderList> list = new ArrayList<>();
	private ArrayList<AllOrder.Items.OrderList> totalList = new ArrayList<>();
	private LvAdapter lvAdapter;
	private SendDialog sendDialog;
	private boolean isRefresh;
	private String token;
	/**
	 * True when the last sendRequestUpdata used order type "3"; for a type "2" list, a tag-2 reply
	 * is handled only while this is set.
	 */
	private boolean guadOrSongD;
	public static int isZhuangtai = 0;
	private int status;
	/**
	 * The server's order type ("1", "2" or "3"), which getStatus derives from status.
	 */
	private String type, allMoney,currentPage;
	public AMapLocationClientOption mLocationOption = null;
	private TipDialog tipDialog;
	private LocationBean addressBean;
	private AMapLocationClient mlocationClient;
	/**
	 * Index into totalList of the row the adapter last reported; commit() and send() read it.
	 */
	private int clickPosition;
	private UpdataDialog updataDialog;

	/**
	 * onCreate reads both argument keys back, so instances should be built here and not with the
	 * bare constructor.
	 */
	public static AllOrderFragment newInstance(int currentPager, int status) {
		AllOrderFragment allOrderFragment = new AllOrderFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("currentPager", currentPager);
		bundle.putInt("orderStatus", status);
		allOrderFragment.setArguments(bundle);
		return allOrderFragment;
	}
	
	private static UpdateCallback updateCallback;
	/**
	 * Static, so all instances share it, and each onCreate replaces it by calling getHelp().
	 */
	private static OrderDetailDao orderDetailDao = null;

	
	/**
	 * Opens the "quadanix-db" database through the generated DevOpenHelper and starts a new
	 * session, keeping only the OrderDetail DAO that queryOrderDetail uses.
	 */
	private void getHelp(){
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getActivity(), "quadanix-db", null);
		SQLiteDatabase db = helper.getWritableDatabase();
		DaoMaster daoMaster = new DaoMaster(db);
		DaoSession daoSession = daoMaster.newSession();
		
		orderDetailDao = daoSession.getOrderDetailDao();
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentPager = getArguments().getInt("currentPager");
		status = getArguments().getInt("orderStatus");
		getHelp();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_order, container, false);
		tipDialog = new TipDialog(getActivity());
		sendDialog = new SendDialog(getActivity());
		sendDialog.setAddressCallBack(this);
		token = SharedUtils.getInstance(getActivity()).getString("token", null);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
		pullRefreshListView = (MyPullUpListView) view.findViewById(R.id.pull_refresh_list);
		llAllMoney = (LinearLayout) view.findViewById(R.id.ll_all_money);
		tvAllMoney = (TextView) view.findViewById(R.id.tv_all_money);
		// type has to be set before the adapter is built, because the adapter receives it in its
		// constructor.
		type = getStatus(status);
		// The handler is passed in so list rows can post messages 12 to 15 back to this fragment.
		lvAdapter = new LvAdapter(getActivity(), totalList, R.layout.order_list_item, llAllMoney, type, handler);
		pullRefreshListView.setAdapter(lvAdapter);
		lvAdapter.newsList(totalList);
		lvAdapter.setInfoList(infoList);
		lvAdapter.notifyDataSetChanged();
		initView(view);
		initlistview();
		return view;
	}

	private String start = "1";
	private String pageSize = "10";
	private String hasPrePage = "true";
	private static final int REFRESH_LIST = 1001;
	private static final int LOAD_LIST = 1002;
	private int loadtype;

	/**
	 * "refresh" resets the adapter's page and any other tag moves it forward; loadtype records
	 * which one ran, so onSuccess and onFailure can tell a reload from a load-more.
	 */
	private void sendRequest(String tagStr) {
		if (tagStr.equals("refresh")) {
			lvAdapter.resetPage();
			loadtype = REFRESH_LIST;
		} else {
			lvAdapter.nextPage();
			loadtype = LOAD_LIST;
		}
		// The page number comes from the adapter, and the page size is always "10".
		Map<String, String> params = new RequestParams().getAllOrderParams(token, type, lvAdapter.getPage() + "",
				pageSize);
		// Tag 1 sends the reply to the list branch of onSuccess.
		OKHttpUtils_new.postAsync(getActivity(), HttpAddress.SERVICE_ORDER_URL,
				params, this, isLoginView, 1);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load starts here, once onCreateView has built the adapter and views.
		initData();
	}

	private void initView(View view) {
	
	}

	private void initData() {
		isLoginView = true;
		sendRequest("refresh");
	}

	/**
	 * Maps 1, 2 and 3 to the matching string; any other value, such as 0 or 4, falls back to "1".
	 */
	private String getStatus(int position) {
		String type;
		if (position == 1) {
			type = "1";
		} else if (position == 2) {
			type = "2";
		} else if (position == 3) {
			type = "3";
		} else {
			type = "1";
		}
		return type;
	}

	@Override
	public void onRefresh() {
		isLoginView = false;
		type = getStatus(status);
		sendRequest("refresh");
		isRefresh = !isRefresh;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Request code 11 for status 1 and 10 otherwise; onActivityResult here handles only code
		// 5, so these results go to the superclass.
		String orderid = totalList.get(position).orderId;
		int requestcode;
		if (status == 1) {
			requestcode = 11;
		} else {
			requestcode = 10;
		}
		Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
		intent.putExtra("OrderId", orderid);
		intent.putExtra("Status", status + "");
		startActivityForResult(intent, requestcode);
	}

	@Override
	public void onSuccess(String info, int tagId) {
		// The refresh spinner stops for a reply of any tag.
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
		if (tagId == 1) {
			try {
				AllOrder order = JSON.parseObject(info, AllOrder.class);
				// Only a "success" result changes anything; a reply that fails to parse is
				// swallowed by the catch below.
				if (order.result.equals("success")) {
					hasPrePage = order.items.hasPrePage;
					// Kept until the adapter sends message 12, which shows it.
					allMoney = "￥" + order.items.money;
					DriverApplication.carNumber=order.items.carNumber;
					list = order.items.list;
					if (loadtype == REFRESH_LIST) {
						Log.e("all_order", "refresh");
						// A null page on reload or load-more turns off further loading and returns
						// before the location check.
						lvAdapter.clean();
						if (list == null) {
							pullRefreshListView.setIsMore("no");
							return;
						}
						// A page is skipped only when every order in it is already in totalList by
						// equals; otherwise the whole page is appended, including any orders
						// already present.
						if (!totalList.containsAll(list)) {
							totalList.addAll(list);
							lvAdapter.newsList(totalList);
							lvAdapter.notifyDataSetChanged();
						}

					} else {
						Log.e("all_order", "load_more");
						if (list == null) {
							pullRefreshListView.setIsMore("no");
							return;
						}
						if (!totalList.containsAll(list)) {
							totalList.addAll(list);
							lvAdapter.newsList(totalList);
							lvAdapter.notifyDataSetChanged();
						}
					}

					// Only the exact string "true" keeps scroll loading on; null or any other
					// value turns it off.
					if ("true".equals(hasPrePage)) {
						pullRefreshListView.setIsMore("yes");
					} else {
						pullRefreshListView.setIsMore("no");
					}
					// Location updates run only for type "2" lists that have at least one order; a
					// client that already exists is restarted rather than rebuilt.
					if (type.equals("2") && totalList.size() > 0) {
						if (mlocationClient != null) {
							mlocationClient.startLocation();
						} else {
							initGdlocation();
						}

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (tagId == 2) {
			// On success, the chosen address and both dialog fields are cleared so the next send
			// starts empty, and BaseEvent "1" reloads the list through onEventMainThread.
			BaseBean baseBean = JSON.parseObject(info, BaseBean.class);
			String errorCode = baseBean.errorCode;
			if (type.equals("2")) {
				if (guadOrSongD) {
					if (errorCode.equals("1")) {
						EventBus.getDefault().post(new BaseEvent("1"));
						addressBean = null;
						sendDialog.getAddressEt().setText("");
						sendDialog.getDetailEt().setText("");
						tipDialog.setTipText(getActivity().getResources().getString(R.string.record_success));
					} else {
						tipDialog.setTipText(baseBean.errMsg);
						tipDialog.setTipImag(R.drawable.dialog_tip_cry_imag);
					}
				}
			} else {
				if (errorCode.equals("1")) {
					EventBus.getDefault().post(new BaseEvent("1"));
				} else {
					tipDialog.setTipText(baseBean.errMsg);
					tipDialog.setTipImag(R.drawable.dialog_tip_cry_imag);
				}
			}
			lvAdapter.notifyDataSetChanged();
		} else if (tagId == 3) {

			// A successful fuel reply resets both flags, so a later "2702" event with state "00"
			// can prompt again.
			BaseBean baseBean = JSON.parseObject(info, BaseBean.class);
			if (baseBean.result.equals("success")) {
				EventBus.getDefault().post(new BaseEvent("1"));
				isSend = false;
				isFirstacc = true;
			}


		}
	}

	/****
	 * 初始化listview
	 */
	private void initlistview() {
		pullRefreshListView.setDividerHeight(8);
		pullRefreshListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
			@Override
			public void scrollBottomState() {
				// Reaching the bottom of the list requests the next page.
				sendRequest("load_more");
			}
		});
		pullRefreshListView.setOnItemClickListener(this);
		AppUtils.initSwipeRefreshLayoutColor(getActivity(), refreshLayout);
		refreshLayout.setOnRefreshListener(this);

	}

	@Override
	public void onFailure(Request request, Exception e, int flag) {
		refreshLayout.setRefreshing(false);
		// The generic network error is set first, and a flag-3 failure then overwrites the text.
		tipDialog.setTipText(getActivity().getResources().getString(R.string.net_error));
		tipDialog.setTipImag(R.drawable.dialog_tip_cry_imag);
		if (flag == 3) {
			tipDialog.setTipText("修改订单状态失败");
			tipDialog.setTipImag(R.drawable.dialog_tip_cry_imag);
			// Flips isSend; after the prompt has set it to true, a failed fuel request makes it
			// false so the next "00" event can prompt again.
			isSend = !isSend ? true : false;
		}
		if (flag == 1 && loadtype == LOAD_LIST) {
			// A failed load-more steps the page back by one, so the next scroll asks for the same
			// page again.
			lvAdapter.setPage(lvAdapter.getPage() - 1);
		}
		tipDialog.show();
	}

	private void sendRequestUpdata(String orderid, String orderType) {
		// Set before the request so the tag-2 reply can read it; addressBean may still be null if
		// no address was picked.
		guadOrSongD = orderType.equals("3");
		Map<String, String> params = new RequestParams().getUpDataTypeParams(token, orderid, orderType, addressBean, null);
		OKHttpUtils_new.postAsync(getActivity(), HttpAddress.SERVICE_ORDERTYPE_URL, params,
				this, isLoginView, 2);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12:
				tvAllMoney.setText(allMoney);
				break;
			case 13:
				// msg.obj carries the row position; the dialog is created once and reused, and its
				// confirm button calls commit().
				clickPosition = (Integer) msg.obj;
				if (updataDialog == null) {
					updataDialog = new UpdataDialog(getActivity(), false, getActivity().getResources().getString(R.string.accept_order_tip),
							AllOrderFragment.this);
				}
				updataDialog.show();
				break;
			case 14:
				// arg1 becomes clickPosition, while obj gives the row whose details open.
				clickPosition = msg.arg1;
				int position = (Integer) msg.obj;
				String orderid = totalList.get(position).orderId;
				int requestcode;
				if (status == 1) {
					requestcode = 11;
				} else {
					requestcode = 10;
				}

				Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
				intent.putExtra("OrderId", orderid);
				intent.putExtra("Status", status + "");
				startActivityForResult(intent, requestcode);
				break;
			case 15:
				startActivity(new Intent(getActivity(), BluetoothActivityTest.class));
				break;

			}
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		// Drops queued adapter messages so none reach the views after the fragment stops.
		handler.removeCallbacksAndMessages(null);
	}
	/************************
	 * 初始化gd
	 **************************/
	private void initGdlocation() {
		// High-accuracy mode with a 6000 ms interval keeps fixes arriving, each one delivered to
		// onLocationChanged.
		mlocationClient = new AMapLocationClient(getActivity());
		mLocationOption = new AMapLocationClientOption();
		mlocationClient.setLocationListener(this);
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setInterval(6000);
		mlocationClient.setLocationOption(mLocationOption);
		// 每隔固定时间发起一次定位请求
		mlocationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// Error code 0 marks a usable fix; any other code is only logged.
			if (amapLocation.getErrorCode() == 0) {
				// 定位成功回调信息，设置相关消息
				amapLocation.getLocationType();// 获取当前定位结果来源
				double mLatitude = amapLocation.getLatitude();
				double mLongtitude = amapLocation.getLongitude();
				amapLocation.getAccuracy();// 获取精度信息
				// With no stored token no position is sent; the reply to each post is only logged.
				if (token != null) {
					Map<String, String> datas = new RequestParams().getAddressParams(token, "" + mLatitude, "" + mLongtitude);
					OKHttpUtils_new.postAsync(getActivity(), HttpAddress.SERVICE_UPDATA_ADDRESS, datas, new ResultCallBack() {
						@Override
						public void onSuccess(String info, int tagId) {
							LogUtils.i(getActivity().getResources().getString(R.string.send_address), info);
						}

						@Override
						public void onFailure(Request request, Exception e, int flag) {
							LogUtils.i(getActivity().getResources().getString(R.string.send_address), getActivity().getResources().getString(R.string.send_fail));
						}
					});
				}

			} else {
				// 显示错误信息，ErrCode是错误码，errInfo是错误信息
				LogUtils.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
			}
		}

	}

	/**
	 * Gates the "2702" prompt: changeAdapterUI sets it to true when the prompt is shown, and a
	 * tag-3 success or a flag-3 failure clears it.
	 */
	boolean isSend = false;// 是否已经发起过请求
	/**
	 * The fuel request is sent only while this is true; the code shown only ever sets it to true.
	 */
	boolean isFirstacc = true;// 是否首次确认

	public UpdateCallback getUpdateCallback() {
		return updateCallback;
	}

	public static void setUpdateCallback(UpdateCallback updateCallback) {
		AllOrderFragment.updateCallback = updateCallback;
	}


	@Override
	public void onEventMainThread(BaseEvent event) {
		super.onEventMainThread(event);
		switch (event.getMsg()) {
		case "1":
			initData();
			if (NetWorkUtils.GetNetworkType(getActivity()).equals("2G")) {
				tipDialog.setTipText(getActivity().getResources().getString(R.string.net_tip));
				tipDialog.show();
			}
			break;
		}
		if (event.getMsg().equals("2702")) {
			String orderIdAndState = event.getContentStr();
			// The content is "orderId#state", so "A12#00" gives order "A12" and state "00";
			// content without '#' throws when index 1 is read.
			String orderId = orderIdAndState.split("#")[0];
			String state = orderIdAndState.split("#")[1];
			changeAdapterUI(orderId, state);
		}
	}

	private void changeAdapterUI(final String orderId, String state) {

		// Only state "00" acts, and only while isSend is false; the host activity must be a
		// BaseActivity for the casts below.
		if (state.equals("00")) {
			if (isSend == false) {
				isSend = !isSend;
				((BaseActivity) getActivity()).showTip(" 加油指令下发成功");
				((BaseActivity) getActivity()).tipDialog.setSureText("确定");
				((BaseActivity) getActivity()).tipDialog.setTipCallBack(new TipDialog.TipCallBack() {

					@Override
					public void know() {
						Log.e("Orderid:", orderId);
						if (isFirstacc) {
							Map<String, String> params = new HashMap<String, String>();
							// The token is read again from shared storage, defaulting to an empty
							// string instead of null, and the reply returns as tag 3.
							params.put("token", SharedUtils.getInstance(getActivity()).getString("token", ""));
							params.put("orderId", orderId);
							OKHttpUtils_new.postAsync(getActivity(), HttpAddress.FUELFILL, params, AllOrderFragment.this, false, 3);
						}
					}

				});
				((BaseActivity) getActivity()).tipDialog.setCancelable(false);
			}
		}

	}

	/**
	 * Returns the first OrderDetail with that order number, or null when none matches.
	 */
	private OrderDetail queryOrderDetail(String orderNo){
        OrderDetail orderDetail=null;
		Query<OrderDetail> queryBuilder = orderDetailDao.queryBuilder().where(OrderDetailDao.Properties.OrderNo.eq(orderNo)).build();
		List<OrderDetail> list = queryBuilder.list();
		// These static switches are set after list() has run, so they affect only queries built
		// later, by any builder.
		QueryBuilder.LOG_SQL = true;
		QueryBuilder.LOG_VALUES = true;
		if(list.size()!=0){
			orderDetail = list.get(0);
		}
		return orderDetail;
	}

	@Override
	public void commit() {
		isLoginView = true;
		// Type "1" posts an order-taking request, type "2" sends an update with order type "3",
		// and type "3" does nothing; both use the row at clickPosition.
		switch (type) {
		case "1":
			String orderid = totalList.get(clickPosition).orderId;
			Map<String, String> param = new HashMap<>();
			param.put("token", token);
			param.put("orderId", orderid);
			// Tag 2, so the reply goes through the same branch as sendRequestUpdata.
			OKHttpUtils_new.postAsync(getActivity(), HttpAddress.ORDERTAKERS, param, this, true, 2);

			break;
		case "2":
			String ordertItype = "3";
			orderid = totalList.get(clickPosition).orderId;
			sendRequestUpdata(orderid, ordertItype);
			break;
		default:
			break;
		}
	}

	@Override
	public void cancle() {
	}

	@Override
	public void selectAddress() {
		Intent intent = new Intent(getActivity(), LocationActivity.class);
		// Request code 5 is the only one onActivityResult handles.
		startActivityForResult(intent, 5);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 5:
			if (data != null) {
				addressBean = (LocationBean) data.getSerializableExtra("address");
				if (addressBean != null) {
					// The picked address fills the send dialog as province plus city, with the
					// detail line set separately.
					sendDialog.getAddressEt().setText(addressBean.province + addressBean.city);
					sendDialog.getDetailEt().setText(addressBean.Address);
				}
			}
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void send() {
		String ordertItype = "3";
		String orderid = totalList.get(clickPosition).orderId;
		sendRequestUpdata(orderid, ordertItype);
	}

	@Override
	public void cancelSend() {
		sendDialog.dismiss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		tipDialog.dismiss();
		// The location client exists only if a type "2" list has loaded orders, so it is stopped
		// and released only when present.
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
	}
}
