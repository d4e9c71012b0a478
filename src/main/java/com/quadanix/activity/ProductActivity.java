/*
 * Shows a paged grid of merchant goods fetched from the server, with pull-to-refresh, loading more
 * at the bottom, sorting on the device by publish time or price, and a popup that filters by area
 * and oil grade. initView wires the listeners and starts the first request. getData (flag 1) and
 * the popup's confirm button (flag 2) both post to the same goods address. onSuccess then merges
 * or replaces the results in totalList, which is what the grid shows and what the sorts reorder.
 * The filter strings type and areaCode are shared by the popup grids, the search screen's result
 * and every request. Filters confirmed in the popup are also saved to two local greenDAO tables
 * opened by getHelp.
 */
package com.quadanix.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.fab.FloatingActionButton;
import com.android.baselibrary.utils.NetWorkUtils;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.R;
import com.quadanix.fragment_adapter.AreaAdapter;
import com.quadanix.fragment_adapter.GbAdapter;
import com.quadanix.fragment_adapter.GoodGroupAdapter1;
import com.quadanix.greendao.AreaCode;
import com.quadanix.greendao.AreaCodeDao;
import com.quadanix.greendao.DaoMaster;
import com.quadanix.greendao.DaoSession;
import com.quadanix.greendao.OilLevel;
import com.quadanix.greendao.OilLevelDao;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.AreaCodeVO;
import com.quadanix.model.GoodBean;
import com.quadanix.model.MerchantPageInfoVO;
import com.quadanix.model.OilLevelVO;
import com.quadanix.utils.AppUtils;
import com.quadanix.utils.HttpAddress;
import com.quadanix.view.LoadingDialog;
import com.quadanix.view.UpdataDialogNew;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Receives both request outcomes itself through ResultCallBack, telling the two request kinds
 * apart by the flag passed to postAsync.
 */
public class ProductActivity extends BaseActivity implements
		ResultCallBack {
	private EditText et_top_search;
	private LinearLayout ll_root;
	private RelativeLayout rl_publicshtime,rl_oilprice,rl_title;
	private GridView gv_list;
	private SwipeRefreshLayout refreshLayout;
	private TextView selecter;
	private PopupWindow popupWindow;
	private FloatingActionButton fab;
	/**
	 * Both grids are created again each time the popup is built, so they always bind to the area
	 * and grade lists from the latest response.
	 */
	private GridView areaGridView,gbGridView;// 地区
	private AreaAdapter areaAdapter;
	/**
	 * Replaced by the list from each successful response, so this is the server's latest area list
	 * rather than a running collection.
	 */
	private List<AreaCodeVO> areaList = new ArrayList<>();
	
	private GbAdapter gbAdapter;//油品
	private List<OilLevelVO> oilLevelList = new ArrayList<>();
	
	private List<MerchantPageInfoVO> merchantList = new ArrayList<>();// 该界面商品数据集合
	/**
	 * Pages build up here, and this is the list the grid shows and the sorts reorder. Item clicks
	 * read from it by position.
	 */
	private List<MerchantPageInfoVO> totalList = new ArrayList<>();// 该界面商品数据总集合
	private Button reset, confirm;
	private static final int REFRESH_LIST = 1001,LOAD_LIST = 1002;
	/**
	 * Set by getData before each request so that onSuccess and onFailure know whether the reply
	 * answers a refresh or a load-more.
	 */
	private int loadtype;// 标记刷新还是加载更多
	/**
	 * Compared with the string "true", so the bottom-of-list check loads another page only when
	 * the last response said so.
	 */
	private String isNext;// 是否有下一页
	/**
	 * Filter codes sent as gbCode and areaCode. They are set by the popup grids or the search
	 * result, and null means no filter.
	 */
	private String type,areaCode;
	private int start;
	private GoodGroupAdapter1 adapter1;
	private String netStr;// 网络
	/**
	 * Each flag picks the direction of the next sort and is flipped after every sort, so repeated
	 * taps alternate the order.
	 */
	private boolean timeState,priceState;// 时间排序，价格排序
	private LoadingDialog loadingDialog;
	private ImageView time_triangle,price_triangle;// 时间排序，价格排序  上下拉图片

	/**
	 * A single instance is filled in by the area grid click; confirm inserts a copy of it.
	 */
	private AreaCode mAreaCode = new AreaCode();
	/**
	 * Static and filled by getHelp, so it is shared by every instance of this screen and must be
	 * set before confirm is handled.
	 */
	private static AreaCodeDao areaCodeDao = null;
	
	/**
	 * Filled in by the grade grid click, the same way mAreaCode is filled by the area grid click.
	 */
	private OilLevel mOilLevel = new OilLevel();
	private static OilLevelDao oilLevelDao = null;
	
	/**
	 * Puts a bar in the theme colour, exactly as tall as the status bar, into the content frame so
	 * the layout leaves that strip coloured.
	 */
	private void addStatusBarView() {

		View view = new View(this);
		view.setBackgroundColor(getResources().getColor(R.color.sevalo_theme_color));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
				,getStatusBarHeight(this));
		ViewGroup decorView= (ViewGroup) findViewById(android.R.id.content);
		decorView.addView(view, params);
	}
	/**
	 * @param context
	 * @return 状态栏高度
	 */
	public int getStatusBarHeight(final ProductActivity context) {
		// Reads the status bar height by reflection from the platform's internal dimension
		// resource, then converts it to pixels. Any exception leaves the result at 0, and the
		// coloured bar then takes no space.
		Class<?> c = null;
		Object obj = null;
		java.lang.reflect.Field field = null;
		int x = 0, statusBarHeight = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources()
			.getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}
	@Override
	public void initView() {
		// Opens the local database first so that the static DAOs exist before any popup confirm
		// can use them.
		getHelp();
		addStatusBarView();
		et_top_search = (EditText) findViewById(R.id.et_top_search);
		et_top_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Getting focus opens the search screen with request code 5, and onActivityResult
				// then moves focus away again.
				if(hasFocus){
					startActivityForResult(
							new Intent(ProductActivity.this,SearchActivity.class),5);
				}
			}
		});
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		rl_publicshtime = (RelativeLayout) findViewById(R.id.rl_publicshtime);//排序
		rl_publicshtime.setOnClickListener(this);
		rl_oilprice = (RelativeLayout) findViewById(R.id.rl_oilprice);//油价格
		rl_oilprice.setOnClickListener(this);
		
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_billingrecord_refresh);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				getData("refresh");
				
			}
		});
	
		findViewById(R.id.iv_back).setOnClickListener(this);
		selecter = (TextView) findViewById(R.id.selecter);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		selecter.setOnClickListener(this);
		fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setBackgroundColor(getResources().getColor(R.color.transparent));
		fab.setOnClickListener(ProductActivity.this);
		gv_list = (GridView) findViewById(R.id.gv_list);
		adapter1 = new GoodGroupAdapter1(ProductActivity.this,merchantList);
		gv_list.setAdapter(adapter1);
		gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent=new Intent(ProductActivity.this,GroupOrderDetailActivity.class);
				Bundle bundle=new Bundle();
				// The position indexes totalList, which is the list handed to the adapter after
				// each load and each sort.
				bundle.putSerializable("MerchantPageInfoVO", totalList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		gv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 判断滚动是否停止.
					// The back-to-top button is shown only once the grid has stopped with its
					// first item scrolled out of view.
					if (view.getFirstVisiblePosition() == 0) {
						fab.setVisibility(View.GONE);
					} else {
						fab.setVisibility(View.VISIBLE);
					}
					// 判断滚动到底部
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						if ("true".equals(isNext)){
							getData("load_more");
						}
					}
				// The idle case has no break of its own and reaches this break, which ends the
				// switch.
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		price_triangle = (ImageView) findViewById(R.id.price_triangle);//油价格上下图片
		time_triangle = (ImageView) findViewById(R.id.time_triangle);//时间上下图片
		getData("refresh");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Moves focus to the title bar so the search box does not keep focus and reopen the search
		// screen.
		rl_title.requestFocus();
		rl_title.setFocusableInTouchMode(true);
		et_top_search.setFocusable(true);
		// Result code 5 carries the grade and area picked on the search screen, and these replace
		// the current filters before a refresh.
		if(resultCode == 5){
			type = data.getStringExtra("gbCode");
			areaCode = data.getStringExtra("areaCode");
			getData("refresh");
		}
	};
	
	private void getData(String tag) {
		
		// Any tag other than "refresh" counts as load-more: the adapter page is advanced, where a
		// refresh resets it.
		if (tag.equals("refresh")) {
			adapter1.resetPage();
			start = 0;
			loadtype = REFRESH_LIST;
		} else {
			++start;
			adapter1.nextPage();
			loadtype = LOAD_LIST;
		}
		Map<String, String> params = new HashMap<>();
		params.put("token",	SharedUtils.getInstance(ProductActivity.this).getString(
						"token", ""));
		// The adapter's page value, not the start field, is what the server receives as "start".
		// Ten items are asked for per page.
		params.put("start", adapter1.getPage() + "");
		params.put("pageSize", "10");
		params.put("gbCode", type);
		params.put("areaCode", areaCode);
		// Flag 1 marks a paging request, and onSuccess then uses loadtype to choose between
		// refresh and load-more handling.
		OKHttpUtils_new.postAsync(ProductActivity.this, HttpAddress.GETGOODS, params, ProductActivity.this, false, 1);
	}
	
	private void getHelp() {
		// Opens the writable "quadanix-db" database and keeps only the two DAOs. They are stored
		// in static fields.
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "quadanix-db", null);
		SQLiteDatabase db = helper.getWritableDatabase();
		DaoMaster daoMaster = new DaoMaster(db);
		DaoSession daoSession = daoMaster.newSession();
		areaCodeDao = daoSession.getAreaCodeDao();
		
		oilLevelDao = daoSession.getOilLevelDao();
	}
	
	/**
	 * Builds a new popup on every tap of the filter text, anchored below the title bar. Its grids
	 * show the area and grade lists from the last response.
	 */
	private void initPopupWindow() {
		View popSelect = this.getLayoutInflater().inflate(R.layout.selecter,
				null);
		popupWindow = new PopupWindow(popSelect, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// On dismiss the window alpha is set back to fully opaque.
						backgroundAlpha(1f);
					}
				});
		reset = (Button) popSelect.findViewById(R.id.reset);
		confirm = (Button) popSelect.findViewById(R.id.confirm);
		reset.setOnClickListener(this);
		confirm.setOnClickListener(this);
		areaGridView = (GridView) popSelect.findViewById(R.id.area);
		areaAdapter = new AreaAdapter(ProductActivity.this,areaList);
		areaGridView.setAdapter(areaAdapter);
		areaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				areaAdapter.setSeclection(position);
				areaAdapter.notifyDataSetChanged();
				// Tapping an area sets the filter at once and also fills the holder that confirm
				// may save. No request is sent until confirm.
				areaCode = areaList.get(position).areaCode;
				mAreaCode.setCode(areaCode);
				mAreaCode.setName(areaList.get(position).areaName);
			}
		});
		
		gbGridView = (GridView) popSelect.findViewById(R.id.level);
		gbAdapter = new GbAdapter(ProductActivity.this,oilLevelList);
		gbGridView.setAdapter(gbAdapter);
		gbGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				gbAdapter.setSeclection(position);
				gbAdapter.notifyDataSetChanged();
				type = oilLevelList.get(position).gbCode;
				mOilLevel.setCode(type);
				mOilLevel.setName(oilLevelList.get(position).gbName);
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_launcher));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(rl_title);
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.selecter:
			// Each tap creates and shows a fresh popup.
			initPopupWindow();
			break;
		case R.id.rl_publicshtime:
			/**
			 * 时间排序
			 */
			comparatorForTime(timeState);
			adapter1.newsList(totalList);
			if (timeState) {
				time_triangle.setImageResource(R.drawable.triangle_up);
			} else {
				time_triangle.setImageResource(R.drawable.triangle_down);
			}
			timeState = !timeState;
			break;
		case R.id.rl_oilprice:
			/**
			 * 价格排序
			 */
			comparatorForPrice(priceState);
			adapter1.newsList(totalList);
			if (priceState) {
				price_triangle.setImageResource(R.drawable.triangle_up);
			} else {
				price_triangle.setImageResource(R.drawable.triangle_down);
			}
			priceState = !priceState;
			break;
		case R.id.fab:
			gv_list.smoothScrollToPosition(0);
			fab.setVisibility(View.GONE);
			break;
		case R.id.reset:
			// Clears the filters and both grid selections only. The goods grid keeps its contents
			// until confirm sends a new request.
			areaCode = null;
			type = null;
			areaAdapter.setSeclection(-1);
			gbAdapter.setSeclection(-1);
			areaAdapter.notifyDataSetChanged();
			gbAdapter.notifyDataSetChanged();
			break;
		case R.id.confirm:
			// A chosen area is saved locally only when no row with the same code exists, so
			// choosing the same area again adds no duplicate.
			if (!AppUtils.isEmpty(areaCode)) {
				if (queryAreaCode(mAreaCode) == null) {
					areaCodeDao.insert(new AreaCode(null, mAreaCode.getCode(), mAreaCode.getName()));
				}
			}
			
			if (!AppUtils.isEmpty(type)) {
				if (queryOilLevel(mOilLevel) == null) {
					oilLevelDao.insert(new OilLevel(null, mOilLevel.getCode(), mOilLevel.getName()));
				}
			}
			// Starts again from the first page with the current filters. Flag 2 makes onSuccess
			// replace totalList instead of appending to it.
			adapter1.resetPage();
			Map<String, String> params = new HashMap<>();
			params.put("token",	SharedUtils.getInstance(ProductActivity.this).getString(
							"token", ""));
			params.put("start", adapter1.getPage() + "");
			params.put("pageSize", "10");
			params.put("gbCode", type);
			params.put("areaCode", areaCode);
			OKHttpUtils_new.postAsync(ProductActivity.this, HttpAddress.GETGOODS, params, ProductActivity.this, true, 2);
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			break;
		}

	}

	/**
	 * Both comparators parse createTime with the pattern year/month/day hour:minute on each
	 * comparison. When typeUp is true, earlier times come first.
	 */
	private void comparatorForTime(boolean typeUp) {
		if (typeUp) {
			Collections.sort(totalList, new Comparator<MerchantPageInfoVO>() {

				@Override
				public int compare(MerchantPageInfoVO lhs,
						MerchantPageInfoVO rhs) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm");

					Date date1 = null;
					Date date2 = null;
					try {
						date1 = sdf.parse(lhs.createTime);
						date2 = sdf.parse(rhs.createTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// 升序
					return (date1.getTime() > date2.getTime() ? 1
							: (date1.getTime() == date2.getTime() ? 0 : -1));

				}
			});
		} else {
			Collections.sort(totalList, new Comparator<MerchantPageInfoVO>() {

				@Override
				public int compare(MerchantPageInfoVO lhs,
						MerchantPageInfoVO rhs) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm");
					Date date1 = null;
					Date date2 = null;
					try {
						date1 = sdf.parse(lhs.createTime);
						date2 = sdf.parse(rhs.createTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// 降序
					return (date1.getTime() > date2.getTime() ? -1
							: (date1.getTime() == date2.getTime() ? 0 : 1));
				}
			});
		}

	}

	/**
	 * Prices are parsed as doubles on each comparison, so "12.5" sorts above "9" in ascending
	 * order, where plain text order would put it below.
	 */
	private void comparatorForPrice(boolean price) {
		if (price) {
			Collections.sort(totalList, new Comparator<MerchantPageInfoVO>() {

				@Override
				public int compare(MerchantPageInfoVO lhs,
						MerchantPageInfoVO rhs) {
					// 升序
					return (Double.parseDouble(lhs.price) > Double
							.parseDouble(rhs.price) ? 1
							: (Double.parseDouble(lhs.price) == Double
									.parseDouble(rhs.price) ? 0 : -1));

				}

			});
		} else {
			Collections.sort(totalList, new Comparator<MerchantPageInfoVO>() {

				@Override
				public int compare(MerchantPageInfoVO lhs,
						MerchantPageInfoVO rhs) {
					// 降序
					return (Double.parseDouble(lhs.price) > Double
							.parseDouble(rhs.price) ? -1
							: (Double.parseDouble(lhs.price) == Double
									.parseDouble(rhs.price) ? 0 : 1));
				}

			});
		}
	}
	
	/**
	 * 根据code查询本地油品数据
	 * @param mOilLevel
	 * @return 查询到的第一条数据，没有则为null
	 */
	private OilLevel queryOilLevel(OilLevel mOilLevel) {
		// Finds rows whose Code equals the holder's code and returns the first one, or null when
		// there are none.
		Query<OilLevel> query = oilLevelDao.queryBuilder()
				.where(OilLevelDao.Properties.Code.eq(mOilLevel.getCode())).build();
		List<OilLevel> list = query.list();
		// These static switches take effect only for queries built after this point, not for the
		// one just run.
		QueryBuilder.LOG_SQL = true;
		QueryBuilder.LOG_VALUES = true;
		
		if (list.size() != 0) {
			return list.get(0);
		}
		return null;
	}
	
	/**
	 * 根据code查询本地地区数据
	 * @param mAreaCode
	 * @return 查询到的第一条数据，没有则为null
	 */
	private AreaCode queryAreaCode(AreaCode mAreaCode) {
		// Does the same lookup as queryOilLevel, but against the area table.
		Query<AreaCode> query = areaCodeDao.queryBuilder()
				.where(AreaCodeDao.Properties.Code.eq(mAreaCode.getCode())).build();
		List<AreaCode> list = query.list();
		QueryBuilder.LOG_SQL = true;
		QueryBuilder.LOG_VALUES = true;
		
		if (list.size() != 0) {
			return list.get(0);
		}
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		loadingDialog = new LoadingDialog(this);
		// 更新版本
		if (SharedUtils.getInstance(this).getInt("version_code", 0) != 0) {
			if (SharedUtils.getInstance(this)
					.getInt("version_code", 0) > AppUtils.getVersionCode(this)) {
				UpdataDialogNew updateDialog = new UpdataDialogNew(this,
						true, SharedUtils.getInstance(this).getString(
								"apk_url", ""), SharedUtils.getInstance(this)
								.getString("version_content", ""), null);
				updateDialog.show();
				// Only when must_update is "1" does cancelling the dialog close this screen.
				// Otherwise cancelling just leaves the dialog.
				if (SharedUtils.getInstance(this)
						.getString("must_update", "").equals("1")) {// 1强制更新，取消会退出应用，别的均不退出应用
					
					updateDialog.setUpStatusCallBack(new UpdataDialogNew.UpStatusCallBack() {

						@Override
						public void commit() {

						}

						@Override
						public void cancle() {
							finish();
						}
					});
				}
			}
		}
		netStr = NetWorkUtils.GetNetworkType(this);
		// On a 2G connection a tip is shown, and loading carries on as usual.
		if (netStr.equals("2G")) {
			showTip(getResources().getString(R.string.net_tip));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Moves focus back to the title bar on each resume, and a popup left showing is dismissed
		// and dropped so that the next tap builds a new one.
		rl_title.requestFocus();
		rl_title.setFocusableInTouchMode(true);
		if(popupWindow != null){
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
				popupWindow = null;
			}
		}
	}

	@Override
	public void onSuccess(String response, int flag) {
		GoodBean mGoodBean = JSON.parseObject(response,GoodBean.class);
		isNext = mGoodBean.items.isNext;
		// Each response replaces the area and grade lists, so the next popup shows what the server
		// sent last.
		areaList = mGoodBean.items.areaList;
		oilLevelList = mGoodBean.items.oilLevelList;
		merchantList = mGoodBean.items.merchantList;
		
		switch (flag) {
		case 1:
			if (merchantList != null) {
				if (loadtype == REFRESH_LIST) {
					refreshLayout.setRefreshing(false);
					adapter1.clean();
					// New items are appended only if at least one returned item is not already in
					// totalList by equals. A page whose items are all present leaves the list
					// unchanged.
					if (!totalList.containsAll(merchantList)) {
						totalList.addAll(merchantList);
						adapter1.newsList(totalList);
						adapter1.notifyDataSetChanged();
						fab.setVisibility(View.GONE);
					}
				} else {
					if (!totalList.containsAll(merchantList)) {
						totalList.addAll(merchantList);
						adapter1.newsList(totalList);
						adapter1.notifyDataSetChanged();
					}
				}
			}
			break;
		case 2:
			refreshLayout.setRefreshing(false);
			// The filter request starts a new list from this response alone, and an empty result
			// leaves the grid empty.
			totalList = new ArrayList<>();
			if (merchantList != null) {
				totalList.addAll(merchantList);
			}
			adapter1.newsList(totalList);
			adapter1.notifyDataSetChanged();
			fab.setVisibility(View.GONE);
			break;
		}
		
	}

	@Override
	public void onFailure(Request request, Exception e, int flag) {
		refreshLayout.setRefreshing(false);
		// A page that failed to load is asked for again at the next bottom.
		if (flag == 1 && loadtype == LOAD_LIST) {
			// For example, if loading page 3 fails, the page goes back to 2, so the next nextPage
			// call asks for page 3 again.
			adapter1.setPage(adapter1.getPage() - 1);
		}
		showTip(getResources().getString(R.string.net_error), R.drawable.dialog_tip_cry_imag);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
