/*
 * Binds MyCommentModel entries into comment rows that show the user name, elapsed service time and
 * a star rating, and handles taps on them. getView tags the content area and the complaint button
 * with the model itself. onClick reads that tag back either to open MyCommentDetailActivity or to
 * send a COMMENT_SUGGEST message carrying the model to the Handler. The complaint button appears
 * only for ratings below 3, and its look and clickability depend on the complain flag. A page
 * counter starting at 1 is kept next to the list for the caller's paging.
 */
package com.quadanix.fragment_adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baselibrary.widget.RatingBar;
import com.quadanix.R;
import com.quadanix.activity.comment.MyCommentDetailActivity;
import com.quadanix.model.MyCommentModel;
import com.quadanix.utils.AppUtils;

import java.util.List;

public class MyCommentAdapter extends BaseAdapter implements
		OnClickListener {
	private Activity context;
	/**
	 * Holds the caller's reference; clean() empties this same object, while newsList() replaces
	 * it.
	 */
	private List<MyCommentModel> list;
	private int page = 1;

	private Handler handler;
	/**
	 * The what value sent to the Handler when the complaint button is tapped.
	 */
	public static final int COMMENT_SUGGEST = 1001;

	public MyCommentAdapter(Activity context, List<MyCommentModel> list,
			Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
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
		MyCommentModel commentModel = list.get(position);

		// Inflated fresh on every call, so a hidden button or a removed listener never carries
		// over to another row.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.my_comment_item, null);

		TextView nameTv = (TextView) convertView
				.findViewById(R.id.activity_comment_item_name_tv);
		TextView timeTv = (TextView) convertView
				.findViewById(R.id.activity_comment_item_time_tv);
		RatingBar timeRatbar = (RatingBar) convertView
				.findViewById(R.id.activity_comment_item_time_ratbar);

		Button suggestBtn = (Button) convertView
				.findViewById(R.id.activity_comment_item_suggest_btn);
		suggestBtn.setOnClickListener(this);

		// 内容
		LinearLayout contentLayout = (LinearLayout) convertView
				.findViewById(R.id.activity_comment_item_layout);
		contentLayout.setOnClickListener(this);
		// The tags hold the model rather than a position, so onClick needs no list lookup.
		contentLayout.setTag(commentModel);

		suggestBtn.setTag(commentModel);

		// 评价分数
		float numCount = Float.parseFloat(commentModel.evaluate);

		// 投诉标记
		String complainStr = commentModel.complain;

		nameTv.setText(commentModel.userName);
		timeTv.setText(commentModel.serviceTime
				+ context.getResources().getString(R.string.before));
		
		// numCount comes from Float.parseFloat on evaluate, so evaluate must be numeric text; for
		// example, "2.5" gives 2.5 stars and, being below 3, shows the complaint button.
		timeRatbar.setStar(numCount);

		// 投诉处理
		if (numCount < 3) {
			// Ratings under 3 show the button and 3 or more hide it; an empty complain keeps the
			// layout's default look and the listener set above.
			suggestBtn.setVisibility(View.VISIBLE);
			if (!AppUtils.isEmpty(complainStr)) {
				// "0" keeps the button in its active style. Any other non-empty value shows the
				// suggested label and removes the listener, so a tap on it does nothing.
				if (complainStr.equals("0")) {
					suggestBtn.setBackgroundDrawable(context.getResources()
							.getDrawable(
									R.drawable.activity_comment_suggest_shape));
					suggestBtn.setTextColor(context.getResources().getColor(
							R.color.sevalo_write));
				} else {
					suggestBtn.setBackgroundDrawable(null);
					suggestBtn.setTextColor(context.getResources().getColor(
							R.color.sevalo_theme_color));
					suggestBtn.setText(context.getResources().getString(
							R.string.suggested));
					suggestBtn.setOnClickListener(null);
				}

			}
		} else {
			suggestBtn.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Both clickable views carry their row's model as a tag, set in getView.
		MyCommentModel commentModel = (MyCommentModel) v.getTag();
		switch (v.getId()) {

		case R.id.activity_comment_item_layout:
			Intent intent = new Intent(context, MyCommentDetailActivity.class);
			intent.putExtra("commentModel", commentModel);
			context.startActivity(intent);
			break;

		case R.id.activity_comment_item_suggest_btn:
			
			Message msg = new Message();
			msg.what = COMMENT_SUGGEST;
			// The Handler receives the tapped model itself in obj.
			msg.obj = commentModel;
			handler.sendMessage(msg);
			break;

		default:
			break;
		}
	}

	/**
	 * 更新评价列表
	 * 
	 * @param list
	 */
	public void newsList(List<MyCommentModel> list) {
		// Keeps the passed reference rather than copying it, then redraws every row from it.
		this.list = list;
		this.notifyDataSetChanged();
	}

	/**
	 * 清空原有列表
	 */
	public void clean() {
		// Clears the shared list object in place, then refreshes so no rows show.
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
