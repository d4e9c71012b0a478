/*
 * Builds the driver's personal-centre tab: it inflates the profile layout, wires every row to this
 * fragment as click listener, and starts the location upload service once the view exists. On
 * resume or pull-to-refresh, while the stored isAutoLogin flag is true, it posts the
 * driver-details request. The reply arrives in onSuccess, which fills the text views, caches
 * values such as level, balance and car number in shared preferences, and hides rows by level. The
 * tab number passed to each request routes the reply: 1 for details, 2 for the online toggle, 3
 * for logout. onFailure handles every tab the same way.
 */
package com.quadanix.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.android.baselibrary.widget.CircleImageView;
import com.lantador.activity.personalcenter.BillingRecordActivity;
import com.lantador.activity.personalcenter.JoinOilActivity;
import com.lantador.activity.personalcenter.MyBnakActivity;
import com.lantador.activity.personalcenter.MyWalletActivity;
import com.lantador.activity.personalcenter.OilRecordActivity;
import com.quadanix.MainActivity;
import com.quadanix.R;
import com.quadanix.activity.AllOrderActivity;
import com.quadanix.activity.BaseActivity;
import com.quadanix.activity.BluetoothActivityTest;
import com.quadanix.activity.CarInormationActivity;
import com.quadanix.activity.CheckReportActivity;
import com.quadanix.activity.DirverLogActivity;
import com.quadanix.activity.MyRepertoryActivity;
import com.quadanix.activity.PayActivity;
import com.quadanix.activity.PersonInfoActivity;
import com.quadanix.activity.QyActivity;
import com.quadanix.activity.chip.ChipOrderActivity;
import com.quadanix.activity.comment.MyCommentActivity;
import com.quadanix.application.DriverApplication;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.DriverDetailsModel;
import com.quadanix.model.DriverTestReport;
import com.quadanix.model.IsLoginModel;
import com.quadanix.moder.event.BaseEvent;
import com.quadanix.service.UploadLatitudeService;
import com.quadanix.utils.AppUtils;
import com.quadanix.utils.photo.Bimp;
import com.quadanix.view.LoadingDialog;
import com.quadanix.view.TipDialog;

import de.greenrobot.event.Subscribe;

import java.io.File;
import java.util.Map;

import okhttp3.Request;
import com.quadanix.utils.HttpAddress;

/**
 * Registered as the HTTP callback, refresh listener and tip-dialog callback, so the same instance
 * receives the replies to every request it sends.
 */
public class UserFragment extends BaseFragment implements ResultCallBack, SwipeRefreshLayout.OnRefreshListener, TipDialog.TipCallBack{


    /**
     * Holds the service intent built in onCreateView; the location upload toggle reuses this exact
     * intent to stop and restart the same service.
     */
    private Intent intent;
    private RelativeLayout earningLayout, accountLayout, commentLayout, btQyOrder, inventoryLayout,rl_infomation_in,bt_qiqie_order;
    private TextView accountTv, versionTv, tvDriverName, tvIsOrder, tvOverOrder, tvMoneyTd, tvIsUp;
    private Button mPersonLoginBt, chargeBtn;
    private RelativeLayout rlCardetails;
    private RelativeLayout rlMyBankDetails, rlBillingRecord, rlOilRecord,bt_driverlog_layout;
    private CircleImageView mPersonInfoHeader;
    private ImageView tbSwitch;
    private RelativeLayout rl_check_report, rl_link_tanker, rl_updateLanLon;
    /**
     * onlineState stays null until a details or toggle reply arrives, and the car-details and
     * online-switch clicks are ignored until then; payAmount and balance both come from the
     * server's blance field.
     */
    private String token, versionStr, balance, userAuthority, payAmount, online, imagePath, onlineState;
    private SwipeRefreshLayout refreshLayout;
    private LoadingDialog loadDialog;
    private TipDialog tipDialog;
    private TextView backLogin, tv_check_report, tv_link_tanker_state, tv_updateLanLon, car_number, tv_coverage;
    private File header;
    private boolean islogin;
    /**
     * First entry of the report list from the last details reply; it stays null when no reply or
     * an empty list has come.
     */
    private DriverTestReport mDriverTestReport;
    private LinearLayout ll_coverage_carnumber;
    /**
     * False while the upload service runs, because onCreateView starts it unconditionally; the
     * toggle flips it on each click.
     */
    private boolean isupdatelanlon = false;

    View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(getActivity(), MainActivity.class));
        }
    };

    /**
     * Leaves the header unclickable and routes the login button to onClick; the button's
     * visibility is not restored here, so it stays hidden if setLoginStatus ran earlier.
     */
    private void setNotLoginStatus() {
        mPersonInfoHeader.setOnClickListener(null);
        mPersonLoginBt.setOnClickListener(this);
        tvDriverName.setVisibility(View.GONE);

    }

    /**
     * Header clicks now go to onClick, which opens the profile screen.
     */
    private void setLoginStatus() {
        mPersonInfoHeader.setOnClickListener(this);
        mPersonLoginBt.setVisibility(View.GONE);
        tvDriverName.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_driver_user1, container, false);
        ll_coverage_carnumber = (LinearLayout) view.findViewById(R.id.ll_coverage_carnumber);
        tv_coverage = (TextView) view.findViewById(R.id.tv_coverage);
        car_number = (TextView) view.findViewById(R.id.tv_carnumber);
        tv_updateLanLon = (TextView) view.findViewById(R.id.tv_updateLanLon);
        mPersonInfoHeader = (CircleImageView) view.findViewById(R.id.iv_login_head);
        mPersonLoginBt = (Button) view.findViewById(R.id.sevalo_person_login);
        tipDialog = new TipDialog(getActivity());
        // Read here for an early value; the request methods read the token again each time, so a
        // token changed after login is still picked up.
        token = SharedUtils.getInstance(getActivity()).getString("token", null);
        versionStr = AppUtils.getVersion(getActivity());
        loadDialog = new LoadingDialog(getActivity());
        bt_qiqie_order = (RelativeLayout) view.findViewById(R.id.bt_qiqie_order);
        bt_qiqie_order.setOnClickListener(this);
        tbSwitch = (ImageView) view.findViewById(R.id.tb_switch);
        tbSwitch.setOnClickListener(this);
        //需要处理的库存
        inventoryLayout = (RelativeLayout) view.findViewById(R.id.rl_inventory);
        inventoryLayout.setOnClickListener(this);
        rl_check_report = (RelativeLayout) view.findViewById(R.id.rl_check_report);
        rl_check_report.setOnClickListener(this);
        rl_infomation_in = (RelativeLayout) view.findViewById(R.id.rl_infomation_in);
        rl_infomation_in.setOnClickListener(this);
        earningLayout = (RelativeLayout) view.findViewById(R.id.rl_earning);
        accountLayout = (RelativeLayout) view.findViewById(R.id.rl_account);
        accountTv = (TextView) view.findViewById(R.id.tv_account_num);
        tv_check_report = (TextView) view.findViewById(R.id.tv_check_report);
        rl_link_tanker = (RelativeLayout) view.findViewById(R.id.rl_link_tanker);
        rl_link_tanker.setOnClickListener(this);
        bt_driverlog_layout = (RelativeLayout) view.findViewById(R.id.bt_driverlog_layout);
        bt_driverlog_layout.setOnClickListener(this);
        tv_link_tanker_state = (TextView) view.findViewById(R.id.tv_link_tanker_state);
        rl_updateLanLon = (RelativeLayout) view.findViewById(R.id.rl_updateLanLon);
        rl_updateLanLon.setOnClickListener(this);
        // Only the connected case sets text; otherwise the layout's own text stays.
        if (DriverApplication.isConnection) {
            tv_link_tanker_state.setText("已连接");
        }
        chargeBtn = (Button) view.findViewById(R.id.activity_user_charge_btn);
        chargeBtn.setOnClickListener(this);
        versionTv = (TextView) view.findViewById(R.id.bt_version_tv);
        rlCardetails = (RelativeLayout) view.findViewById(R.id.rl_car_details);
        tvDriverName = (TextView) view.findViewById(R.id.tv_drivername);
        tvIsOrder = (TextView) view.findViewById(R.id.tv_isorder);
        tvOverOrder = (TextView) view.findViewById(R.id.tv_over_order);
        tvMoneyTd = (TextView) view.findViewById(R.id.tv_money_td);
        //赋值给全局变量
        backLogin = (TextView) view.findViewById(R.id.back_login);
        commentLayout = (RelativeLayout) view.findViewById(R.id.bt_comment_layout);
        commentLayout.setOnClickListener(this);
        backLogin.setOnClickListener(this);
        rlCardetails.setOnClickListener(this);
        versionTv.setText("v" + versionStr);
        rlMyBankDetails = (RelativeLayout) view.findViewById(R.id.rl_my_bank_details);
        rlBillingRecord = (RelativeLayout) view.findViewById(R.id.rl_billing_record);
        rlOilRecord = (RelativeLayout) view.findViewById(R.id.rl_oil_record);
        rlMyBankDetails.setOnClickListener(this);
        rlBillingRecord.setOnClickListener(this);
        rlOilRecord.setOnClickListener(this);
        earningLayout.setOnClickListener(this);
        view.findViewById(R.id.rl_Join_oil).setOnClickListener(this);
        view.findViewById(R.id.rl_order_jiayou).setOnClickListener(this);
        view.findViewById(R.id.rl_order_chip).setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        // The header image file lives in the app's private files directory; getheadImgFile shows
        // it when it exists.
        imagePath = getActivity().getFilesDir().toString()
                + "/sevalo.jpeg";
        header = new File(imagePath);
        // Without auto-login the wallet, inventory, bank, oil record and tanker link rows start
        // hidden; onSuccess can only hide more rows, never show these again.
        boolean isAutoLogin = SharedUtils.getInstance(getActivity()).getBoolean("isAutoLogin", false);
        if (!isAutoLogin) {
            accountLayout.setVisibility(View.GONE);
            earningLayout.setVisibility(View.GONE);
            inventoryLayout.setVisibility(View.GONE);
            rlMyBankDetails.setVisibility(View.GONE);
            rlOilRecord.setVisibility(View.GONE);
            rl_link_tanker.setVisibility(View.GONE);
        }
        intent = new Intent(getActivity(), UploadLatitudeService.class);
        // Started on every view creation; starting a service that is already running delivers a
        // new start command rather than a second instance.
        getActivity().startService(intent);
        return view;

    }


    /**
     * Same details request as getDataFromWeb, plus the loading dialog: during a swipe refresh the
     * spinner already shows progress, so the dialog is dismissed instead of shown.
     */
    private void sendRequestDetails() {

        if (refreshLayout.isRefreshing()) {
            loadDialog.dismiss();
        } else {
            loadDialog.show();
        }
        token = SharedUtils.getInstance(getActivity()).getString("token", null);
        String url = HttpAddress.SERVICE_DRIVER_DETAILS_URL;
        Map<String, String> params = new RequestParams().getTokenParams(token);
        // Tab 1 makes onSuccess treat the reply as driver details.
        OKHttpUtils_new.postAsync(getActivity(), url, params, this, false, 1);

    }

    /**
     * The first details load happens here, after the view exists, because onSuccess writes into
     * the views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * Sends the details request without touching the loading dialog, so the first load shows no
     * dialog; the token stays local and the field is left as it was.
     */
    private void getDataFromWeb() {
        String token = SharedUtils.getInstance(getActivity()).getString("token", null);
        String url = HttpAddress.SERVICE_DRIVER_DETAILS_URL;
        Map<String, String> params = new RequestParams().getTokenParams(token);
        OKHttpUtils_new.postAsync(getActivity(), url, params, this, false, 1);
    }

    private void initData() {
        boolean isAutoLogin = SharedUtils.getInstance(getActivity()).getBoolean("isAutoLogin", false);
        if (isAutoLogin) {
            getDataFromWeb();
        } else {
            // Without login only the cached level is read, defaulting to -1; no request is sent.
            userAuthority = SharedUtils.getInstance(getActivity()).getString("user_level", "-1");
        }
    }

    /**
     * Tab 3 routes the reply to the logout branch of onSuccess, which clears the login state only
     * after the server answers.
     */
    private void sendLoginOut() {
        token = SharedUtils.getInstance(getActivity()).getString("token", null);
        String url = HttpAddress.LOGIN_OUT;
        Map<String, String> params = new RequestParams().getTokenParams(token);
        OKHttpUtils_new.postAsync(getActivity(), url, params, this, true, 3);

    }

    /**
     * Asks the server for the opposite of the current state: 1 becomes 0, anything else becomes 1.
     * onSuccess tab 2 then shows whatever the server returns, so the switch icon changes only
     * after the reply. onlineState must not be null here; the only caller checks that.
     */
    private void sendRequest() {

        if (onlineState.equals("1")) {
            online = "0";
        } else {
            online = "1";
        }
        String url = HttpAddress.SERVICE_ISLOGIN_URL;
        Map<String, String> params = new RequestParams().getIsloginParams(token, online);
        OKHttpUtils_new.postAsync(getActivity(), url, params, this, 2);


    }

    /**
     * Every click first checks the login flag; when it is false, all rows show the login tip
     * dialog, whose know callback opens MainActivity.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!getIsLogin()) {
            tipDialog.setTipText("请先登录");
            tipDialog.setTipCallBack(this);
            tipDialog.show();
        } else {
            switch (v.getId()) {
                case R.id.iv_login_head:
                    if (!getIsLogin()) {
                        tipDialog.setTipText("请先登录");
                        tipDialog.setTipCallBack(this);
                        tipDialog.show();
                    } else {
                        startActivity(new Intent(getActivity(), PersonInfoActivity.class));
                    }
                    break;
                case R.id.sevalo_person_login:
                    if (!getIsLogin()) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                    }
                    break;
                //会员充值
                case R.id.activity_user_charge_btn:
                    Intent payIntent = new Intent(getActivity(), PayActivity.class);
                    payIntent.putExtra(PayActivity.mPayTypeRecharge, true);
                    // payAmount is null until a details reply has arrived, so a recharge opened
                    // before that carries no amount.
                    payIntent.putExtra("payAmount", payAmount);
                    payIntent.putExtra("orderNumber", "");
                    startActivity(payIntent);
                    break;
                case R.id.rl_earning://我的收益
                    Intent walletIntent = new Intent(getActivity(), MyWalletActivity.class);
                    walletIntent.putExtra("balance", balance);
                    startActivity(walletIntent);
                    break;
                case R.id.rl_inventory://库存不足
                    Intent inventoryIntent = new Intent(getActivity(), MyRepertoryActivity.class);
                    startActivity(inventoryIntent);
                    break;
                case R.id.rl_my_bank_details://我的银行卡
                    Intent bankIntent = new Intent(getActivity(), MyBnakActivity.class);
                    startActivity(bankIntent);
                    break;
                case R.id.rl_oil_record://加油记录
                    Intent recordOil = new Intent(getActivity(), OilRecordActivity.class);
                    startActivity(recordOil);
                    break;
                case R.id.rl_billing_record://我的账单
                    Intent earningIntent = new Intent(getActivity(), BillingRecordActivity.class);
                    startActivity(earningIntent);
                    break;
                case R.id.rl_link_tanker://连接油权器
                    Intent intentConn = new Intent(getActivity(), BluetoothActivityTest.class);
                    startActivity(intentConn);
                    break;
                case R.id.rl_check_report://检测报告
                    if (mDriverTestReport == null) { // the centre's reply hasn't come
                        break;
                    }
                    Intent intent = new Intent(getActivity(), CheckReportActivity.class);
                    String url = null;
                    // Reports flagged with a token value of true get the stored login token
                    // appended as a query parameter, for example htmlUrl?token=abc; the comparison
                    // ignores case.
                    if (mDriverTestReport.token.equalsIgnoreCase("true")) {
                        url = mDriverTestReport.htmlUrl + "?token=" + SharedUtils.getInstance(getActivity()).getString("token", null);
                    } else {
                        url = mDriverTestReport.htmlUrl;
                    }

                    intent.putExtra("htmlUrl", url);
                    intent.putExtra("title", "填写检测报告");
                    startActivity(intent);
                    break;
                case R.id.rl_infomation_in://车辆信息录入
                    Intent carInfoIntent = new Intent(getActivity(), CheckReportActivity.class);
                    String url1 = "http://wx.tankerapp.example/oilWX_api/client/CustomerInformation.html";
                    carInfoIntent.putExtra("htmlUrl",url1 );
                    carInfoIntent.putExtra("title", "车辆信息录入");
                    startActivity(carInfoIntent);
                    break;

                case R.id.rl_car_details://修改车辆信息
                    // Opens car details only after a details or toggle reply has set onlineState.
                    if (onlineState != null) {
                        Intent carIntent = new Intent(getActivity(), CarInormationActivity.class);
                        startActivity(carIntent);
                    }
                    break;
                //                我的七洋订单
                case R.id.bt_qiqie_order:
                    startActivity(new Intent(getActivity(), QyActivity.class));
                    break;
                case R.id.bt_comment_layout:
                    Intent commentIntent = new Intent(getActivity(), MyCommentActivity.class);
                    startActivity(commentIntent);
                    break;
//                我的司机日志
                case R.id.bt_driverlog_layout:
                    startActivity(new Intent(getActivity(), DirverLogActivity.class));
                    break;
                case R.id.rl_updateLanLon:
                    // The first click stops the service started in onCreateView and offers to turn
                    // upload back on; the next click restarts it with the same intent, and so on
                    // alternately.
                    if (!isupdatelanlon) {
                        // The conditional only inverts the flag, turning false into true here.
                        isupdatelanlon = !isupdatelanlon ? true : false;
                        // this.intent is needed because the local intent declared in the
                        // check-report case shadows the field inside this switch.
                        getActivity().stopService(this.intent);
                        tv_updateLanLon.setText("打开经纬度上传");
                    } else {
                        isupdatelanlon = !isupdatelanlon ? true : false;
                        getActivity().startService(this.intent);
                        tv_updateLanLon.setText("关闭经纬度上传");
                    }
                    break;
                case R.id.back_login:
                    sendLoginOut();
                    break;
                case R.id.tb_switch:
                    // Without a loaded state there is nothing to invert, so the click does
                    // nothing.
                    if (onlineState != null) {
                        sendRequest();
                    }
                    break;
//                开始加油
                case R.id.rl_Join_oil:
                    Intent rl_Join_oil = new Intent(getActivity(), JoinOilActivity.class);
                    startActivity(rl_Join_oil);
                    break;
//                进行中、历史订单
                case R.id.rl_order_jiayou://历史订单
                    Intent allOilOrder = new Intent(getActivity(), AllOrderActivity.class);
                    startActivity(allOilOrder);
                    break;
                case R.id.rl_order_chip://芯片订单
                    Intent chipOrder = new Intent(getActivity(), ChipOrderActivity.class);
                    // An empty chip type is passed through as is.
                    chipOrder.putExtra("chipType", "");
                    startActivity(chipOrder);
                    break;
                default:
                    break;
            }
        }
    }

    /** The online switch shows the state the server answered, as UserActivity's does. */
    private void showOnline() {
        // Comparing from the literal keeps a null state safe; any value other than 0 or 1 leaves
        // the current icon.
        if ("0".equals(onlineState)) {
            tbSwitch.setImageResource(R.drawable.down_interneter);
        } else if ("1".equals(onlineState)) {
            tbSwitch.setImageResource(R.drawable.up_interneter);
        }
    }

    /**
     * A photo picked through Bimp is set first, but the if/else that follows always sets another
     * image, so the saved header file is what remains visible, or the default drawable when that
     * file is missing.
     */
    private void getheadImgFile() {

        if (!Bimp.tempSelectBitmap.isEmpty() && Bimp.tempSelectBitmap.size() > 0) {
            mPersonInfoHeader.setImageBitmap(Bimp.tempSelectBitmap.get(0)
                    .getBitmap());
        }
        if (header.exists()) {
            mPersonInfoHeader.setImageBitmap(BitmapFactory.decodeFile(header.getPath()));
        } else {
            mPersonInfoHeader.setImageResource(R.drawable.default_title);
        }
    }

    /**
     * Runs on every return to the tab, so the profile is reloaded each time while logged in.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getIsLogin()) { //如果自动登录更改为true,这显示个人中心
            getheadImgFile();
            setLoginStatus();

            sendRequestDetails();
        } else {
            setNotLoginStatus();
        }
    }

    /**
     * Besides reading the login flag it registers this fragment as refresh listener; onCreateView
     * never does this, so the first call to this method enables pull-to-refresh.
     */
    private boolean getIsLogin() {
        refreshLayout.setOnRefreshListener(this);
        return SharedUtils.getInstance(getActivity()).getBoolean("isAutoLogin", false);
    }

    /**
     * Replies are told apart by the tab given when the request was sent: 1 details, 2 online
     * toggle, 3 logout.
     */
    @Override
    public void onSuccess(String result, int tab) {
        switch (tab) {
            case 1:
                // Any exception while reading the reply, such as a null items object or field,
                // lands in the catch and shows the network error tip.
                try {
                    loadDialog.dismiss();
                    refreshLayout.setRefreshing(false);
                    DriverDetailsModel mDetailsModel = JSON.parseObject(result, DriverDetailsModel.class);
                    // With no test report the check-report row is hidden, and mDriverTestReport
                    // keeps any earlier value.
                    if(mDetailsModel.items.driverTestReportList!=null && mDetailsModel.items.driverTestReportList.size()>0){

                        mDriverTestReport = mDetailsModel.items.driverTestReportList.get(0);

                        tv_check_report.setText(mDriverTestReport.title);
                    }else{
                        rl_check_report.setVisibility(View.GONE);
                    }

                    // The area and car number show only when isNotCar is the string true; any
                    // other value hides that block, and the car number is cached only in the first
                    // case.
                    if (mDetailsModel.items.isNotCar.equals("true")) {
                        tv_coverage.setText("服务区域:"+mDetailsModel.items.area);
                        car_number.setText("车牌号："+mDetailsModel.items.carNumber);
                        SharedUtils.getInstance(getActivity()).putString("carNumber", mDetailsModel.items.carNumber);
                    } else {
                        ll_coverage_carnumber.setVisibility(View.GONE);
                    }

                    String imgPath = mDetailsModel.items.img;
                    String isOrder = mDetailsModel.items.takers;
                    String overOrder = mDetailsModel.items.finished;
                    String driverName = mDetailsModel.items.tankerName;
                    SharedUtils.getInstance(getActivity()).putString("nick", driverName);
                    String today_money = mDetailsModel.items.money;
                    // The toggle sends its request from this value, so it must be updated before
                    // the switch is clicked again.
                    onlineState = mDetailsModel.items.online;
                    showOnline();
                    String tankerId = mDetailsModel.items.tankerId;
                    String level = mDetailsModel.items.level;
                    payAmount = mDetailsModel.items.blance;
                    balance = mDetailsModel.items.blance;
                    accountTv.setText(balance);
                    // The level is written and then read straight back into userAuthority, so the
                    // check below uses the server's value, with -1 only if the store returns none.
                    SharedUtils.getInstance(getActivity()).putString("user_level", mDetailsModel.items.level);
                    SharedUtils.getInstance(getActivity()).putString("blance", mDetailsModel.items.blance);
                    SharedUtils.getInstance(getActivity()).putBoolean("isPayPassword",mDetailsModel.items.isPayPassword);
                    userAuthority = SharedUtils.getInstance(getActivity()).getString("user_level", "-1");
                    // An empty level hides the money-related rows; level 6 hides billing, car
                    // details, comments and tanker link instead; any other level hides nothing
                    // here.
                    if (userAuthority.equals("")) {
                        accountLayout.setVisibility(View.GONE);
                        earningLayout.setVisibility(View.GONE);
                        inventoryLayout.setVisibility(View.GONE);
                        rlMyBankDetails.setVisibility(View.GONE);
                        rlOilRecord.setVisibility(View.GONE);
                    } else if (userAuthority.equals("6")) {
                        rlBillingRecord.setVisibility(View.GONE);

                        rlCardetails.setVisibility(View.GONE);
                        commentLayout.setVisibility(View.GONE);
                        rl_link_tanker.setVisibility(View.GONE);
                    }
                    tvDriverName.setText(driverName);
                    tvIsOrder.setText(isOrder);
                    tvOverOrder.setText(overOrder);
                    tvMoneyTd.setText("￥" + today_money);
                    } catch(Exception e) {
                    e.printStackTrace();
                    ((BaseActivity) getActivity()).showTip(getActivity().getResources().getString(R.string.net_error), R.drawable.dialog_tip_cry_imag);
                }
                break;
            case 2:
                // Not guarded by a try, so a reply without items throws out of this callback.
                onlineState = JSON.parseObject(result, IsLoginModel.class).items.online;
                showOnline();
                break;
            case 3://退出登录
                // The flag and level reset together so the tab reopens in the logged-out layout
                // with the same -1 level that initData uses as default.
                SharedUtils.getInstance(getActivity()).putBoolean("isAutoLogin", false).putString("user_level", "-1");
                DriverApplication.getInstance().clear();
                startActivity(new Intent(getActivity(), MainActivity.class));
                break;

        }
    }

    @Override
    public void onFailure(Request request, Exception e, int tab) {
        e.printStackTrace();
        loadDialog.dismiss();
        refreshLayout.setRefreshing(false);
        if (isAdded()) { // not after the tab was left
            ((BaseActivity) getActivity()).showTip(getActivity().getResources().getString(R.string.net_error), R.drawable.dialog_tip_cry_imag);
        }
    }

    @Override
    public void onRefresh() {
        if (getIsLogin()) {
            sendRequestDetails();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 弹出请登录，点击事件
     */
    @Override
    public void know() {
        // The login tip's confirm action opens MainActivity, the same screen the login button
        // opens.
        startActivity(new Intent(getActivity(), MainActivity.class));

    }

    /**
     * Message 11 reloads the driver details with the loading dialog; other messages go only to the
     * base class.
     */
    @Override
    @Subscribe
    public void onEventMainThread(BaseEvent baseEvent) {
        switch (baseEvent.getMsg()) {
            case "11":
                sendRequestDetails();
                break;
        }
        // Runs after the switch, so the base class sees every event, including message 11.
        super.onEventMainThread(baseEvent);
    }
}
