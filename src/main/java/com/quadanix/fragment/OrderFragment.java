/*
 * Shows two order entries and decides from the user's level which ones are visible and what they
 * open. initData runs after the activity is created. With auto-login it posts the token for driver
 * details, and the reply stores level, balance and the pay-password flag in SharedUtils before the
 * level is applied; without it the stored level is applied directly. checkUserAuthority maps the
 * level to listeners through setListeners, and onClick then starts AllOrderActivity or
 * ChipOrderActivity; loginListener sends taps to MainActivity.
 */
package com.quadanix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.MainActivity;
import com.quadanix.R;
import com.quadanix.activity.AllOrderActivity;
import com.quadanix.activity.BaseActivity;
import com.quadanix.activity.chip.ChipOrderActivity;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.DriverDetailsModel;
import com.quadanix.view.TipDialog;

import okhttp3.Request;
import com.quadanix.utils.HttpAddress;

/**
 * 订单
 */
public class OrderFragment extends BaseFragment implements ResultCallBack {
	private RelativeLayout rl_order_jiayou, rl_order_extract;
	private TipDialog tipDialog;
	private String token;
	private ImageView procurement,sendoil;
	/**
	 * "-1" matches no level case, so until a level is known both entries lead to the login screen.
	 */
	private String userAuthority = "-1";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_order, container, false);
		tipDialog = new TipDialog(getActivity());

		token = SharedUtils.getInstance(getActivity()).getString("token",
				null);
		rl_order_jiayou = (RelativeLayout) view
				.findViewById(R.id.rl_order_jiayou);
		rl_order_extract = (RelativeLayout) view
				.findViewById(R.id.rl_order_extract);

		procurement = (ImageView) view
				.findViewById(R.id.procurement);
		sendoil = (ImageView) view
				.findViewById(R.id.sendoil);


		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	// 获取网络数据
	private void getDataFromWeb() {

		String token = SharedUtils.getInstance(getActivity()).getString(
				"token", null);
		// The token is read again from SharedUtils rather than the field; the reply arrives in
		// onSuccess under flag 1.
		OKHttpUtils_new.postAsync(getActivity(), HttpAddress.SERVICE_DRIVER_DETAILS_URL,
				new RequestParams().getTokenParams(token), this, false, 1);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.rl_order_jiayou:// 加油订单
				startActivity(new Intent(getActivity(), AllOrderActivity.class));
				break;
			case R.id.rl_order_extract:// 提取订单
				Intent intents = new Intent(getActivity(),
						ChipOrderActivity.class);
				// An empty "chipType" extra is passed to ChipOrderActivity.
				intents.putExtra("chipType", "");
				startActivity(intents);

				break;
			default:
				break;
		}
	}

	private void initData() {
		boolean isAutoLogin = SharedUtils.getInstance(getActivity()).getBoolean(
				"isAutoLogin", false);
		// Only the auto-login path asks the server; otherwise whatever level was last saved is
		// used as is.
		if (isAutoLogin) {
			getDataFromWeb();
		} else {
			userAuthority = SharedUtils.getInstance(getActivity()).getString(
					"user_level", "-1");
			checkUserAuthority(userAuthority);
		}
	}

	// 用户权限判断
	private void checkUserAuthority(String authority) {
		switch (authority) {
			case "":
				// Level "": only the fuel-order entry is active, and the procurement icon is
				// greyed.
				setListeners(this, null);
				procurement.setImageResource(R.drawable.procurementgray);
				break;
			case "4":
				// Level "4": both entries route to onClick.
				setListeners(this, this);
				break;
			case "6":
				// Level "6": only the extraction entry is active, and the fuel icon gets its grey
				// variant.
				setListeners(null, this);
				sendoil.setImageResource(R.drawable.sendoil_namegray1);
				break;
			default:
				// Any other level, including "-1", sends both entries to the login screen.
				setListeners(loginListener, loginListener);
				break;
		}

	}

	private void setListeners(View.OnClickListener sendOri,
							  View.OnClickListener crowdFunding) {
		// Visibility is only ever set to VISIBLE here. A null listener leaves the entry as the
		// layout or an earlier call left it, so a shown entry stays shown after a level change.
		if(sendOri!=null){
			rl_order_jiayou.setVisibility(View.VISIBLE);
		}
		rl_order_jiayou.setOnClickListener(sendOri);
		if(crowdFunding!=null){
			rl_order_extract.setVisibility(View.VISIBLE);
		}
		rl_order_extract.setOnClickListener(crowdFunding);

	}

	@Override
	public void onSuccess(String response, int flag) {

		switch (flag) {
			case 1:
				try {

					DriverDetailsModel parseObject = JSON.parseObject(response,
							DriverDetailsModel.class);
					// The level is saved first and then read back, so the stored value and the
					// applied state match. balance and the pay-password flag are saved for other
					// screens.
					SharedUtils.getInstance(getActivity()).putString("user_level",
							parseObject.items.level);
					SharedUtils.getInstance(getActivity()).putString("blance",
							parseObject.items.blance);
					SharedUtils.getInstance(getActivity()).putBoolean(
							"isPayPassword", parseObject.items.isPayPassword);
					userAuthority = SharedUtils.getInstance(getActivity()).getString(
							"user_level", "-1");
					checkUserAuthority(userAuthority);

				} catch (Exception e) {
					e.printStackTrace();
					((BaseActivity) getActivity())
							.showTip(getActivity().getResources().getString(
									R.string.net_error),R.drawable.dialog_tip_cry_imag);
				}
				break;
		}

	}

	@Override
	public void onFailure(Request request, Exception e, int flag) {
		// A failed request is only logged; the entries keep their layout state and have no
		// listeners.
		e.printStackTrace();
	}


	View.OnClickListener loginListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			startActivity(new Intent(getActivity(), MainActivity.class));
		}
	};

}
