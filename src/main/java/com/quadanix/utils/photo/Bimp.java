/*
 * Holds the album images picked so far in one static list shared by the whole app.
 */
package com.quadanix.utils.photo;

import java.util.ArrayList;

/**
 * 相册中选中的图片
 */
public class Bimp {

	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
