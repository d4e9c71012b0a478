/*
 * An AutoCompleteTextView styled like an EditText. It puts a clear icon in the right
 * compound-drawable slot whenever it has focus and text. A touch released over that slot empties
 * the text, and setList wraps the given strings in an ArrayAdapter for the dropdown.
 */
package com.quadanix.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.List;

/**
 * 带清除按钮的输入框：有内容且获得焦点时右侧显示清除图标，点它清空内容。
 * setList 给出候选内容（如车牌号），输入时在下拉框里供选择。
 */
public class ClearEditText extends AutoCompleteTextView {

    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle gives it the look of a plain EditText instead of the autocomplete
        // default.
        super(context, attrs, android.R.attr.editTextStyle);
        mClearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        // Bounds are set here because setCompoundDrawables uses them unchanged; at density 2 the
        // icon is 40 by 40 px. Threshold 1 shows suggestions from the first typed character.
        mClearDrawable.setBounds(0, 0, size, size);
        setThreshold(1);
    }

    public void setList(List<String> list) {
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, list));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The strip between the total right padding and the plain right padding is where the
            // drawable sits, so only a touch on the icon clears the text. The event still goes on
            // to super.
            if (event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        setClearIconVisible(isFocused() && text.length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        // Called from TextView's constructor too, before mClearDrawable is set; nothing is shown then.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }
}
