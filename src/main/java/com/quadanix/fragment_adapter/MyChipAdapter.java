/*
 * Binds a list of ChipModel orders into list rows for one order tab, chosen by the type string,
 * and turns row taps into navigation or Handler messages. getView inflates one row per call and
 * styles it from both the adapter's type and each model's own type and state: the status icon, tax
 * badge, tip text and action button. It tags both clickable views with the row position. onClick
 * reads that tag back: the content area opens ChipOrderDetailActivity with the model and tab type,
 * while the button sends a Message whose what follows the tab type and whose obj is the position.
 * A page counter starting at 1 is kept next to the list for the caller's paging.
 */
package com.quadanix.fragment_adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.activity.chip.ChipOrderDetailActivity;
import com.quadanix.model.ChipModel;

import java.util.List;

public class MyChipAdapter extends BaseAdapter implements
		OnClickListener {
	private Activity context;
	/**
	 * Holds the caller's list reference, not a copy; clean() empties this same object, while
	 * newsList() swaps in another one.
	 */
	private List<ChipModel> list;
	/**
	 * Page counter starting at 1; it changes only through nextPage, resetPage and setPage.
	 */
	private int page = 1;
	private Resources mResources;

	public static final int COMMENT_SUGGEST = 1001;
	private Handler handler;
	/**
	 * Tab selector matched against "1" to "4"; it decides row styling in getView and the Message
	 * what in onClick, and is passed on to the detail screen, so it must not be null.
	 */
	private String type;

	public MyChipAdapter(Activity context, List<ChipModel> list,
			Handler handler, String type) {
		this.context = context;
		this.list = list;
		this.handler = handler;
		this.type = type;
		this.mResources = context.getResources();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChipModel chipModel = list.get(position);

		// A fresh row is inflated on every call and convertView is not reused, so each row starts
		// from the layout's defaults for text and visibility.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.fragment_chip_list_item, null);

		TextView moneyTv = (TextView) convertView
				.findViewById(R.id.activity_chip_list_item_money_tv);
		TextView oilTv = (TextView) convertView
				.findViewById(R.id.activity_chip_list_item_oil_tv);
		TextView numTv = (TextView) convertView
				.findViewById(R.id.activity_chip_list_item_num_tv);
		TextView tipTv = (TextView) convertView
				.findViewById(R.id.activity_chip_list_item_tip_tv);
		LinearLayout tipLayout = (LinearLayout) convertView
				.findViewById(R.id.activity_chip_list_item_tip_layout);
		LinearLayout contentLayout = (LinearLayout) convertView
				.findViewById(R.id.activity_chip_list_item_content_layout);
		ImageView shuiImag = (ImageView) convertView
				.findViewById(R.id.activity_chip_list_item_shui_imag);
		ImageView iv_order_status = (ImageView)convertView
				.findViewById(R.id.iv_order_status);

		// Chip types "1" and "2" pick different status icons; any other type keeps the layout's
		// default image.
		if(chipModel.type.equals("1"))
			iv_order_status.setImageDrawable(mResources.getDrawable(R.drawable.crowd_funding));
		else if(chipModel.type.equals("2"))
			iv_order_status.setImageDrawable(mResources.getDrawable(R.drawable.group));
		
		contentLayout.setOnClickListener(this);
		// onClick casts this tag back to Integer, so both clickable views must carry the position.
		contentLayout.setTag(position);

		Button payBtn = (Button) convertView
				.findViewById(R.id.activity_chip_list_item_pay_btn);

		payBtn.setTag(position);
		payBtn.setOnClickListener(this);

		moneyTv.setText("￥" + chipModel.payAmount);

		oilTv.setText(chipModel.oilName);

		numTv.setText(chipModel.appointmentNumber);

		// The tax badge shows only when includeTax is exactly "1"; any other value hides it.
		if (chipModel.includeTax.equals("1")) {
			shuiImag.setVisibility(View.VISIBLE);
		} else {
			shuiImag.setVisibility(View.GONE);
		}

		// Tabs "1" to "3" differ only in tip text and in the button's label and colors; a type
		// outside "1" to "4" leaves the tip and button as inflated.
		if (type.equals("1")) {
			tipTv.setText(context.getResources().getString(
					R.string.chip_order_unpay_tip));

			payBtn.setText(context.getResources()
					.getString(R.string.pay_order));
			payBtn.setBackgroundColor(context.getResources().getColor(
					R.color.sevalo_theme_color));
			payBtn.setTextColor(context.getResources().getColor(
					R.color.sevalo_write));

		} else if (type.equals("2")) {
			tipTv.setText(context.getResources().getString(
					R.string.chip_order_pay_tip));
			payBtn.setText(context.getResources().getString(
					R.string.cancel_order));
			payBtn.setBackgroundColor(context.getResources().getColor(
					R.color.sevalo_bg_gray));
			payBtn.setTextColor(context.getResources().getColor(
					R.color.sevalo_gray));

		} else if (type.equals("3")) {
			tipTv.setText(context.getResources().getString(
					R.string.chip_order_sure_tip));
			payBtn.setText(context.getResources().getString(
					R.string.contact_oil));
			payBtn.setBackgroundColor(context.getResources().getColor(
					R.color.sevalo_theme_color));
			payBtn.setTextColor(context.getResources().getColor(
					R.color.sevalo_write));

		}else if(type.equals("4")){
			
			// In tab "4" the button is hidden and only a tip shows, with state codes read per chip
			// type. Type "2" maps state "3" to the completed tip and "4" to the cancelled tip, and
			// other states keep the default tip. Other types map "2" to completed and every other
			// state to cancelled; for example, type "1" with state "3" shows the cancelled tip.
			if(chipModel.type.equals("2")){
				tipLayout.setVisibility(View.VISIBLE);
				payBtn.setVisibility(View.GONE);
				if(chipModel.state.equals("3"))
					tipTv.setText("订单已完成，如有疑问请及时联系客服");
				else if(chipModel.state.equals("4")){
					tipTv.setText("订单已取消，如有疑问请及时联系客服");
				}
			}else{
				tipLayout.setVisibility(View.VISIBLE);
				payBtn.setVisibility(View.GONE);
				if(chipModel.state.equals("2"))
					tipTv.setText("订单已完成，如有疑问请及时联系客服");
				else
					tipTv.setText("订单已取消，如有疑问请及时联系客服");
			}
		}
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Both clickable views were tagged with an Integer position in getView.
		int position = (Integer) v.getTag();

		switch (v.getId()) {
		case R.id.activity_chip_list_item_content_layout:
			Intent intent = new Intent(context, ChipOrderDetailActivity.class);
			Bundle bundle = new Bundle();
			// The detail screen receives the model as a Serializable under "ChipModel", together
			// with the tab type under "type".
			bundle.putSerializable("ChipModel", list.get(position));
			bundle.putString("type", type);
			intent.putExtras(bundle);
			context.startActivity(intent);
			break;

		case R.id.activity_chip_list_item_pay_btn:
			Message msg = new Message();
			msg.obj = position;

			// what equals the tab number; for example, tab "3" sends what 3 with obj set to the
			// row position. A type outside "1" to "4" leaves what at 0.
			if (type.equals("1")) {
				msg.what = 1;
			} else if (type.equals("2")) {
				msg.what = 2;
			} else if (type.equals("3")) {
				msg.what = 3;
			} else if(type.equals("4")){
				msg.what = 4;
			}

			handler.sendMessage(msg);
			break;

		default:
			break;
		}
	}

	/**
	 * 更新订单列表
	 * 
	 * @param list
	 */
	public void newsList(List<ChipModel> list) {
		// Keeps the passed reference rather than copying it, then redraws every row from it.
		this.list = list;
		this.notifyDataSetChanged();
	}

	/**
	 * 清空原有列表
	 */
	public void clean() {
		// Clears the shared list object itself, so the caller's list is emptied too, then
		// refreshes to show no rows.
		if (list.size() > 0)
			list.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * 翻到下一页并返回页码
	 * 
	 * @return
	 */
	public int nextPage() {
		// Pre-increment: from page 1 this stores and returns 2.
		return ++this.page;
	}

	/**
	 * 重置页码
	 */
	public void resetPage() {
		this.page = 1;
	}

	/**
	 * 获取页码
	 * 
	 * @return
	 */
	public int getPage() {
		return page;
	}

	/**
	 * 设置页码
	 * 
	 * @param page
	 */
	public void setPage(int page) {
		this.page = page;
	}
}
