/*
 * Turns upload broadcasts into messages on the fragment's handler. The update action forwards the
 * intent's extras as the data of message 11. The three batch actions map to empty messages 12, 13
 * and 14, and any other action is ignored.
 */
package com.torlara.truth315.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class UploadStatusReceiver extends BroadcastReceiver {

	final UploadFragment uploadFragment;

	/**
	 * Replaced with a new Message on every update, since a Message already sent to a handler must
	 * not be reused.
	 */
	private Message message;


	UploadStatusReceiver(UploadFragment uploadFragment) {
		this.uploadFragment = uploadFragment;
	}


	@Override
	public void onReceive(Context context, Intent intent) {

		// Calling equals on the constant keeps a null action from throwing.
		if ("truth315.action.updateUploadFile".equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			message = new Message();
			message.what = 11;
			message.setData(bundle);
			uploadFragment.handler.sendMessage(message);
		} else if ("truth315.action.batchDelete_upload".equals(intent.getAction())) {
			uploadFragment.handler.sendEmptyMessage(12);
		} else if ("truth315.action.batchStart_upload".equals(intent.getAction())) {
			uploadFragment.handler.sendEmptyMessage(13);
		} else if ("truth315.action.batchPause_upload".equals(intent.getAction())) {
			uploadFragment.handler.sendEmptyMessage(14);
		}
	}
}
