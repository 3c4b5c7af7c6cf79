package com.torlara.truth315.util;

import android.content.Context;

/**
 * 按屏幕宽度缩放尺寸，以宽720像素的屏幕为基准
 */
public class ScreenUtil {

	public static float scaleToScreen(Context context, float size) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		float density = context.getResources().getDisplayMetrics().scaledDensity;
		// setTextSize以sp为单位，先换算为像素再换回sp
		return size * width / 720f / density;
	}
}
