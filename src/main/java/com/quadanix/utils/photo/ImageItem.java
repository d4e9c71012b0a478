/*
 * One album image, serializable through its path alone.
 */
package com.quadanix.utils.photo;

import android.graphics.Bitmap;

import com.quadanix.utils.ImageLoaderUtils;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imagePath;
	/**
	 * Transient, so a deserialized item has no bitmap and getBitmap loads it again from imagePath.
	 */
	private transient Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * 没有设置时按路径加载
	 */
	public Bitmap getBitmap() {
		if (bitmap == null) {
			// Loaded once at 500 by 500 and kept in the field for later calls.
			bitmap = ImageLoaderUtils.loadHugeBitmapFromSDCard(imagePath, 500, 500);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
