/*
 * Shows invoice images full screen in a ViewPager and lets the user delete the current one. The
 * "tag" extra picks the source: "update" pages through FileUtils.formlist of local files, and any
 * other value pages through FileUtils.photolist. In photolist, an entry with an empty imagePath is
 * a local file and one with a path is a remote image. The delete icon opens a tip dialog whose
 * know callback either removes local entries at once or posts a delete request for a remote image,
 * which onSuccess then removes. After a photolist removal the index is saved as "deletePosition"
 * in SharedUtils and the activity finishes.
 */
package com.quadanix.activity.order;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.baselibrary.utils.SharedUtils;
import com.lantador.activityoptions.transition.TransitionCompat;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.BaseBean;
import com.quadanix.utils.AppUtils;
import com.quadanix.utils.photo.FileUtils;
import com.quadanix.view.TipDialog;

import java.util.Map;

import okhttp3.Request;
import com.quadanix.utils.HttpAddress;

public class InvoiceDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ResultCallBack, TipDialog.TipCallBack{
	private ViewPager mViewPager ;
	private ViewPagerAdapter pageAdapter ;
	private String tag ;
	private String orderId ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quadanix_invoice_details) ;
		((TextView) findViewById(R.id.tv_title)).setText(getResources()
				.getString(R.string.update_ticket));
		ImageView ivPhoneUser = (ImageView) findViewById(R.id.iv_phone_user);
		// The phone icon slot in the title bar is reused as the delete button.
		ivPhoneUser
				.setBackgroundDrawable(getResources()
						.getDrawable(
								R.drawable.activity_invoice_delete));
		ivPhoneUser.setOnClickListener(this);
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		// tag must be present: getCount, instantiateItem and know all call tag.equals, which would
		// throw on null.
		tag = (String) getIntent().getSerializableExtra("tag") ;
		orderId = (String) getIntent().getSerializableExtra("orderId");
		pageAdapter = new ViewPagerAdapter() ;
		mViewPager = (ViewPager) findViewById(R.id.quadanix_invoice_viewpager) ;
		mViewPager.setAdapter(pageAdapter);
		// Starts at the index tapped in the grid, default 0, which indexes the same list the
		// adapter counts.
		mViewPager.setCurrentItem(getIntent().getIntExtra("position", 0)) ;
		mViewPager.addOnPageChangeListener(this);
		// Runs the TransitionCompat enter transition. onBackPressed and image taps leave through
		// finishAfterTransition to match.
		TransitionCompat.startTransition(this, R.layout.quadanix_invoice_details) ;
	}

	/**
	 * 删除发票照片
	 */
	private void deletePhoto() {
		// Sends the token, the order id and the imagePath of the photolist entry on screen. Flag 1
		// routes the reply to onSuccess.
		RequestParams requestParams = new RequestParams() ;
		Map<String, String> map = requestParams.getDeleteTicketParams(SharedUtils
						.getInstance(this).getString("token", ""),
				orderId, FileUtils.photolist.get(mViewPager.getCurrentItem()).imagePath);
		OKHttpUtils_new.postAsync(this, HttpAddress.SERVICE_TICKET_DETELE_URL, map, this, true, 1);
	}

	@Override
	public void initView() {}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Reconfigures the tip dialog from BaseActivity: shows the delete warning, reveals cancel,
		// relabels both buttons and sets this activity as its callback, so the dialog reports back
		// through know.
		case R.id.iv_phone_user:
			showTip(getResources().getString(R.string.delete_ticket_tip));
			setCancelVisiable(View.VISIBLE);
			getTipDialog().setCancelText("我再想想") ;
			getTipDialog().setSureText("确定删除") ;
			getTipDialog().setTipCallBack(this);
			break;
		default:
			break;
		}
		super.onClick(view);
	}
	@Override
	protected void onResume() {
		super.onResume();
        //友盟页面统计
		MobclickAgent.onPageStart(getResources().getString(R.string.check_big));
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
        //友盟页面统计
		MobclickAgent.onPageEnd(getResources().getString(R.string.check_big));
		MobclickAgent.onPause(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy() ;
	}
	@Override
	public void onBackPressed() {
		TransitionCompat.finishAfterTransition(this);
	}
	public class ViewPagerAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			// The count comes from whichever shared list tag selects, so it follows removals from
			// that list.
			return tag.equals("update") ? FileUtils.formlist.size() : FileUtils.photolist.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself as the page object, hence the identity
			// comparison.
			return arg0 == arg1 ;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View )object) ;
		}
		@Override
		public Object instantiateItem(View container, int position) {
			ImageView v = new ImageView(InvoiceDetailsActivity.this) ;
			v.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            v.setOnClickListener(new View.OnClickListener() {
   				
   				@Override
   				public void onClick(View v) {
   					TransitionCompat.finishAfterTransition(InvoiceDetailsActivity.this);
   				}
   			});
            // There are three image sources. Update mode decodes the formlist file. Otherwise, a
            // photolist entry with an empty imagePath decodes its formFile, and one with a path
            // loads through Picasso.
            if (tag.equals("update")) {
            	FileUtils.formlist.get(position).getFile().getPath() ;
    			v.setImageBitmap(BitmapFactory.decodeFile(FileUtils.formlist.get(position).getFile().getPath()));
			} else {
				if (AppUtils.isEmpty( FileUtils.photolist.get(position).imagePath)) {
					v.setImageBitmap(BitmapFactory.decodeFile(FileUtils.photolist.get(position).formFile.getFile().getPath()));
				} else {
					Picasso.with(InvoiceDetailsActivity.this)
					.load(FileUtils.photolist.get(position).imagePath).into(v);
				}
			}
            ((ViewGroup) container).addView(v) ;
			return v ;
		}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int arg0) {
		
	}
	@Override
	public void onSuccess(String response, int flag) {
		switch (flag) {
		case 1:
			BaseBean baseBean = JSONObject.parseObject(response, BaseBean.class);
			// Only errorCode "1" removes the entry, so the list changes only after the server
			// confirms. The pager is not notified before finish, so the index saved is the one
			// just removed.
			if (baseBean.errorCode.equals("1")) {
				showTip(getResources().getString(R.string.delete_ticket_success));
				FileUtils.photolist.remove(mViewPager.getCurrentItem()) ;
				int pos = mViewPager.getCurrentItem();// 保存删除的位置
				SharedUtils.getInstance(this).putInt("deletePosition", pos);
				finish();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Failed deletes are not handled: the image stays in photolist and the pager remains open.
	 */
	@Override
	public void onFailure(Request request, Exception e, int flag) {
		
	}
	/**
	 * In update mode, know drops the current formlist entry and finishes without saving a
	 * position.
	 */
	@Override
	public void know() {
		if (tag.equals("update")) {
			FileUtils.formlist.remove(mViewPager.getCurrentItem()) ;
			pageAdapter.notifyDataSetChanged();
			finish() ;
		} else {
			// A photolist entry with an empty imagePath exists only locally. Its formFile, if any,
			// is also taken out of formlist to keep both lists in step, and no request is sent. An
			// entry with a path is deleted on the server first through deletePhoto.
			if (AppUtils.isEmpty(FileUtils.photolist.get(
					mViewPager.getCurrentItem()).imagePath)) {// 删除的时候只删除图片、文件之类
				if (FileUtils.photolist.get(mViewPager.getCurrentItem()).formFile != null) {
					FileUtils.formlist.remove(FileUtils.photolist.get(
							mViewPager.getCurrentItem()).formFile);
				}
				FileUtils.photolist.remove(mViewPager.getCurrentItem());
				int pos = mViewPager.getCurrentItem();// 保存删除的位置
				SharedUtils.getInstance(this).putInt("deletePosition", pos);
				pageAdapter.notifyDataSetChanged();
				finish();
			} else {
				deletePhoto();
			}
		}
	}
	protected void onStop() {
		super.onStop();
	}
}
