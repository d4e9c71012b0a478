/*
 * Shows a fixed array of label strings, one row each. getView inflates a new row layout on every
 * call and sets its text view to the label at that position. The item is the label string itself,
 * its id is the position, and the array length sets the row count.
 */
package com.quadanix.fragment_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanix.R;

/**
 * 评价标签适配器
 */
public class LableAdapter extends BaseAdapter {
	private Context context;
	private String[] lables;

	public LableAdapter(Context context, String[] lables) {
		this.context = context;
		this.lables = lables;
	}

	@Override
	public int getCount() {
		return lables.length;
	}

	@Override
	public Object getItem(int position) {
		return lables[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.activity_comment_lable_list_item, null);
		TextView lableTv = (TextView) view.findViewById(R.id.activity_comment_lable_list_item_tv);
		lableTv.setText(lables[position]);
		return view;
	}
}
