/*
 * Turns four download broadcasts into messages for the fragment's handler. The update action
 * forwards its extras as message 11. The batch delete, start and pause actions send empty messages
 * 12, 13 and 14. Any other action is ignored.
 */
package com.torlara.truth315.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

/**
 * 接收下载相关的广播，根据传递过来的Action进行相应的操作, 而结果是通过一个消息来进行处理 
 *
 */
class DownloadBroadcastReceiver extends BroadcastReceiver {
	final DownloadFragment fragment;
	private Message message;
	DownloadBroadcastReceiver(DownloadFragment fragment2) {
		this.fragment = fragment2;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("truth315.action.updateDownloadFile".equals(intent.getAction())) {
			Bundle localBundle = intent.getExtras();
			// A new Message for each update leaves messages already queued unchanged.
			this.message = new Message();
			this.message.what = 11;
			this.message.setData(localBundle);
			this.fragment.handler.sendMessage(this.message);
		} else if ("truth315.action.batchDelete_download".equals(intent
				.getAction())) {
			this.fragment.handler.sendEmptyMessage(12);
		} else if ("truth315.action.batchStart_download".equals(intent
				.getAction())) {
			this.fragment.handler.sendEmptyMessage(13);
		} else if ("truth315.action.batchPause_download".equals(intent
				.getAction())) {
			this.fragment.handler.sendEmptyMessage(14);
		}
	}
}
