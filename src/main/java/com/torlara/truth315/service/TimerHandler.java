/*
 * Drives a countdown on the TimerService, where TimerTickRunnable decrements leftTime and sends 0
 * or 1. Message 1 re-posts the tick one second later, saves the remaining time and broadcasts it
 * with the mobile number. Message 0 saves zero, broadcasts a zero time and stops the service.
 */
package com.torlara.truth315.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak") class TimerHandler extends Handler {

	final TimerService service;

	TimerHandler(TimerService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			finishTimer();
			break;
		case 1:
			updateTimer();
			break;
		}
	}

	private void finishTimer() {
		// Removes any tick still queued, so no further decrement runs once the time has reached
		// zero.
		service.handler.removeCallbacks(service.tickRunnable);
		service.timerStore.saveLeftTime(0);
		Intent intent = new Intent("com.ehina110.truth315.timerservice.action.time");
		intent.putExtra("left_time", 0);
		service.sendBroadcast(intent);
		service.stopSelf();
	}

	private void updateTimer() {
		service.handler.postDelayed(service.tickRunnable, 1000L);
		service.timerStore.saveLeftTime(service.leftTime);
		Intent intent = new Intent("com.ehina110.truth315.timerservice.action.time");
		intent.putExtra("left_time", service.leftTime);
		intent.putExtra("mobile_number", service.mobileNumber);
		service.sendBroadcast(intent);
	}
}
