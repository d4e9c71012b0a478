/*
 * Fills profit-settlement rows from ProfitDetailsBean records through the CommonAdapter holder,
 * showing creation time, amount, type and a settlement state. The adapter keeps its own reference
 * to the list; newsList swaps that reference and clean empties the list in place.
 */
package com.quadanix.fragment_adapter;

import android.content.Context;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.model.ProfitDetailsBean;

import java.util.List;

public class ProfitDetailsAdapter extends CommonAdapter<ProfitDetailsBean.Items.Record> {
	private  List<ProfitDetailsBean.Items.Record> listDatas;
	private Context context;

	public ProfitDetailsAdapter(Context context, List<ProfitDetailsBean.Items.Record> listDatas, int layoutId) {
		super(context, listDatas, layoutId);
		this.context = context;
		this.listDatas = listDatas;
	}

	@Override
	protected void fillData(CommonViewHolder holder, int position) {
		TextView tvIsSuccse = holder.getView(R.id.tv_is_succse);
		TextView tvMoney = holder.getView(R.id.tv_money);
		TextView tvOrderType = holder.getView(R.id.tv_order_type);
		TextView tvOrderTime = holder.getView(R.id.tv_order_time);
		tvOrderTime.setText(listDatas.get(position).createTime);
		// Only state "0" reads as settled; every other value, including unknown ones, shows as
		// still settling.
		if(listDatas.get(position).state.equals("0")){
			tvIsSuccse.setText("结算成功");
		}else{
			tvIsSuccse.setText("结算中");
		}
		tvMoney.setText(listDatas.get(position).price);
		tvOrderType.setText(listDatas.get(position).type);
	}

	public void newsList(List<ProfitDetailsBean.Items.Record> listDatas){
		this.listDatas = listDatas;
		notifyDataSetChanged();
	}

	public void clean(){
		if(listDatas.size()>0){
			listDatas.clear();
		}
		notifyDataSetChanged();
	}
}
