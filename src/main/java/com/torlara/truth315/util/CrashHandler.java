package com.torlara.truth315.util;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常的处理：记录日志后交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", context.getPackageName() + " crashed in " + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
