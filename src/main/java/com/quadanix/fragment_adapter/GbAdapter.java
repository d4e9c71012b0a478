/*
 * Same single-choice filter list as AreaAdapter but for OilLevelVO items, showing each item's
 * gbName with AreaAdapter's shared showChoice styling; a selection of -1 highlights no row.
 */
package com.quadanix.fragment_adapter;

import android.content.Context;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.model.OilLevelVO;

import java.util.List;

/**
 * 筛选油品列表适配器
 */
public class GbAdapter extends CommonAdapter<OilLevelVO> {
	private int seclection = -1;

	public GbAdapter(Context context, List<OilLevelVO> list) {
		super(context, list, R.layout.select_item);
	}

	@Override
	protected void fillData(CommonViewHolder holder, int position) {
		AreaAdapter.showChoice(context, (TextView) holder.getView(R.id.select_item_tv), listDatas.get(position).gbName, position == seclection);
	}

	/**
	 * 选中的位置，-1为不选
	 */
	public void setSeclection(int position) {
		// Rows restyle only when the list view next binds them.
		seclection = position;
	}
}
