package com.torlara.truth315.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 通话状态：摘机开始录音，空闲（挂断）结束录音
 */
class CallStateListener extends PhoneStateListener {

	final PhoneService service;

	CallStateListener(PhoneService service) {
		this.service = service;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		switch (state) {
		case TelephonyManager.CALL_STATE_OFFHOOK:
			service.startRecording();
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			service.stopRecording();
			break;
		}
	}
}
