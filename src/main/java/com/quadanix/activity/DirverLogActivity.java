/*
 * Lists the driver's operation log from the local database. onCreate loads every OrderDetail row
 * through the application-wide DAO, and an inner BaseAdapter shows each as a row with order id,
 * position, creation time and order number. The adapter reads the activity's mlist field directly,
 * so replacing that list and calling notifyDataSetChanged is how new data reaches the ListView.
 * initView adds a status-bar-height strip, sets the title and wires the back button.
 */
package com.quadanix.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.application.DriverApplication;
import com.quadanix.greendao.OrderDetail;
import com.quadanix.greendao.OrderDetailDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机操作日志,本地数据
 */
public class DirverLogActivity extends BaseActivity{

	private ListView mListView;
	private DriverLogAdapter mDriverLogAdapter;
	/**
	 * Read from DriverApplication when the activity object is constructed, so that DAO must
	 * already be set by then or loadAll fails.
	 */
	private OrderDetailDao orderDetailDao = DriverApplication.orderDetailDao;
	private List<OrderDetail> mlist = new ArrayList<OrderDetail>();
	
	// 添加一个状态栏高度的主题色view
	private void addStatusBarView() {
		View view = new View(this);
		view.setBackgroundColor(getResources().getColor(R.color.sevalo_theme_color));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				getStatusBarHeight(this));
		ViewGroup v = (ViewGroup) findViewById(android.R.id.content);
		v.addView(view, params);
	}

	public int getStatusBarHeight(DirverLogActivity context) {
		int result = 0;
		try {
			// Reflection on the platform's internal dimension table; on any exception the height
			// stays 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			int x = Integer.parseInt(c.getField("status_bar_height").get(o)
					.toString());
			result = context.getResources().getDimensionPixelSize(x);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result;
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_driverlog);
		mListView = (ListView) findViewById(R.id.dirverlog);
		mDriverLogAdapter = new DriverLogAdapter();
		mListView.setAdapter(mDriverLogAdapter);
		// Reassigns the field the adapter reads, so the notify call below is what makes the loaded
		// rows appear.
		mlist = orderDetailDao.loadAll();
		mDriverLogAdapter.notifyDataSetChanged();
	}

	@Override
	public void initView() {
		addStatusBarView();
		((TextView) findViewById(R.id.tv_title)).setText("操作日志");
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_phone_user).setVisibility(View.GONE);
	}
	
	@SuppressLint("ViewHolder")
	class DriverLogAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView, so no row view is reused.
			View view  = LayoutInflater.from(getApplicationContext()).inflate(R.layout.driver_log_item, null);
			TextView orderId = ((TextView)view.findViewById(R.id.orderId));
			TextView data = ((TextView)view.findViewById(R.id.data));
			TextView createTime = ((TextView)view.findViewById(R.id.createTime));
			TextView orderNo = ((TextView)view.findViewById(R.id.orderNo));
			OrderDetail mOrderDetail = mlist.get(position);
			orderId.setText(mOrderDetail.getOrderId());
			data.setText(mOrderDetail.getPosition());
			createTime.setText(mOrderDetail.getCreateTime());
			orderNo.setText(mOrderDetail.getOrderNo());
			return view;
		}
		
	}
}
