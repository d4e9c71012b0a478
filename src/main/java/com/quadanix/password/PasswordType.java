package com.quadanix.password;

/**
 * Password input type.
 */
public enum PasswordType {
    NUMBER,
    TEXT,
    TEXTVISIBLE,
    TEXTWEB
}
