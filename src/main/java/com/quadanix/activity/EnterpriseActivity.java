/*
 * Shows the cars for one order in a pull-to-refresh list. It loads them with an async POST keyed
 * by the order id from the launching intent, and returns the count of oilType "1" rows as the
 * activity result. Network callbacks only post message codes to EnterpriseHandler, which binds or
 * refreshes the adapter and stops the refresh spinner. Tapping a row whose oilType is "2" opens an
 * EntryDialog, and its callback opens a QRDialog whose dismissal reloads the list through the same
 * handler. The back icon, the commit button and the back key all set that count as the result
 * before finishing.
 */
package com.quadanix.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.quadanix.R;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.CommitBean;
import com.quadanix.model.EnterpriseBean;
import com.quadanix.model.EnterprisePullBean;
import com.quadanix.view.EntryDialog;
import com.quadanix.view.LoadingDialog;
import com.quadanix.view.QRDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import com.quadanix.utils.HttpAddress;

@SuppressLint("InflateParams")
public class EnterpriseActivity extends BaseActivity implements
		ResultCallBack, View.OnClickListener, AdapterView.OnItemClickListener, EntryDialog.Updata,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Rows of the current order; replaced as a whole by each successful load, and read by the
	 * adapter, the click handlers and calculateListSize.
	 */
	private List<EnterprisePullBean.Item.CarEntity> datas = new ArrayList<EnterprisePullBean.Item.CarEntity>();

	private List<CommitBean> commitData = new ArrayList<CommitBean>();
	private ListView mListView;
	private SwipeRefreshLayout mRefreshLayout;
	private EnterpriseHandler enterpriseHandler;
	/**
	 * Set from the "OrderId" intent extra in onCreate; being static it is shared by every
	 * instance, and it is sent as orderId in both the load and commit payloads.
	 */
	public static String orderId;

	private LoadingDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_enterprise);
		// Loading dialog that both load callbacks dismiss.
		dialog = OKHttpUtils_new.getDialog(this, true);

		orderId = getIntent().getStringExtra("OrderId");
		System.err.println(orderId);
		inflater = getLayoutInflater();
		// Created on the UI thread during onCreate, so it binds to the main looper and messages
		// sent from the HTTP callbacks run their list updates there.
		enterpriseHandler = new EnterpriseHandler();
		init();
		loadData();

	}

	private void init() {
		mListView = (ListView) findViewById(R.id.driver_vip_listview);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.enterprise_refresh_layout);
		mRefreshLayout.setOnRefreshListener(this);
		View mPhone_user = findViewById(R.id.iv_phone_user);
		mPhone_user.setVisibility(View.GONE);
		View mBack = findViewById(R.id.iv_back);
		findViewById(R.id.enterprise_commit).setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getResources().getString(R.string.company_car_information));
	    MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.company_car_information));
	    MobclickAgent.onPause(this);
	}

	/**
	 * Posts orderId to the enterprise data endpoint with this activity as callback; used for the
	 * first load, for pull-to-refresh and for handler message 0.
	 */
	private void loadData() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		OKHttpUtils_new
				.postAsync(
						this,
						HttpAddress.SERVIVCE_GET_ENTER_DATA,
						params, this);
	}

	private LayoutInflater inflater;
	private mEnterPriseAdapter enterpriseAdapter;

	@Override
	public void initView() {

	}

	/**
	 * A "success" result is parsed by fastjson into EnterprisePullBean, and its items.list
	 * replaces datas before message 1. Any other result shows errMsg and sends 3, which only stops
	 * the refresh spinner. A malformed body or a missing "result" or "errMsg" key raises
	 * JSONException and also ends in message 3. The loading dialog is dismissed on all three
	 * paths.
	 */
	@Override
	public void onSuccess(String response, int flag) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.get("result").toString().equals("success")) {
				EnterprisePullBean enterprisePullBean = JSON.parseObject(
						response, EnterprisePullBean.class);

				datas = enterprisePullBean.items.list;
				datas.size();
				enterpriseHandler.sendEmptyMessage(1);
			} else {
				showTip(jsonObject.get("errMsg").toString(),
						R.drawable.dialog_tip_cry_imag);
				enterpriseHandler.sendEmptyMessage(3);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			enterpriseHandler.sendEmptyMessage(3);
		}
		dialog.dismiss();
	}

	@Override
	public void onFailure(Request request, Exception e, int flag) {
		showTip(getResources().getString(R.string.check_net),
				R.drawable.dialog_tip_cry_imag);
		dialog.dismiss();
		enterpriseHandler.sendEmptyMessage(3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			setResult(calculateListSize());
			finish();
			break;
		case R.id.enterprise_commit:
			setResult(calculateListSize());
			finish();

			break;

		default:
			break;
		}
	}

	// 加油提交上传
	private void finishList(boolean isUpdata) {
		EnterpriseBean commitListBean = new EnterpriseBean();
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).oilType.equals("1")) {
				CommitBean commitBean = new CommitBean();
				commitBean.addoil = datas.get(i).addoil;
				commitBean.car = datas.get(i).number;
				commitBean.mileage = datas.get(i).endMileage;
				commitBean.unit = datas.get(i).oilUnit;
				commitBean.orderId = orderId;
				commitData.add(commitBean);
			}
		}
		commitListBean.object = commitData;
		String object = JSON.toJSON(commitListBean).toString();
		if (commitData.isEmpty() || isUpdata == false) {
			return;
		} 
		uploadData(object);
		dialog.show();
	}

	/**
	 * Sends the JSON list as the "object" form field, and the anonymous callback reports only
	 * success or errMsg through showTip. The dialog is dismissed, the result set and the activity
	 * finished right after postAsync returns, not inside the callback.
	 */
	private void uploadData(String list) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("object", list);
		OKHttpUtils_new
				.postAsync(
						this,
						HttpAddress.SERVICE_ENTERPRISE,
						params, new ResultCallBack() {

							@Override
							public void onSuccess(String response, int flag) {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									if (jsonObject.get("result").toString()
											.equals("success")) {
										showTip(getResources().getString(
												R.string.update_success));
									} else {
										showTip(jsonObject.get("errMsg")
												.toString(),
												R.drawable.dialog_tip_cry_imag);
									}
								} catch (Exception e) {
									showTip(
											getResources().getString(
													R.string.net_error),
											R.drawable.dialog_tip_cry_imag);

								}
							}

							@Override
							public void onFailure(Request request, Exception e,
									int flag) {
								showTip(getResources().getString(
										R.string.check_net),
										R.drawable.dialog_tip_cry_imag);

							}
						});
		dialog.dismiss();
		setResult(calculateListSize());
		finish();

	}

	/**
	 * Adapter over datas with two row layouts chosen by oilType.
	 */
	class mEnterPriseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row; callers index datas directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {

			// oilType "1" maps to type 0 (locked, full readings); every other value maps to type 1
			// (editable).
			return datas.get(position).oilType.equals("1") ? 0 : 1;

		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep ListView from recycling a row of one type into the other, so the
			// views hidden only in case 1 never stay hidden in case 0 rows.
			return 2;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final EnterprisePullBean.Item.CarEntity data = datas.get(position);
			int type = this.getItemViewType(position);
			mViewHolder mViewHolder = null;
			if (convertView == null) {
				mViewHolder = new mViewHolder();

				convertView = inflater.inflate(R.layout.driver_enterprise_item,
						null);
				mViewHolder.mCheckBox = (ImageView) convertView
						.findViewById(R.id.enterprise_checkbox);
				mViewHolder.mStartValue = (TextView) convertView
						.findViewById(R.id.driver_enterprise_item_start_value);
				mViewHolder.mStopValue = (TextView) convertView
						.findViewById(R.id.driver_enterprise_item_stop_value);
				mViewHolder.mCarPlate = (TextView) convertView
						.findViewById(R.id.driver_carplate);
				mViewHolder.mOilNumber = (TextView) convertView
						.findViewById(R.id.driver_oil_number);
				mViewHolder.mOitemOnclick = (TextView) convertView
						.findViewById(R.id.enterprise_item_onclick);
				convertView.setTag(mViewHolder);
			} else {

				mViewHolder = (mViewHolder) convertView.getTag();
			}

			mViewHolder.mCarPlate.setText(data.number);
			switch (type) {
			case 0:
				mViewHolder.mOitemOnclick.setVisibility(View.GONE);
				// Mileage strings are parsed as floats and truncated, e.g. "1234.7" shows as 1234;
				// a non-numeric string throws NumberFormatException.
				mViewHolder.mStartValue.setText((int) Float
						.parseFloat(data.mileage) + "");
				mViewHolder.mStopValue.setText((int) Float
						.parseFloat(data.endMileage) + "");
				// Oil unit keeps its float form, e.g. "20" shows as 20.0.
				mViewHolder.mOilNumber.setText(Float
						.parseFloat(data.oilUnit) + "");
				mViewHolder.mCheckBox
						.setImageResource(R.drawable.driver_locked);
				break;
			case 1:
				mViewHolder.mStartValue.setText((int) Float
						.parseFloat(data.mileage) + "");
				mViewHolder.mOitemOnclick.setVisibility(View.VISIBLE);
				mViewHolder.mStopValue.setVisibility(View.GONE);
				mViewHolder.mOilNumber.setVisibility(View.GONE);
				mViewHolder.mCheckBox.setImageResource(R.drawable.driver_lock);
				break;

			default:
				break;
			}

			// The listener is replaced on every bind so it captures the current position; it opens
			// EntryDialog only for oilType "2", so type 1 rows with any other value get no dialog.
			mViewHolder.mOitemOnclick.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println(position);
					if (datas.get(position).oilType.equals("2")) {
						new EntryDialog(EnterpriseActivity.this,
								datas.get(position), EnterpriseActivity.this)
								.show();
					}

				}
			});

			return convertView;
		}
	}

	class mViewHolder {
		ImageView mCheckBox;
		TextView mCarPlate, mStartValue, mStopValue, mOilNumber, mOitemOnclick;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println(position);
		// Same oilType "2" rule as the inline button in getView.
		if (datas.get(position).oilType.equals("2")) {
			new EntryDialog(this, datas.get(position), this).show();
		}
	}

	@Override
	public void callback(String planid) {
		new QRDialog(this,planid,new QRDialog.DimissCallBack() {
			
			@Override
			public void callback() {
				enterpriseHandler.sendEmptyMessage(0);
				
			}
		}).show();
		

	}

	@SuppressLint("HandlerLeak")
	class EnterpriseHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				loadData();
				break;
			case 1:
				if (enterpriseAdapter == null) {
					enterpriseAdapter = new mEnterPriseAdapter();
					mListView.setAdapter(enterpriseAdapter);
				} else
					enterpriseAdapter.notifyDataSetChanged();
				break;

			}
			if (mRefreshLayout.isRefreshing()) {
				mRefreshLayout.setRefreshing(false);
			}
		}

	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听某个键盘事件
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println(calculateListSize());
			setResult(calculateListSize());
			finish();

		}
		return false;
	}

	/**
	 * Counts oilType "1" rows; e.g. types 1, 2, 1 give 2. The count is passed to setResult as the
	 * result code.
	 */
	private int calculateListSize() {

		int i = 0;

		for (int j = 0; j < datas.size(); j++) {
			if (datas.get(j).oilType.equals("1")) {
				i++;

			}
		}

		return i;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
