package com.torlara.truth315.service;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * 媒体库图片有变化时检查是否有新的截图
 */
class ScreenShotObserver extends ContentObserver {

	final ScreenShotService service;

	ScreenShotObserver(ScreenShotService service, Handler handler) {
		super(handler);
		this.service = service;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		service.checkNewScreenShot();
	}
}
