package com.torlara.truth315.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.CloudFileDao;
import com.torlara.truth315.httpmanager.DownloadTask;
import com.torlara.truth315.httpmanager.ThreadPool;
import com.torlara.truth315.model.CloudFile;

import java.io.File;
import java.util.ArrayList;

/**
 * 下载服务：按"action"执行下载命令，下载任务(DownloadTask)交给线程池，
 * 同时下载的任务数不超过设置的任务数，其余进入等待队列
 * 下载状态：1等待，2下载中，3暂停，4完成，5失败
 */
public class DownloadService extends Service {

	CloudFileDao downloadDao;
	MyApplication app;
	Handler handler;
	ThreadPool downloadManager;
	private AutoDownloadReceiver autoDownloadReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		downloadDao = CloudFileDao.getInstance(this);
		app = (MyApplication) getApplication();
		handler = new DownloadUpdateHandler(this);
		downloadManager = ThreadPool.getInstance(this);
		autoDownloadReceiver = new AutoDownloadReceiver(this);
		registerReceiver(autoDownloadReceiver, new IntentFilter("truth315.action.autoDownload"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(autoDownloadReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null || intent.getStringExtra("action") == null) {
			return START_NOT_STICKY;
		}
		String action = intent.getStringExtra("action");
		CloudFile file = (CloudFile) intent.getSerializableExtra("file");
		ArrayList files = (ArrayList) intent.getSerializableExtra("file_list");
		if ("truth315.action.start_download".equals(action)) {
			startDownload(file);
		} else if ("truth315.action.pause_download".equals(action)) {
			pauseDownload(file);
		} else if ("truth315.action.stop_waitting_download".equals(action)) {
			downloadManager.removePendingTask(file.getFileId());
			downloadDao.updateDownloadStatus(app.getAccount(), file.getFileId(), 3);
		} else if ("truth315.action.delete_download".equals(action)) {
			deleteDownload(file);
		} else if ("truth315.action.delete_downloaded".equals(action)) {
			downloadDao.deleteFileInfo(app.getAccount(), file.getFileId());
		} else if ("truth315.action.pause_all_download".equals(action)) {
			new Thread(new DownloadBatchRunnable(this, action, null)).start();
		} else if (files != null) {
			// batchStart、batchPause、batchDelete、start_all_download
			new Thread(new DownloadBatchRunnable(this, action, files)).start();
		}
		return START_NOT_STICKY;
	}

	/**
	 * 开始下载：从已收到的块之后续传；任务数已满时进入等待队列
	 */
	final void startDownload(final CloudFile file) {
		TransferStart.start(downloadManager, app.getMaxDownloadCount(), new DownloadTask(this, handler, file),
				new TransferStart.Status() {
					public void set(int status) {
						file.setStatus(status);
						downloadDao.updateDownloadStatus(app.getAccount(), file.getFileId(), status);
					}
				});
	}

	/**
	 * 暂停下载：停止正在下载的任务或移出等待队列，已写入的块和进度留着续传
	 */
	final void pauseDownload(CloudFile file) {
		downloadManager.pauseTask(file.getFileId());
		file.setStatus(3);
		downloadDao.updateDownloadStatus(app.getAccount(), file.getFileId(), 3);
	}

	/**
	 * 删除下载：停止下载，删除记录和未下载完的临时文件
	 */
	final void deleteDownload(CloudFile file) {
		downloadManager.pauseTask(file.getFileId());
		downloadDao.deleteFileInfo(app.getAccount(), file.getFileId());
		if (file.getFilePath() != null) {
			new File(file.getFilePath() + ".temp").delete();
		}
	}
}
