/*
 * Shows a QR code in a dialog that cannot be cancelled, and polls the server every 3 seconds until
 * the scan is confirmed, then closes itself. The constructor builds the URL to encode. init
 * renders that URL and queues the first message on QRHandler. Each handled message makes one
 * asynchronous request and queues the next, so polling runs until removeCallbacksAndMessages
 * clears the queue. isAddAllQiYe picks both the activity type the context is cast to and which
 * poll runs: 0 polls confirmPlan by planid, while 1 and 2 poll isCommit by orderId and post a
 * BaseEvent carrying that number on success.
 */
package com.quadanix.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.LogUtils;
import com.google.zxing.WriterException;
import com.quadanix.R;
import com.quadanix.activity.AllOrderActivity;
import com.quadanix.activity.EnterpriseActivity;
import com.quadanix.activity.order.OrderDetailsActivity;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.ConfirmBean;
import com.quadanix.model.PayTypeBean;
import com.quadanix.moder.event.BaseEvent;
import com.quadanix.utils.AppUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import com.quadanix.utils.HttpAddress;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class QRDialog implements View.OnClickListener {

	private Context mContext;
	private Dialog mDialog;
	private View mDialogContentView;
	private ImageView mQrImageView;
	// Mode selector read by init, dismiss and isCommit; the planId constructor leaves it at 0.
	private int isAddAllQiYe = 0;
	private String url;
	private QRHandler qrHandler;
	private DimissCallBack callback;
	private String planid;
	private String addAllId;

	private TextView bl_layout_text;

	private String amountOfMoney;

	private String orderId;

	public QRDialog(Context context, String jsonlist, int isAddAllQiYe,
			String addAllId, String wxUrl, String orderId) {
		this.mContext = context;
		this.addAllId = addAllId;
		this.orderId = orderId;
		this.isAddAllQiYe = isAddAllQiYe;
		this.url = wxUrl + "?" + "orderId=" + addAllId + "&sevalo_quadanix="
				+ "jiaman";
		// init has to come after isAddAllQiYe and url are assigned, because it branches on the
		// first and encodes the second.
		init();
	}

	// Leaves isAddAllQiYe at 0, so init casts the context to EnterpriseActivity and polls
	// confirmPlan. callBack runs when the plan is confirmed or the cancel view is pressed.
	public QRDialog(Context context, String planId, DimissCallBack callBack) {
		this.mContext = context;
		this.callback = callBack;
		this.planid = planId;
		url = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=WECHAT_APP_ID&redirect_uri=http://www.fuel-vendor.example/oilWX_api/SEVALOAPI.svc/Json/searchPlanId?planId="
				+ planId
				+ "&response_type=code&scope=snsapi_base&state=STATE#wechat_redirect";
		init();
	}

	private void init() {
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialogContentView = LayoutInflater.from(mContext).inflate(
				R.layout.qr_code_dialog, null);
		mDialogContentView.findViewById(R.id.qr_diglog_cancle)
				.setOnClickListener(this);
		mQrImageView = (ImageView) mDialogContentView
				.findViewById(R.id.qr_dialog_imageView);
		bl_layout_text = (TextView) mDialogContentView
				.findViewById(R.id.qr_dialog_title);
		// The handler binds to the looper of the thread running init, so its messages and the
		// requests they start are issued from that thread.
		qrHandler = new QRHandler();
		try {
			// The first message is delayed 3000 ms, so the first poll comes 3 seconds after
			// construction, not after show. A context that is not the matching activity class
			// throws ClassCastException here.
			if (isAddAllQiYe == 0) {
				mQrImageView.setImageBitmap(AppUtils.Create2DCode(url,
						(EnterpriseActivity) mContext));

				qrHandler.sendEmptyMessageDelayed(0, 3000);
			} else if (isAddAllQiYe == 1) {
				mQrImageView.setImageBitmap(AppUtils.Create2DCode(url,
						(AllOrderActivity) mContext));
				qrHandler.sendEmptyMessageDelayed(1, 3000);
			} else if (isAddAllQiYe == 2) {
				mQrImageView.setImageBitmap(AppUtils.Create2DCode(url,
						(OrderDetailsActivity) mContext));
				qrHandler.sendEmptyMessageDelayed(1, 3000);

			}
		} catch (WriterException e) {
			e.printStackTrace();
		}

		Window window = mDialog.getWindow();
		// Together with setCancelable(false) below, this means neither an outside touch nor the
		// back key closes the dialog. Only the cancel view or a confirmed poll ends it.
		setCanceledOnTouchOutside(false);
		window.setWindowAnimations(R.style.AnimationPreview);
		mDialog.setContentView(mDialogContentView);
		mDialog.setCancelable(false);
	}

	@SuppressLint("ResourceAsColor")
	public void setBackground(int color) {
		GradientDrawable drawable = (GradientDrawable) mDialogContentView
				.getBackground().mutate();
		drawable.setColor(color);
	}

	public void setLoadingText(CharSequence charSequence) {
		bl_layout_text.setText(charSequence);
	}

	public void show() {
		mDialog.show();
	}

	// Only mode 0 runs the callback here. This method does not stop polling, so onClick clears the
	// handler right after calling it.
	public void dismiss() {
		mDialog.dismiss();
		if (isAddAllQiYe == 0) {
			callback.callback();
		}
	}

	// Each handled message reposts the same what after 3000 ms, forming a loop that only
	// removeCallbacksAndMessages(null) breaks.
	class QRHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				confirmPlan();
				sendEmptyMessageDelayed(0, 3000);
				break;
			case 1:
				isCommit();
				sendEmptyMessageDelayed(1, 3000);
				break;
			default:
				break;
			}
		}
	}

	// Posts orderId to PAYTYPE. A responseCode of "0" posts BaseEvent("1") or BaseEvent("2") for
	// modes 1 and 2, stops polling and closes the dialog. Any other code, a parse error or a
	// failure leaves the loop running.
	private void isCommit() {
		String url = HttpAddress.PAYTYPE;
		Map<String, String> params = new HashMap<>();
		params.put("orderId", orderId);

		OKHttpUtils_new.postAsync(mContext,url, params,new ResultCallBack() {
			
			@Override
			public void onSuccess(String response, int flag) {
				try {
					PayTypeBean payTypeBean = JSON.parseObject(response,
							PayTypeBean.class);
					if (payTypeBean.items.responseCode.equals("0")) {
						switch (isAddAllQiYe) {
						case 1:
							EventBus.getDefault().post(new BaseEvent("1"));
							break;
						case 2:
							EventBus.getDefault().post(new BaseEvent("2"));
							break;
						}
						// Clearing the queue first stops the next queued poll. Closing through
						// mDialog directly skips dismiss(), so no DimissCallBack runs on this
						// path.
						qrHandler.removeCallbacksAndMessages(null);
						mDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Request request, Exception e, int flag) {
			}
		}, 0);

	}

	// Posts planid to SERVICE_IS_CONFIRM. When items.statu is "1", it stops polling, runs the
	// callback and closes the dialog. Exceptions are swallowed, so a malformed response just waits
	// for the next poll.
	private void confirmPlan() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("planId", planid);
		OKHttpUtils_new.postAsync(mContext,
				HttpAddress.SERVICE_IS_CONFIRM,
				params,new ResultCallBack() {
					
					@Override
					public void onSuccess(String response, int flag) {
						try {
							ConfirmBean confirmBean = JSON.parseObject(
									response, ConfirmBean.class);
							LogUtils.d("sdklsaflsngsldjgn",
									response.toString() + "dskdajbvjdshbvdsajvbadsjvgbsa");
							if (confirmBean.items.statu.equals("1")) {
								qrHandler.removeCallbacksAndMessages(null);
								callback.callback();
								mDialog.dismiss();
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(Request request, Exception e,
							int flag) {
					}
				});
	}

	// Supplied through the planId constructor. It runs when the plan is confirmed, and when the
	// cancel view closes a mode-0 dialog.
	public interface DimissCallBack {
		public void callback();
	}

	public Dialog getDialog() {
		return mDialog;
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qr_diglog_cancle:
			dismiss();
			qrHandler.removeCallbacksAndMessages(null);
			break;

		default:
			break;
		}
	}
}
