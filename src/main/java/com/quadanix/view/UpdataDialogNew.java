/*
 * Builds an app-update dialog around a single Dialog that cannot be cancelled by the back key or
 * an outside touch, so only its two buttons close it. The constructor stores its arguments and
 * calls init, which inflates the layout and sends both button clicks to onClick. The isVersion
 * flag drives two paths. When it is false, the dwonloadUrl argument is shown as the message and
 * confirming only calls the UpStatusCallBack. When it is true, content is shown as note lines and
 * confirming starts an ApkDownLoad for dwonloadUrl. The setters change views that init has already
 * built.
 */
package com.quadanix.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.utils.ApkDownLoad;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class UpdataDialogNew implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mDialogContentView;

    private TextView mDialogCancle, mDialogCommit;

    private ImageView mImageView;

    // May be null; onClick checks it before each call, and setUpStatusCallBack can replace or
    // clear it later.
    private UpStatusCallBack callBack;

    // Holds the download address in version mode, but in non-version mode init shows this value as
    // the message text.
    private String dwonloadUrl;

    private boolean isVersion;

    // Only read when isVersion is true, and then it must be non-null because init calls contains
    // on it.
    private String content;

    private TextView mTextView;

    private LinearLayout contentLayout;

    /**
     * 自定义dialog构造器
     * 
     */
    public UpdataDialogNew(Context context, boolean isVersion, String dwonloadUrl, String content, UpStatusCallBack callBack) {
        this.mContext = context;
        this.dwonloadUrl = dwonloadUrl;
        this.isVersion = isVersion;
        this.callBack = callBack;
        this.content = content;

        init();
    }

    // Must run after every field is assigned, because it reads isVersion, dwonloadUrl and content.
    private void init() {
        // 初始化Dialog
        mDialog = new Dialog(mContext, R.style.dialog);
        mDialogContentView = LayoutInflater.from(mContext).inflate(R.layout.drvier_updata_new, null);
        // 初始化各种控件
        mDialogCancle = (TextView) mDialogContentView.findViewById(R.id.updata_diglog_cancle);
        mDialogCancle.setOnClickListener(this);
        mDialogCommit = (TextView) mDialogContentView.findViewById(R.id.updata_diglog_determine);
        mDialogCommit.setOnClickListener(this);
        mTextView = (TextView) mDialogContentView.findViewById(R.id.drvier_updata_text);
        // Uses the same id as mTextView, so setLoadingText and the non-version message both write
        // to one TextView.
        bl_layout_text = (TextView) mDialogContentView.findViewById(R.id.drvier_updata_text);
        contentLayout = (LinearLayout) mDialogContentView.findViewById(R.id.drvier_updata_layout);
        if (!isVersion) {
            mTextView.setText(dwonloadUrl);
        } else {
            // Drops the children the layout declares, so that only the generated note lines
            // appear.
            contentLayout.removeAllViews();
            if (content.contains("|")) {
                // The pipe is escaped because split takes a regex; "Fix crash|Faster login" gives
                // two lines, and trailing empty pieces are dropped by split.
                String[] contents = content.split("\\|");
                for (int i = 0; i < contents.length; i++) {
                    TextView contentTv = new TextView(mContext);
                    // setWidth takes pixels, so the line width does not scale with screen density.
                    contentTv.setWidth(450);
                    contentTv.setText(contents[i]);
                    contentTv.setPadding(10, 5, 10, 5);
                    contentLayout.addView(contentTv);
                }
            } else {
                TextView contentTv = new TextView(mContext);
                contentTv.setWidth(450);
                contentTv.setText(content);
                contentTv.setPadding(10, 5, 10, 5);
                contentLayout.addView(contentTv);
            }
        }

        mImageView = (ImageView) mDialogContentView.findViewById(R.id.updata_dialog_imageView);

        mDialogContentView.findViewById(R.id.updata_diglog_determine).setOnClickListener(this);

        Window window = mDialog.getWindow();

        // Together with setCancelable(false), this leaves the buttons as the only way to close the
        // dialog.
        this.setCanceledOnTouchOutside(false);
        // 设置窗口动画
        window.setWindowAnimations(R.style.AnimationPreview);
        mDialog.setContentView(mDialogContentView);

        mDialog.setCancelable(false);
    }

    /**
     * 设置确定按钮文字
     */
    public void setRightButtonText(String text) {
        mDialogCommit.setText(text);
    }

    /**
     * 设置图标
     */
    public void setImage(int resId) {
        mImageView.setImageResource(resId);
    }

    /**
     * 设置取消按钮文字
     */
    public void setLeftButtonText(String text) {
        mDialogCancle.setText(text);
    }

    /**
     * 设置背景色
     */
    @SuppressLint("ResourceAsColor")
    public void setBackground(int color) {
        // mutate gives this view its own drawable state, so changing the color doesn't alter other
        // views sharing the background; the layout background must be a GradientDrawable or the
        // cast throws.
        GradientDrawable myGrad = (GradientDrawable) mDialogContentView.getBackground().mutate();
        myGrad.setColor(color);
    }

    /**
     * 设置文本内容
     */
    public void setLoadingText(CharSequence charSequence) {
        bl_layout_text.setText(charSequence);
    }

    /**
     * 显示对话框
     */
    public void show() {
        mDialog.show();
    }

    /**
     * 让对话框消失
     */
    public void dismiss() {
        mDialog.dismiss();
    }

    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * 点击屏幕消失
     */
    public void setCanceledOnTouchOutside(boolean is) {
        this.mDialog.setCanceledOnTouchOutside(is);
    }

    /**
     * 点击对话框按钮触发的事件监听接口类
     */
    public interface UpStatusCallBack {
        public void commit();

        public void cancle();
    }

    private TextView bl_layout_text;

    @Override
    public void onClick(View v) {
        // Cancel dismisses before notifying, while confirm acts first and dismisses afterwards.
        switch (v.getId()) {
        case R.id.updata_diglog_cancle:
            dismiss();
            if (callBack != null) {
                callBack.cancle();
            }
            break;
        case R.id.updata_diglog_determine:
            if (!isVersion) {
                if (callBack != null) {
                    callBack.commit();
                }
            } else {
                // An exception from creating or starting the download is printed to standard
                // output, and the dialog is still dismissed below.
                try {
                    new ApkDownLoad(mContext, dwonloadUrl, "示例应用", "版本升级").execute();
                } catch (Exception e) {
                    System.out.println("下载地址不正确");
                    System.out.println(dwonloadUrl);
                }

            }

            dismiss();
            break;

        default:
            break;
        }
    }

    public void setUpStatusCallBack(UpStatusCallBack callBack) {
        this.callBack = callBack;
    }
}
