/*
 * Shows and edits the vehicle's basic details. It fetches them with a token request, fills the
 * service-area text, oil-mass field and price label, and posts edits back. Both replies reach
 * onSuccess, told apart by flag 1 for the fetch and 2 for the update. The service area is a
 * comma-separated string kept in step with address_tag, a list of selectable areas that
 * AddressActivity receives and sends back with the user's choice. A successful update broadcasts a
 * fixed action and closes the screen.
 */
package com.quadanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.umeng.analytics.MobclickAgent;
import com.quadanix.R;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.AddressBean;
import com.quadanix.model.CarDetailsModel;
import com.quadanix.model.LoginModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import com.quadanix.utils.HttpAddress;

/**
 * 车辆基本信息
 */
public class CarInormationActivity extends BaseActivity implements ResultCallBack{

	private TextView tvSelectaddress;
	private EditText etMuch;
	private TextView tvMoney;
	private Button btUpdata;
	private String token;
	/**
	 * Last service area from the server, a comma-separated list of area names; setDatas reads it
	 * to pre-check entries.
	 */
	private String serviceAre;
	/**
	 * One entry per item of the car_information_arrea array, in array order, each with its own
	 * checked flag.
	 */
	ArrayList<AddressBean> address_tag = new ArrayList<AddressBean>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_information);
		// Read before sendRequset because both requests carry this token; null if none is stored.
		token = SharedUtils.getInstance(this).getString("token", null);
		// Filled before the fetch so setDatas has entries to mark when the reply arrives.
		initList();
		sendRequset();
		initView();
	};

	private void sendRequset() {
		OKHttpUtils_new.postAsync(this, HttpAddress.SERVICE_CAR_DETAILS_URL,
				new RequestParams().getTokenParams(token), this, true, 1);
	}

	@Override
	public void initView() {
		this.tvSelectaddress = (TextView) findViewById(R.id.tv_select_address);
		this.etMuch = (EditText) findViewById(R.id.et_much);
		this.tvMoney = (TextView) findViewById(R.id.tv_money);
		this.btUpdata = (Button) findViewById(R.id.bt_updata);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		ImageView ivPhoneUser = (ImageView) findViewById(R.id.iv_phone_user);
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);

		ivPhoneUser.setVisibility(View.GONE);
		ivBack.setVisibility(View.VISIBLE);

		ivBack.setOnClickListener(this);
		tvTitle.setText(getResources().getString(R.string.car_information));
		this.btUpdata.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getResources().getString(R.string.car_information)); 
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.car_information)); 
		MobclickAgent.onPause(this);
	}

	@Override
	public void onSuccess(String response, int flag) {

		String much;
		String price;
		
		// Flag 1 answers the fetch. A reply without items throws inside the try and is shown with
		// the network-error tip instead.
		if(flag==1){
			CarDetailsModel parseObject = JSON.parseObject(response,
					CarDetailsModel.class);
			try {
				much = parseObject.items.oilMass;
				price = parseObject.items.price;
				serviceAre = parseObject.items.serviceAre;
				tvSelectaddress.setText(serviceAre);
				etMuch.setText(much);
				tvMoney.setText("￥"+price);
				
			} catch (Exception e) {
				e.printStackTrace();
				showTip(getResources().getString(R.string.net_error),
						R.drawable.dialog_tip_cry_imag);
			}
		}else if(flag==2){
			
			LoginModel parseObject = JSON.parseObject(response,LoginModel.class);
			// Lets receivers registered for this action react to the saved change before the
			// screen closes.
			Intent mIntent2 = new Intent("QUERENXINXISHUXIN");
			sendBroadcast(mIntent2);
			finish();
			
		}
		setDatas();
	}

	@Override
	public void onFailure(Request request, Exception e, int flag) {
		showTip(getResources().getString(R.string.net_error),
				R.drawable.dialog_tip_cry_imag);

	}

	@Override
	public void onClick(View view) {

		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_select_address:

			try {

				System.out.println(serviceAre.length());
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			Intent intent = new Intent();
			// The whole list goes to the picker with its current checked flags, under request code
			// 5.
			intent.putExtra("address_to", address_tag);
			intent.setClass(this, AddressActivity.class);
			this.startActivityForResult(intent, 5);

			break;
		case R.id.bt_updata:
			sendRequsetUpdata();
			break;
		default:
			break;
		}
	}

	private void setDatas() {
		// Only sets flags to true, so entries already checked stay checked. Example: serviceAre
		// "A,B" splits into A and B, and each address_tag entry whose address equals one of them
		// is checked.
		if(serviceAre!=null&&!serviceAre.equals("")){
			String[] strings = serviceAre.split(",");
			for (int i = 0; i < strings.length; i++) {
				String address_String = strings[i];
				for (int j = 0; j < address_tag.size(); j++) {
					if (address_String.equals(address_tag
							.get(j).address)) {
						address_tag.get(j).ischacke = true;
					}
				}
			}
		}
	}

	private void sendRequsetUpdata() {

		// Sends the displayed text, so the area is whatever the fetch or the picker last put
		// there.
		String ServiceAre = tvSelectaddress.getText().toString();
		String OilMass = etMuch.getText().toString();

		OKHttpUtils_new.postAsync(this, HttpAddress.SERVICE_UPDATA_CAR_DETAILS_URL,
				new RequestParams().getUpDataParams(token, OilMass, ServiceAre), this,2);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Tests resultCode, not requestCode; only a result of 5 is handled.
		if (resultCode == 5) {

			List<AddressBean> address = (List<AddressBean>) data
					.getSerializableExtra("address");
			String address_String = "";
			// Index i addresses both lists, so address_tag must have at least as many entries as
			// the returned list, in the same order.
			for (int i = 0; i < address.size(); i++) { // 判断是否被选中

				if (address.get(i).ischacke) {
					address_String = address_String + address.get(i).address + ",";
					address_tag.get(i).ischacke = true;
				} else {
					address_tag.get(i).ischacke = false;
				}
			}
			if (address_String == null || address_String.equals("")) {
				tvSelectaddress.setText("");
			} else {
				// Drops the trailing comma: choosing A and C builds "A,C," and shows "A,C";
				// choosing none shows empty text.
				address_String = address_String.subSequence(0,
						address_String.length() - 1).toString();
				tvSelectaddress.setText(address_String);
			}
		}

	}

	private void initList() {

		String str[] = getResources().getStringArray(
				R.array.car_information_arrea);

		for (int i = 0; i < str.length; i++) {
			AddressBean addressBean = new AddressBean();
			addressBean.address = str[i];
			addressBean.ischacke = false;
			address_tag.add(addressBean);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
