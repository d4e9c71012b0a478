/*
 * Collects a photo, an amount and a plate number for one numbered item of an order. The
 * constructor registers with UpdateImageActivity so delivered photos reach setBitmap, builds the
 * views, and posts a request whose JSON reply fills the plate field's suggestion list.
 * show(position) clears the fields for one item. Tapping the image asks the listener to take a
 * photo. Confirming hands position, photo path, amount and plate to the listener, but only when
 * both a photo and an amount are present.
 */
package com.quadanix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.R;
import com.quadanix.activity.order.UpdateImageActivity;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.CarNumberBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import com.quadanix.utils.HttpAddress;

public class UpdateImageDialog implements View.OnClickListener,ResultCallBack{
	private Context mContext;//上下文
	private Dialog mDialog;//对话框
	
	private DialogListener mDialogListener;
	private ImageView imageView;
	private ClearEditText etCarNumber;
	
	private TextView tvCancle,tvSure;
	private EditText etTotal;
	private int position;
	private String orderId;
	/**
	 * Empty when init runs, so init always sends the plate-number request.
	 */
	private List<String> list = new ArrayList<String>();
	 /**
	  * Plate text from the latest valid confirm, defaulted to "0000" when left blank.
	  */
	 String carnum=null;//车牌号
	/**
	 * 自定义dialog构造器
	 *
	 */
	public UpdateImageDialog(UpdateImageActivity context,DialogListener dialogListener,String orderId) {
		mContext=context;
		this.mDialogListener=dialogListener;
		this.orderId = orderId;
		// The photo the activity takes or picks comes back to this dialog's setBitmap.
		context.setCamListener(new UpdateImageActivity.CamListener() {
			public void setBitmap(Bitmap bitmap, String path) {
				UpdateImageDialog.this.setBitmap(bitmap, path);
			}
		});
		init();
	}

	/**
	 * 初始化dialog
	 */
	private void init(){
		//获取自定义Dialog布局中的控件
		mDialog = new Dialog(mContext,R.style.dialog);
		View mDialogContentView = LayoutInflater.from(mContext).inflate(R.layout.activity_main22, null);
		etCarNumber = (ClearEditText) mDialogContentView.findViewById(R.id.et_carnumber1);
		imageView = (ImageView) mDialogContentView.findViewById(R.id.imageView);
		tvCancle = (TextView) mDialogContentView.findViewById(R.id.tv_cancle);
		tvSure = (TextView) mDialogContentView.findViewById(R.id.tv_sure);
		etTotal = (EditText) mDialogContentView.findViewById(R.id.et_total);
		imageView.setOnClickListener(this);
		tvCancle.setOnClickListener(this);
		tvSure.setOnClickListener(this);
		Window window=mDialog.getWindow();
		mDialog.setContentView(mDialogContentView);
		// Needs mDialog to exist already, which is why it follows the Dialog creation.
		this.setCanceledOnTouchOutside(false);

		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		window.setAttributes(lp);
		
		if(list.size()<=0){
			Map<String, String> params = new HashMap<>();
			params.put("token", SharedUtils.getInstance(mContext).getString("token", ""));
			params.put("orderId", orderId);
			// Flag 6 identifies this request, though onSuccess ignores the flag.
			OKHttpUtils_new.postAsync(mContext, HttpAddress.GETCARNUMBER, params, this, true, 6);
		}
	}
	
	public void setCanceledOnTouchOutside(boolean is){
		mDialog.setCanceledOnTouchOutside(is);
	}
	
	
	/**
	 * 显示对话框
	 */
	public void show(int position){
		this.position = position;
		imageView.setImageBitmap(null);
		imageView.setBackgroundResource(R.drawable.titck);
		// An empty tag makes confirm do nothing until setBitmap stores a file path.
		imageView.setTag("");
		etCarNumber.setText("");
		etTotal.setText("");
		etTotal.requestFocus();
		mDialog.show();
	}
	
	/**
	 * 让对话框消失
	 */
	public void dismiss(){
		mDialog.dismiss();
	}
	
	/**
	 * Dialog 是否已经显示
	 */
	public boolean isShow(){
		return mDialog.isShowing();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView:
			mDialogListener.addImage(position);
			break;
		case R.id.tv_cancle:
			mDialogListener.cancle();
			mDialog.dismiss();
			break;
		case R.id.tv_sure:
			
			// The tag is "" after show and a file path after setBitmap; TextUtils.isEmpty also
			// treats null as empty.
			String picUrl = (String) imageView.getTag();
			String total = etTotal.getText().toString();
			if(!TextUtils.isEmpty(total)&&!TextUtils.isEmpty(picUrl)){
				 carnum = etCarNumber.getText().toString();
				if(TextUtils.isEmpty(carnum)){
					carnum ="0000";
				}
				// A trailing decimal point is padded, e.g. "12." becomes "12.00".
				if(total.endsWith(".")){
					total = total+"00";
				}
				mDialogListener.sure(position,picUrl,total,carnum);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Calls show on the Dialog directly, not show(position), so the amount, plate and position
	 * entered earlier are kept.
	 */
	public void setBitmap(Bitmap bitmap,String mFilePath) {
		imageView.setImageBitmap(bitmap);
		imageView.setTag(mFilePath);
		mDialog.show();
	}

	@Override
	public void onSuccess(String response, int flag) {
		try {
			// A parse error or a missing items or list is caught and logged, and the suggestion
			// list stays unchanged.
			CarNumberBean carNumberBean = JSON.parseObject(response, CarNumberBean.class);
			list = carNumberBean.getItems().getList();

			etCarNumber.setList(list);
		} catch (Exception e) {
			Log.e("TAG", e.toString());
		}
	}

	/**
	 * Empty, so on a failed request the plate field gets no suggestions.
	 */
	@Override
	public void onFailure(Request request, Exception e, int flag) {
		
	}

	/**
	 * sure receives the confirmed values; cancle is called before the dialog closes; addImage
	 * receives the current position.
	 */
	public interface DialogListener{
		public void sure(int position,String picUrl,String price,String carnum);//确定
		public void cancle();//取消
		public void addImage(int position);  //拍照
	}
}
