/*
 * Shows one row per oil-withdrawal record with its time, a fixed type label, the amount prefixed
 * with ￥ and a coloured state, and keeps a page counter the caller uses for paged loading.
 * newsList replaces the backing list, clean empties the current one in place, and nextPage,
 * resetPage and setPage move the counter.
 */
package com.quadanix.fragment_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.model.OilrecordModel;

import java.util.List;

public class OilrecordAdapter extends BaseAdapter{
	private Context context;
	private List<OilrecordModel> list;
	private int page = 1;
	public OilrecordAdapter(Context context,List<OilrecordModel> list){
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.activity_oil_record_list_item,null);
		TextView timeTv = (TextView) view.findViewById(R.id.activity_oilrecord_list_item_time_tv);
		TextView typeTv = (TextView) view.findViewById(R.id.activity_oilrecord_list_item_type_tv);
		TextView moneyTv = (TextView) view.findViewById(R.id.activity_oilrecord_list_item_money_tv);
		TextView stateTv = (TextView) view.findViewById(R.id.activity_oilrecord_list_item_state_tv);
		timeTv.setText(list.get(position).addTime);
		typeTv.setText("提油");
		moneyTv.setText("￥"+list.get(position).momery);
		// States "0", "1" and "2" map to processing, success and failure; any other value leaves
		// the layout's text but still takes the red colour. A null state throws
		// NullPointerException.
		String stateStr = list.get(position).state;
		if(stateStr.equals("0")){
			stateTv.setText("正在处理");
		}else if(stateStr.equals("1")){
			stateTv.setText("提油成功");
		}else if(stateStr.equals("2")){
			stateTv.setText("提油失败");
		}
		if(stateStr.equals("1")){
			stateTv.setTextColor(context.getResources().getColor(R.color.sevalo_theme_color));
		}else if(stateStr.equals("0")){
			stateTv.setTextColor(context.getResources().getColor(R.color.sevalo_text_yellow));
		}else{
			stateTv.setTextColor(context.getResources().getColor(R.color.sevalo_red));
		}
		return view;
	}
	
	public void newsList(List<OilrecordModel> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	public void clean(){
		if(list.size()>0){
			// Clears the list object in place, so a list the caller passed in is emptied too.
			list.clear();
		}
		notifyDataSetChanged();
	}
	
	public int nextPage(){
		// Pre-increments, so the first call after construction or resetPage returns 2.
		return ++page;
	}
	public void resetPage(){
		page = 1;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
}
