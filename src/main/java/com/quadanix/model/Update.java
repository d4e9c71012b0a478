/*
 * Extends BmobObject with public fields for a release: version code and name, update text, a
 * mustUpdate flag held as a String, a link and appInfo.
 */
package com.quadanix.model;

import cn.bmob.v3.BmobObject;

public class Update extends BmobObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Integer, so it is null when unset, and comparing it with an int then throws
	 * NullPointerException.
	 */
	public Integer versionCode; // 版本号
	public String version; // 版本号
	public String content; // 更新说明
	public String mustUpdate; // 是否必须更新
	public String updateUrl; // 版本链接
	public String appInfo;
	
}
