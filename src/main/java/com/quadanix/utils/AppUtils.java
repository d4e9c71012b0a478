/*
 * Static helpers used across the app: input format checks, version and device-id lookups, random
 * ints, pull-to-refresh colours, tab setup and QR bitmaps. initSmartTabLayout marks at most the
 * matching titles, reuses or creates the pager adapter, then binds the tab strip to the pager.
 * Create2DCode encodes text into a module matrix and paints it pixel by pixel into a bitmap.
 */
package com.quadanix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;

import com.android.baselibrary.smarttablayout.SmartTabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quadanix.fragment.BaseFragment;
import com.quadanix.fragment_adapter.MyCommentPageAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * 常用工具
 */
public class AppUtils {

	/** 标记有新消息的标签 */
	private static final String TAB_MARK = "●";

	/**
	 * One Random instance is shared by every nextInt call.
	 */
	private static final Random RANDOM = new Random();

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		// "13912345678" matches. "12912345678" and any string of 10 digits do not.
		return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/**
	 * 数字（整数或小数）
	 */
	public static boolean checkOutIsPhoneNumber(String str) {
		// "12" and "3.5" pass. ".5", "3." and "-1" fail.
		return Pattern.matches("^\\d+(\\.\\d+)?$", str);
	}

	public static int getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returns 0 when the package lookup fails. getVersion returns "" in the same case.
			return 0;
		}
	}

	public static String getVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 设备标识（ANDROID_ID）
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * [min, max)之间的随机数
	 */
	public static int nextInt(int min, int max) {
		// min 5 and max 8 give 5, 6 or 7. Random.nextInt throws IllegalArgumentException when max
		// is not greater than min.
		return min + RANDOM.nextInt(max - min);
	}

	public static void initSwipeRefreshLayoutColor(Context context, SwipeRefreshLayout refreshLayout) {
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	public static void initSmartTabLayout(FragmentManager fragmentManager, Activity activity,
			SmartTabLayout tabLayout, ViewPager viewPager, String[] titles,
			List<BaseFragment> fragments, int currentItem) {
		initSmartTabLayout(fragmentManager, activity, tabLayout, viewPager, titles, fragments,
				currentItem, null);
	}

	/**
	 * tabText为某个标签的标题时给该标签加标记，其他值（如"clear"）去掉标记
	 */
	public static void initSmartTabLayout(FragmentManager fragmentManager, Activity activity,
			SmartTabLayout tabLayout, ViewPager viewPager, String[] titles,
			List<BaseFragment> fragments, int currentItem, String tabText) {
		String[] tabTitles = new String[titles.length];
		for (int i = 0; i < titles.length; i++) {
			// equals never matches a null tabText, so the titles stay unchanged. Every title equal
			// to tabText gets the mark appended, for example "Orders" becomes "Orders●".
			tabTitles[i] = titles[i].equals(tabText) ? titles[i] + TAB_MARK : titles[i];
		}
		// When the pager already has this adapter, only its titles are replaced, and the fragments
		// and currentItem arguments are ignored.
		if (viewPager.getAdapter() instanceof MyCommentPageAdapter) {
			((MyCommentPageAdapter) viewPager.getAdapter()).setTitles(tabTitles);
		} else {
			viewPager.setAdapter(new MyCommentPageAdapter(fragmentManager, fragments, tabTitles));
			viewPager.setCurrentItem(currentItem);
		}
		// The tab strip is bound last, after the adapter holds the final titles.
		tabLayout.setViewPager(viewPager);
	}

	/**
	 * 生成二维码
	 */
	public static Bitmap Create2DCode(String str, Activity activity) throws WriterException {
		// The code is square at half the screen width, so a 1080 px wide screen gives a 540 × 540
		// px code.
		int size = activity.getResources().getDisplayMetrics().widthPixels / 2;
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, size, size, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are stored row by row at index y * width + x: set modules are opaque
				// black and all others are opaque white.
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
