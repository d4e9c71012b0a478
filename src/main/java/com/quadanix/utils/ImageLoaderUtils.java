/*
 * Decodes an image file at a power-of-two reduced size that still covers the requested width and
 * height.
 */
package com.quadanix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 大图按目标尺寸采样加载
 */
public class ImageLoaderUtils {

	public static Bitmap loadHugeBitmapFromSDCard(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// The sample size doubles while both halved dimensions still reach the target. For 4000 ×
		// 3000 with a 1000 × 1000 target: 2000 and 1500 pass, giving 2; then 750 fails on the
		// height, so the image decodes at about 2000 × 1500.
		while (options.outWidth / (inSampleSize * 2) >= width
				&& options.outHeight / (inSampleSize * 2) >= height) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
