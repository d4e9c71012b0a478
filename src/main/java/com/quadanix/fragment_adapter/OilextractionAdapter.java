package com.quadanix.fragment_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.model.OilextractionModel;

import java.util.List;

/**
 * 提油油库列表适配器
 */
public class OilextractionAdapter extends BaseAdapter {
	private Context context;
	private List<OilextractionModel> list;

	public OilextractionAdapter(Context context, List<OilextractionModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.activity_oil_extraction_list_item, null);
		TextView nameTv = (TextView) view.findViewById(R.id.activity_oil_extraction_list_item_name_tv);
		TextView addressTv = (TextView) view.findViewById(R.id.activity_oil_extraction_list_item_address_tv);
		TextView remarkTv = (TextView) view.findViewById(R.id.activity_oil_extraction_list_item_remark_tv);
		nameTv.setText(list.get(position).depotName);
		addressTv.setText(list.get(position).address);
		remarkTv.setText(list.get(position).ramark);
		return view;
	}
}
