/*
 * Binds area items into single-choice filter rows: each row shows the area name, and the row whose
 * position equals the stored selection is drawn highlighted. showChoice holds that styling, and
 * GbAdapter uses it too.
 */
package com.quadanix.fragment_adapter;

import android.content.Context;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.model.AreaCodeVO;

import java.util.List;

/**
 * 筛选地区列表适配器
 */
public class AreaAdapter extends CommonAdapter<AreaCodeVO> {
	/**
	 * Position of the chosen row; -1 matches no position, so every row is drawn gray.
	 */
	private int seclection = -1;

	public AreaAdapter(Context context, List<AreaCodeVO> list) {
		super(context, list, R.layout.select_item);
	}

	@Override
	protected void fillData(CommonViewHolder holder, int position) {
		showChoice(context, (TextView) holder.getView(R.id.select_item_tv), listDatas.get(position).areaName, position == seclection);
	}

	/**
	 * 选中的位置，-1为不选
	 */
	public void setSeclection(int position) {
		// Only stores the value; rows take the new highlight when the list view next binds them,
		// e.g. after notifyDataSetChanged.
		seclection = position;
	}

	/** A filter row (area or oil level): its name, highlighted when chosen. */
	static void showChoice(Context context, TextView nameTv, String name, boolean chosen) {
		nameTv.setText(name);
		nameTv.setBackgroundResource(chosen ? R.drawable.activity_comment_suggest_shape : R.drawable.activity_oil_gray_btn_shape);
		nameTv.setTextColor(context.getResources().getColor(chosen ? R.color.sevalo_write : R.color.sevalo_font_color));
	}
}
