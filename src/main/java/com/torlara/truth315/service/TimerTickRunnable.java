/*
 * Performs one countdown step: it decrements the service's leftTime, then sends message 0 if the
 * result is exactly zero and message 1 otherwise.
 */
package com.torlara.truth315.service;

class TimerTickRunnable implements Runnable {

	final TimerService service;

	TimerTickRunnable(TimerService service) {
		this.service = service;
	}

	public void run() {
		service.leftTime--;
		if (service.leftTime == 0) {
			service.handler.sendEmptyMessage(0);
		} else {
			service.handler.sendEmptyMessage(1);
		}
	}
}
