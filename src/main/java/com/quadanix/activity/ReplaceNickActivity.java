/*
 * Edits the user's nickname: the field starts with the current nick, a clear button empties it,
 * and commit posts a non-blank value with the stored token (flag 1). On success the nick is saved
 * to SharedUtils and a tip dialog is shown. Only when the user acknowledges the tip is the new
 * nick returned to the caller and the screen closed. A failure response shows the server's errMsg.
 */
package com.quadanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.R;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.BaseBean;
import com.quadanix.utils.AppUtils;
import com.quadanix.utils.HttpAddress;
import com.quadanix.view.TipDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * @ClassName: ReplaceNickActivity
 * 修改昵称: the current nick comes in the "nick" extra. The new one is sent to myNickname; on
 * success it is stored under "nick" and returned to PersonInfoActivity with result code 2.
 */
public class ReplaceNickActivity extends BaseActivity implements ResultCallBack {

	private EditText mNickEt;
	/**
	 * Captured at submit time and read again in the response, so the saved and returned nick is
	 * the one that was sent, even if the field changes meanwhile.
	 */
	private String nickStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sevalo_replace_nickname);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.quadanix_replace_nick));
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_phone_user).setVisibility(View.GONE);

		mNickEt = (EditText) findViewById(R.id.sevalo_replace_nick_et);
		mNickEt.setHint(getString(R.string.quadanix_replace_nick_hint));
		mNickEt.setText(getIntent().getStringExtra("nick"));
		// Puts the cursor after the prefilled text.
		mNickEt.setSelection(mNickEt.getText().length());
		//清除昵称
		findViewById(R.id.sevalo_replace_nick_close).setOnClickListener(this);
		findViewById(R.id.sevalo_replace_nick_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.sevalo_replace_nick_close:
				mNickEt.setText("");
				break;
			case R.id.sevalo_replace_nick_commit:
				nickStr = mNickEt.getText().toString().trim();
				// The value is trimmed first, so a nick made only of spaces counts as empty and
				// shows the hint as an error tip.
				if (AppUtils.isEmpty(nickStr)) {
					showTip(getString(R.string.quadanix_replace_nick_hint), R.drawable.dialog_tip_cry_imag);
					return;
				}
				sendNick();
				break;
		}
	}

	/**
	 * 提交新昵称
	 */
	private void sendNick() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SharedUtils.getInstance(this).getString("token", ""));
		params.put("nickname", nickStr);
		OKHttpUtils_new.getInstance().postAsync(this, HttpAddress.Sevalo_Nick, params, this, true, 1);
	}

	@Override
	public void onSuccess(String response, int flag) {
		switch (flag) {
			case 1:
				BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
				if (baseBean.result.equals("success")) {
					SharedUtils.getInstance(this).putString("nick", nickStr);
					showTip(getString(R.string.quadanix_replace_success));
					// The callback is attached to the tip just shown, so setResult and finish wait
					// until the user dismisses it.
					getTipDialog().setTipCallBack(new TipDialog.TipCallBack() {
						@Override
						public void know() {
							Intent intent = new Intent();
							intent.putExtra("nick", nickStr);
							// PersonInfoActivity matches result code 2 and reads "nick".
							setResult(2, intent);
							finish();
						}
					});
				} else {
					showTip(baseBean.errMsg, R.drawable.dialog_tip_cry_imag);
				}
				break;
		}
	}

	/**
	 * Does nothing on a failed request; the field keeps its text so the user can submit again.
	 */
	@Override
	public void onFailure(Request request, Exception e, int flag) {
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
