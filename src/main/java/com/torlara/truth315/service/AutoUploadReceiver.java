/*
 * Turns an auto-upload broadcast into message 6 for the upload service's handler. The message
 * carries the broadcast's UploadFile, so the follow-up work runs on that handler rather than in
 * onReceive. Broadcasts with any other action are ignored.
 */
package com.torlara.truth315.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.torlara.truth315.model.UploadFile;

/**
 * 接收自动上传广播的接收器
 */
class AutoUploadReceiver extends BroadcastReceiver {
	
	final UploadService service;
	
	AutoUploadReceiver(UploadService service) {
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("truth315.action.autoUpload".equals(intent.getAction())) {
			UploadFile file = (UploadFile) intent.getSerializableExtra("file");
			Message msg = new Message();
			msg.what = 6;
			msg.obj = file;
			service.handler.sendMessage(msg);
		}
	}

}
