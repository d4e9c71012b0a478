/*
 * Shows a paged, pull-to-refresh list of raise orders fetched from the server and opens a detail
 * screen for one order. loadRaiseList posts the token, page number and a page size of 10, and
 * onSuccess parses the reply with fastjson into RaiseModel. The first page replaces the model and
 * later pages are appended. startPage and isNextPage are shared by onScroll, onSuccess, onFailure
 * and onRefresh: reaching the bottom asks for the next page only when the last reply said one
 * exists, and a failed page is rolled back so it is asked for again. RaiseAdapter draws each row
 * from raiseModel.
 */
package com.quadanix.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.umeng.analytics.MobclickAgent;
import com.quadanix.R;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.RaiseModel;
import com.quadanix.utils.HttpAddress;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class RaiseActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResultCallBack, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {


	private ListView mRaiseListView;
	private RaiseAdapter raiseAdapter;
	private SwipeRefreshLayout mRaiseRefresh;

	/**
	 * 1-based page number sent as start; raised by onScroll, lowered by onFailure, reset by
	 * onRefresh.
	 */
	private int startPage = 1;
	/**
	 * Set from the reply's nextPage flag and cleared while a page request is in flight, so
	 * repeated bottom scrolls don't send duplicate requests.
	 */
	private boolean isNextPage = false;
	/**
	 * Replaced whole by page 1 and grown by later pages; the adapter and both click handlers read
	 * items.list from it.
	 */
	private RaiseModel raiseModel = new RaiseModel();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quadanix_raise);

		// First page request; its reply attaches the adapter in onSuccess.
		loadRaiseList();
	}

	private void loadRaiseList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SharedUtils.getInstance(this).getString("token", ""));
		params.put("start", startPage+"");
		params.put("pageSize", "10");
		// Flag 1 routes the reply to case 1 in onSuccess; a failure goes to onFailure. All
		// parameters travel as strings.
		OKHttpUtils_new.postAsync(this, HttpAddress.CHIP_LIST, params, this, 1);
	}

	@Override
	public void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		ImageView ivPhoneUser = (ImageView) findViewById(R.id.iv_phone_user);
		ImageView imageView = (ImageView) findViewById(R.id.iv_back);

		ivPhoneUser.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(this);
		tvTitle.setText(getResources().getString(R.string.raise_order));
		mRaiseListView = (ListView) findViewById(R.id.quadanix_raise_listview);
		mRaiseRefresh = (SwipeRefreshLayout) findViewById(R.id.quadanix_raise_refresh);
		mRaiseRefresh.setOnRefreshListener(this);
		mRaiseListView.setOnItemClickListener(this);
		mRaiseListView.setOnScrollListener(this);
		// Created here but attached only in onSuccess when page 1 arrives, so the adapter isn't
		// asked for rows before raiseModel has been replaced by a server reply.
		raiseAdapter = new RaiseAdapter(this);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getResources().getString(R.string.raise_order));
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.raise_order));
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// The back arrow closes the screen before the base class also sees the click.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	class RaiseAdapter extends BaseAdapter{
		private Context context;

		public RaiseAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Zero when the list is null or empty.
			return raiseModel.items.list != null && raiseModel.items.list.size() > 0 ? raiseModel.items.list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override 
		public long getItemId(int position) {
			return 0;
		}

		// Reuses the row layout through the holder kept in the view's tag, inflating and looking
		// up views only for a new row, then fills the fields from the order at position. The tax
		// badge shows only when includeTax is exactly "1".
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final RaiseModel.RaiseDataModel.RaiseContentModel raiseContentModel = raiseModel.items.list.get(position);
			RaiseViewHolder raiseViewHolder;
			if(convertView == null){
				raiseViewHolder = new RaiseViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.quadanix_raise_item, null);
				raiseViewHolder.shuiImag = (ImageView) convertView.findViewById(R.id.quadanix_raise_item_shui_imag);
				raiseViewHolder.mItemProgressBar = (ProgressBar) convertView.findViewById(R.id.quadanix_raise_progress);
				raiseViewHolder.mItemAbortNumber = (TextView) convertView.findViewById(R.id.quadanix_raise_item_abort_number);
				raiseViewHolder.mItemAbortTime = (TextView) convertView.findViewById(R.id.quadanix_raise_item_abort_time);
				raiseViewHolder.mItemName = (TextView) convertView.findViewById(R.id.quadanix_raise_item_name);
				raiseViewHolder.mItemOnsetNumber = (TextView) convertView.findViewById(R.id.quadanix_raise_item_onset_number);
				raiseViewHolder.mItemSendWay = (TextView) convertView.findViewById(R.id.quadanix_raise_item_send_way);
				raiseViewHolder.mItemSupplyAddress = (TextView) convertView.findViewById(R.id.quadanix_raise_item_supply_address);
				raiseViewHolder.mItemSupplyPhone = (TextView) convertView.findViewById(R.id.quadanix_raise_item_supply_phone);
				raiseViewHolder.mItemSupplyName = (TextView) convertView.findViewById(R.id.quadanix_raise_item_supply_name);
				raiseViewHolder.mItemPrise = (TextView) convertView.findViewById(R.id.quadanix_raise_item_prise);

				raiseViewHolder.mItemBuyed = (TextView) convertView.findViewById(R.id.quadanix_raise_buyed_number);
				raiseViewHolder.mItemProgressNumber = (TextView) convertView.findViewById(R.id.quadanix_raise_progress_number);
				raiseViewHolder.buyBtn = (Button) convertView.findViewById(R.id.quadanix_raise_buyed_btn);

				raiseViewHolder.depotTv = (TextView) convertView.findViewById(R.id.quadanix_raise_item_depot);

				convertView.setTag(raiseViewHolder);
			}else{
				raiseViewHolder = (RaiseViewHolder) convertView.getTag();
			}

			//判断含税
			if (raiseContentModel.includeTax.equals("1")) {
				raiseViewHolder.shuiImag.setVisibility(View.VISIBLE);
			} else {
				raiseViewHolder.shuiImag.setVisibility(View.GONE);
			}
			
			raiseViewHolder.mItemAbortNumber.setText(getResources().getString(R.string.raise_dun)+raiseContentModel.endNumber);
			raiseViewHolder.mItemAbortTime.setText(raiseContentModel.startDate+"~"+raiseContentModel.endDate);
			raiseViewHolder.mItemName.setText(raiseContentModel.oilName);
			raiseViewHolder.mItemOnsetNumber.setText(getResources().getString(R.string.raise_start)+raiseContentModel.startNumber);
			raiseViewHolder.mItemSendWay.setText(raiseContentModel.distributionMode);
			raiseViewHolder.mItemSupplyAddress.setText(raiseContentModel.supplierAddress);
			raiseViewHolder.mItemSupplyName.setText(raiseContentModel.supplierName);
			raiseViewHolder.mItemSupplyPhone.setText(raiseContentModel.supplierPhone);
			raiseViewHolder.mItemPrise.setText(raiseContentModel.oilPrice+getResources().getString(R.string.raise_unit));		
			// Both quantities are parsed as doubles. Once the confirmed amount reaches the end
			// amount, the row shows the end amount, 100%, a gray button and no click listener.
			// Example: confirmQuantity "120" against endNumber "100" counts as full and shows 100
			// tons; "80" against "100" shows 80 and the server's percentage.
			if (Double.parseDouble(raiseContentModel.confirmQuantity) >= Double.parseDouble(raiseContentModel.endNumber)) {
				raiseViewHolder.mItemBuyed.setText("已确认吨数"+raiseContentModel.endNumber+"吨");
				raiseViewHolder.mItemProgressNumber.setText("100%");
				raiseViewHolder.buyBtn.setBackgroundResource(R.drawable.gray_bg);
				raiseViewHolder.buyBtn.setOnClickListener(null);
			} else {
				raiseViewHolder.mItemBuyed.setText("已确认吨数"+raiseContentModel.confirmQuantity+"吨");
				raiseViewHolder.mItemProgressNumber.setText(raiseContentModel.percentage+"%");
				raiseViewHolder.buyBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The order id is read from the list at click time, not from the row's
						// captured model.
						Intent intent = new Intent(context,RaiseDetailsActivity.class);
						intent.putExtra("purchaseOrderId", raiseModel.items.list.get(position).purchaseOrderId);
						startActivity(intent);

					}
				});
			}
			raiseViewHolder.depotTv.setText(raiseContentModel.oilDepot);
			// percentage must parse as an int. The bar re-animates from 0 each time the row is
			// drawn, including when a row is reused while scrolling.
			setAnimation(raiseViewHolder.mItemProgressBar, Integer.parseInt(raiseContentModel.percentage));
			return convertView;
		}		

		class RaiseViewHolder{
			ImageView shuiImag;
			ProgressBar mItemProgressBar;
			TextView mItemAbortNumber;
			TextView mItemAbortTime;
			TextView mItemName;
			TextView mItemOnsetNumber;
			TextView mItemSendWay;
			TextView mItemSupplyAddress;
			TextView mItemSupplyPhone;
			TextView mItemSupplyName;
			TextView mItemPrise;
			TextView mItemBuyed;
			TextView mItemProgressNumber;
			Button buyBtn;
			TextView depotTv;
		}
	}

	/**
	 * Animates the bar from 0 to progress over 1000 ms, slowing toward the end, and writes each
	 * frame's value with setProgress.
	 */
	private void setAnimation(final ProgressBar progressbar, int progress){
		//创建一个从0到progress的整数动画
		ValueAnimator animator = ValueAnimator.ofInt(0, progress);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				//获取当前的动画值
				int i = (int) animation.getAnimatedValue();
				progressbar.setProgress(i);
			}
		});
		animator.setInterpolator(new DecelerateInterpolator());
		//设置动画时长，时间单位为毫秒
		animator.setDuration(1000);
		//开始动画
		animator.start();
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, View view,	final int position, long id) {
		Intent intent = new Intent(this,RaiseDetailsActivity.class);
		// Opens the same screen with the same extra as the row's button, so tapping the row still
		// opens details for a full order whose button has no listener.
		intent.putExtra("purchaseOrderId", raiseModel.items.list.get(position).purchaseOrderId);
		startActivity(intent);

	}

	@Override
	public void onScrollStateChanged(AbsListView aListView, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView aListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 判断是否滚动到底部
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			// The index sum only shows that the last row is in view. Its bottom matching the
			// list's height confirms it is fully shown. Example: first 5 + visible 5 = total 10
			// and the last child ends at the list's bottom edge, so the next page is asked for if
			// isNextPage is set.
			View lastVisibleItemView = aListView.getChildAt(aListView.getChildCount() - 1);
			if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == aListView.getHeight()) {
				if (isNextPage) {
					// Until its reply comes, no other page is asked for.
					isNextPage = false;
					// The page number goes up before the request so that the request sends the new
					// page.
					startPage++;
					loadRaiseList();
				}
			}
		}
	}

	@Override
	public void onSuccess(String result, int flag) {
		switch (flag) {
		case 1:
			RaiseModel mRaiseModel = JSON.parseObject(result, RaiseModel.class);
			// A reply without items leaves the model and isNextPage unchanged.
			if (mRaiseModel.items != null) {
				isNextPage = Boolean.parseBoolean(mRaiseModel.items.nextPage);
				// Page 1, from the first load or a refresh, replaces the model and re-attaches the
				// adapter, which redraws the list from the top. Later pages append their rows and
				// notify the adapter.
				if (startPage == 1) {
					raiseModel = mRaiseModel;
					mRaiseListView.setAdapter(raiseAdapter);
				} else {
					if (mRaiseModel.items.list != null) {
						if (mRaiseModel.items.list.size() > 0) {
							raiseModel.items.list.addAll(mRaiseModel.items.list);
						}
					}
					raiseAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(Request request, Exception e, int flag) {
		// The page that failed is asked for again at the next bottom.
		if (startPage > 1) {
			// Example: page 3 fails, startPage drops back to 2 and isNextPage turns true. A failed
			// page 1 only shows the tip.
			startPage--;
			isNextPage = true;
		}
		showTip(getResources().getString(R.string.net_error), R.drawable.dialog_tip_cry_imag);
	}

	@Override
	public void onRefresh() {
		if (mRaiseRefresh.isRefreshing()) {
			// The spinner is stopped at once, before the request is sent, not when the reply
			// arrives.
			mRaiseRefresh.setRefreshing(false);
		}
		// Resetting to 1 makes the reply replace the model rather than append to it.
		startPage = 1;
		loadRaiseList();		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
