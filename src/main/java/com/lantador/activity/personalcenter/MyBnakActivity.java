/*
 * Shows the user's bank cards in a grid, reloading them from the server on every resume, and can
 * delete a card or hand a chosen card back to the screen that started it. Requests go through
 * OKHttpUtils_new with this activity as the callback: the tag 1 reply fills the grid, and the tag
 * 2 reply, which answers a delete, triggers a reload. A delete starts from an event whose message
 * is a card id, and it reuses the token and user_level read by the last list request. Card picking
 * is active only when the launching intent sets isExtra, and the pick is returned through
 * setResult before the activity finishes.
 */
package com.lantador.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.fragment_adapter.MyBnakCardAdapter;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.AllBean;
import com.quadanix.model.MyBankCardBean;
import com.quadanix.moder.event.BaseEvent;
import com.quadanix.utils.HttpAddress;

import java.util.ArrayList;

import okhttp3.Request;

public class MyBnakActivity extends BaseActivity implements ResultCallBack,
		AdapterView.OnItemClickListener {

	/**
	 * Each list reply replaces this field, and onItemClick reads positions from it, so positions
	 * line up with the list last given to the adapter.
	 */
	private ArrayList<MyBankCardBean.Items.Cards> cards = new ArrayList<MyBankCardBean.Items.Cards>();
	private MyBnakCardAdapter myBnakCardAdapter;
	private String token, user_level;
	/**
	 * chakeDeleteBnak is the delete-mode flag handed to the adapter on each refill; isExtra comes
	 * from the launching intent and turns on card picking.
	 */
	private Boolean chakeDeleteBnak = false, isExtra = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_bank);
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the grid before the reload so cards from a previous visit don't linger while the
		// request is in flight; this needs the adapter built in initView.
		myBnakCardAdapter.clean();
		sendRequestData();
	}

	@Override
	public void initView() {

		isExtra = getIntent().getBooleanExtra("isExtra", false);

		ImageView ivMoreAction = (ImageView) findViewById(R.id.iv_back);
		ivMoreAction.setVisibility(View.VISIBLE);
		ivMoreAction.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("我的银行卡");
		findViewById(R.id.iv_is_delete).setOnClickListener(this);
		findViewById(R.id.bt_add_bank_card).setOnClickListener(this);
		GridView gvMyBankCard = (GridView) findViewById(R.id.gv_my_bank_card);
		if (isExtra) gvMyBankCard.setOnItemClickListener(this);

		myBnakCardAdapter = new MyBnakCardAdapter(this, cards,
				R.layout.my_bank_card_items, chakeDeleteBnak);
		gvMyBankCard.setAdapter(myBnakCardAdapter);
	}

	private void sendRequestData() {

		token = SharedUtils.getInstance(this).getString("token", null);
		user_level = SharedUtils.getInstance(this).getString("user_level", null);

		OKHttpUtils_new.postAsync(MyBnakActivity.this, HttpAddress.MYBANKCARD,
				new RequestParams().getBankCard(token, user_level), this, true,
				1);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_add_bank_card:
			startActivity(new Intent(MyBnakActivity.this,
					AddBankCardActivity.class));
			break;

		case R.id.iv_is_delete:
			// Flipping the flag and handing the same list back redraws the grid in or out of
			// delete mode without a server call.
			chakeDeleteBnak = !chakeDeleteBnak;
			myBnakCardAdapter.clean();
			myBnakCardAdapter.newList(cards, chakeDeleteBnak);
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(String result, int tag) {
		switch (tag) {
		case 1:
			MyBankCardBean parseObject = JSON.parseObject(result,
					MyBankCardBean.class);
			cards = parseObject.items.cards;
			myBnakCardAdapter.newList(cards, chakeDeleteBnak);
			break;
		case 2:

			AllBean deleteBankcard = JSON.parseObject(result, AllBean.class);
			// Only a "success" result reloads the list; any other result leaves the grid as it
			// was.
			if (deleteBankcard.result.equals("success")) {
				myBnakCardAdapter.clean();
				sendRequestData();
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(Request request, Exception e, int tag) {

	}

	@Override
	public void onEventMainThread(BaseEvent event) {
		super.onEventMainThread(event);
		
		// A message of "1" is skipped; any other message is taken as the id of the card to delete.
		if (!event.getMsg().equals("1")) {
			String cardsId = event.getMsg();
			sendRequestDeleteBank(cardsId);
		}
	}

	/**
	 * 删除银行卡
	 * 
	 * @param cardsId
	 */
	private void sendRequestDeleteBank(String cardsId) {
		OKHttpUtils_new.postAsync(MyBnakActivity.this,
				HttpAddress.DELETEBANKCARD, new RequestParams()
						.getDeleteBankCard(token, user_level, cardsId), this,
				false, 2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("bankName", cards.get(position).typeName);
		intent.putExtra("cardNumber", cards.get(position).cardNumber);
		intent.putExtra("cardsId", cards.get(position).cardsId);
		// The caller receives result code 1 with bankName, cardNumber and cardsId extras taken
		// from the latest list reply at the tapped position.
		MyBnakActivity.this.setResult(1, intent);
		MyBnakActivity.this.finish();
	}

}
