/*
 * Backs a banner pager in which each page is a full-size view whose background is loaded from an
 * item's image URL. Tapping a page opens the item's link in WebViewActivity. If the item needs
 * login and the user is not logged in, the tap shows a prompt dialog instead. The page count lives
 * in its own counter, set from the list size at construction and changed only by addItem and
 * removeItem. The adapter is its own click listener and dialog callback, so the prompt's confirm
 * button leads to MainActivity.
 */
package com.quadanix.fragment_adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.baselibrary.utils.SharedUtils;
import com.lidroid.xutils.BitmapUtils;
import com.quadanix.MainActivity;
import com.quadanix.R;
import com.quadanix.activity.WebViewActivity;
import com.quadanix.model.FirstPageInfoVO;
import com.quadanix.view.TipDialog;

import java.util.List;

public class SamplePagerAdapter extends PagerAdapter implements TipDialog.TipCallBack, View.OnClickListener{

    private int mSize = 0;
	private List<FirstPageInfoVO> beans;
	private BitmapUtils bitmapUtils;
	private Context mContext;
    private TipDialog dialog; //提示对话框
     /**
      * Both image placeholders use the same drawable, and the login prompt is built once here and
      * reused for every tap.
      */
     public SamplePagerAdapter(List<FirstPageInfoVO> imgvo,Context context) {
		beans=imgvo;
         mSize = imgvo.size();
		bitmapUtils = new BitmapUtils(context);
          mContext=context;
		bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(
				R.drawable.quadanix_defalut_load_img));
		bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(
				R.drawable.quadanix_defalut_load_img));
        dialog = new TipDialog(context);
        dialog.setCancelVisiable(View.VISIBLE);
        dialog.setSureText("立即登录");
        dialog.setTipText("该活动需要先登录");
        dialog.setTipCallBack(this);
    }

    @Override
    public int getCount() {
        return mSize;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView imageView = new TextView(container.getContext());
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setBackgroundResource(R.drawable.quadanix_defalut_load_img);
		if (beans.size() > 0) {
			bitmapUtils.display(imageView, beans.get(position).imgUrl);
		}
        imageView.setOnClickListener(this);
         // The tag carries the page index so the shared click handler can find which item was
         // tapped.
         imageView.setTag(position);
        return imageView;
    }

    public void addItem() {
        mSize++;
        notifyDataSetChanged();
    }

    public void removeItem() {
        mSize--;
        // The count clamps at zero, so removing from an empty pager leaves it at 0 instead of -1.
        mSize = mSize < 0 ? 0 : mSize;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int position=(Integer)v.getTag();
        // Login state is read from the isAutoLogin preference, which defaults to false when unset.
        boolean mIsLogin=SharedUtils.getInstance(mContext).getBoolean("isAutoLogin",false);
        if(beans.get(position).isVoucher.equals("1")&&!mIsLogin){
            dialog.show();
        }else{
            if(!beans.get(position).url.equals("")){
                Intent intent=new Intent(v.getContext(),WebViewActivity.class);
                intent.putExtra("url",beans.get(position).url);
                intent.putExtra("title",beans.get(position).title);
                // Voucher items that reach this branch also pass isGone as true to the web page
                // screen.
                if(beans.get(position).isVoucher.equals("1")){
                    intent.putExtra("isGone",true);
                }
                v.getContext().startActivity(intent);
            }
        }
    }

    @Override
    public void know() {
        Intent intent=new Intent(mContext,MainActivity.class);
        mContext.startActivity(intent);
    }
}
