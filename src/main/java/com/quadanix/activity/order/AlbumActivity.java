/*
 * Lets the user tick pictures from the device's media store in a grid and hand them back.
 * loadImages fills dataList once, the adapter draws dataList with a tick on items also in
 * selectList, and a tap toggles an item in or out of selectList up to PublicWay.num. The finish
 * button adds the picks to the shared Bimp.tempSelectBitmap list and returns the last pick as a
 * result. With nothing ticked, it just closes.
 */
package com.quadanix.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.utils.ImageLoaderUtils;
import com.quadanix.utils.photo.Bimp;
import com.quadanix.utils.photo.ImageItem;
import com.quadanix.utils.photo.PublicWay;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册: the device's pictures in a grid; up to PublicWay.num of them can be ticked. "完成" adds
 * the ticked pictures to Bimp.tempSelectBitmap (UpdateImageActivity and UpdateTicketActivity read
 * its last item on resume). It also answers
 * result code 8 with the last ticked ImageItem under "data" (PersonInfoActivity, request 7).
 */
public class AlbumActivity extends BaseActivity {

	private GridView gridView;
	private TextView noPictureTv;
	private Button okButton;
	private AlbumGridAdapter gridAdapter;
	//相册中的所有图片
	private List<ImageItem> dataList = new ArrayList<ImageItem>();
	//选中的图片
	private List<ImageItem> selectList = new ArrayList<ImageItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_album);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.all_photo));
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_phone_user).setVisibility(View.GONE);

		gridView = (GridView) findViewById(R.id.myGrid);
		noPictureTv = (TextView) findViewById(R.id.myText);
		okButton = (Button) findViewById(R.id.ok_button);
		okButton.setOnClickListener(this);

		// Images must be loaded before the adapter is set, since the adapter reads dataList
		// directly and getCount uses its size.
		loadImages();
		gridAdapter = new AlbumGridAdapter(this);
		gridView.setAdapter(gridAdapter);
		// When no pictures are found, noPictureTv is shown in place of the grid.
		gridView.setEmptyView(noPictureTv);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = dataList.get(position);
				// Tapping a ticked picture unticks it even at the limit; only adding a new one is
				// blocked. With PublicWay.num at 3 and three ticked, a fourth tap shows the limit
				// toast and changes nothing.
				if (selectList.contains(item)) {
					selectList.remove(item);
				} else if (selectList.size() >= PublicWay.num) {
					showToast(getString(R.string.msg_amount_limit));
					return;
				} else {
					selectList.add(item);
				}
				setOkText();
				// The whole grid is redrawn so the tick marks follow selectList.
				gridAdapter.notifyDataSetChanged();
			}
		});
		setOkText();
	}

	/**
	 * 读取手机中的图片, newest first
	 */
	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves dataList empty, so the empty view appears.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			ImageItem item = new ImageItem();
			// Only the file path column is read, and each ImageItem carries just that path. Rows
			// arrive newest first because of the DATE_ADDED DESC order.
			item.setImagePath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
			dataList.add(item);
		}
		cursor.close();
	}

	private void setOkText() {
		// For example, two ticked with a limit of 3 shows the finish label followed by "(2/3)".
		okButton.setText(getString(R.string.btn_finish) + "(" + selectList.size() + "/" + PublicWay.num + ")");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ok_button:
				if (selectList.size() > 0) {
					// Appended, not replaced, so picks from earlier visits stay in the shared
					// list.
					Bimp.tempSelectBitmap.addAll(selectList);
					// PersonInfoActivity matches result code 8 and reads "data"; the other
					// callers start this screen without asking for a result.
					Intent intent = new Intent();
					// The last ticked item is the one most recently added to selectList, since
					// unticking removes an item and re-ticking appends it.
					intent.putExtra("data", selectList.get(selectList.size() - 1));
					setResult(8, intent);
				}
				// With nothing ticked no result is set, so a caller waiting for one gets
				// RESULT_CANCELED.
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@SuppressLint("InflateParams")
	class AlbumGridAdapter extends BaseAdapter {
		private Context context;

		public AlbumGridAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are reused through the ViewHolder tag; a new row is inflated only when no
			// recycled view is offered.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.plugin_camera_select_imageview, null);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
				viewHolder.choosedImag = (ImageView) convertView.findViewById(R.id.choosedbt);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ImageItem item = dataList.get(position);
			viewHolder.imageView.setImageBitmap(
					ImageLoaderUtils.loadHugeBitmapFromSDCard(item.getImagePath(), 200, 200));
			// The tick is set from selectList at each bind, so a recycled row never keeps a tick
			// from another picture.
			viewHolder.choosedImag.setVisibility(selectList.contains(item) ? View.VISIBLE : View.GONE);
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			ImageView choosedImag;
		}
	}
}
