package com.torlara.truth315.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.torlara.truth315.model.CloudFile;

/**
 * 接收自动下载广播的接收器：等待中的下载被线程池取出开始下载
 */
class AutoDownloadReceiver extends BroadcastReceiver {

	final DownloadService service;

	AutoDownloadReceiver(DownloadService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("truth315.action.autoDownload".equals(intent.getAction())) {
			Message msg = new Message();
			msg.what = 6;
			msg.obj = (CloudFile) intent.getSerializableExtra("file");
			service.handler.sendMessage(msg);
		}
	}
}
