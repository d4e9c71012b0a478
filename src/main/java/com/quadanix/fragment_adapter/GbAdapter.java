package com.quadanix.fragment_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.model.OilLevelVO;

import java.util.List;

/**
 * 筛选油品列表适配器
 */
public class GbAdapter extends BaseAdapter {
	private Context context;
	private List<OilLevelVO> list;
	private int seclection = -1;

	public GbAdapter(Context context, List<OilLevelVO> list) {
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
		View view = LayoutInflater.from(context).inflate(R.layout.select_item, null);
		TextView nameTv = (TextView) view.findViewById(R.id.select_item_tv);
		nameTv.setText(list.get(position).gbName);
		if (position == seclection) {
			nameTv.setBackgroundResource(R.drawable.activity_comment_suggest_shape);
			nameTv.setTextColor(context.getResources().getColor(R.color.sevalo_write));
		} else {
			nameTv.setBackgroundResource(R.drawable.activity_oil_gray_btn_shape);
			nameTv.setTextColor(context.getResources().getColor(R.color.sevalo_font_color));
		}
		return view;
	}

	/**
	 * 选中的位置，-1为不选
	 */
	public void setSeclection(int position) {
		seclection = position;
	}
}
