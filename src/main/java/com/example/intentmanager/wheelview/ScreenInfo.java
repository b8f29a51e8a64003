/*
 * Captures the default display's pixel height once, in the constructor, and returns that stored
 * value afterwards.
 */
package com.example.intentmanager.wheelview;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕信息
 */
public class ScreenInfo {
	private int height; // 屏幕高度(px)

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
