/*
 * Fills each bill-detail row with the item's order type and its amount followed by the yuan
 * suffix, using CommonAdapter's cached view lookups.
 */
package com.quadanix.fragment_adapter;

import android.content.Context;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.model.BillDetailTypeModel;

import java.util.List;

/**
 * 开票明细列表适配器
 */
public class BillDetailAdapter extends CommonAdapter<BillDetailTypeModel> {

	public BillDetailAdapter(Context context, List<BillDetailTypeModel> list) {
		super(context, list, R.layout.activity_billrecord_detail_list_item);
	}

	/**
	 * The amount is concatenated as it is, so an amount of 12.5 shows as 12.5元; no rounding or
	 * formatting happens here.
	 */
	@Override
	protected void fillData(CommonViewHolder holder, int position) {
		((TextView) holder.getView(R.id.activity_billrecord_detail_list_item_type_tv)).setText(listDatas.get(position).orderType);
		((TextView) holder.getView(R.id.activity_billrecord_detail_list_item_money_tv)).setText(listDatas.get(position).amount + "元");
	}
}
