package com.torlara.truth315.debug;

import android.util.Log;

/**
 * 调试日志
 */
public class DebugLog {

	public void print(String tag, String msg) {
		Log.d(tag.length() == 0 ? "truth315" : tag, msg);
	}
}
