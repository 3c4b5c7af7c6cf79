package com.torlara.truth315.service;

import android.os.Message;

import com.torlara.truth315.model.UploadFile;

import java.util.ArrayList;

class UploadAllRunnable implements Runnable {
	
	final UploadService service;

	UploadAllRunnable(UploadService service) {
		this.service = service;
	}

	/**
	 * State 1 entries leave the waiting queue and state 2 entries are stopped. Other states are
	 * not touched here.
	 */
	public void run() {
		ArrayList<UploadFile> files = service.uploadDao.getUnfinishedUploads(service.app.getAccount());
		for (UploadFile f : files) {
			int flag = f.getUploadState();
			if (flag == 1) {
				service.uploadManager.removePendingTask(f.getId());
			} else if (flag == 2) {
				service.uploadManager.cancelActiveTask(f.getId());
			}
		}
		//暂停那些任务之后需要设置数据库
		service.uploadDao.pauseUploads(service.app.getAccount());
		//通知用户更新列表
		Message msg = new Message();
		// The database is paused first, so the list refreshed on message 8 shows paused rows.
		msg.what = 8;
		service.handler.sendMessage(msg);
	}

}
