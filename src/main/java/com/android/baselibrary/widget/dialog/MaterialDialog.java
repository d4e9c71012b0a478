/*
 * Wraps an android.app.Dialog that is built on the first show: a white card with 4 dp corners and
 * 16 dp padding, in a window with a transparent background so only the card shows. The dialog and
 * card are reused on later shows. setView called before or after show puts the view into the card.
 * dismiss does nothing until show has run once.
 */
package com.android.baselibrary.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A dialog in a white rounded card holding the view given to setView.
 */
public class MaterialDialog {
    private final Context mContext;
    private Dialog mDialog;
    private FrameLayout mCard;
    private View mView;

    public MaterialDialog(Context context) {
        mContext = context;
    }

    public MaterialDialog setView(View view) {
        mView = view;
        if (mCard != null) {
            mCard.removeAllViews();
            addViewToCard();
        }
        return this;
    }

    public void show() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext);
            // The title feature has to be requested before setContentView, or the Dialog throws.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mCard = new FrameLayout(mContext);
            float density = mContext.getResources().getDisplayMetrics().density;
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(4 * density);
            mCard.setBackground(background);
            int padding = (int) (16 * density + 0.5f);
            mCard.setPadding(padding, padding, padding, padding);
            addViewToCard();
            mDialog.setContentView(mCard);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private void addViewToCard() {
        if (mView == null) {
            return;
        }
        // A view can have only one parent, so it is taken out of its current parent before being
        // added to the card.
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mCard.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
