package com.torlara.truth315.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.torlara.truth315.application.MyApplication;

/**
 * 验证码倒计时服务：从60秒开始每秒减一，剩余秒数由TimerHandler广播并保存到MyApplication
 */
public class TimerService extends Service {

	int leftTime;
	Handler handler;
	Runnable tickRunnable;
	MyApplication timerStore;
	String mobileNumber;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new TimerHandler(this);
		tickRunnable = new TimerTickRunnable(this);
		timerStore = (MyApplication) getApplication();
	}

	/**
	 * 每次发送验证码都重新从60秒开始计时
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			mobileNumber = intent.getStringExtra("mobile_number");
		}
		handler.removeCallbacks(tickRunnable);
		leftTime = 60;
		handler.sendEmptyMessage(1);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(tickRunnable);
	}
}
