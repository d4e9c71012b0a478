/*
 * Adds nothing to EditText except its two constructors, so it behaves exactly like EditText and
 * can be named in layouts.
 */
package com.quadanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 登录、注册界面的输入框。
 */
public class BiuEditText extends EditText {

    public BiuEditText(Context context) {
        super(context);
    }

    public BiuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
