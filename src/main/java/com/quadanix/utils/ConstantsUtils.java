/*
 * Shared constants: SharedPreferences keys, Intent extra names, and request and result codes for
 * passing data between activities, plus button label texts and field names for software update and
 * balance data.
 */
package com.quadanix.utils;

public class ConstantsUtils 
{
	public static final String APP_ID="YOUR_WECHAT_APP_ID";//微信appid
	// 用sharedpreferences保存时的字段定义
	public static final String SP_FIELD_IS_AUTO_LOGIN = "isAutoLogin";
	/**
	 * Saved preference values are looked up by these exact strings, so renaming one leaves data
	 * stored under the old key unreachable.
	 */
	public static final String SP_FIELD_LOGIN_ACCOUNT = "phonenum";
	public static final String SP_FIELD_LOGIN_PWD = "passworld";
	public static final String SP_FIELD_LOGIN_TOKEN = "token";
	public static final String SERIAL_NUMBER = "serialnumber";// 设备号
	// activity传递数据的定义
	/**
	 * 订单详情的Activity
	 */
	public static final int ACTIVITY_REQUEST_ORDER_DETAIL = 0x12;
	/**
	 * These differ from each other and from the request code 0x12, so a caller comparing codes can
	 * tell a detail result from a deletion.
	 */
	public static final int ACTIVITY_RESULT_ORDER_DETAIL = 0x13;
	public static final int ACTIVITY_RESULT_DELETE = 0x14;
	/**
	 * An extra is read back only by the same name it was put under, so the sender and the receiver
	 * must both use these constants.
	 */
	public static final String ACTIVITY_PUTEXTRA_SCAN_CODE = "scanCode";// 扫描获得的验证码
	public static final String ACTIVITY_PUTEXTRA_CURRENT_PAGER = "currentPager";// 当前显示的Fragment位置
	public static final String ACTIVITY_PUTEXTRA_ORDER_POSITION = "orderPosition";// 获取订单详情的值的位置
	public static final String ACTIVITY_PUTEXTRA_ORDER_STATUS = "orderStatus";// 订单的状态
	public static final String ACTIVITY_PUTEXTRA_ORDER_NUM = "orderNum";// 订单编号
	public static final String ACTIVITY_PUTEXTRA_PHONE="loginPhone";
	/*
	 * 按钮：
	 */
	public static final String RESUME = "取消挂起";
	public static final String SUSPEND = "挂起";
	public static final String SEDNORDER = "下单";
	/*
	 * 用户权限阵列
	 * 
	 */
	public interface USER_AUTHORITY {
		/** 运输公司*/
		String user_driver = "";
		/** 租户 6*/
		String user_tenant = "6";
		/** 联盟 4*/
		String user_alliance = "4";
	}
	
	/***
	 * 软件更新
	 */
	public static final String VERSION_NAME="version_name";
	/**
	 * Field names for the software update data, alongside VERSION_NAME above.
	 */
	public static final String VERSION_CODE="version_code";
	public static final String MUST_UPDATE="must_update";
	public static final String VERSION_CONTENT="version_content";
	public static final String APK_URL="apk_url";
	public static final String BLANCE="blance";
	
	public static final String IS_PAY_PASSWORD = "isPayPassword";
	     /** 用户等级**/
	public static final String  USER_LEVEL = "user_level";      
}
