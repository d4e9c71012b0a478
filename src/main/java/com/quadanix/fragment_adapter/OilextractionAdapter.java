/*
 * Fills each depot row with three text fields from the item at that position, its depot name,
 * address and ramark field, using CommonAdapter's cached view lookups.
 */
package com.quadanix.fragment_adapter;

import android.content.Context;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.model.OilextractionModel;

import java.util.List;

/**
 * 提油油库列表适配器
 */
public class OilextractionAdapter extends CommonAdapter<OilextractionModel> {

	public OilextractionAdapter(Context context, List<OilextractionModel> list) {
		super(context, list, R.layout.activity_oil_extraction_list_item);
	}

	@Override
	protected void fillData(CommonViewHolder holder, int position) {
		// Read once so all three setText calls use the same item.
		OilextractionModel depot = listDatas.get(position);
		((TextView) holder.getView(R.id.activity_oil_extraction_list_item_name_tv)).setText(depot.depotName);
		((TextView) holder.getView(R.id.activity_oil_extraction_list_item_address_tv)).setText(depot.address);
		((TextView) holder.getView(R.id.activity_oil_extraction_list_item_remark_tv)).setText(depot.ramark);
	}
}
