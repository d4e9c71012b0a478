/*
 * Shows the invoice photos of one order in a grid and opens a full-screen pager on tap. onCreate
 * sends the check request with flag 1. onSuccess parses the reply into InvoiceModel, keeps its URL
 * list in a static field, mirrors each URL into FileUtils.photolist as a PhotoModel, then sets a
 * fresh grid adapter. InvoiceDetailsActivity reads that same shared photolist by index, so grid
 * positions and pager positions line up.
 */
package com.quadanix.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.InvoiceModel;
import com.quadanix.model.PhotoModel;
import com.quadanix.utils.photo.FileUtils;

import java.util.List;
import java.util.Map;

import okhttp3.Request;
import com.quadanix.utils.HttpAddress;

/**
 * 查看发票界面
 */
@SuppressLint("NewApi")
public class InvoiceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, ResultCallBack{
	/**
	 * Order id from the "orderId" intent extra, set in initView. It is sent both with the check
	 * request and in the tap intent.
	 */
	private String orderId ;
	/**
	 * Static, so the inner adapter reads the same list. Replaced on each successful reply.
	 */
	public static List<String> mInvoiceImgArr ;
	public static	GridView mInvoiceGridView ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quadanix_invoice_grid);
		// sendRequest reads orderId, which only initView fills, so the request carries the id only
		// if initView has already run at this point.
		sendRequest();
	}

	@Override
	public void initView() {
		orderId = (String) getIntent().getSerializableExtra("orderId");
		mInvoiceGridView = (GridView) this.findViewById(R.id.quadanix_invoice_gridview);
		mInvoiceGridView.setOnItemClickListener(this);
		((TextView) this.findViewById(R.id.tv_title)).setText(getResources()
				.getString(R.string.check_invoice));
		this.findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		this.findViewById(R.id.iv_back).setOnClickListener(this);
		this.findViewById(R.id.iv_phone_user).setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
        //友盟页面统计
		MobclickAgent.onPageStart(getResources().getString(R.string.check_invoice));
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
        //友盟页面统计
		MobclickAgent.onPageEnd(getResources().getString(R.string.check_invoice));
		MobclickAgent.onPause(this);
	}

	/**
	 * 网络请求
	 */
	private void sendRequest() {
		RequestParams requestParams = new RequestParams() ;
		// The token comes from SharedUtils, empty when none is stored. Flag 1 selects the case
		// handled in onSuccess.
		Map<String, String> map = requestParams.getCheckParams(SharedUtils
						.getInstance(this).getString("token", ""),
				orderId);
		OKHttpUtils_new.postAsync(this, HttpAddress.SERVICE_TICKET_CHEEK_URL, map, this, true, 1);
}
	
	/**
	 * Adapter over the static URL list. Each cell inflates a new item view and lets Picasso load
	 * the URL at that position. getItem and getItemId return fixed null and 0, so item lookups
	 * through the GridView carry no data.
	 */
	class mInvoiceAdapter extends BaseAdapter{
		
		public int getCount() {
			return mInvoiceImgArr.size() ;
		}
		
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quadanix_invoice_grid_item,
					null, false);
			ImageView mItemImage = (ImageView) view.findViewById(R.id.quadanix_invoice_item_image) ;
			Picasso.with(parent.getContext())
			.load(mInvoiceImgArr.get(position).toString()).into(mItemImage);
			return view;
		}
	}
	
	/**
	 * Opens the pager at the tapped position with tag "invoice". That tag makes
	 * InvoiceDetailsActivity page through FileUtils.photolist rather than the form list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int[] location = new int[2] ;
		view.getLocationOnScreen(location) ;
		view.setDrawingCacheEnabled(true) ;
		Intent intent = new Intent(this, InvoiceDetailsActivity.class) ;
		intent.putExtra("position", position) ;
		intent.putExtra("tag", "invoice") ;
		intent.putExtra("orderId", orderId) ;
		view.getDrawingCache() ;
		startActivity(intent);
	}

	@Override
	public void onSuccess(String response, int flag) {
		switch (flag) {
		case 1:
			// 网络请求图片 .
			InvoiceModel invoiceModel = JSON.parseObject(response, InvoiceModel.class);
			// The reply must contain items with an invoices list; a null list makes the size loop
			// below throw.
			mInvoiceImgArr = invoiceModel.items.invoices;
			// photolist is cleared first so its indices match mInvoiceImgArr exactly. For example,
			// three URLs give photolist entries 0 to 2 holding the same paths.
			FileUtils.photolist.clear();
			for (int i = 0; i < mInvoiceImgArr.size(); i++) {
				PhotoModel photoModel = new PhotoModel();
				photoModel.imagePath = mInvoiceImgArr.get(i);
				FileUtils.photolist.add(photoModel);
			}
			mInvoiceAdapter adapter = new mInvoiceAdapter() ;
			mInvoiceGridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
	/**
	 * A failed request only shows the network error tip. The grid keeps its previous adapter, or
	 * stays empty.
	 */
	@Override
	public void onFailure(Request request, Exception e, int flag) {
		showTip(getResources().getString(R.string.net_error));
	}
	protected void onStop() {
		super.onStop();
	}
}
