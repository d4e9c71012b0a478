/*
 * Lets the user attach invoice photos to an order in a grid of ten image slots laid out in four
 * rows, then starts a background polling service for the upload. In "check" mode it first asks the
 * server for the order's existing invoice image URLs, merges them with local files into
 * FileUtils.photolist and draws that list; in the other mode it draws FileUtils.formlist alone.
 * Tapping a filled slot opens InvoiceDetailsActivity at that index, and tapping the first empty
 * slot opens a camera/album popup. The chosen bitmap reaches changeImgae through onActivityResult
 * or onResume, depending on the tag field. State is shared through static fields (the FileUtils
 * lists, IS_UPDATE, mInvoiceImgArr) and through SharedUtils keys written when the upload starts.
 */
package com.quadanix.activity.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.NetWorkUtils;
import com.android.baselibrary.utils.SharedUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.InvoiceModel;
import com.quadanix.model.PhotoModel;
import com.quadanix.service.UpdateService;
import com.quadanix.utils.AppUtils;
import com.quadanix.utils.ImageLoaderUtils;
import com.quadanix.utils.PollingUtils;
import com.quadanix.utils.photo.Bimp;
import com.quadanix.utils.photo.FileUtils;
import com.quadanix.view.TipDialog;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import com.quadanix.utils.HttpAddress;

/**
 * Implements ResultCallBack itself, so each request it sends reports back to onSuccess or
 * onFailure here, told apart by the flag passed with the request; sendRequest passes flag 1.
 */
public class UpdateTicketActivity extends BaseActivity implements ResultCallBack {

	/**
	 * Request code for the camera intent started in photo(); onActivityResult acts only on this
	 * code and ignores any other.
	 */
	private static final int TAKE_PICTURE = 1;
	private Button mBtnUpdate;
	/**
	 * Fixed camera output file: external storage root plus "/photo.png", set in onCreate. Every
	 * capture writes to the same file, so it holds only the newest photo, and both
	 * onActivityResult and a restoring onCreate read the bitmap back from here.
	 */
	private String mFilePath;

	private ImageView mIvBack;
	private LinearLayout ll_popup;
	/**
	 * Image URLs from the last successful check request, set in onSuccess. It is static, so it
	 * outlives this screen, and slot three's check-mode test in onClick adds its size to the local
	 * file count.
	 */
	public static List<String> mInvoiceImgArr;

	/**
	 * A new popup is built on each initPopupWindow call; this field keeps the latest so its button
	 * handlers can dismiss it.
	 */
	private PopupWindow pop;

	/**
	 * Records what the user last left the screen for, and drives onResume: "select" applies the
	 * newest album pick and "delete" rebuilds the grid after InvoiceDetailsActivity. "take"
	 * matches neither, which leaves the camera result to onActivityResult. It starts empty, so the
	 * first resume does neither.
	 */
	private String tag = "";
	/**
	 * Four rows of slots: the first holds slots one to three and is never hidden here, the second
	 * holds four to six, the third seven to nine, and the fourth holds slot ten alone.
	 * updateLayout is made visible by initView in upload mode, by updateCheckImag, by
	 * onActivityResult and by the rebuild in onResume.
	 */
	private LinearLayout updateLayout, oneLayout, twoLayout, threeLayout,
			fourLayout;
	private TextView mTvTitle;
	/**
	 * The ten slots in order: slot N matches typeStr N and list index N minus one, so slot 4 shows
	 * formlist or photolist entry 3.
	 */
	private ImageView oneImag, twoImag, threeImag,fourImag,fiveImag,sixImag,sevenImag,eightImag,nineImag,
	tenImag;
	/**
	 * Last bitmap from the camera, kept so onSaveInstanceState can record that a capture exists.
	 */
	private Bitmap bitmapPhoto;
	/**
	 * Order the photos belong to, read from the "orderId" intent extra in initView. It is passed
	 * to every FileUtils.saveBitmap call, onCreate builds the restore folder name from it, and it
	 * is written to SharedUtils when the upload starts.
	 */
	private String orderId;

	// 1:one,2:two,3:three
	private int typeStr = 0;
	/**
	 * Mode from the "tag" intent extra: "check" edits an order's invoices fetched from the server,
	 * and any other value draws local files only; onResume and onClick also test for "update". The
	 * extra must be present, since equals is called on this value.
	 */
	private String typeTag;
	private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
	
	/**
	 * Empty until the upload button is pressed, then "1". While it is empty, leaving the screen
	 * with local photos asks first and onDestroy deletes them; once it is set, both are skipped.
	 * It is static, so the value carries over to later instances, and nothing in this class clears
	 * it.
	 */
	public static String IS_UPDATE = "";
	/**
	 * Network type name read once in initView; only the value "2G" changes behaviour, by adding a
	 * warning before the upload.
	 */
	private String netStr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_ticket);
		// The camera path is built before the restore below, because the restore reads the last
		// capture from it.
		mFilePath = Environment.getExternalStorageDirectory().getPath();
		mFilePath += "/" + "photo.png";

		if (savedInstanceState != null) {
			savedInstanceState.getString("orderId");
			// The slot that was being filled before the screen was recreated; below it decides
			// where the restored camera photo goes.
			int tyStr = savedInstanceState.getInt("typeStr");
			// The last camera photo is read again from mFilePath, where onActivityResult read it.
			Bitmap bitMap = savedInstanceState.getBoolean("bitmapPhoto") ? ImageLoaderUtils
					.loadHugeBitmapFromSDCard(mFilePath, 500, 500) : null;

			// 目录存在时，从中恢复已保存的图片
			String dirPath = Environment.getExternalStorageDirectory()
					+ "/quadanix_driver_" + orderId + "/";
			// Restoring happens only if FileUtils.dirIsExists finds the order's folder; without it
			// the grid is left as it is.
			boolean isExit = FileUtils.dirIsExists(dirPath);
			Log.w("detail", savedInstanceState.getString("orderId")
								+ ",isExit:" + isExit + ",dirPath:" + dirPath);
			if (isExit) {
				// File i lands in slot i plus one, so the grid order follows the order
				// GetVideoFileName lists the files in. With 2 files, slots 1 and 2 are filled and
				// slot 3 is revealed. Each changeImgae call also saves the bitmap again through
				// FileUtils.saveBitmap.
				List<File> files = FileUtils.GetVideoFileName(dirPath);
				for (int i = 0; i < files.size(); i++) {
					Bitmap bit = ImageLoaderUtils
							.loadHugeBitmapFromSDCard(files.get(i).getPath(),
									500, 500);
					changeImgae(bit, i + 1);
				}
				// The last camera photo is applied again only when one was taken and the tapped slot
				// is at or past the number of restored files. Example: with 3 files and typeStr 3,
				// slot 3 is filled again with it.
				if (tyStr >= files.size() && bitMap != null) {
					changeImgae(bitMap, tyStr);

				}
				Log.w("detail", savedInstanceState.getString("orderId")
									+ ",file:" + files.size());

			}
		}
	}

	@Override
	public void initView() {
		// Read only here, so a network change while the screen is open is not seen by the upload
		// button.
		netStr = NetWorkUtils.GetNetworkType(this);
		// Both extras are cast to String, so the caller must put them as strings; a value of
		// another type throws ClassCastException here.
		orderId = (String) getIntent().getSerializableExtra("orderId");
		typeTag = (String) getIntent().getSerializableExtra("tag");

		updateLayout = (LinearLayout) findViewById(R.id.activity_update_layout);

		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mBtnUpdate = (Button) findViewById(R.id.btn_title_update);
		mBtnUpdate.setOnClickListener(this);

		// Each slot's click goes to onClick, which picks its case by view id; the row layouts are
		// only shown and hidden, never clicked.
		oneLayout = (LinearLayout) findViewById(R.id.activity_update_one_layout);
		oneImag = (ImageView) findViewById(R.id.activity_update_one_imag);
		oneImag.setOnClickListener(this);
		twoImag = (ImageView) findViewById(R.id.activity_update_two_imag);
		twoImag.setOnClickListener(this);
		threeImag = (ImageView) findViewById(R.id.activity_update_three_imag);
		threeImag.setOnClickListener(this);
		
		twoLayout = (LinearLayout) findViewById(R.id.activity_update_two_layout);
		fourImag = (ImageView) findViewById(R.id.activity_update_four_imag);
		fourImag.setOnClickListener(this);
		fiveImag = (ImageView) findViewById(R.id.activity_update_five_imag);
		fiveImag.setOnClickListener(this);
		sixImag = (ImageView) findViewById(R.id.activity_update_six_imag);
		sixImag.setOnClickListener(this);
		
		threeLayout = (LinearLayout) findViewById(R.id.activity_update_three_layout);
		sevenImag= (ImageView) findViewById(R.id.activity_update_seven_imag);
		sevenImag.setOnClickListener(this);
		eightImag = (ImageView) findViewById(R.id.activity_update_eight_imag);
		eightImag.setOnClickListener(this);
		nineImag = (ImageView) findViewById(R.id.activity_update_nine_imag);
		nineImag.setOnClickListener(this);
		
		tenImag = (ImageView) findViewById(R.id.activity_update_ten_imag);
		tenImag.setOnClickListener(this);
		fourLayout = (LinearLayout) findViewById(R.id.activity_update_four_layout);
		
		// Check mode draws nothing yet: the grid is built in onSuccess when the server answers.
		// Upload mode shows the container at once.
		if (typeTag.equals("check")) {
			sendRequest();
			mTvTitle.setText(getResources().getString(R.string.edit_ticket));
		} else {
			mTvTitle.setText(getResources().getString(R.string.update_ticket));
			updateLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Asks the server for the order's current invoice images, sending the stored "token" (empty if
	 * none) and orderId. The answer arrives in onSuccess with flag 1, which rebuilds photolist and
	 * the grid, or in onFailure, which shows a tip. It is called from initView in check mode and
	 * from onResume after returning from InvoiceDetailsActivity in that mode.
	 */
	private void sendRequest() {
		OKHttpUtils_new.postAsync(this,
						HttpAddress.SERVICE_TICKET_CHEEK_URL,
						new RequestParams().getCheckParams(SharedUtils
								.getInstance(this).getString("token", ""),
								orderId), this, true, 1);
	}

	@Override
	public void onDestroy() {
		// Local photos are discarded only when no upload was started. After the upload button sets
		// IS_UPDATE to "1", the lists and files are left in place when the screen is destroyed.
		if (AppUtils.isEmpty(IS_UPDATE) && FileUtils.formlist.size() > 0) {
			FileUtils.formlist.clear();
			FileUtils.photolist.clear();
			FileUtils.deleteDir();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		//从选择图片回来，设置图片
		if (Bimp.tempSelectBitmap.size() > 0 && tag.equals("select")) {
			// Only the newest album pick, the last entry of Bimp.tempSelectBitmap, is used, and it
			// goes into the slot tapped before the album opened. If typeStr is still 0,
			// changeImgae does nothing.
			Bitmap bitmap = ImageLoaderUtils.loadHugeBitmapFromSDCard( Bimp.tempSelectBitmap.get(Bimp.tempSelectBitmap.size() -1).getImagePath(), 500, 500);
			changeImgae(bitmap, typeStr);
		}
		
		// On return from InvoiceDetailsActivity the whole grid is redrawn from the current list
		// size rather than patched slot by slot.
		if (tag.equals("delete")) {
			// Upload mode redraws from FileUtils.formlist: the first N slots get their files, slot
			// N plus one gets the add icon, and the rest are hidden. With 4 files, slots 1 to 4
			// are decoded, slot 5 shows the add icon, slot 6 is INVISIBLE, and rows three and four
			// are GONE. INVISIBLE keeps a cell's space in a half-used row, while GONE collapses
			// unused rows. A size above ten matches no branch and leaves the grid unchanged.
			if (typeTag.equals("update")) {
				if (FileUtils.formlist.size() == 0) {
					// With no files only slot one shows, as the add icon; setImageBitmap(null)
					// clears any thumbnail left from before.
					oneImag.setVisibility(View.VISIBLE);
					oneImag.setImageBitmap(null);
					oneImag.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.activity_update_add_imag));
					twoImag.setVisibility(View.INVISIBLE);
					threeImag.setVisibility(View.INVISIBLE);
					twoLayout.setVisibility(View.GONE);
					threeLayout.setVisibility(View.GONE);
					fourLayout.setVisibility(View.GONE);
				} else if (FileUtils.formlist.size() == 1) {
					oneImag.setVisibility(View.VISIBLE);
					oneImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(0).getFile()
									.getPath()));
					twoImag.setVisibility(View.VISIBLE);
					twoImag.setImageBitmap(null);
					twoImag.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.activity_update_add_imag));
					threeImag.setVisibility(View.INVISIBLE);
					twoLayout.setVisibility(View.GONE);
					threeLayout.setVisibility(View.GONE);
					fourLayout.setVisibility(View.GONE);
				} else if (FileUtils.formlist.size() == 2) {
					oneImag.setVisibility(View.VISIBLE);
					oneImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(0).getFile()
									.getPath()));
					twoImag.setVisibility(View.VISIBLE);
					twoImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(1).getFile()
									.getPath()));
					threeImag.setVisibility(View.VISIBLE);
					threeImag.setImageBitmap(null);
					threeImag.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.activity_update_add_imag));
					twoLayout.setVisibility(View.GONE);
					threeLayout.setVisibility(View.GONE);
					fourLayout.setVisibility(View.GONE);
				} else if (FileUtils.formlist.size() == 3) {
					oneImag.setVisibility(View.VISIBLE);
					oneImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(0).getFile()
									.getPath()));
					twoImag.setVisibility(View.VISIBLE);
					twoImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(1).getFile()
									.getPath()));
					threeImag.setVisibility(View.VISIBLE);
					threeImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(2).getFile()
									.getPath()));
					// Slot four starts the second row, so that row is shown together with its
					// first cell as the add slot.
					twoLayout.setVisibility(View.VISIBLE);
					fourImag.setVisibility(View.VISIBLE);
					fourImag.setImageBitmap(null);
					fourImag.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.activity_update_add_imag));
					fiveImag.setVisibility(View.INVISIBLE);
					sixImag.setVisibility(View.INVISIBLE);
					threeLayout.setVisibility(View.GONE);
					fourLayout.setVisibility(View.GONE);
				} else if (FileUtils.formlist.size() == 4) {
					oneImag.setVisibility(View.VISIBLE);
					oneImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(0).getFile()
									.getPath()));
					twoImag.setVisibility(View.VISIBLE);
					twoImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(1).getFile()
									.getPath()));
					threeImag.setVisibility(View.VISIBLE);
					threeImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(2).getFile()
									.getPath()));
					twoLayout.setVisibility(View.VISIBLE);
					fourImag.setVisibility(View.VISIBLE);
					fourImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(3).getFile()
									.getPath()));
					fiveImag.setVisibility(View.VISIBLE);
					fiveImag.setImageBitmap(null);
					fiveImag.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_update_add_imag));
					sixImag.setVisibility(View.INVISIBLE);
					threeLayout.setVisibility(View.GONE);
					fourLayout.setVisibility(View.GONE);
				} else if (FileUtils.formlist.size() == 5) {
					oneImag.setVisibility(View.VISIBLE);
					oneImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(0).getFile()
									.getPath()));
					twoImag.setVisibility(View.VISIBLE);
					twoImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(1).getFile()
									.getPath()));
					threeImag.setVisibility(View.VISIBLE);
					threeImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(2).getFile()
									.getPath()));
					twoLayout.setVisibility(View.VISIBLE);
					fourImag.setVisibility(View.VISIBLE);
					fourImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(3).getFile()
									.getPath()));
					fiveImag.setVisibility(View.VISIBLE);
					fiveImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(4).getFile()
									.getPath()));
					sixImag.setVisibility(View.VISIBLE);
					sixImag.setImageBitmap(null);
					sixImag.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_update_add_imag));
					threeLayout.setVisibility(View.GONE);
					fourLayout.setVisibility(View.GONE);
				} else if (FileUtils.formlist.size() == 6) {
					oneImag.setVisibility(View.VISIBLE);
					oneImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(0).getFile()
									.getPath()));
					twoImag.setVisibility(View.VISIBLE);
					twoImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(1).getFile()
									.getPath()));
					threeImag.setVisibility(View.VISIBLE);
					threeImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(2).getFile()
									.getPath()));
					twoLayout.setVisibility(View.VISIBLE);
					fourImag.setVisibility(View.VISIBLE);
					fourImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(3).getFile()
									.getPath()));
					fiveImag.setVisibility(View.VISIBLE);
					fiveImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(4).getFile()
									.getPath()));
					sixImag.setVisibility(View.VISIBLE);
					sixImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(5).getFile()
									.getPath()));
					threeLayout.setVisibility(View.VISIBLE);
					sevenImag.setVisibility(View.VISIBLE);
					sevenImag.setImageBitmap(null);
					sevenImag.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_update_add_imag));
					eightImag.setVisibility(View.INVISIBLE);
					nineImag.setVisibility(View.INVISIBLE);
					fourLayout.setVisibility(View.GONE);
				} else if (FileUtils.formlist.size() == 7) {
					oneImag.setVisibility(View.VISIBLE);
					oneImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(0).getFile()
									.getPath()));
					twoImag.setVisibility(View.VISIBLE);
					twoImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(1).getFile()
									.getPath()));
					threeImag.setVisibility(View.VISIBLE);
					threeImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(2).getFile()
									.getPath()));
					twoLayout.setVisibility(View.VISIBLE);
					fourImag.setVisibility(View.VISIBLE);
					fourImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(3).getFile()
									.getPath()));
					fiveImag.setVisibility(View.VISIBLE);
					fiveImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(4).getFile()
									.getPath()));
					sixImag.setVisibility(View.VISIBLE);
					sixImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(5).getFile()
									.getPath()));
					threeLayout.setVisibility(View.VISIBLE);
					sevenImag.setVisibility(View.VISIBLE);
					sevenImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(6).getFile()
									.getPath()));
					eightImag.setVisibility(View.VISIBLE);
					eightImag.setImageBitmap(null);
					eightImag.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.activity_update_add_imag));
					nineImag.setVisibility(View.INVISIBLE);
					fourLayout.setVisibility(View.GONE);
				} else if (FileUtils.formlist.size() == 8) {
					oneImag.setVisibility(View.VISIBLE);
					oneImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(0).getFile()
									.getPath()));
					twoImag.setVisibility(View.VISIBLE);
					twoImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(1).getFile()
									.getPath()));
					threeImag.setVisibility(View.VISIBLE);
					threeImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(2).getFile()
									.getPath()));
					twoLayout.setVisibility(View.VISIBLE);
					fourImag.setVisibility(View.VISIBLE);
					fourImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(3).getFile()
									.getPath()));
					fiveImag.setVisibility(View.VISIBLE);
					fiveImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(4).getFile()
									.getPath()));
					sixImag.setVisibility(View.VISIBLE);
					sixImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(5).getFile()
									.getPath()));
					threeLayout.setVisibility(View.VISIBLE);
					sevenImag.setVisibility(View.VISIBLE);
					sevenImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(6).getFile()
									.getPath()));
					eightImag.setVisibility(View.VISIBLE);
					eightImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(7).getFile()
									.getPath()));
					nineImag.setVisibility(View.VISIBLE);
					nineImag.setImageBitmap(null);
					nineImag.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.activity_update_add_imag));
					fourLayout.setVisibility(View.GONE);
				} else if (FileUtils.formlist.size() == 9) {
					oneImag.setVisibility(View.VISIBLE);
					oneImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(0).getFile()
									.getPath()));
					twoImag.setVisibility(View.VISIBLE);
					twoImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(1).getFile()
									.getPath()));
					threeImag.setVisibility(View.VISIBLE);
					threeImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(2).getFile()
									.getPath()));
					twoLayout.setVisibility(View.VISIBLE);
					fourImag.setVisibility(View.VISIBLE);
					fourImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(3).getFile()
									.getPath()));
					fiveImag.setVisibility(View.VISIBLE);
					fiveImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(4).getFile()
									.getPath()));
					sixImag.setVisibility(View.VISIBLE);
					sixImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(5).getFile()
									.getPath()));
					threeLayout.setVisibility(View.VISIBLE);
					sevenImag.setVisibility(View.VISIBLE);
					sevenImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(6).getFile()
									.getPath()));
					eightImag.setVisibility(View.VISIBLE);
					eightImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(7).getFile()
									.getPath()));
					nineImag.setVisibility(View.VISIBLE);
					nineImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(8).getFile()
									.getPath()));
					// Nine files fill three full rows; the fourth row, whose only cell is slot
					// ten, is shown with the add icon.
					fourLayout.setVisibility(View.VISIBLE);
					tenImag.setImageBitmap(null);
					tenImag.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.activity_update_add_imag));
				} else if (FileUtils.formlist.size() == 10) {
					// Ten files fill every slot and leave no add icon; there is no eleventh place
					// in the grid.
					oneImag.setVisibility(View.VISIBLE);
					oneImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(0).getFile()
									.getPath()));
					twoImag.setVisibility(View.VISIBLE);
					twoImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(1).getFile()
									.getPath()));
					threeImag.setVisibility(View.VISIBLE);
					threeImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(2).getFile()
									.getPath()));
					twoLayout.setVisibility(View.VISIBLE);
					fourImag.setVisibility(View.VISIBLE);
					fourImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(3).getFile()
									.getPath()));
					fiveImag.setVisibility(View.VISIBLE);
					fiveImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(4).getFile()
									.getPath()));
					sixImag.setVisibility(View.VISIBLE);
					sixImag.setImageBitmap(BitmapFactory.decodeFile(FileUtils.formlist.get(5).getFile()
									.getPath()));
					threeLayout.setVisibility(View.VISIBLE);
					sevenImag.setVisibility(View.VISIBLE);
					sevenImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(6).getFile()
									.getPath()));
					eightImag.setVisibility(View.VISIBLE);
					eightImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(7).getFile()
									.getPath()));
					nineImag.setVisibility(View.VISIBLE);
					nineImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(8).getFile()
									.getPath()));
					fourLayout.setVisibility(View.VISIBLE);
					tenImag.setImageBitmap(BitmapFactory
							.decodeFile(FileUtils.formlist.get(9).getFile()
									.getPath()));
				}
			} else {
				// Check mode does not redraw from local lists here: it asks the server again, and
				// onSuccess rebuilds photolist and the grid.
				sendRequest();
			}
			// Shown in both modes; in check mode this happens before the server answers.
			updateLayout.setVisibility(View.VISIBLE);

		}
		// The base onResume runs after the grid work. The analytics page name is the upload title
		// string in both modes, matching the one onPause ends.
		super.onResume();

		MobclickAgent.onPageStart(getResources().getString(
				R.string.update_ticket));
		MobclickAgent.onResume(this);
	}

	/**
	 * Last step of the upload button: marks the upload as started, stores the order and flags in
	 * SharedUtils and shows the in-progress tip. When the user acknowledges the tip, the screen
	 * closes. It runs at once, or after the 2G warning is acknowledged.
	 */
	private void startUpdate() {
		Log.e("----->=person", "take--->=formlist.size:" + FileUtils.formlist.size());
		showTip(getResources().getString(R.string.updating_ticket));
		// Setting this turns off the discard prompts and the onDestroy cleanup, so closing the
		// screen keeps the photos.
		IS_UPDATE = "1";
		SharedUtils.getInstance(UpdateTicketActivity.this).putString("orderId", orderId);
		SharedUtils.getInstance(UpdateTicketActivity.this).putString("is_update", IS_UPDATE);
		SharedUtils.getInstance(UpdateTicketActivity.this).putString("is_click", "1");
		getTipDialog().setTipCallBack(new TipDialog.TipCallBack() {
			@Override
			public void know() {
				finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_back:
			// Acts only when unsent photos exist and no upload was started. The confirm callback
			// discards them and finishes the screen, so the base's finish is skipped. Otherwise this
			// case does nothing itself.
			if (AppUtils.isEmpty(IS_UPDATE) && FileUtils.formlist.size() > 0) {
				showTip(getResources().getString(R.string.update_ticket_no));
				getTipDialog().setTipCallBack(new TipDialog.TipCallBack() {
					@Override
					public void know() {
						FileUtils.formlist.clear();
						FileUtils.photolist.clear();
						FileUtils.deleteDir();
						finish();
					}
				});
				return;
			}

			break;
		case R.id.btn_title_update:
			// IS_UPDATE is set before anything else, so the discard prompts and onDestroy cleanup
			// are already off even if the 2G warning below is never acknowledged.
			IS_UPDATE = "1";
			if (FileUtils.formlist.size() >= 0) {
				// startUpdate writes these three keys again with the same values. "imgAdd" is
				// written only here: empty in upload mode and "edit" otherwise.
				SharedUtils.getInstance(this).putString("orderId", orderId);
				SharedUtils.getInstance(this).putString("is_update", "1");
				SharedUtils.getInstance(this).putString("is_click", "1");
				if (typeTag.equals("update")) {
					SharedUtils.getInstance(this).putString("imgAdd", "");
				}else {
					SharedUtils.getInstance(this).putString("imgAdd", "edit");
				}
				
				//开始轮询服务
				PollingUtils.startPollingService(UpdateTicketActivity.this,
						1, UpdateService.class, "com.quadanix.service.UpdateService",orderId);
				// The polling service is already running for this order by this point, whatever
				// the user does with the 2G warning; the warning only delays startUpdate.
				if (netStr.equals("2G")) {
					showTip(getResources().getString(R.string.net_tip));
					getTipDialog().setTipCallBack(new TipDialog.TipCallBack() {
						@Override
						public void know() {
							startUpdate();
						}
					});
				}else {
					startUpdate();
				}
			} else {
				showTip(getResources().getString(R.string.update_ticket_tip));
			}
			break;
		case R.id.activity_update_one_imag:
			// Only slot one also stores its name in SharedUtils under "typeStr"; the other slots
			// set the field alone.
			SharedUtils.getInstance(this).putString("typeStr", "one");
			typeStr = 1;
			// Every slot case follows one pattern: slot N counts as filled when the mode's list
			// holds at least N entries, and then opens InvoiceDetailsActivity at index N minus
			// one; otherwise it is the add slot and opens the popup. In upload mode with 3 files,
			// slot 2 opens details at position 1 and slot 4 opens the popup. Setting tag to
			// "delete" makes onResume redraw on return.
			if (typeTag.equals("check")) {
				if (FileUtils.photolist.size() >= 1) {
					intent = new Intent(this, InvoiceDetailsActivity.class);
					intent.putExtra("tag", "check");
					intent.putExtra("orderId", orderId);
					intent.putExtra("position", 0);
					startActivity(intent);
					tag = "delete";
				} else {
					initPopupWindow();
				}
			} else {
				if (FileUtils.formlist.size() >= 1) {
					intent = new Intent(this, InvoiceDetailsActivity.class);
					intent.putExtra("tag", "update");
					intent.putExtra("orderId", orderId);
					intent.putExtra("position", 0);
					startActivity(intent);
					tag = "delete";
				} else {
					initPopupWindow();
				}
			}
			break;
		case R.id.activity_update_two_imag:
			typeStr = 2;
			if (typeTag.equals("check")) {
				if (FileUtils.photolist.size() >= 2) {
					intent = new Intent(this, InvoiceDetailsActivity.class);
					intent.putExtra("tag", "check");
					intent.putExtra("orderId", orderId);
					intent.putExtra("position", 1);
					startActivity(intent);
					tag = "delete";
				} else {
					initPopupWindow();
				}
			} else {
				if (FileUtils.formlist.size() >= 2) {
					intent = new Intent(this, InvoiceDetailsActivity.class);
					intent.putExtra("tag", "update");
					intent.putExtra("orderId", orderId);
					intent.putExtra("position", 1);
					startActivity(intent);
					tag = "delete";
				} else {
					initPopupWindow();
				}
			}
			break;
		case R.id.activity_update_three_imag:
			typeStr = 3;
			if (typeTag.equals("check")) {
				// Slot three also opens details when server URLs plus local files reach three.
				// With 2 URLs and 1 file the sum is 3, so it opens details at position 2. Right
				// after onSuccess this sum equals photolist's size.
				if (FileUtils.photolist.size() >= 3
						|| (mInvoiceImgArr != null && mInvoiceImgArr.size() + FileUtils.formlist.size() >= 3)) {
					intent = new Intent(this, InvoiceDetailsActivity.class);
					intent.putExtra("tag", "check");
					intent.putExtra("orderId", orderId);
					intent.putExtra("position", 2);
					startActivity(intent);
					tag = "delete";
				} else {
					initPopupWindow();
				}
			} else {
				
				if (FileUtils.formlist.size() >= 3) {
					intent = new Intent(this, InvoiceDetailsActivity.class);
					intent.putExtra("tag", "update");
					intent.putExtra("orderId", orderId);
					intent.putExtra("position", 2);
					startActivity(intent);
					tag = "delete";
				} else {
					initPopupWindow();
				}
			}

			break;
		case R.id.activity_update_four_imag:
			typeStr = 4;
			if (typeTag.equals("check")) {
				if (FileUtils.photolist.size() >= 4) {
					intent = new Intent(this, InvoiceDetailsActivity.class);
					intent.putExtra("tag", "check");
					intent.putExtra("orderId", orderId);
					intent.putExtra("position", 3);
					startActivity(intent);
					tag = "delete";
				} else {
					initPopupWindow();
				}
			} else {
				if (FileUtils.formlist.size() >= 4) {
					intent = new Intent(this, InvoiceDetailsActivity.class);
					intent.putExtra("tag", "update");
					intent.putExtra("orderId", orderId);
					intent.putExtra("position", 3);
					startActivity(intent);
					tag = "delete";
				} else {
					initPopupWindow();
				}
			}
			break;
		case R.id.activity_update_five_imag:
			typeStr = 5;
			if (typeTag.equals("check")) {
				if (FileUtils.photolist.size() >= 5) {
					intent = new Intent(this, InvoiceDetailsActivity.class);
					intent.putExtra("tag", "check");
					intent.putExtra("orderId", orderId);
					intent.putExtra("position", 4);
					startActivity(intent);
					tag = "delete";
				} else {
					initPopupWindow();
				}
			} else {
				if (FileUtils.formlist.size() >= 5) {
					intent = new Intent(this, InvoiceDetailsActivity.class);
					intent.putExtra("tag", "update");
					intent.putExtra("orderId", orderId);
					intent.putExtra("position", 4);
					startActivity(intent);
					tag = "delete";
				} else {
					initPopupWindow();
				}
			}
			break;
		case R.id.activity_update_six_imag:
			typeStr = 6;
			if (typeTag.equals("check")) {
				if (FileUtils.photolist.size() >= 6) {
					intent = new Intent(this, InvoiceDetailsActivity.class);
					intent.putExtra("tag", "check");
					intent.putExtra("orderId", orderId);
					intent.putExtra("position", 5);
					startActivity(intent);
					tag = "delete";
				} else {
					initPopupWindow();
				}
			} else {
				if (FileUtils.formlist.size() >= 6) {
					intent = new Intent(this, InvoiceDetailsActivity.class);
					intent.putExtra("tag", "update");
					intent.putExtra("orderId", orderId);
					intent.putExtra("position", 5);
					startActivity(intent);
					tag = "delete";
				} else {
					initPopupWindow();
				}
			}
			break;
		case R.id.activity_update_seven_imag:
			typeStr = 7;
			if (typeTag.equals("check")) {
				if (FileUtils.photolist.size() >= 7) {
					intent = new Intent(this, InvoiceDetailsActivity.class);
					intent.putExtra("tag", "check");
					intent.putExtra("orderId", orderId);
					intent.putExtra("position", 6);
					startActivity(intent);
					tag = "delete";
				} else {
					initPopupWindow();
				}
			} else {
				if (FileUtils.formlist.size() >= 7) {
					intent = new Intent(this, InvoiceDetailsActivity.class);
					intent.putExtra("tag", "update");
					intent.putExtra("orderId", orderId);
					intent.putExtra("position", 6);
					startActivity(intent);
					tag = "delete";
				} else {
					initPopupWindow();
				}
			}
			break;
		case R.id.activity_update_eight_imag:
			typeStr = 8;
			if (typeTag.equals("check")) {
				if (FileUtils.photolist.size() >= 8) {
					intent = new Intent(this, InvoiceDetailsActivity.class);
					intent.putExtra("tag", "check");
					intent.putExtra("orderId", orderId);
					intent.putExtra("position", 7);
					startActivity(intent);
					tag = "delete";
				} else {
					initPopupWindow();
				}
			} else {
				if (FileUtils.formlist.size() >= 8) {
					intent = new Intent(this, InvoiceDetailsActivity.class);
					intent.putExtra("tag", "update");
					intent.putExtra("orderId", orderId);
					intent.putExtra("position", 7);
					startActivity(intent);
					tag = "delete";
				} else {
					initPopupWindow();
				}
			}
			break;
		case R.id.activity_update_nine_imag:
			typeStr = 9;
			if (typeTag.equals("check")) {
				if (FileUtils.photolist.size() >= 9) {
					intent = new Intent(this, InvoiceDetailsActivity.class);
					intent.putExtra("tag", "check");
					intent.putExtra("orderId", orderId);
					intent.putExtra("position", 8);
					startActivity(intent);
					tag = "delete";
				} else {
					initPopupWindow();
				}
			} else {
				if (FileUtils.formlist.size() >= 9) {
					intent = new Intent(this, InvoiceDetailsActivity.class);
					intent.putExtra("tag", "update");
					intent.putExtra("orderId", orderId);
					intent.putExtra("position", 8);
					startActivity(intent);
					tag = "delete";
				} else {
					initPopupWindow();
				}
			}
			break;
		// Slot ten is the last: with fewer than ten entries it opens the popup, and a photo chosen
		// for it reveals no further slot.
		case R.id.activity_update_ten_imag:
			typeStr = 10;
			if (typeTag.equals("check")) {
				if (FileUtils.photolist.size() >= 10) {
					intent = new Intent(this, InvoiceDetailsActivity.class);
					intent.putExtra("tag", "check");
					intent.putExtra("orderId", orderId);
					intent.putExtra("position", 9);
					startActivity(intent);
					tag = "delete";
				} else {
					initPopupWindow();
				}
			} else {
				if (FileUtils.formlist.size() >= 10) {
					intent = new Intent(this, InvoiceDetailsActivity.class);
					intent.putExtra("tag", "update");
					intent.putExtra("orderId", orderId);
					intent.putExtra("position", 9);
					startActivity(intent);
					tag = "delete";
				} else {
					initPopupWindow();
				}
			}
			break;
		default:
			break;
		}
		// Runs after every click, including the ones handled above, except a back icon that asks first.
		super.onClick(v);
	}

	/**
	 * 初始化Popupwindow
	 */
	@SuppressWarnings("deprecation")
	public void initPopupWindow() {
		// Builds and shows a bottom sheet with camera, album and cancel buttons. It is called only
		// when an empty slot is tapped, after typeStr is set, so the picture chosen later goes to
		// that slot. Each call builds a new popup and a new view.
		pop = new PopupWindow(this);
		// 使用LayoutInflater来生成一个布局View
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		// 设置PopupWindow属性
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());// 要为popWindow设置一个背景才有效
		pop.setFocusable(true); // 设置popWindow可点击
		pop.setOutsideTouchable(true);// 设置popupWindow外部可点击
		pop.setContentView(view); // 将view与popupWindow关联
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent); // 找到popupWindow的父View
		Button cameraBtn = (Button) view.findViewById(R.id.item_popupwindows_camera); // 找到拍照相关的Button
		Button albumBtn = (Button) view.findViewById(R.id.item_popupwindows_Photo); // 找到选择相录相关的Button
		Button cancelBtn = (Button) view.findViewById(R.id.item_popupwindows_cancel); // 找到取消相关的Button

		// 给popupWindow的父View添加点击事件，这样点击其他地方popupWindow就可以消失了
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every way out runs both dismiss and clearAnimation, which stops the slide-in
				// animation started below.
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		// 给拍照相关的Button添加点击事件
		cameraBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera is launched before the popup closes. Setting tag to "take" keeps
				// onResume from applying an album pick when the camera returns.
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
				tag = "take";
			}
		});

		// 给选择相录相关的Button添加点击事件
		albumBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting tag to "select" makes onResume read the last entry of
				// Bimp.tempSelectBitmap into the slot typeStr names when this screen comes back.
				Intent intent = new Intent(UpdateTicketActivity.this,AlbumActivity.class);
				startActivity(intent);
				UpdateTicketActivity.this.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
				tag = "select";
			}
		});
		// 给取消相关的Button添加点击事件
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel leaves tag and typeStr as they were, so the next resume behaves as before
				// the popup.
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// 此行代码用来指定PopupWindow的弹出效果
		ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.activity_translate_in));
		// Shown full width at the bottom edge with no offset, sliding in with the animation
		// started just above.
		pop.showAtLocation(LayoutInflater.from(this).inflate(
				R.layout.activity_update_ticket, null), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * EXTRA_OUTPUT tells the camera to write the full picture to mFilePath. The result comes back
	 * to onActivityResult under TAKE_PICTURE, which reads the picture from that file and ignores
	 * the returned intent.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(new File(mFilePath));
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
	
	/**
	 * Puts a bitmap into slot typeInt and reveals the next slot, also showing that slot's row
	 * where a row starts (after slots three, six and nine). If formlist holds exactly typeInt
	 * entries, its last entry (index typeInt minus one) is removed before saving: with 3 entries
	 * and slot 3, index 2 goes; with 5 entries and slot 3, nothing is removed. The bitmap is saved
	 * under the slot's word name and orderId. A typeInt outside 1 to 10, such as the initial 0,
	 * does nothing.
	 */
	private void changeImgae(Bitmap bm, int typeInt) {
		Log.e("----->=person", "typeStr:" + typeInt);
		if (typeInt == 1) {
			if (FileUtils.formlist.size() == 1) {
				FileUtils.formlist.remove(0);
			}
			FileUtils.saveBitmap(bm, "one", orderId);
			oneImag.setImageBitmap(bm);
			twoImag.setVisibility(View.VISIBLE);
		} else if (typeInt == 2) {
			if (FileUtils.formlist.size() == 2) {
				FileUtils.formlist.remove(1);
			}
			FileUtils.saveBitmap(bm, "two", orderId);
			twoImag.setImageBitmap(bm);
			threeImag.setVisibility(View.VISIBLE);
		} else if (typeInt == 3) {
			if (FileUtils.formlist.size() == 3) {
				FileUtils.formlist.remove(2);
			}
			FileUtils.saveBitmap(bm, "three", orderId);
			threeImag.setImageBitmap(bm);
			twoLayout.setVisibility(View.VISIBLE);
			fourImag.setVisibility(View.VISIBLE);
		} else if (typeInt == 4) {
			if (FileUtils.formlist.size() == 4) {
				FileUtils.formlist.remove(3);
			}
			FileUtils.saveBitmap(bm, "four", orderId);
			fourImag.setImageBitmap(bm);
			fiveImag.setVisibility(View.VISIBLE);
		} else if (typeInt == 5) {
			if (FileUtils.formlist.size() == 5) {
				FileUtils.formlist.remove(4);
			}
			FileUtils.saveBitmap(bm, "five", orderId);
			fiveImag.setImageBitmap(bm);
			sixImag.setVisibility(View.VISIBLE);
		} else if (typeInt == 6) {
			if (FileUtils.formlist.size() == 6) {
				FileUtils.formlist.remove(5);
			}
			FileUtils.saveBitmap(bm, "six", orderId);
			sixImag.setImageBitmap(bm);
			threeLayout.setVisibility(View.VISIBLE);
			sevenImag.setVisibility(View.VISIBLE);
		} else if (typeInt == 7) {
			if (FileUtils.formlist.size() == 7) {
				FileUtils.formlist.remove(6);
			}
			FileUtils.saveBitmap(bm, "seven", orderId);
			sevenImag.setImageBitmap(bm);
			eightImag.setVisibility(View.VISIBLE);
		} else if (typeInt == 8) {
			if (FileUtils.formlist.size() == 8) {
				FileUtils.formlist.remove(7);
			}
			FileUtils.saveBitmap(bm, "eight", orderId);
			eightImag.setImageBitmap(bm);
			nineImag.setVisibility(View.VISIBLE);
		} else if (typeInt == 9) {
			if (FileUtils.formlist.size() == 9) {
				FileUtils.formlist.remove(8);
			}
			FileUtils.saveBitmap(bm, "nine", orderId);
			nineImag.setImageBitmap(bm);
			// Slot nine shows row three again and also opens row four with slot ten.
			threeLayout.setVisibility(View.VISIBLE);
			fourLayout.setVisibility(View.VISIBLE);
			tenImag.setVisibility(View.VISIBLE);
		} else if (typeInt == 10) {
			if (FileUtils.formlist.size() == 10) {
				FileUtils.formlist.remove(9);
			}
			FileUtils.saveBitmap(bm, "ten", orderId);
			// Slot ten is the last, so nothing further is revealed.
			tenImag.setImageBitmap(bm);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves what onCreate needs after the process was killed: the order, the slot being
		// filled, and whether a camera photo exists. The other photos come back from the files on
		// disk, not from this bundle.
		super.onSaveInstanceState(outState);
		outState.putString("orderId", orderId);
		outState.putInt("typeStr", typeStr);
		// Only whether a camera photo was taken: the bitmap itself (megabytes) would burst the
		// saved state's size limit, and onCreate reads it again from mFilePath.
		outState.putBoolean("bitmapPhoto", bitmapPhoto != null);
	}

	@Override
	protected void onPause() {
		// Ends the analytics page opened in onResume under the same title string; the two calls
		// must stay paired.
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.update_ticket));
		MobclickAgent.onPause(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("photo", "----->1:" + requestCode + ",resultCode:" + resultCode + ",typeStr:" + typeStr);
		switch (requestCode) {
		// A cancelled capture changes nothing: the file at mFilePath still holds an earlier photo.
		case TAKE_PICTURE:
			if (resultCode != RESULT_OK) {
				break;
			}
			updateLayout.setVisibility(View.VISIBLE);
			// Reads the capture back from mFilePath, where photo() told the camera to write it.
			Bitmap bitmap = ImageLoaderUtils.loadHugeBitmapFromSDCard(
					mFilePath, 500, 500);
			// Kept so onSaveInstanceState can record that a capture exists.
			this.bitmapPhoto = bitmap;

			// Goes to the slot that was tapped before the popup opened.
			changeImgae(bitmap, typeStr);

			break;
		}
	}

	@Override
	public void onFailure(Request request, Exception e, int flag) {
		// Any failed request, whatever its flag, only shows the network error tip and leaves the
		// grid as it was; in check mode that can mean nothing has been drawn yet.
		showTip(getResources().getString(R.string.net_error));
	}

	@Override
	public void onSuccess(String response, int flag) {
		// Flag 1 is the check request from sendRequest. photolist is rebuilt from scratch: server
		// URLs first, in the order received, then one entry per local formlist file, so photolist
		// index i is slot i plus one. With 2 URLs and 1 local file the list is URL, URL, file,
		// drawn as three thumbnails with the add icon in slot four. Other flags are ignored.
		switch (flag) {
		case 1:
			InvoiceModel invoiceModel = JSON.parseObject(response,
					InvoiceModel.class);
			// Also kept in the static mInvoiceImgArr for slot three's test in onClick.
			mInvoiceImgArr = invoiceModel.items.invoices;
			FileUtils.photolist.clear();
			for (int i = 0; i < mInvoiceImgArr.size(); i++) {
				PhotoModel photoModel = new PhotoModel();
				// Server entries get only imagePath and local entries only formFile;
				// changePositionImag tells them apart by imagePath.
				photoModel.imagePath = mInvoiceImgArr.get(i);
				FileUtils.photolist.add(photoModel);
			}
			
			for (int i = 0; i < FileUtils.formlist.size(); i++) {
				PhotoModel photoModel = new PhotoModel();
				photoModel.formFile = FileUtils.formlist.get(i);
				FileUtils.photolist.add(photoModel);
			}

			updateCheckImag();

			break;

		default:
			break;
		}
	}

	/**
	 * Check-mode counterpart of the redraw in onResume: the same ladder, but it counts
	 * FileUtils.photolist and draws each entry through changePositionImag, so URLs and local files
	 * can mix. Sizes 0 to 9 leave the add icon in slot size plus one. Ten or more fill all ten
	 * slots, and entries past the tenth are not shown. The container is made visible at the end in
	 * every case.
	 */
	private void updateCheckImag() {
		if (FileUtils.photolist.size() == 0) {
			// No server images and no local files: only slot one shows, as the add icon.
			oneImag.setVisibility(View.VISIBLE);
			oneImag.setImageBitmap(null);
			oneImag.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.activity_update_add_imag));
			twoImag.setVisibility(View.INVISIBLE);
			threeImag.setVisibility(View.INVISIBLE);
			twoLayout.setVisibility(View.GONE);
			threeLayout.setVisibility(View.GONE);
			fourLayout.setVisibility(View.GONE);
		} else if (FileUtils.photolist.size() == 1) {
			oneImag.setVisibility(View.VISIBLE);
			changePositionImag(0,oneImag);

			twoImag.setVisibility(View.VISIBLE);
			twoImag.setImageBitmap(null);
			twoImag.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.activity_update_add_imag));
			threeImag.setVisibility(View.INVISIBLE);
			twoLayout.setVisibility(View.GONE);
			threeLayout.setVisibility(View.GONE);
			fourLayout.setVisibility(View.GONE);
		} else if (FileUtils.photolist.size() == 2) {
			oneImag.setVisibility(View.VISIBLE);
			changePositionImag(0,oneImag);
			twoImag.setVisibility(View.VISIBLE);
			changePositionImag(1,twoImag);
			threeImag.setVisibility(View.VISIBLE);
			threeImag.setImageBitmap(null);
			threeImag.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.activity_update_add_imag));
			twoLayout.setVisibility(View.GONE);
			threeLayout.setVisibility(View.GONE);
			fourLayout.setVisibility(View.GONE);
		} else if (FileUtils.photolist.size() == 3) {
			oneImag.setVisibility(View.VISIBLE);
			changePositionImag(0,oneImag);
			twoImag.setVisibility(View.VISIBLE);
			changePositionImag(1,twoImag);
			threeImag.setVisibility(View.VISIBLE);
			changePositionImag(2,threeImag);
			// Row two opens here for the add icon in slot four.
			twoLayout.setVisibility(View.VISIBLE);
			fourImag.setVisibility(View.VISIBLE);
			fourImag.setImageBitmap(null);
			fourImag.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.activity_update_add_imag));
			fiveImag.setVisibility(View.INVISIBLE);
			sixImag.setVisibility(View.INVISIBLE);
			threeLayout.setVisibility(View.GONE);
			fourLayout.setVisibility(View.GONE);
		} else if (FileUtils.photolist.size() == 4) {
			oneImag.setVisibility(View.VISIBLE);
			changePositionImag(0,oneImag);
			twoImag.setVisibility(View.VISIBLE);
			changePositionImag(1,twoImag);
			threeImag.setVisibility(View.VISIBLE);
			changePositionImag(2,threeImag);
			twoLayout.setVisibility(View.VISIBLE);
			fourImag.setVisibility(View.VISIBLE);
			changePositionImag(3,fourImag);
			fiveImag.setVisibility(View.VISIBLE);
			fiveImag.setImageBitmap(null);
			fiveImag.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.activity_update_add_imag));
			sixImag.setVisibility(View.INVISIBLE);
			threeLayout.setVisibility(View.GONE);
			fourLayout.setVisibility(View.GONE);
		} else if (FileUtils.photolist.size() == 5) {
			oneImag.setVisibility(View.VISIBLE);
			changePositionImag(0,oneImag);
			twoImag.setVisibility(View.VISIBLE);
			changePositionImag(1,twoImag);
			threeImag.setVisibility(View.VISIBLE);
			changePositionImag(2,threeImag);
			twoLayout.setVisibility(View.VISIBLE);
			fourImag.setVisibility(View.VISIBLE);
			changePositionImag(3,fourImag);
			fiveImag.setVisibility(View.VISIBLE);
			changePositionImag(4,fiveImag);
			sixImag.setVisibility(View.VISIBLE);
			sixImag.setImageBitmap(null);
			sixImag.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.activity_update_add_imag));
			threeLayout.setVisibility(View.GONE);
			fourLayout.setVisibility(View.GONE);
		} else if (FileUtils.photolist.size() == 6) {
			oneImag.setVisibility(View.VISIBLE);
			changePositionImag(0,oneImag);
			twoImag.setVisibility(View.VISIBLE);
			changePositionImag(1,twoImag);
			threeImag.setVisibility(View.VISIBLE);
			changePositionImag(2,threeImag);
			twoLayout.setVisibility(View.VISIBLE);
			fourImag.setVisibility(View.VISIBLE);
			changePositionImag(3,fourImag);
			fiveImag.setVisibility(View.VISIBLE);
			changePositionImag(4,fiveImag);
			sixImag.setVisibility(View.VISIBLE);
			changePositionImag(5,sixImag);
			threeLayout.setVisibility(View.VISIBLE);
			sevenImag.setVisibility(View.VISIBLE);
			sevenImag.setImageBitmap(null);
			sevenImag.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.activity_update_add_imag));
			eightImag.setVisibility(View.INVISIBLE);
			nineImag.setVisibility(View.INVISIBLE);
			fourLayout.setVisibility(View.GONE);
		} else if (FileUtils.photolist.size() == 7) {
			oneImag.setVisibility(View.VISIBLE);
			changePositionImag(0,oneImag);
			twoImag.setVisibility(View.VISIBLE);
			changePositionImag(1,twoImag);
			threeImag.setVisibility(View.VISIBLE);
			changePositionImag(2,threeImag);
			twoLayout.setVisibility(View.VISIBLE);
			fourImag.setVisibility(View.VISIBLE);
			changePositionImag(3,fourImag);
			fiveImag.setVisibility(View.VISIBLE);
			changePositionImag(4,fiveImag);
			sixImag.setVisibility(View.VISIBLE);
			changePositionImag(5,sixImag);
			threeLayout.setVisibility(View.VISIBLE);
			sevenImag.setVisibility(View.VISIBLE);
			changePositionImag(6,sevenImag);
			eightImag.setVisibility(View.VISIBLE);
			eightImag.setImageBitmap(null);
			eightImag.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.activity_update_add_imag));
			nineImag.setVisibility(View.INVISIBLE);
			fourLayout.setVisibility(View.GONE);
		} else if (FileUtils.photolist.size() == 8) {
			oneImag.setVisibility(View.VISIBLE);
			changePositionImag(0,oneImag);
			twoImag.setVisibility(View.VISIBLE);
			changePositionImag(1,twoImag);
			threeImag.setVisibility(View.VISIBLE);
			changePositionImag(2,threeImag);
			twoLayout.setVisibility(View.VISIBLE);
			fourImag.setVisibility(View.VISIBLE);
			changePositionImag(3,fourImag);
			fiveImag.setVisibility(View.VISIBLE);
			changePositionImag(4,fiveImag);
			sixImag.setVisibility(View.VISIBLE);
			changePositionImag(5,sixImag);
			threeLayout.setVisibility(View.VISIBLE);
			sevenImag.setVisibility(View.VISIBLE);
			changePositionImag(6,sevenImag);
			eightImag.setVisibility(View.VISIBLE);
			changePositionImag(7,eightImag);
			nineImag.setVisibility(View.VISIBLE);
			nineImag.setImageBitmap(null);
			nineImag.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.activity_update_add_imag));
			fourLayout.setVisibility(View.GONE);
		} else if (FileUtils.photolist.size() == 9) {
			oneImag.setVisibility(View.VISIBLE);
			changePositionImag(0,oneImag);
			twoImag.setVisibility(View.VISIBLE);
			changePositionImag(1,twoImag);
			threeImag.setVisibility(View.VISIBLE);
			changePositionImag(2,threeImag);
			twoLayout.setVisibility(View.VISIBLE);
			fourImag.setVisibility(View.VISIBLE);
			changePositionImag(3,fourImag);
			fiveImag.setVisibility(View.VISIBLE);
			changePositionImag(4,fiveImag);
			sixImag.setVisibility(View.VISIBLE);
			changePositionImag(5,sixImag);
			threeLayout.setVisibility(View.VISIBLE);
			sevenImag.setVisibility(View.VISIBLE);
			changePositionImag(6,sevenImag);
			eightImag.setVisibility(View.VISIBLE);
			changePositionImag(7,eightImag);
			nineImag.setVisibility(View.VISIBLE);
			changePositionImag(8,nineImag);
			fourLayout.setVisibility(View.VISIBLE);
			tenImag.setImageBitmap(null);
			tenImag.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.activity_update_add_imag));
		} else if (FileUtils.photolist.size() >= 10) {
			// Unlike the onResume ladder, this last branch also accepts more than ten entries.
			oneImag.setVisibility(View.VISIBLE);
			changePositionImag(0,oneImag);
			twoImag.setVisibility(View.VISIBLE);
			changePositionImag(1,twoImag);
			threeImag.setVisibility(View.VISIBLE);
			changePositionImag(2,threeImag);
			twoLayout.setVisibility(View.VISIBLE);
			fourImag.setVisibility(View.VISIBLE);
			changePositionImag(3,fourImag);
			fiveImag.setVisibility(View.VISIBLE);
			changePositionImag(4,fiveImag);
			sixImag.setVisibility(View.VISIBLE);
			changePositionImag(5,sixImag);
			threeLayout.setVisibility(View.VISIBLE);
			sevenImag.setVisibility(View.VISIBLE);
			changePositionImag(6,sevenImag);
			eightImag.setVisibility(View.VISIBLE);
			changePositionImag(7,eightImag);
			nineImag.setVisibility(View.VISIBLE);
			changePositionImag(8,nineImag);
			fourLayout.setVisibility(View.VISIBLE);
			changePositionImag(9,tenImag);
		}
		updateLayout.setVisibility(View.VISIBLE);
	}
	
	//根据是相机拍照，还是系统图片，显示不同的图片
	private void changePositionImag(int position,ImageView imag) {
		// An entry whose imagePath AppUtils.isEmpty reports as empty is a local file and is
		// decoded right away on this thread. Any other entry is loaded from its URL by Picasso,
		// which fills the ImageView later. position must be below photolist's size, which each
		// caller's size branch ensures.
		if (AppUtils.isEmpty(FileUtils.photolist.get(position).imagePath)) {
			imag.setImageBitmap(BitmapFactory
					.decodeFile(FileUtils.photolist.get(position).formFile.getFile()
							.getPath()));
		} else {
			Picasso.with(this)
					.load(FileUtils.photolist.get(position).imagePath.toString())
					.into(imag);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Same discard prompt as the back icon. While it shows, the key is taken, so the screen
			// stays until the user confirms; otherwise super.onKeyDown goes back as usual.
			if (AppUtils.isEmpty(IS_UPDATE) && FileUtils.formlist.size() > 0) {
				showTip(getResources().getString(R.string.update_ticket_no));
				getTipDialog().setTipCallBack(new TipDialog.TipCallBack() {
					@Override
					public void know() {
						FileUtils.formlist.clear();
						FileUtils.photolist.clear();
						FileUtils.deleteDir();
						finish();
					}
				});
				return true;
			}

			break;
		}
		// Keys other than back, and back with nothing to confirm, get the base handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		// Adds nothing to the base onStop; discarding local photos is left to onDestroy and the
		// back prompts.
		super.onStop();
	}



}
