/*
 * Fills four read-only fields from the stock record handed over in the intent extras under
 * "RespStockRecordVO"; nothing is fetched from the network.
 */
package com.quadanix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.model.RespStockRecordVO;

/**
 * 库存详情: shows the stock record MyRepertoryActivity passes as "RespStockRecordVO".
 */
public class RepertoryDeatilActivity extends BaseActivity {

	private TextView typeTv, numberTv, timeTv, detailTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repertory_detail);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("库存详情");
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_phone_user).setVisibility(View.GONE);

		typeTv = (TextView) findViewById(R.id.activity_repertory_detail_type_tv);
		numberTv = (TextView) findViewById(R.id.activity_repertory_detail_number_tv);
		timeTv = (TextView) findViewById(R.id.activity_repertory_detail_time_tv);
		detailTv = (TextView) findViewById(R.id.activity_repertory_detail_detail_tv);

		// When the record is missing, the fields keep whatever the layout shows.
		RespStockRecordVO recordVO = (RespStockRecordVO) getIntent().getExtras().getSerializable("RespStockRecordVO");
		if (recordVO != null) {
			typeTv.setText(recordVO.recordType);
			// Same sign rule as the list row: a pick-up (提油) takes stock out.
			if (recordVO.recordType.contains("提油")) {
				numberTv.setText("-" + recordVO.changeAmount + "吨");
			} else {
				numberTv.setText("+" + recordVO.changeAmount + "吨");
			}
			timeTv.setText(recordVO.recordTime);
			detailTv.setText(recordVO.detail);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
