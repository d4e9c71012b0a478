/*
 * Single-method callback that is handed a URL path string.
 */
package com.quadanix.http;

/**
 * 刷新界面内容回调
 */
public interface UpDateViewImp {
    void upDateView(String urlPath);
}
