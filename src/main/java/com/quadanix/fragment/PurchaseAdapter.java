/*
 * Shows a paged, pull-to-refresh list of orders filtered by a status passed in the fragment
 * arguments, and lets the user confirm or mark orders as delivered. List pages are fetched through
 * async POSTs tagged with request code 1, and status updates with request code 2; onSuccess and
 * onFailure branch on that code. The list adapter shares totalList and the handler, and posts
 * messages back to show the total, open the confirm dialog or open order details. Arguments are
 * read in onCreate, views and the adapter are built in onCreateView, and the first load runs from
 * onActivityCreated. For status 2 with a non-empty list, AMap location updates start and each fix
 * is posted to the server.
 */
package com.quadanix.fragment;

import android.content.Intent;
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
import com.quadanix.activity.order.LocationActivity;
import com.quadanix.activity.order.OrderDetailsActivity;
import com.quadanix.fragment_adapter.LvAdapter;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.AllOrder;
import com.quadanix.model.BaseBean;
import com.quadanix.model.LocationBean;
import com.quadanix.moder.event.BaseEvent;
import com.quadanix.utils.AppUtils;
import com.quadanix.view.MyPullUpListView;
import com.quadanix.view.SendDialog;
import com.quadanix.view.TipDialog;
import com.quadanix.view.UpdataDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Request;
import com.quadanix.utils.HttpAddress;

public class PurchaseAdapter extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener, ResultCallBack, AMapLocationListener, UpdataDialog.UpStatusCallBack,SendDialog.AddressCallBack {
	private SwipeRefreshLayout refreshLayout;
	private MyPullUpListView pullRefreshListView;
	private LvAdapter lvAdapter;
	/**
	 * Read from the arguments but not otherwise used in this class; paging is tracked by
	 * lvAdapter's own page counter.
	 */
	private int currentPager;
	/**
	 * Order status from the arguments; mapped to the type string by getStatus and compared
	 * directly to pick the details request code.
	 */
	private int status;
	/**
	 * Row index into totalList for the pending confirm or send action, set by handler messages 13
	 * and 14 and read by commit and send.
	 */
	private int clickPosition;
	private String currentPage;
	private LinearLayout llAllMoney;
	private TextView tvAllMoney;
	private UpdataDialog updataDialog;
	private SendDialog sendDialog;
	private String token;
	private TipDialog tipDialog;
	/**
	 * Passed as a flag to every postAsync call; true for the initial load and for commit, false
	 * after a pull-to-refresh.
	 */
	private boolean isLoginView = false;
	private boolean isRefresh;
	private AMapLocationClient mlocationClient;
	/**
	 * Remembers whether the last list request was a refresh or a load-more, so onSuccess and
	 * onFailure can treat the response differently.
	 */
	private int loadtype;
	private boolean guadOrSongD;// 判断当前警点击是 确定订单还是送达确认 true 为送达确认 false为确定订单
	private String allMoney;
	private static final int REFRESH_LIST = 1001;
	private static final int LOAD_LIST = 1002;
	public static int isZhuangtai=0;
	/**
	 * Address picked in LocationActivity; sent with status updates and reset to null after a
	 * successful delivery confirmation.
	 */
	private LocationBean addressBean;

	/**
	 * 全部订单
	 */
	public static AllOrderFragment newInstance(int currentPager, int status) {
		// The "currentPager" and "orderStatus" keys must match the ones read back in onCreate.
		AllOrderFragment pageFragment = new AllOrderFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("currentPager", currentPager);
		bundle.putInt("orderStatus", status);
		pageFragment.setArguments(bundle);
		return pageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be present, so the fragment has to be created through newInstance or an
		// equivalent bundle.
		currentPager = getArguments().getInt("currentPager");
		status = getArguments().getInt("orderStatus");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_order, container,
				false);
		tipDialog = new TipDialog(getActivity());
		sendDialog = new SendDialog(getActivity());
		sendDialog.setAddressCallBack(this);
		token = SharedUtils.getInstance(getActivity()).getString("token", null);
		refreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.refresh_layout);
		pullRefreshListView = (MyPullUpListView) view
				.findViewById(R.id.pull_refresh_list);
		llAllMoney = (LinearLayout) view.findViewById(R.id.ll_all_money);
		tvAllMoney = (TextView) view.findViewById(R.id.tv_all_money);
		// type has to be set before the adapter is built and before any request, since both the
		// adapter and sendRequest use it.
		type = getStatus(status);
		// The adapter holds the same totalList and handler, so rows appended here show after
		// notifyDataSetChanged and row actions come back as handler messages.
		lvAdapter = new LvAdapter(getActivity(), totalList, R.layout.order_list_item, llAllMoney,type,handler);
		pullRefreshListView.setAdapter(lvAdapter);
		lvAdapter.newsList(totalList);
		lvAdapter.notifyDataSetChanged();
		initView(view);
		initlistview();
		return view;
	}

	// tagStr为refresh的时候为下拉刷新 否则为上拉加载
	private void sendRequest(String tagStr) {
		// A refresh resets the adapter's page counter, and any other tag advances it by one before
		// the request is built.
		if (tagStr.equals("refresh")) {
			lvAdapter.resetPage();
			loadtype = REFRESH_LIST;
		} else {
			lvAdapter.nextPage();
			loadtype = LOAD_LIST;
		}
		// The page number comes from the adapter after the reset or increment, with a fixed page
		// size of "10".
		Map<String, String> requestParams = new RequestParams()
				.getAllOrderParams(token, type,
						String.valueOf(lvAdapter.getPage()), pageSize);
		// Request code 1 routes the response to the list branch of onSuccess.
		OKHttpUtils_new
				.postAsync(
						getActivity(),
						HttpAddress.SERVICE_ORDER_URL,
						requestParams, this, isLoginView, 1);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	/**
	 *  初始化控件
	 */
	private void initView(View view) {
		
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Every full reload, including the one triggered by event "1", starts from the first page.
		isLoginView = true;
		sendRequest("refresh");
	}

	private String hasPrePage = "true";// 是否还有更多数据
	private ArrayList<AllOrder.Items.OrderList> list = new ArrayList<AllOrder.Items.OrderList>();
	private ArrayList<AllOrder.Items.OrderList> totalList = new ArrayList<AllOrder.Items.OrderList>();
	private String start = "1";
	private String pageSize = "10";
	private String type;
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Message 12 shows the total money last stored in allMoney by onSuccess.
			case 12:
				tvAllMoney.setText(allMoney);
				break;
			case 13:
				// Message 13 carries the row position as an Integer in obj; the confirm dialog is
				// created once and reused on later taps.
				clickPosition = (Integer) msg.obj;
				if (updataDialog == null) {
					updataDialog = new UpdataDialog(getActivity(), false,
							getActivity().getResources().getString(
									R.string.accept_order_tip),
							PurchaseAdapter.this);
				}
				updataDialog.show();
				break;
			case 14://进入订单详情界面
				// Message 14 carries clickPosition in arg1 and the totalList index in obj, which
				// may differ from each other.
				clickPosition = msg.arg1;
				int posi = (Integer) msg.obj;
				String orderid = totalList.get(posi).orderId;
				int requestcode = 10;
				if (status == 1) {// 状态为1时使用不同的请求码
					requestcode = 11;
				}
				Intent intent = new Intent(getActivity(),
						OrderDetailsActivity.class);
				intent.putExtra("OrderId", orderid);
				intent.putExtra("Status", status + "");
				startActivityForResult(intent, requestcode);
				break;

			default:
				break;
			}
		};
	};

	/**
	 *  根据状态转化为类型
	 * 
	 * @return
	 */
	private String getStatus(int state) {
		// Only 1, 2 and 3 map to their own type, and any other status such as 0 or 5 falls back to
		// "1".
		String cleType;
		switch (state) {
		case 1:
			cleType = "1";
			break;
		case 2:
			cleType = "2";
			break;
		case 3:
			cleType = "3";
			break;
		default:
			cleType = "1";
			break;
		}
		return cleType;
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh sends requests with the flag false and recomputes type from status
		// before reloading page one.
		isLoginView = false;
		type = getStatus(status);
		sendRequest("refresh");
		isRefresh = !isRefresh;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String orderid = totalList.get(position).orderId;
		int requestcode = 10;
		if (status == 1) {// 状态为1时使用不同的请求码
			requestcode = 11;
		}
		Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
		intent.putExtra("OrderId", orderid);
		intent.putExtra("Status", status + "");
		startActivityForResult(intent, requestcode);
	}

	public void onSuccess(String response, int requestCode) {
		BaseBean base;
		// Stops the refresh spinner on every response, whatever its request code.
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
		if (requestCode == 1) {
			AllOrder allOrder;
			try {
				allOrder = JSON.parseObject(response, AllOrder.class);
				// Only a "success" result updates the list; any other result leaves the list and
				// the load-more state unchanged.
				if (allOrder.result.equals("success")) {
					hasPrePage = allOrder.items.hasPrePage;
					// A fixed currency character is prefixed to the money value; the text view
					// changes only when handler message 12 arrives.
					allMoney = "\uffe5" + allOrder.items.money;
					list = allOrder.items.list;
					if (loadtype == REFRESH_LIST) {
						Log.e("all_order", "refresh");
						// On refresh the adapter is cleared before the new page is appended.
						lvAdapter.clean();
						if (list != null) {
							// When every received item is already in totalList, nothing is
							// appended. An empty page counts as contained, so it adds nothing but
							// still reaches the load-more check below.
							if (!totalList.containsAll(list)) {
								totalList.addAll(list);
								lvAdapter.newsList(totalList);
								lvAdapter.notifyDataSetChanged();
							}

						} else {
							// A missing list ends paging and returns early, so neither the
							// load-more flag nor location tracking is updated.
							pullRefreshListView.setIsMore("no");
							return;
						}
					} else {
						Log.e("all_order", "load_more");
						if (list != null) {
							if (!totalList.containsAll(list)) {
								totalList.addAll(list);
								lvAdapter.newsList(totalList);
								lvAdapter.notifyDataSetChanged();
							}

						} else {
							pullRefreshListView.setIsMore("no");
							return;
						}
					}
					// hasPrePage decides whether scrolling to the bottom may request another page.
					if ("true".equals(hasPrePage)) {
						pullRefreshListView.setIsMore("yes");
					} else {
						pullRefreshListView.setIsMore("no");
					}
					// Location updates run only for type "2" lists that have at least one order;
					// an existing client is restarted rather than rebuilt.
					if (type.equals("2") && totalList.size() > 0) {
						if (mlocationClient != null) {
							mlocationClient.startLocation();
						} else {
							initGdlocation();
						}
					}
				}
			} catch (Exception e) {
				// Parse errors and null fields in the list response are caught and only printed,
				// leaving the list as it was.
				e.printStackTrace();
			}

		} else if (requestCode == 2) {
			// The status-update response is parsed outside any try block, so a malformed body
			// throws out of onSuccess.
			base = JSON.parseObject(response, BaseBean.class);
			String errorCode = base.errorCode;
			if (type.equals("2")) {
				// For type "2", results are handled only when the last update sent type "3"; other
				// updates get no tip or event.
				if (guadOrSongD) {
					if (errorCode.equals("1")) {
						EventBus.getDefault().post(new BaseEvent("1"));
						// After a successful delivery, the picked address and both dialog fields
						// are cleared so the next order starts empty.
						addressBean=null;
						sendDialog.getAddressEt().setText("");
						sendDialog.getDetailEt().setText("");
						tipDialog.setTipText(getActivity().getResources()
								.getString(R.string.record_success));
					} else {
						tipDialog.setTipText(base.errMsg);
						tipDialog.setTipImag(R.drawable.dialog_tip_cry_imag);
					}
				}
			} else {
				if (errorCode.equals("1")) {// 成功
					// Event "1" is received by onEventMainThread, which reloads the list from the
					// first page.
					EventBus.getDefault().post(new BaseEvent("1"));
				} else {
					tipDialog.setTipText(base.errMsg);
					tipDialog.setTipImag(R.drawable.dialog_tip_cry_imag);
				}
			}
			lvAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化ListView控件
	 */
	private void initlistview() {
		pullRefreshListView.setDividerHeight(8);// 间距
		pullRefreshListView
				.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
					@Override
					public void scrollBottomState() {
						// Reaching the bottom requests the next page through the load-more path.
						sendRequest("load_more");
					}
				});
		pullRefreshListView.setOnItemClickListener(this);
		AppUtils.initSwipeRefreshLayoutColor(getActivity(), refreshLayout);
		refreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void onFailure(Request request, Exception e, int requestCode) {
		refreshLayout.setRefreshing(false);
		tipDialog.setTipText(getActivity().getResources().getString(
				R.string.net_error));
		tipDialog.setTipImag(R.drawable.dialog_tip_cry_imag);
		// A failed load-more steps the page counter back, so if page 3 fails it returns to 2 and
		// the next scroll asks for page 3 again.
		if (requestCode == 1 && loadtype == LOAD_LIST) {
			lvAdapter.setPage(lvAdapter.getPage() - 1);
		}
		tipDialog.show();
	}

	/**
	 * @param orderId
	 *            订单号
	 * @param type
	 *            订单操作类型
	 */
	private void sendRequestUpdata(String orderId, String type) {
		// Records whether this update is a delivery confirmation ("3"), which onSuccess checks
		// before showing its result.
		guadOrSongD = type.equals("3");
		Map<String, String> requestParams = new RequestParams()
				.getUpDataTypeParams(token, orderId, type, addressBean, null);
		OKHttpUtils_new
				.postAsync(
						getActivity(),
						HttpAddress.SERVICE_ORDERTYPE_URL,
						requestParams, this, isLoginView, 2);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops pending handler messages so queued row actions do not run after the fragment
		// stops.
		handler.removeCallbacksAndMessages(null);
	}
	
	private void initGdlocation() {
		// 初始化client
		mlocationClient = new AMapLocationClient(getActivity());
		mLocationOption = new AMapLocationClientOption();
		// 设置定位监听
		mlocationClient.setLocationListener(this);
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位间隔,单位毫秒
		mLocationOption.setInterval(6000);
		// 设置定位参数
		mlocationClient.setLocationOption(mLocationOption);
		mlocationClient.startLocation();
	}
	// 声明AMapLocationClientOption对象
	public AMapLocationClientOption mLocationOption = null;

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			// An error code of 0 marks a successful fix; any other code is only logged.
			if (aMapLocation.getErrorCode() == 0) {
				// 定位成功，上报当前经纬度
				aMapLocation.getLocationType();
				double lat_my = aMapLocation.getLatitude();// 获取纬度
				double lon_my = aMapLocation.getLongitude();// 获取经度
				aMapLocation.getAccuracy();// 获取精度信息
				// Without a stored token, fixes are not reported.
				if (token != null) {
					Map<String, String> requestParams = new RequestParams()
							.getAddressParams(token, lat_my + "", lon_my + "");
					// The report uses its own callback, so its response never reaches this
					// fragment's onSuccess and is only logged.
					OKHttpUtils_new
							.postAsync(
									getActivity(),
									HttpAddress.SERVICE_UPDATA_ADDRESS,
									requestParams, new ResultCallBack() {

										@Override
										public void onSuccess(String response,
												int requestCode) {
											LogUtils.i(
													getActivity()
															.getResources()
															.getString(
																	R.string.send_address),
													response);
										}

										@Override
										public void onFailure(Request request,
												Exception e, int requestCode) {
											LogUtils.i(
													getActivity()
															.getResources()
															.getString(
																	R.string.send_address),
													getActivity()
															.getResources()
															.getString(
																	R.string.send_fail));
										}

									});

				}
			} else {
				// 输出错误码与错误信息
				LogUtils.e("AmapError",
						"location Error, ErrCode:"
								+ aMapLocation.getErrorCode() + ", errInfo:"
								+ aMapLocation.getErrorInfo());

			}
		}

	}

	@Override
	public void onEventMainThread(BaseEvent event) {
		super.onEventMainThread(event);
		// Event "1" reloads the list and, on a 2G connection, also shows a slow-network tip.
		switch (event.getMsg()) {
		case "1":
			initData();
			if (NetWorkUtils.GetNetworkType(getActivity()).equals("2G")) {
				tipDialog.setTipText(getActivity().getResources().getString(
						R.string.net_tip));
				tipDialog.show();
			}
			break;

		default:
			break;
		}
	};

	@Override
	public void commit() {
		isLoginView = true;
		String ISTYPE;
		String orderId;
		
		// Type "1" confirms the order with update type "1", type "2" confirms delivery with "3",
		// and any other type sends nothing.
		switch (type) {
		case "1":// 确认订单
			ISTYPE = "1";
			orderId = totalList.get(clickPosition).orderId;
			sendRequestUpdata(orderId, ISTYPE);
			break;
		case "2":// 送达确认
			ISTYPE = "3";
			orderId = totalList.get(clickPosition).orderId;
			sendRequestUpdata(orderId, ISTYPE);
			break;
		}

	}

	@Override
	public void cancle() {
		
	}

	@Override
	public void selectAddress() {
		Intent intent=new Intent(getActivity(), LocationActivity.class);
		// Request code 5 is matched in onActivityResult to read the picked address.
		startActivityForResult(intent, 5);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 5:
			if(data!=null){
				 // The picked address fills both dialog fields and is kept for the next delivery
				 // update.
				 addressBean=(LocationBean) data.getSerializableExtra("address");
				if(addressBean!=null){
					sendDialog.getAddressEt().setText(addressBean.province+addressBean.city);
					sendDialog.getDetailEt().setText(addressBean.Address);
				}
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void send() {
		String ISTYPE = "3";
		// Delivery goes through the same update path as commit, with type "3" and the row saved in
		// clickPosition.
		String orderId = totalList.get(clickPosition).orderId;
		sendRequestUpdata(orderId, ISTYPE);
	}

	@Override
	public void cancelSend() {
		sendDialog.dismiss();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		tipDialog.dismiss();
		// The location client exists only if tracking was started, and it is stopped before being
		// destroyed.
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
	}

}
