package com.torlara.truth315.service;

import android.content.Intent;

import com.torlara.truth315.model.CloudFile;

import java.util.ArrayList;

/**
 * 批量下载命令：逐个处理后发一次广播（开始全部、暂停全部由handler的7、8通知）
 */
class DownloadBatchRunnable implements Runnable {

	final DownloadService service;
	private final String action;
	private final ArrayList files;

	DownloadBatchRunnable(DownloadService service, String action, ArrayList files) {
		this.service = service;
		this.action = action;
		this.files = files;
	}

	public void run() {
		if ("truth315.action.pause_all_download".equals(action)) {
			pauseAll();
			return;
		}
		for (CloudFile f : (ArrayList<CloudFile>) files) {
			if ("truth315.action.batchPause".equals(action)) {
				service.pauseDownload(f);
			} else if ("truth315.action.batchDelete".equals(action)) {
				service.deleteDownload(f);
			} else {
				service.startDownload(f);
			}
		}
		if ("truth315.action.start_all_download".equals(action)) {
			service.handler.sendEmptyMessage(7);
		} else if ("truth315.action.batchPause".equals(action)) {
			service.sendBroadcast(new Intent("truth315.action.batchPause_download"));
		} else if ("truth315.action.batchDelete".equals(action)) {
			service.sendBroadcast(new Intent("truth315.action.batchDelete_download"));
		} else {
			service.sendBroadcast(new Intent("truth315.action.batchStart_download"));
		}
	}

	/**
	 * 等待中的移出队列，下载中的停止，然后把数据库中的1、2都改为暂停
	 */
	private void pauseAll() {
		ArrayList<CloudFile> downloading = service.downloadDao.getDownloadingFiles(service.app.getAccount());
		for (CloudFile f : downloading) {
			if (f.getStatus() == 1) {
				service.downloadManager.removePendingTask(f.getFileId());
			} else if (f.getStatus() == 2) {
				service.downloadManager.cancelActiveTask(f.getFileId());
			}
		}
		service.downloadDao.pauseDownloads(service.app.getAccount());
		service.handler.sendEmptyMessage(8);
	}
}
