/*
 * Shows the signed-in user's profile and lets them change the avatar or nickname, change the
 * password, or log out. Nickname and phone come from SharedUtils, and the avatar comes from the
 * private file sevalo.jpeg. A new picture can come from the camera (cropped afterwards), from the
 * system picker with crop, or from AlbumActivity. Each path writes the bitmap to sevalo.jpeg,
 * passes it to FileUtils.saveBitmap, shows it, and posts message 3 to InfoHandler, whose handler
 * calls sendUpLoadImg to post each FormFile in FileUtils.formlist as multipart. Logout confirms
 * through tipDialog, posts with flag 1, and clears local state once the user acknowledges the
 * success tip.
 */
package com.quadanix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.NetWorkUtils;
import com.android.baselibrary.utils.SharedUtils;
import com.android.baselibrary.widget.CircleImageView;
import com.quadanix.ForgetPassActivity;
import com.quadanix.MainActivity;
import com.quadanix.R;
import com.quadanix.activity.order.AlbumActivity;
import com.quadanix.application.DriverApplication;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.BaseBean;
import com.quadanix.model.UpdateBean;
import com.quadanix.utils.HttpAddress;
import com.quadanix.utils.photo.Bimp;
import com.quadanix.utils.photo.FileUtils;
import com.quadanix.utils.photo.FormFile;
import com.quadanix.utils.photo.ImageItem;
import com.quadanix.view.TipDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @ClassName: PersonInfoActivity
 */
@SuppressLint("InflateParams")
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener,
		ResultCallBack,TipDialog.TipCallBack {

	/**
	 * Camera/album chooser; whether it is showing decides what back and the back button do.
	 */
	private PopupWindow popWindow;
	private CircleImageView mPersonInfoHeader;
	private TextView mPersonInfoNick;
	private TextView mPersonInfoPhone;
	/**
	 * Created in onCreate on the main thread, so messages sent from OkHttp's background callback
	 * are handled on the UI thread.
	 */
	private InfoHandler handler ;
	/** 此用户是否有修改权限 **/
	private String userAuthority;
	/**
	 * imageFile is the private sevalo.jpeg avatar; picFile is header.jpeg at the external storage
	 * root, the target of camera and crop output through photoUri.
	 */
	private File imageFile,picFile;
	private final int PIC_FROM_CAMERA = 1;
	/**
	 * Also the request code of the crop started after a photo, so a cropped camera shot comes back
	 * through the same result branch as a picker crop.
	 */
	private final int PIC_FROM＿LOCALPHOTO = 0;
	/**
	 * Null until doHandlerPhoto runs; the crop intent and the non-thumbnail result branches read
	 * the image back from it.
	 */
	private Uri photoUri;
	private static final MediaType MEDIA_TYPE_PNG = MediaType
			.parse("image/png");
	/** 网络类型 */
	private String netStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sevalo_person_info);
		// onCreate's order matters: initView finds the views that getHeaderBitmap and upDateView
		// write to, and createFile must run before any camera intent uses picFile.
		handler = new InfoHandler();
		initView();
		createFile();
		initPop();
		upDateView();

	}

	private void loginOut() {
		// With no stored token, null is passed to getTokenParams.
		String token = SharedUtils.getInstance(this).getString("token", null);
		// Flag 1 routes the reply to case 1 of onSuccess.
		OKHttpUtils_new.postAsync(this,
				HttpAddress.LOGIN_OUT,
				new RequestParams().getTokenParams(token), this, true,
				1);
	}

	@Override
	public void initView() {
		// Read once here and only compared with "2G" after uploads are queued.
		netStr = NetWorkUtils.GetNetworkType(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		((TextView)findViewById(R.id.sevalo_common_title)).setText(getString(
				R.string.quadanix_personinfo_title));
		//头像
		findViewById(R.id.sevalo_person_info_header_rl).setOnClickListener(this);
		findViewById(R.id.sevalo_person_loginout).setOnClickListener(this);
		//判断身份
		userAuthority = SharedUtils.getInstance(this).getString("user_level", "-1");
		//昵称
		findViewById(R.id.sevalo_person_info_nick).setOnClickListener(this);
		//替换密码
		findViewById(R.id.sevalo_person_replace_pwd).setOnClickListener(this);
		mPersonInfoHeader = (CircleImageView)findViewById(R.id.sevalo_person_info_header);
		mPersonInfoNick = (TextView)findViewById(R.id.sevalo_person_not_order_tv);
		mPersonInfoPhone = (TextView) findViewById(R.id.sevalo_personinfo_phone);

		// Runs after mPersonInfoHeader is found, since it sets that view's image.
		getHeaderBitmap();
	}

	private void createFile() {
		String imageParentPath = Environment.getExternalStorageDirectory() + "";
		picFile = new File(imageParentPath, "header.jpeg");
		// The empty file is created up front so photoUri refers to an existing file; an
		// IOException is only printed.
		if(!picFile.exists()){
			try {
				picFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void initPop() {
		View popSelect = getLayoutInflater().inflate(R.layout.sevalo_camera, null);
		//popupWindow中的点击事件
		popSelect.findViewById(R.id.sevalo_pop_root).setOnClickListener(this);
		popSelect.findViewById(R.id.sevalo_pop_camera).setOnClickListener(this);
		popSelect.findViewById(R.id.sevalo_pop_photos).setOnClickListener(this);
		popSelect.findViewById(R.id.sevalo_pop_cancle).setOnClickListener(this);
		// Full screen width, height of its content.
		popWindow = new PopupWindow(popSelect, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		//当用户点击了外面PopupWindow消失
		popWindow.setOutsideTouchable(true);
	}

	/**
	 * @Name: getHeaderBitmap 
	 * @Todo: 获取头像
	 */
	private void getHeaderBitmap() {
		// This is the file that openFileOutput("sevalo.jpeg", MODE_PRIVATE) writes and logout
		// deletes. The default logo is shown when it is absent.
		imageFile = new File(getFilesDir().toString()+"/sevalo.jpeg");
		if(imageFile.exists()){
			// decodeFile loads the whole stored image at full size.
			mPersonInfoHeader.setImageBitmap(BitmapFactory.decodeFile(imageFile.getPath()));
		}else{
			mPersonInfoHeader.setImageResource(R.drawable.sevalo_logo);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// 拍照
			case R.id.sevalo_pop_camera:
				doHandlerPhoto(PIC_FROM_CAMERA);
				break;
			// 选择相册
			case R.id.sevalo_pop_photos:
				Intent intent2 = new Intent(this, AlbumActivity.class);
				startActivityForResult(intent2, 7);
				break;
			//点击返回直接关闭当前activity，点击popwindow上的取消按钮使popwindow消失
			case R.id.sevalo_common_back:
				// Back finishes only when the chooser is hidden, so the first press while it is
				// open just reaches the dismissal at the end.
				if (!popWindow.isShowing()) {
					finish();
				}
				break;
			case R.id.sevalo_person_info_header_rl:
				// Any stored level other than an empty string, including the default "-1", allows
				// editing.
				if (!"".equals(userAuthority)){
					popWindow.showAtLocation(findViewById(R.id.sevalo_common_title), Gravity.CENTER, 0, 0);
				}else{
					showTip("头像不可修改");
				}
				// Returns so the dismissal below is skipped and the newly shown popup stays open.
				return;
			case R.id.sevalo_person_info_nick:
				if (!"".equals(userAuthority)){
					Intent intent = new Intent(this, ReplaceNickActivity.class);
					intent.putExtra("nick", mPersonInfoNick.getText().toString());
					// ReplaceNickActivity is expected to answer with result code 2 and a "nick"
					// extra, handled in onActivityResult.
					startActivityForResult(intent, 5);
				}else{
					showTip("昵称不可修改");
				}
				return;
			case R.id.sevalo_person_replace_pwd:
				Intent intent1 = new Intent(this,ForgetPassActivity.class);
				intent1.putExtra("title", getString(R.string.quadanix_replace_pwd));
				startActivity(intent1);
				break;
			case R.id.sevalo_person_loginout:
				// Confirming the dialog calls know(), which starts the logout request.
				tipDialog.setCancelVisiable(View.GONE);
				tipDialog.setTipText(getString(R.string.quadanix_out_login));
				tipDialog.setTipImag(R.drawable.dialog_tip_cry_imag);
				tipDialog.setTipCallBack(this);
				tipDialog.setSureText(getString(R.string.quadanix_commit));
				tipDialog.setCancelText("取消");
				tipDialog.show();
				break;
		}
		// 退出popWindow
		if (popWindow.isShowing()) {
			popWindow.dismiss();
		}
	}

	private boolean getPhoneModel() {
		// True when the device model string contains a fixed name; such devices get a thumbnail
		// bitmap in the "return-data" extra instead of output written to photoUri.
		if (Build.MODEL.indexOf("Lenovo") != -1) {
			return true;// 联想的返回true
		} else {
			return false;// 其他的返回false
		}
	}

	/**
	 * @Name: doHandlerPhoto 
	 * @Todo: 打开照相机
	 */
	private void doHandlerPhoto(int type) {
		try {
		// Camera and crop results are written to header.jpeg through this Uri.
		photoUri = Uri.fromFile(picFile);
		if (type == PIC_FROM＿LOCALPHOTO) {
			// 从相册选取
			Intent intent = getCropImageIntent();
			startActivityForResult(intent,PIC_FROM＿LOCALPHOTO);
		} else {
			// 拍照选取，单选
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			//有的手机下行会识别不了，这里针对联想的手机单独处理
			if (getPhoneModel()) {
				//return data on the resulting intent for capturing a smaller image
				intent.putExtra("return-data", true);
			}else{
				// The camera writes the full image to header.jpeg, so the result is read back from
				// photoUri rather than from the returned intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			}
			startActivityForResult(intent, PIC_FROM_CAMERA);
		}
		} catch (Exception e) {
		}
	}

	public Intent getCropImageIntent() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		setIntentParams(intent);
		return intent;
	}

	private void setIntentParams(Intent intent) {
		intent.putExtra("crop", "true");
		// A 1:1 ratio with 600 by 600 output gives a square 600 px avatar.
		intent.putExtra("aspectX", 1); // aspectX aspectY 是宽高的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 600); // outputX outputY 是裁剪图片宽高
		intent.putExtra("outputY", 600);
		intent.putExtra("noFaceDetection", true); //去除人脸检测
		intent.putExtra("scale", true);
		if (getPhoneModel()) {
			intent.putExtra("return-data", true);
		} else {
			// Without returned data the cropped image is only in photoUri, which the
			// PIC_FROM＿LOCALPHOTO result branch decodes.
			intent.putExtra("return-data", false);// 设置为不返回数据
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		}
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}

	// 把拍照得到的图片交给裁剪界面
	private void cropImageUriByTakePhoto() {

		// Hands the photo in header.jpeg to the system crop activity, which writes back to the
		// same Uri.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		setIntentParams(intent);
		startActivityForResult(intent, PIC_FROM＿LOCALPHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//此处是自定义相册选择后完成的回调
		if (resultCode != RESULT_CANCELED) {
			if (resultCode == 2){
				mPersonInfoNick.setText(data.getStringExtra("nick"));
			}
			// Result code 8 comes from AlbumActivity with an ImageItem under "data", whatever
			// request code was used.
			if (resultCode == 8){
				//保存图片至手机并上传服务器用于修改
				ImageItem imageItem = (ImageItem ) data.getSerializableExtra("data");
				Bitmap bitmap = imageItem.getBitmap();
				// 保存压缩后的图像
				try {
					// Same private file getHeaderBitmap reads and logout deletes, so the new
					// avatar shows on the next visit.
					FileOutputStream out = openFileOutput("sevalo.jpeg", MODE_PRIVATE);
					// Writes the selected picture into sevalo.jpeg, the avatar file, at JPEG quality 90.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out); // 压缩
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				FileUtils.saveBitmap(bitmap,"header","");
				mPersonInfoHeader.setImageBitmap(bitmap);
				// A zero delay queues message 3, so the upload starts only after this callback
				// returns.
				handler.sendEmptyMessageDelayed(3,0);
			}

			// Branches by request code after the result-code checks; the album's request code 7
			// and the nickname's 5 match no case here.
			switch (requestCode) {
				case PIC_FROM＿LOCALPHOTO:// 相册
					try {
						if (getPhoneModel()) {
							// Thumbnail devices return the cropped bitmap in the intent extras.
							dealBitmap(data);
						}else{
							if (photoUri != null) {
								Bitmap bitmap = decodeUriAsBitmap(photoUri);

								// Quality 80 here, against 90 for album picks and 100 for returned
								// thumbnails.
								bitmap.compress(Bitmap.CompressFormat.JPEG, 80, openFileOutput("sevalo.jpeg", MODE_PRIVATE));
								FileUtils.saveBitmap(bitmap, "header", "");
								mPersonInfoHeader.setImageBitmap(bitmap);
								handler.sendEmptyMessageDelayed(3, 0);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case PIC_FROM_CAMERA:// 照相机

					try {
						// Thumbnail devices skip cropping and store the camera thumbnail directly.
						if (getPhoneModel()) {
							//联想的直接返回
							dealBitmap(data);
						}
						else{
							   	/*
						     * 把拍照保存的图片交给剪裁的Activity
						     */
							cropImageUriByTakePhoto();
						}


					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	}

	private void dealBitmap(Intent data) throws FileNotFoundException {
		// If the intent has no extras or no "data" bitmap this throws, and the caller's catch
		// prints it.
		Bitmap bitmap = (Bitmap) data.getExtras().get("data");
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, openFileOutput("sevalo.jpeg", MODE_PRIVATE));
		FileUtils.saveBitmap(bitmap, "header", "");
		mPersonInfoHeader.setImageBitmap(bitmap);
		handler.sendEmptyMessageDelayed(3,0);
	}

	/**
	 * @Name: sendUpLoadImg 
	 * @Todo: 上传图片
	 */

	private void sendUpLoadImg() {
		// Each queued FormFile gets its own request; replies arrive separately, and each posts
		// message 1 or 2.
		if (FileUtils.formlist.size() >= 0) {
			for (int i = 0; i < FileUtils.formlist.size(); i++) {
				sendImage(FileUtils.formlist.get(i));
			}
			// The slow-network tip appears after the requests are queued, not before.
			if (netStr.equals("2G")) {
				showTip(getResources().getString(R.string.net_tip));
			}
		} else {
			showTip("请先选择照片再提交");
		}
	}

	private void sendImage(FormFile formFile) {
		Map<String, String> params = new HashMap<>();
		params.put("token", SharedUtils.getInstance(this).getString("token", ""));
		// "type" is sent as "1" on every avatar upload.
		params.put("type", "1");

		OkHttpClient client = new OkHttpClient();
		// form 表单形式上传
		MultipartBody.Builder requestBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM);
		//传入的参数
		for (String key : params.keySet()) {
			requestBody.addFormDataPart(key, params.get(key));
		}
		// With a null FormFile only the token and type parts are posted.
		if(formFile!=null) {
			//参数分别为， 请求key ，文件名称 ， RequestBody
			requestBody.addFormDataPart(formFile.getFilname(), formFile.getFilname(), RequestBody.create(MEDIA_TYPE_PNG, formFile.getFile()));
		}
		//构建请求体
		MultipartBody body =  requestBody.build();
		Log.e("上传照片成功：","imgNum:"+String.valueOf(FileUtils.formlist.size()));
		Request request = new Request.Builder()
				.url(HttpAddress.Sevalo_Img)
				.post(body)
				.build();

		// Both callbacks run on an OkHttp worker thread, so UI feedback goes through handler.
		client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(okhttp3.Call arg0, IOException arg1) {
				Log.e("update_fail ",  "update_fail" + arg1.getLocalizedMessage());
			}
			@Override
			public void onResponse(okhttp3.Call call, Response response) throws IOException {
				Log.e("update_success：",  "update_success："+response);
				// body().string() can be read only once, so the parsed bean is reused for the
				// logging below.
				UpdateBean updateModel = JSON.parseObject(response.body().string(), UpdateBean.class);
				String resultStr = updateModel.result;
				Log.e("update_success：", "update_success：" + resultStr + ",updateModel:" + (updateModel.items == null ? null : updateModel.items.fileName));
				// The queued files and their directory are cleared whatever the result, so a
				// failed upload needs a new picture.
				FileUtils.formlist.clear();
				FileUtils.deleteDir();
				// Only a result of exactly "success" counts; anything else, including null, posts
				// message 2.
				if ("success".equals(resultStr)) {
					handler.sendEmptyMessageDelayed(1,0);
				} else {
					handler.sendEmptyMessageDelayed(2,0);
				}
			}
		});
	}

	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A Uri that cannot be opened gives null, and the caller's compress then throws into
			// its catch.
			return null;
		}
		return bitmap;
	}

	@Override
	public void onBackPressed() {
		// With the chooser open, back only closes it.
		if (popWindow.isShowing()) {
			popWindow.dismiss();
		}else {
			super.onBackPressed();
		}
	}

	private void upDateView() {
		mPersonInfoNick.setText(SharedUtils.getInstance(this).getString("nick","").toString());
		mPersonInfoPhone.setText(SharedUtils.getInstance(this).getString("phonenum","").toString());
	}

	@Override
	public void know() {
		loginOut();
	}

	@Override
	public void onSuccess(String response, int flag) {
		switch (flag) {
			case 1:
				BaseBean baseBean = JSON.parseObject(response,BaseBean.class);
				// errorCode "1" means the logout succeeded; any other value shows errMsg.
				if (baseBean.errorCode.equals("1")) {
					showTip(getResources().getString(R.string.login_out_success));
					setCancelVisiable(View.GONE);
					// The cleanup runs only when the user acknowledges the success tip: auto-login
					// off, user_level reset to "-1", application state cleared, MainActivity
					// started, avatar file deleted, selected bitmaps cleared, and this screen
					// finished.
					getTipDialog().setTipCallBack(new TipDialog.TipCallBack() {
						@Override
						public void know() {
							SharedUtils.getInstance(PersonInfoActivity.this).putBoolean("isAutoLogin", false)
									.putString("user_level","-1");
							DriverApplication.getInstance().clear();
							startActivity(new Intent(PersonInfoActivity.this, MainActivity.class));
							deleteFile("sevalo.jpeg");
							Bimp.tempSelectBitmap.clear();
							finish();
						}
					});
				} else {
					showTip(baseBean.errMsg, R.drawable.dialog_tip_cry_imag);
				}
				break;
		}
	}

	@Override
	public void onFailure(Request request, Exception e, int flag) {
		// Every request failure, logout included, shows the same network-error tip.
		showTip(getResources().getString(R.string.net_error), R.drawable.dialog_tip_cry_imag);
	}

	class InfoHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 1 and 2 report the upload result, and 3 starts the upload after a new avatar is
			// saved.
			switch (msg.what) {
				case 1:
					showTip("修改成功");
					break;
				case 2:
					showTip("修改失败");
					break;
				case 3:
					sendUpLoadImg();
					break;
			}
		}
	}

	@Override
	protected void onStop() {
		// Adds nothing to the base class's stop handling.
		super.onStop();
	}
}
