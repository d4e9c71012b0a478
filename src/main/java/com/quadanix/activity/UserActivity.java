/*
 * Drives the driver's personal-center screen: initView binds the views, routes every clickable row
 * to onClick and starts a details request, and each server reply comes back through onSuccess or
 * onFailure with the integer flag given to postAsync (1 details, 2 online toggle, 3 logout). The
 * details reply fills in the name, order counts, money and balance. It also decides which rows are
 * visible from the user level and tanker id, and sets onlineState, which the online switch and
 * car-details clicks depend on. Pull-to-refresh and an event with message "11" both re-run the
 * details request.
 */
package com.quadanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.lantador.activity.personalcenter.BillingRecordActivity;
import com.lantador.activity.personalcenter.JoinOilActivity;
import com.lantador.activity.personalcenter.MyBnakActivity;
import com.lantador.activity.personalcenter.MyWalletActivity;
import com.lantador.activity.personalcenter.OilRecordActivity;
import com.umeng.analytics.MobclickAgent;
import com.quadanix.MainActivity;
import com.quadanix.R;
import com.quadanix.activity.chip.ChipOrderActivity;
import com.quadanix.activity.comment.MyCommentActivity;
import com.quadanix.application.DriverApplication;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.BaseBean;
import com.quadanix.model.DriverDetailsModel;
import com.quadanix.model.IsLoginModel;
import com.quadanix.moder.event.BaseEvent;
import com.quadanix.utils.AppUtils;
import com.quadanix.view.LoadingDialog;
import com.quadanix.view.TipDialog;

import de.greenrobot.event.Subscribe;

import java.util.Map;

import okhttp3.Request;
import com.quadanix.utils.HttpAddress;

/**
 * Acts as its own ResultCallBack, so all three requests report back to the same two methods and
 * are told apart only by the flag.
 */
public class UserActivity extends BaseActivity implements ResultCallBack {
	private TextView tvDriverName;
	private TextView tvIsOrder;
	private TextView tvMoneyTd;
	private TextView tvOverOrder;
	private TextView tvIsUp;
	private TextView accountTv;
	private ImageView tbSwitch;
	/**
	 * Server-reported online state, "0" or "1"; null until the first details reply arrives, then
	 * updated by each toggle reply.
	 */
	private String onlineState;
	/**
	 * Target state sent by the last toggle request, the opposite of onlineState at click time.
	 */
	private String online;
	/**
	 * Token as last read from shared preferences by a details or logout request; sendRequest
	 * reuses it without reading it again.
	 */
	private String token;
	private boolean islogin;
	private RelativeLayout rlCardetails;
	private RelativeLayout earningLayout;
	private RelativeLayout quadanixLayout;
	private RelativeLayout onLineLayout;
	private RelativeLayout commentLayout;
	private RelativeLayout chipLayout;
	private RelativeLayout accountLayout;
	private LoadingDialog loadDialog;
	private Button chargeBtn;
	private TextView backLogin;
	// 七切订单
	private RelativeLayout btQyOrder;
	private String versionStr;
	private TextView versionTv;
	private SwipeRefreshLayout refreshLayout;
	private RelativeLayout rlMyBankDetails;
	private RelativeLayout rlBillingRecord;
	private RelativeLayout rlJoinOil;
	private RelativeLayout rlOilRecord;
	/**
	 * Set from the same response field as balance, so the recharge screen receives the current
	 * balance as its amount.
	 */
	private String payAmount;
	private String balance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only inflates the layout here; every findViewById lookup is in initView, which needs
		// this layout to be set first.
		setContentView(R.layout.driver_user);

	}

	public void initView() {
		versionStr = AppUtils.getVersion(this);
		loadDialog = new LoadingDialog(this);
		earningLayout = (RelativeLayout) findViewById(R.id.rl_earning);
		accountLayout=(RelativeLayout) findViewById(R.id.rl_account);
		accountTv=(TextView) findViewById(R.id.tv_account_num);
		chargeBtn=(Button) findViewById(R.id.activity_user_charge_btn);
		chargeBtn.setOnClickListener(this);
		quadanixLayout = (RelativeLayout) findViewById(R.id.rl_order_jiayou);
		quadanixLayout.setOnClickListener(this);
		chipLayout = (RelativeLayout) findViewById(R.id.rl_order_chip);
		chipLayout.setOnClickListener(this);
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		versionTv = (TextView) findViewById(R.id.bt_version_tv);
		tbSwitch = (ImageView) findViewById(R.id.tb_switch);
		rlCardetails = (RelativeLayout) findViewById(R.id.rl_car_details);
		tvDriverName = (TextView) findViewById(R.id.tv_drivername);
		tvIsOrder = (TextView) findViewById(R.id.tv_isorder);
		tvOverOrder = (TextView) findViewById(R.id.tv_over_order);
		tvMoneyTd = (TextView) findViewById(R.id.tv_money_td);
		tvIsUp = (TextView) findViewById(R.id.tv_is_up);
		btQyOrder = (RelativeLayout) findViewById(R.id.bt_qiqie_order);
		backLogin = (TextView) findViewById(R.id.back_login);
		commentLayout = (RelativeLayout) findViewById(R.id.bt_comment_layout);
		onLineLayout = (RelativeLayout) findViewById(R.id.rl_cheked);
		commentLayout.setOnClickListener(this);
		backLogin.setOnClickListener(this);
		tbSwitch.setOnClickListener(this);
		rlCardetails.setOnClickListener(this);
		btQyOrder.setOnClickListener(this);
		versionTv.setText("v" + versionStr);
		rlMyBankDetails = (RelativeLayout) findViewById(R.id.rl_my_bank_details);
		rlBillingRecord = (RelativeLayout) findViewById(R.id.rl_billing_record);
		rlJoinOil = (RelativeLayout) findViewById(R.id.rl_Join_oil);
		rlJoinOil.setOnClickListener(this);
		rlOilRecord = (RelativeLayout) findViewById(R.id.rl_oil_record);
		rlMyBankDetails.setOnClickListener(this);
		rlBillingRecord.setOnClickListener(this);
		rlJoinOil.setOnClickListener(this);
		rlOilRecord.setOnClickListener(this);
		earningLayout.setOnClickListener(this);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		// A pull gesture re-runs the details request; because the spinner is already showing,
		// sendRequestDetails skips the loading dialog in that case.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				sendRequestDetails();
			}
		});
		// Initial load without a gesture, so this call shows the loading dialog instead.
		sendRequestDetails();

	}

	protected void onResume() {
		super.onResume();
		// Page start and end use the same person_center string so the analytics tool pairs them
		// into one page visit.
		MobclickAgent.onPageStart(getResources().getString(
				R.string.person_center));
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent
				.onPageEnd(getResources().getString(R.string.person_center));
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the loading dialog in case a request is still pending when the screen goes away.
		loadDialog.dismiss();
	}

	/**
	 * 获取司机资料信息
	 */
	private void sendRequestDetails() {

		// The dialog and the refresh spinner are never shown together; both are cleared in the
		// flag-1 branch of onSuccess or in onFailure.
		if (refreshLayout.isRefreshing()) {
			loadDialog.dismiss();
		} else {
			loadDialog.show();
		}
		// A missing token is read as null and passed on to the request parameters unchanged.
		token = SharedUtils.getInstance(this).getString("token", null);
		// Flag 1 sends the reply to the details branch of onSuccess.
		OKHttpUtils_new.postAsync(this, HttpAddress.SERVICE_DRIVER_DETAILS_URL,
				new RequestParams().getTokenParams(token), this, false, 1);
	}

	/**
	 * 退出登陆的Api
	 */
	private void sendLoginOut() {

		token = SharedUtils.getInstance(this).getString("token", null);
		// Flag 3 sends the reply to the logout branch; local session data is cleared only after
		// the server reports success.
		OKHttpUtils_new.postAsync(this, HttpAddress.LOGIN_OUT,
				new RequestParams().getTokenParams(token), this, true, 3);
	}

	public void onClick(View v) {
		// The base class handles the click first, then the switch handles this screen's own ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_user_charge_btn:
			Intent intent=new Intent(UserActivity.this, PayActivity.class);
			intent.putExtra(PayActivity.mPayTypeRecharge, true);
			// payAmount is null if the button is pressed before the first details reply.
			intent.putExtra("payAmount", payAmount);
			intent.putExtra("orderNumber", "");
			startActivity(intent);
			break;
		case R.id.rl_earning:
			Intent intent2=new Intent(UserActivity.this, MyWalletActivity.class);
			intent2.putExtra("balance", balance);
			startActivity(intent2);
			break;
		case R.id.rl_my_bank_details:
			Intent intentbank = new Intent(this, MyBnakActivity.class);
			startActivity(intentbank);
			break;
		case R.id.rl_oil_record:
			Intent intentoil = new Intent(this, OilRecordActivity.class);
			startActivity(intentoil);
			break;
		case R.id.rl_billing_record:
			Intent intentbill = new Intent(this, BillingRecordActivity.class);
			startActivity(intentbill);
			break;
		case R.id.rl_car_details:
			// Until details have loaded, the click does nothing.
			if (onlineState != null) {
				Intent intent1 = new Intent(this, CarInormationActivity.class);
				this.startActivity(intent1);
			}

			break;
		case R.id.bt_qiqie_order:
			Intent intent5 = new Intent(this, QyActivity.class);
			this.startActivity(intent5);
			break;
		case R.id.bt_comment_layout:
			Intent intent6 = new Intent(this, MyCommentActivity.class);
			this.startActivity(intent6);

			break;
		case R.id.back_login:
			// Logout waits for the server reply before it clears any local session data.
			sendLoginOut();

			break;
		case R.id.tb_switch:
			if (onlineState != null) {
				sendRequest();
			}
			break;
		case R.id.rl_Join_oil:
			Intent intentJoinOil = new Intent(this, JoinOilActivity.class);
			startActivity(intentJoinOil);

			break;
		case R.id.rl_order_jiayou:
			Intent intentOrder = new Intent(this, AllOrderActivity.class);
			startActivity(intentOrder);
			break;
		case R.id.rl_order_chip:
			Intent intents = new Intent(this, ChipOrderActivity.class);
			intents.putExtra("chipType", "");
			startActivity(intents);

			break;

		default:
			break;
		}
	}

	// 切换在线状态：当前在线则请求下线，否则请求上线
	private void sendRequest() {
		// The caller only gets here with a non-null onlineState. "1" asks to go offline; any other
		// value asks to go online. The token field is the one read by the last details or logout
		// request, not a fresh read.
		if (onlineState.equals("1")) {
			online = "0";
		} else {
			online = "1";
		}
		// Sent with flag 2, so the toggle reply updates the switch in onSuccess.
		Map<String, String> isloginParams = new RequestParams()
				.getIsloginParams(token, online);
		OKHttpUtils_new.postAsync(this, HttpAddress.SERVICE_ISLOGIN_URL, isloginParams,
				this, 2);

	}

	@Override
	public void onSuccess(String result, int flag) {
		// The dialog and spinner are cleared before parsing, so they also close when the reply
		// cannot be read.
		if (flag == 1) {
			try {
				loadDialog.dismiss();
				refreshLayout.setRefreshing(false);
				// Any exception below, such as a missing items object or a null level or tanker
				// id, falls to the service-error tip. Views already updated before the failure
				// keep their new values.
				DriverDetailsModel jsom = JSON.parseObject(result,
						DriverDetailsModel.class);
				String img = jsom.items.img;
				String isOrder = jsom.items.takers;
				String overOrder = jsom.items.finished;
				String driverName = jsom.items.tankerName;
				String today_money = jsom.items.money;
				// onlineState stays null until this line runs. The car details and online switch
				// clicks are ignored until then.
				onlineState = jsom.items.online;
				String tankerid=jsom.items.tankerId;
				String levelStr=jsom.items.level;
				payAmount=jsom.items.blance;
				balance=jsom.items.blance;
				accountTv.setText(balance);
				// Stores the level, balance and pay-password flag in shared preferences.
				SharedUtils.getInstance(UserActivity.this).putString("user_level", levelStr);
     	        SharedUtils.getInstance(UserActivity.this).putString("blance", jsom.items.blance);
     	       SharedUtils.getInstance(UserActivity.this).putBoolean("isPayPassword", jsom.items.isPayPassword);
				// Row visibility by level. Empty level: car details, order, comment and billing
				// rows. "4": everything except the online row. Any other level: only the chip,
				// account and bank rows. The online row is hidden in all three branches.
				if(levelStr.equals("")){
					chipLayout.setVisibility(View.GONE);
					accountLayout.setVisibility(View.GONE);
					earningLayout.setVisibility(View.GONE);
					rlCardetails.setVisibility(View.VISIBLE);
					quadanixLayout.setVisibility(View.VISIBLE);
					onLineLayout.setVisibility(View.GONE);
					commentLayout.setVisibility(View.VISIBLE);
					rlMyBankDetails.setVisibility(View.GONE);
					rlBillingRecord.setVisibility(View.VISIBLE);
					rlJoinOil.setVisibility(View.GONE);
					rlOilRecord.setVisibility(View.GONE);
				}else if(levelStr.equals("4")){
					chipLayout.setVisibility(View.VISIBLE);
					accountLayout.setVisibility(View.VISIBLE);
					earningLayout.setVisibility(View.VISIBLE);
					rlCardetails.setVisibility(View.VISIBLE);
					quadanixLayout.setVisibility(View.VISIBLE);
					onLineLayout.setVisibility(View.GONE);
					commentLayout.setVisibility(View.VISIBLE);
					rlMyBankDetails.setVisibility(View.VISIBLE);
					rlBillingRecord.setVisibility(View.VISIBLE);
					rlJoinOil.setVisibility(View.VISIBLE);
					rlOilRecord.setVisibility(View.VISIBLE);
				}else{
					chipLayout.setVisibility(View.VISIBLE);
					accountLayout.setVisibility(View.VISIBLE);
					earningLayout.setVisibility(View.GONE);
					rlCardetails.setVisibility(View.GONE);
					quadanixLayout.setVisibility(View.GONE);
					onLineLayout.setVisibility(View.GONE);
					commentLayout.setVisibility(View.GONE);
					rlMyBankDetails.setVisibility(View.VISIBLE);
					rlBillingRecord.setVisibility(View.GONE);
					rlJoinOil.setVisibility(View.GONE);
					rlOilRecord.setVisibility(View.GONE);
				}
				
				// The extra order row appears only when the tanker id is exactly "2".
				if(tankerid.equals("2")){
					btQyOrder.setVisibility(View.VISIBLE);
				}else{
					btQyOrder.setVisibility(View.GONE);
				}
				tvDriverName.setText(driverName);
				tvIsOrder.setText(isOrder);
				tvOverOrder.setText(overOrder);
				tvMoneyTd.setText("￥" + today_money);
				// Only "0" and "1" update the switch and label; any other value leaves them as
				// they were.
				if (onlineState.equals("0")) {
					tbSwitch.setImageResource(R.drawable.down_interneter);
					tvIsUp.setText(getResources().getString(
							R.string.person_offline));
				} else if (onlineState.equals("1")) {
					tbSwitch.setImageResource(R.drawable.up_interneter);
					tvIsUp.setText(getResources().getString(
							R.string.person_online));
				}
			} catch (Exception e) {
				showTip(getResources().getString(R.string.service_error),
						R.drawable.dialog_tip_cry_imag);
			}
		} else if (flag == 2) {
			// The parse sits outside the try, so only errors from the field reads below reach the
			// network-error tip.
			IsLoginModel jsom = JSON.parseObject(result, IsLoginModel.class);
			try {
				// onlineState takes the state the server confirms, not the requested one; an
				// unknown value leaves both the field and the switch unchanged.
				if (jsom.items.online.equals("1")) {
					tbSwitch.setImageResource(R.drawable.up_interneter);
					onlineState = "1";
					tvIsUp.setText(getResources().getString(
							R.string.person_online));
				} else if (jsom.items.online.equals("0")) {
					tbSwitch.setImageResource(R.drawable.down_interneter);
					onlineState = "0";
					tvIsUp.setText(getResources().getString(
							R.string.person_offline));
				}

			} catch (Exception e) {
				e.printStackTrace();
				showTip(getResources().getString(R.string.net_error),
						R.drawable.dialog_tip_cry_imag);

			}
		} else if (flag == 3) {
			BaseBean maeeage = JSON.parseObject(result, BaseBean.class);

			// errorCode "1" counts as success; any other code shows the server's errMsg and keeps
			// the session.
			if (maeeage.errorCode.equals("1")) {
				showTip(getResources().getString(R.string.login_out_success));

				getTipDialog().setTipCallBack(new TipDialog.TipCallBack() {

					@Override
					public void know() {
						// Runs only when the user acknowledges the tip. It turns off auto-login,
						// resets the stored level to "-1", clears application state, opens
						// MainActivity and finishes this screen so Back cannot return to it.
						SharedUtils
								.getInstance(UserActivity.this)
								.putBoolean("isAutoLogin", false)
		     	 	        	.putString("user_level", "-1");
						DriverApplication.getInstance().clear();
						startActivity(new Intent(UserActivity.this,
								MainActivity.class));
						UserActivity.this.finish();
					}
				});
			} else {
				showTip(maeeage.errMsg, R.drawable.dialog_tip_cry_imag);
			}
		}
	}

	@Override
	public void onFailure(Request request, Exception e, int flag) {
		// Handles a failure of any of the three requests the same way, clearing both progress
		// indicators even when the request showed neither.
		loadDialog.dismiss();
		refreshLayout.setRefreshing(false);
		showTip(getResources().getString(R.string.net_error),
				R.drawable.dialog_tip_cry_imag);
	}

	@Subscribe
	public void onEventMainThread(BaseEvent event) {
		// getMsg() must not be null, because a switch on a null String throws
		// NullPointerException. Message "11" reloads the details; every message is also passed on
		// to the base class.
		switch (event.getMsg()) {
		case "11":
			sendRequestDetails();
			break;
		default:
			break;
		}
		super.onEventMainThread(event);
	}

	@Override
	protected void onStop() {
		// Only delegates to the base class; no requests are cancelled here.
		super.onStop();
	}
}
