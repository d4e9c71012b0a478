/*
 * Builds 20-character serial numbers from the current second (yyMMddHHmmss) plus an 8-digit
 * counter held in a static field.
 */
package com.quadanix.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 蓝牙指令流水号：yyMMddHHmmss + 8位序号，共20位
 */
public class IdGenarator {

	private static int sequence = 0;

	public static synchronized String serialNumber() {
		// The counter runs 1 to 99999999, then wraps to 0. The method is synchronized, so
		// concurrent callers never read the same increment.
		sequence = (sequence + 1) % 100000000;
		String time = new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date());
		return time + String.format(Locale.US, "%08d", sequence);
	}
}
