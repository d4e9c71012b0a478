/*
 * Saves bitmaps as PNG files in a per-order directory on external storage and queues each saved
 * file in the static formlist for upload; photolist is a second shared list for display. SDPATH
 * keeps only the directory of the last save, and deleteDir empties and removes that directory, so
 * a save for another order in between changes what gets deleted.
 */
package com.quadanix.utils.photo;

import android.graphics.Bitmap;
import android.os.Environment;

import com.quadanix.model.PhotoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 小票、头像图片的保存和上传列表
 */
public class FileUtils {

	/** 待上传的图片 */
	public static List<FormFile> formlist = new ArrayList<FormFile>();
	/** 显示的图片（网络地址或本地文件） */
	public static List<PhotoModel> photolist = new ArrayList<PhotoModel>();

	/** 最近一次保存图片的目录 */
	private static String SDPATH;

	/**
	 * 保存到 SD卡/quadanix_driver_订单号/name.png，加入formlist，返回文件路径
	 */
	public static String saveBitmap(Bitmap bm, String name, String orderId) {
		SDPATH = Environment.getExternalStorageDirectory() + "/quadanix_driver_" + orderId + "/";
		File dir = new File(SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String fileName = name + ".png";
		File file = new File(dir, fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// The PNG format ignores the quality argument. If writing fails, the stack trace is
			// printed and the file is still queued and its path returned.
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The image name doubles as the upload parameter name.
		formlist.add(new FormFile(fileName, file, name, "image/png"));
		return file.getPath();
	}

	public static boolean dirIsExists(String path) {
		File dir = new File(path);
		return dir.exists() && dir.isDirectory();
	}

	/**
	 * 目录下的所有文件
	 */
	public static List<File> GetVideoFileName(String dirPath) {
		List<File> files = new ArrayList<File>();
		// listFiles gives null when the path is not a readable directory, which leaves the list
		// empty.
		File[] subFiles = new File(dirPath).listFiles();
		if (subFiles != null) {
			for (File file : subFiles) {
				if (file.isFile()) {
					files.add(file);
				}
			}
		}
		return files;
	}

	/**
	 * 删除最近一次保存图片的目录
	 */
	public static void deleteDir() {
		if (SDPATH == null) {
			return;
		}
		File dir = new File(SDPATH);
		if (!dir.exists() || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		dir.delete();
	}
}
