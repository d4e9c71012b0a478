/*
 * Shows the user's wallet balance and lets them open either an Alipay or a bank-card withdrawal
 * screen. initView takes a balance passed in the launching intent, wires the back button and both
 * option rows to onClick, then posts a wallet request. onSuccess replaces that balance with the
 * server's amount, keeps the config value as the withdrawal proportion and displays the amount.
 * onClick forwards whichever balance and proportion are held at click time to the chosen screen.
 */
package com.lantador.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.MyWallteBean;
import com.quadanix.utils.HttpAddress;

import okhttp3.Request;

public class WithdrawalsActivity extends BaseActivity implements ResultCallBack {
    private RelativeLayout rlExtractAlipay, rlExtractBankCard;
    private TextView tvBalance;
    /**
     * Starts as the "balance" intent extra and is overwritten by the server amount once the wallet
     * response arrives.
     */
    private String balance;
    /**
     * Stays null until onSuccess runs, so a row tapped before the response passes null under
     * "roportion".
     */
    private String withdrawalProportion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
    }

    public void initView() {
        balance = getIntent().getStringExtra("balance");
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("我要提现");
        findViewById(R.id.iv_phone_user).setVisibility(View.GONE);
        rlExtractAlipay = (RelativeLayout) findViewById(R.id.rl_extract_alipay);
        rlExtractBankCard = (RelativeLayout) findViewById(R.id.rl_extract_bankcard);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        rlExtractAlipay.setOnClickListener(this);
        rlExtractBankCard.setOnClickListener(this);
        sendRequestDate();
    }

    /**
     * Reads token and user_level from shared storage, either of which is null if never saved, and
     * posts them to the wallet address with this activity as callback and request flag 1.
     */
    private void sendRequestDate() {
        String token = SharedUtils.getInstance(this).getString("token", null);
        String user_level = SharedUtils.getInstance(this).getString("user_level", null);
        OKHttpUtils_new.postAsync(WithdrawalsActivity.this, HttpAddress.MYWALLET, new RequestParams().getBankCard(token, user_level), this, true, 1);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_extract_alipay:
                Intent intent = new Intent(this, ExtractAlipayActivity.class);
                intent.putExtra("balance", balance);
                intent.putExtra("roportion", withdrawalProportion);
                startActivity(intent);
                break;
            case R.id.rl_extract_bankcard:
                Intent intentbank = new Intent(this, ExtractBankCardActivity.class);
                intentbank.putExtra("balance", balance);
                intentbank.putExtra("roportion", withdrawalProportion);
                startActivity(intentbank);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSuccess(String response, int flag) {
        // The flag is not checked; only one request, with flag 1, is ever sent from here.
        MyWallteBean parseObject = JSON.parseObject(response, MyWallteBean.class);
        balance = parseObject.items.amount;
        withdrawalProportion = parseObject.items.config;
        // Prefixes the yuan sign to the raw amount string with no number formatting.
        tvBalance.setText("￥" + balance);
    }

    /**
     * Failures are ignored, so the balance text keeps its layout value and the intent balance is
     * what gets forwarded.
     */
    @Override
    public void onFailure(Request request, Exception e, int flag) {

    }
}
