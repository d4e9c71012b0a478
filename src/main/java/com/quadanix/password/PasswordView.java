/*
 * Declares what a password input must support: set, clear and read the text, pick a PasswordType,
 * register a change listener, and show or hide the characters.
 */
package com.quadanix.password;

/**
 * Basic Password View.
 */
interface PasswordView {

    void setPassword(String password);

    void clearPassword();

    String getPassWord();

    void setPasswordType(PasswordType type);

    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener listener);

    /**
     * 显示或者隐藏密码
     */
    void togglePasswordVisibility();

    /**
     * 显示或者隐藏密码
     */
    void setPasswordVisibility(boolean visible);
}
