/*
 * Shows a checkable list of areas passed in through the "address_to" extra and returns the list,
 * with each item's ischacke flag, as result code 5 when bt_yes is pressed. Tapping a row and
 * tapping its checkbox flip the same bean flag and redraw the list, so the beans hold all
 * selection state. initList must run before init because the adapter is built around the list that
 * initList loads.
 */
package com.quadanix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quadanix.R;
import com.quadanix.fragment_adapter.CommonAdapter;
import com.quadanix.fragment_adapter.CommonViewHolder;
import com.quadanix.model.AddressBean;

import java.util.ArrayList;
import java.util.List;

// 选择地址
public class AddressActivity extends  BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * initList replaces this empty list with the one from the intent, and the adapter is given
	 * that replacement.
	 */
	private ArrayList<AddressBean> address_tag=new ArrayList<AddressBean>();
	private SelectAdapter selectAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_select);
		// This order is required: init builds the adapter from address_tag, so the list must
		// already be loaded.
		initList();
		init();
	}
	/**
	 * 初始化view的方法
	 */
	private void init() {
		ImageView ivPhoneUser = (ImageView) findViewById(R.id.iv_phone_user);
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		TextView mCommonTitleContent = (TextView) findViewById(R.id.tv_title);
		Button bt_yes = (Button) findViewById(R.id.bt_yes);
		ivPhoneUser.setVisibility(View.GONE);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		mCommonTitleContent.setText(getResources().getString(R.string.select_arrea));
		bt_yes.setOnClickListener(this);
		ListView lv_select=(ListView) findViewById(R.id.lv_select);
		selectAdapter=new SelectAdapter(this, address_tag, R.layout.select_quyu_item);
		lv_select.setAdapter(selectAdapter);
		lv_select.setOnItemClickListener(this);
	}
	/**
	 * 初始化listview的方法
	 */
	private void initList() {
		// The extra is cast without a check; if it is absent, the toString call below throws
		// NullPointerException.
		address_tag = (ArrayList<AddressBean>) getIntent().getSerializableExtra("address_to");
		System.out.println(address_tag.toString());
	}
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart(getResources().getString(R.string.select_arrea));  //统计页面
        MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.select_arrea)); // 保证 onPageEnd 在onPause之前调用
        MobclickAgent.onPause(this);
	}
	/**
	 * Intentionally empty; all view setup happens in init(), which onCreate calls.
	 */
	@Override
	public void initView() {
		
	}
	@Override
 	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		// Flips the flag of the tapped item; notifyDataSetChanged then rebinds rows so the
		// checkbox and text colour follow the new value.
		if(address_tag.get(position).ischacke==false){
			address_tag.get(position).ischacke=true;
		}else{
			address_tag.get(position).ischacke=false;
		}
		selectAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {	
		case R.id.bt_yes:
			Intent intent=new Intent();
			// The whole list is returned, checked and unchecked items alike, so the receiver must
			// read each item's ischacke flag.
			intent.putExtra("address", address_tag);
			setResult(5, intent);
			finish();
			break;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * 地区listview的适配器
	 */
	private class SelectAdapter extends CommonAdapter<AddressBean>{
		public SelectAdapter(Context context, List<AddressBean> listDatas,int layoutId) {
			super(context, listDatas, layoutId);
		}
		@Override
		protected void fillData(CommonViewHolder holder, final int position) { 
			TextView tv_name=(TextView)holder.getView(R.id.tv_address);
			CheckBox cb_ischek=(CheckBox) holder.getView(R.id.cb_ischek);
			cb_ischek.setChecked(address_tag.get(position).ischacke);
			// Toggles the bean the same way onItemClick does, so a tap on the checkbox itself also
			// updates the data.
			cb_ischek.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(address_tag.get(position).ischacke==false){
						address_tag.get(position).ischacke=true;
					}else{
						address_tag.get(position).ischacke=false;
					}
					selectAdapter.notifyDataSetChanged();
				}
			});
			String name=address_tag.get(position).address;
			// Checked items use the theme colour and unchecked ones black, which keeps the text in
			// step with the checkbox.
			if(address_tag.get(position).ischacke){
				tv_name.setTextColor(getResources().getColor(R.color.sevalo_theme_bg_color));
			}else{
				tv_name.setTextColor(getResources().getColor(R.color.sevalo_black));
			}
			tv_name.setText(name);
		}
	}
}
