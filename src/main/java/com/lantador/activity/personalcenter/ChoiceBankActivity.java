/*
 * Lets the user pick a bank from a server-supplied list and hands the choice back to the caller.
 * onCreate posts the bank-list request with the saved token and user level. onSuccess parses the
 * reply into BnakCardListBean and shows items.blanks through ChoiceBankAdapter; the same list
 * backs onItemClick. A tap returns the bank's name and typeId with result code 1 and closes the
 * screen.
 */
package com.lantador.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.fragment_adapter.ChoiceBankAdapter;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.BnakCardListBean;
import com.quadanix.utils.HttpAddress;

import java.util.ArrayList;

import okhttp3.Request;

public class ChoiceBankActivity extends BaseActivity implements ResultCallBack,AdapterView.OnItemClickListener {

    private ListView lvChoiceBank;
    
    /**
     * onItemClick indexes this list by the tapped row position, so it must be the same list the
     * adapter was built from.
     */
    private ArrayList<BnakCardListBean.Items.Blanks> blankList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_bank);
        sendRequestDate();
    }

    @Override
    public void initView() {
    	// Starts empty so the field is not null before the reply arrives; no adapter is set yet,
    	// so no row can be tapped.
    	blankList = new ArrayList<BnakCardListBean.Items.Blanks>();
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title))
                .setText("选择银行");
        findViewById(R.id.iv_phone_user).setVisibility(View.GONE);
        
        lvChoiceBank = (ListView) findViewById(R.id.lv_choice_bank);
        lvChoiceBank.setOnItemClickListener(this);
    }
    

	/**
     * 请求数据
     */
    private void sendRequestDate() {
    	// Both values fall back to null when nothing is saved and are sent as they are.
    	String token = SharedUtils.getInstance(this).getString("token", null);
    	String user_level = SharedUtils.getInstance(this).getString("user_level", null);
        OKHttpUtils_new.postAsync(this, HttpAddress.AllBANK,
        		new RequestParams().getBankCardList(token, user_level), this,1);
    }

	@Override
	public void onSuccess(String result, int flag) {
   // The flag is not checked, so every reply to this activity is parsed as the bank list.
   // lvChoiceBank must already be set by initView when the reply arrives.
   BnakCardListBean parseObject = JSON.parseObject(result, BnakCardListBean.class);
   // Replaces the empty list from initView with the server list that the adapter and onItemClick
   // then share.
   blankList = parseObject.items.blanks;
   ChoiceBankAdapter choiceBankAdapter = new ChoiceBankAdapter(this, blankList, R.layout.choice_bank_items);
   lvChoiceBank.setAdapter(choiceBankAdapter);
	}

	@Override
	public void onFailure(Request request, Exception e, int flag) {
		
	}

	@Override
	protected void onStop() {
	      super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
          String name = blankList.get(position).name;
          String typeId = blankList.get(position).typeId;
          
          Intent intent = new Intent();
		  intent.putExtra("bankName", name);
		  intent.putExtra("typeId", typeId);
		  // The result code is 1, not RESULT_OK (-1), so a caller that compares with RESULT_OK
		  // will not match.
		  setResult(1, intent);
		  finish();
		
	}

	
}
