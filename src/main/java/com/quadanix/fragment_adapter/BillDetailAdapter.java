package com.quadanix.fragment_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.model.BillDetailTypeModel;

import java.util.List;

/**
 * 开票明细列表适配器
 */
public class BillDetailAdapter extends BaseAdapter {
	private Context context;
	private List<BillDetailTypeModel> list;

	public BillDetailAdapter(Context context, List<BillDetailTypeModel> list) {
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
		View view = LayoutInflater.from(context).inflate(R.layout.activity_billrecord_detail_list_item, null);
		TextView typeTv = (TextView) view.findViewById(R.id.activity_billrecord_detail_list_item_type_tv);
		TextView moneyTv = (TextView) view.findViewById(R.id.activity_billrecord_detail_list_item_money_tv);
		typeTv.setText(list.get(position).orderType);
		moneyTv.setText(list.get(position).amount + "元");
		return view;
	}
}
