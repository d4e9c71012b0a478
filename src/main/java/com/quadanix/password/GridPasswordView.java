/*
 * Shows a password as a row of boxed cells, one character per cell, while a transparent EditText
 * laid over the row takes the real input. initViews builds the row and the overlay once, sized by
 * mPasswordLength. Every text change goes through mTextWatcher, which calls refreshCells to copy
 * the text into the cells, masked or plain according to mPasswordVisible, and then notifies the
 * listener. The EditText holds the only copy of the password. The cells only display it, and
 * setPassword, clearPassword and getPassWord all go through the EditText.
 */
package com.quadanix.password;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 格子密码输入框：一行格子，每格显示一位（默认以圆点遮住）。
 * 输入由盖在格子上的一个看不见的 EditText 接收，点格子即弹出键盘。
 */
public class GridPasswordView extends FrameLayout implements PasswordView {

    private static final int DEFAULT_PASSWORD_LENGTH = 4;
    private static final String PASSWORD_TRANSFORMATION = "●";

    /**
     * Field initializers run after super() returns but before initViews, so this is already 4 when
     * the cells and the length filter are built. For the same reason, mTextWatcher is non-null
     * when it is registered.
     */
    private int mPasswordLength = DEFAULT_PASSWORD_LENGTH;
    private int mGridHeight;
    private TextView[] mViewArr;
    private EditText mInputView;
    private boolean mPasswordVisible;
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The line is at least one pixel wide, and the cast truncates: density 0.75 gives 1, 2.0
        // gives 2 and 3.5 gives 3.
        int lineWidth = Math.max(1, (int) density);

        LinearLayout gridLayout = new LinearLayout(context);
        gridLayout.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke(lineWidth, 0xFFCCCCCC);
        gridLayout.setBackgroundDrawable(border);
        // Padding by the stroke width keeps the cells inside the border stroke, so they do not
        // paint over it.
        gridLayout.setPadding(lineWidth, lineWidth, lineWidth, lineWidth);
        // 48dp converted to pixels, for example 144 px at density 3. onMeasure uses this when the
        // parent does not fix the height.
        mGridHeight = (int) (48 * density);
        addView(gridLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mViewArr = new TextView[mPasswordLength];
        for (int i = 0; i < mPasswordLength; i++) {
            // Dividers go only between cells, so 4 cells get 3 dividers.
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(0xFFCCCCCC);
                gridLayout.addView(divider, new LinearLayout.LayoutParams(lineWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(0xFF333333);
            cell.setTextSize(20);
            // Zero width with weight 1 gives every cell an equal share of the row width.
            gridLayout.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            mViewArr[i] = cell;
        }

        // The EditText is added after the grid, so the FrameLayout draws it on top and it receives
        // the taps. Its transparent text and background keep the typed characters hidden.
        mInputView = new EditText(context);
        mInputView.setBackgroundColor(Color.TRANSPARENT);
        mInputView.setTextColor(Color.TRANSPARENT);
        mInputView.setCursorVisible(false);
        mInputView.setLongClickable(false);
        // The length filter caps typed text at mPasswordLength, so the full length is reached
        // exactly and the text never outgrows the cells.
        mInputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mPasswordLength)});
        mInputView.addTextChangedListener(mTextWatcher);
        addView(mInputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Numeric password input is the default until setPasswordType is called with another type.
        setPasswordType(PasswordType.NUMBER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed height from the layout, the row is one cell (48dp) high.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An exact height from the layout is kept. With AT_MOST, the 48dp height is clipped to the
        // limit: a 60 px limit against 96 px gives 60. With UNSPECIFIED, the full 48dp height is
        // used.
        if (heightMode != MeasureSpec.EXACTLY) {
            int height = mGridHeight;
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The cells are refreshed before the listener check, so they still update when no
            // listener is set.
            refreshCells();
            if (mListener == null) {
                return;
            }
            String password = s.toString();
            mListener.onTextChanged(password);
            // This fires every time the text reaches full length, so deleting the last digit and
            // typing it again calls onInputFinish again.
            if (password.length() == mPasswordLength) {
                mListener.onInputFinish(password);
            }
        }
    };

    private void refreshCells() {
        String password = mInputView.getText().toString();
        for (int i = 0; i < mPasswordLength; i++) {
            // With 4 cells, the text "12" shows as ●, ●, "", "" while masked.
            if (i < password.length()) {
                mViewArr[i].setText(mPasswordVisible ? String.valueOf(password.charAt(i)) : PASSWORD_TRANSFORMATION);
            } else {
                mViewArr[i].setText("");
            }
        }
    }

    /**
     * 让隐藏的输入框取得焦点并弹出软键盘。
     */
    public void forceInputViewGetFocus() {
        // requestFocus fails on a view that is not focusable, so focusability is turned on first.
        mInputView.setFocusable(true);
        mInputView.setFocusableInTouchMode(true);
        mInputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInputView, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void setPassword(String password) {
        mInputView.setText(password);
    }

    @Override
    public void clearPassword() {
        // Setting empty text runs the watcher, so the cells clear and the listener receives
        // onTextChanged("").
        mInputView.setText("");
    }

    @Override
    public String getPassWord() {
        return mInputView.getText().toString();
    }

    @Override
    public void setPasswordType(PasswordType type) {
        int inputType;
        switch (type) {
            case TEXT:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case TEXTVISIBLE:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;
            case TEXTWEB:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
                break;
            // The default branch covers NUMBER and any other value not listed above.
            default:
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                break;
        }
        mInputView.setInputType(inputType);
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!mPasswordVisible);
    }

    @Override
    public void setPasswordVisibility(boolean visible) {
        // Only the cell display changes. The EditText's input type stays as set by
        // setPasswordType.
        mPasswordVisible = visible;
        refreshCells();
    }

    public interface OnPasswordChangedListener {
        /**
         * 每次输入或删除一位后调用
         */
        void onTextChanged(String psw);

        /**
         * 输满全部位数后调用
         */
        void onInputFinish(String psw);
    }
}
