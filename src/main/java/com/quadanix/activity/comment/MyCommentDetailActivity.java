/*
 * Shows one of the user's own comments, passed in as the serializable "commentModel" intent extra,
 * and lets the user send a follow-up suggestion on low ratings. initView fills the amount, time,
 * address, star rating, remark text and tag cloud from the model and decides whether the suggest
 * button is shown. Tapping the button opens a SuggestDialog. A non-empty entry is posted through
 * suggestComment, and when onSuccess gets flag 2 with errorCode "1" it greys out and disables the
 * button. Page start and end are reported to Umeng analytics in onResume and onPause.
 */
package com.quadanix.activity.comment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.android.baselibrary.widget.RatingBar;
import com.umeng.analytics.MobclickAgent;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.fragment_adapter.LableAdapter;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.BaseBean;
import com.quadanix.model.MyCommentModel;
import com.quadanix.utils.AppUtils;
import com.quadanix.view.SuggestDialog;
import com.quadanix.view.TagCloudLayout;

import java.util.Map;

import okhttp3.Request;
import com.quadanix.utils.HttpAddress;

public class MyCommentDetailActivity extends BaseActivity implements
        ResultCallBack {
    private TextView remarkTv;
    private TextView mTv_money, mTv_time, mTv_address;
    /**
     * Comment read from the intent in initView. When it is null, all filling is skipped and the
     * views, including the suggest button, keep their layout state.
     */
    private MyCommentModel commentModel;
    private TagCloudLayout tagLayout;
    private Button suggestBtn;
    private RatingBar detailRating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycomment_details);

    }

    @Override
    public void initView() {
        commentModel = (MyCommentModel) getIntent().getSerializableExtra(
                "commentModel");
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        ImageView phoneImag = (ImageView) findViewById(R.id.iv_phone_user);
        ImageView backImag = (ImageView) findViewById(R.id.iv_back);
        backImag.setVisibility(View.VISIBLE);
        backImag.setOnClickListener(this);
        tvTitle.setText(getResources().getString(
                R.string.comment_detail));
        phoneImag.setVisibility(View.GONE);
        mTv_money = (TextView) findViewById(R.id.tv_money);

        mTv_time = (TextView) findViewById(R.id.tv_time);
        mTv_address = (TextView) findViewById(R.id.tv_address);
        detailRating = (RatingBar) findViewById(R.id.activity_mycomment_datail_ratingbar);
        tagLayout = (TagCloudLayout) findViewById(R.id.activity_mycomment_datail_tag);
        remarkTv = (TextView) findViewById(R.id.activity_mycomment_datail_remark_tv);
        suggestBtn = (Button) findViewById(R.id.activity_mycomment_datail_suggest_btn);
        ImageView statusImag = (ImageView) findViewById(R.id.iv_order_status);
        statusImag.setVisibility(View.GONE);
        suggestBtn.setOnClickListener(this);

        // Everything below needs a model. Without one, the screen shows only what the layout
        // defines.
        if (commentModel != null) {
            mTv_money.setText(commentModel.serviceAmount);
            // The R.string.before text is appended straight after serviceTime, with no separator
            // added here.
            mTv_time.setText(commentModel.serviceTime
                    + getResources().getString(
                    R.string.before));
            mTv_address.setText(commentModel.address);

            // evaluate must be a numeric string such as "2" or "4.5". Anything else makes
            // Float.parseFloat throw NumberFormatException.
            float numCount = Float.parseFloat(commentModel.evaluate);
            detailRating.setStar(numCount);
            remarkTv.setText(commentModel.contentText);
            // 标签
            String lableStr = commentModel.content;
            // First pass on the button's visibility, by rating alone. The complain check further
            // down sets visibility again in every case, so that later block decides the final
            // state.
            if(numCount>2){
                suggestBtn.setVisibility(View.GONE);
            }else{
                suggestBtn.setVisibility(View.VISIBLE);
            }
            if (!AppUtils.isEmpty(lableStr)) {
                // A comma-separated content such as "clean,on time" becomes two tags, and a value
                // without a comma becomes one tag. String.split drops trailing empty entries, so
                // "clean," also yields a single tag.
                if (lableStr.contains(",")) {
                    String[] lables = lableStr.split(",");
                    LableAdapter lableAdapter = new LableAdapter(
                            MyCommentDetailActivity.this, lables);
                    tagLayout.setAdapter(lableAdapter);
                    lableAdapter.notifyDataSetChanged();
                } else {
                    String[] lables = {lableStr};
                    LableAdapter lableAdapter = new LableAdapter(
                            MyCommentDetailActivity.this, lables);
                    tagLayout.setAdapter(lableAdapter);
                    lableAdapter.notifyDataSetChanged();
                }
            }
            String complainStr = commentModel.complain;
            float evaluate = Float.parseFloat(commentModel.evaluate);
            // Only complain "0" can show the button. With that value, a rating of 2 or below (e.g.
            // 2.0) shows the themed, enabled button and a rating above 2 (e.g. 3.0) hides it. Any
            // other complain value hides it whatever the rating. complain must be non-null, or
            // equals throws.
            if (complainStr.equals("0")){
                if(evaluate>2){
                    suggestBtn.setVisibility(View.GONE);
                }else{
                    suggestBtn.setVisibility(View.VISIBLE);
                    suggestBtn.setBackgroundColor(getResources().getColor(R.color.sevalo_theme_color));
                    suggestBtn.setTextColor(getResources().getColor(R.color.sevalo_write));
                    suggestBtn.setText(getResources().getString(R.string.suggest));
                    suggestBtn.setEnabled(true);
                }
            } else {
                suggestBtn.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Each onPageStart here is paired with onPageEnd in onPause under the same page name, so the
     * two strings must stay identical.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getResources().getString(
                R.string.comment_detail)); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(
                R.string.comment_detail));
        MobclickAgent.onPause(this);
    }

    /**
     * 网络请求评论详情
     */
    private void getCommentDetail() {
        Map<String, String> loginParams = new RequestParams().getCommentDetail(
                "", "");
        OKHttpUtils_new.getInstance().postAsync(this,
                HttpAddress.COMMENT_DETAIL, loginParams, this, true, 2);
    }

    /**
     * 网络请求维系评论
     */
    private void suggestComment(String suggestStr) {
        // Sends the session token from SharedUtils (empty if none is stored), the comment id and
        // the typed text. Flag 2 routes the reply to the case 2 branch of onSuccess.
        RequestParams requestParams = new RequestParams();
        Map<String, String> loginParams = requestParams.commentSuggest(SharedUtils.getInstance(this).getString("token",""),
                commentModel.id,suggestStr);
        OKHttpUtils_new.getInstance().postAsync(this,
                HttpAddress.COMMENT_SUGGEST, loginParams, this, true, 2);
    }

    /**
     * Back finishes the activity and the suggest button opens the dialog. Every click, handled or
     * not, is also passed on to BaseActivity.onClick.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.activity_mycomment_datail_suggest_btn:
            createSuggestDialog();
            break;
        }
        super.onClick(view);
    }
    /**
     * The listener is attached after show(). An empty entry keeps the dialog open with a tip;
     * otherwise the text is posted and the dialog closed before any reply arrives.
     */
    private void createSuggestDialog() {
        final SuggestDialog suggestDialog = new SuggestDialog(this);
        suggestDialog.show();
        suggestDialog.setSuggestListener( new SuggestDialog.SuggestListener() {

            @Override
            public void updateSuggest() {
                String suggestStr =  suggestDialog.getContentStr();
                if(AppUtils.isEmpty(suggestStr)){
                    showTip(getResources().getString(R.string.suggest_null));
                }else {
                    suggestComment(suggestStr);
                    suggestDialog.dismiss();
                }
            }

            @Override
            public void cancelSuggest() {
                suggestDialog.dismiss();

            }
        });
    }
    @Override
    public void onSuccess(String response, int flag) {
        switch (flag) {
        case 2:
            BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
            // Only errorCode "1" changes the button: grey background, black text, the suggested
            // label, and disabled so it cannot be sent again. Any other code leaves the button as
            // it was and shows nothing.
            if (baseBean.errorCode.equals("1")) {
                suggestBtn.setBackgroundColor(getResources().getColor(R.color.sevalo_bg_gray));
                suggestBtn.setTextColor(getResources().getColor(R.color.sevalo_black));
                suggestBtn.setText(getResources().getString(R.string.suggested));
                suggestBtn.setEnabled(false);

            }
            break;
        default:
            break;
        }

    }

    /**
     * Failures are not handled, so the button stays enabled and can be pressed again.
     */
    @Override
    public void onFailure(Request request, Exception e, int flag) {

    }
    protected void onStop() {
        super.onStop();
    }
}
