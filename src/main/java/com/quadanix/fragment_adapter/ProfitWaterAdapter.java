/*
 * Fills revenue-flow rows from ProfitWaterBean revenue records, copying a time and six amount
 * strings into seven TextViews through the CommonAdapter holder. New pages are appended to the
 * list given at construction, and clean empties that same list.
 */
package com.quadanix.fragment_adapter;

import android.content.Context;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.model.ProfitWaterBean;

import java.util.List;

public class ProfitWaterAdapter extends CommonAdapter<ProfitWaterBean.Items.Revenues.Revenue> {
	private List<ProfitWaterBean.Items.Revenues.Revenue> listDatas;
	private Context context;

	public ProfitWaterAdapter(Context context, List<ProfitWaterBean.Items.Revenues.Revenue> listDatas, int layoutId) {
		super(context, listDatas, layoutId);
		this.context = context;
		this.listDatas = listDatas;
	}

	@Override
	protected void fillData(CommonViewHolder holder, int position) {
		TextView tvTime = holder.getView(R.id.tv_time);
		TextView tvSettlementProfit = holder.getView(R.id.tv_settlement_profit);
		TextView tvSellingCost = holder.getView(R.id.tv_selling_cost);
		TextView tvProcurementCost = holder.getView(R.id.tv_procurement_cost);
		TextView tvActivitiesFee = holder.getView(R.id.tv_activities_fee);
		TextView tvTaxation = holder.getView(R.id.tv_taxation);
		TextView tvCounterFee = holder.getView(R.id.tv_counter_fee);
		// Values are shown exactly as received, with no formatting or currency sign.
		tvTime.setText(listDatas.get(position).careateTime);
		tvSettlementProfit.setText(listDatas.get(position).setMonery);
		tvSellingCost.setText(listDatas.get(position).oilMomery);
		tvProcurementCost.setText(listDatas.get(position).batchMomeny);
		tvActivitiesFee.setText(listDatas.get(position).actMomeny);
		tvTaxation.setText(listDatas.get(position).taxesMomery);
		tvCounterFee.setText(listDatas.get(position).freeMomery);
	}

	public void newsList(List<ProfitWaterBean.Items.Revenues.Revenue> listDatas) {
		// Appends rather than replaces, so successive pages accumulate in the list object passed
		// to the constructor; clean is the way to start over.
		this.listDatas.addAll(listDatas);
		notifyDataSetChanged();
	}

	public void clean() {
		if (listDatas.size() > 0) {
			listDatas.clear();
		}
		notifyDataSetChanged();
	}
}
