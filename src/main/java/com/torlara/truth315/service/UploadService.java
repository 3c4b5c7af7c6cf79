package com.torlara.truth315.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.httpmanager.ThreadPool;
import com.torlara.truth315.httpmanager.UploadRunnable;
import com.torlara.truth315.model.UploadFile;

import java.util.ArrayList;

/**
 * 上传服务：按"action"执行上传命令，上传任务(UploadRunnable)交给线程池，
 * 同时上传的任务数不超过设置的任务数，其余进入等待队列
 * 上传状态：1等待，2上传中，3暂停，4完成，5失败
 */
public class UploadService extends Service {

	LocalFileDao uploadDao;
	MyApplication app;
	Handler handler;
	ThreadPool uploadManager;
	private AutoUploadReceiver autoUploadReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		uploadDao = LocalFileDao.getInstance(this);
		app = (MyApplication) getApplication();
		handler = new UploadUpdateHandler(this);
		uploadManager = ThreadPool.getInstance(this);
		autoUploadReceiver = new AutoUploadReceiver(this);
		registerReceiver(autoUploadReceiver, new IntentFilter("truth315.action.autoUpload"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(autoUploadReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null || intent.getStringExtra("action") == null) {
			return START_NOT_STICKY;
		}
		String action = intent.getStringExtra("action");
		UploadFile file = (UploadFile) intent.getSerializableExtra("file");
		ArrayList files = (ArrayList) intent.getSerializableExtra("file_list");
		if ("truth315.action.start_upload".equals(action)) {
			startUpload(file);
		} else if ("truth315.action.pause_upload".equals(action)) {
			pauseUpload(file);
		} else if ("truth315.action.stop_waitting_upload".equals(action)) {
			uploadManager.removePendingTask(file.getFileId());
			uploadDao.updateUploadStatus(app.getAccount(), file.getFileId(), 3);
		} else if ("truth315.action.delete_upload".equals(action)) {
			deleteFile(file);
		} else if ("truth315.action.delete_uploaded".equals(action)) {
			deleteUploadOnFile(file);
		} else if ("truth315.action.batchStart".equals(action)) {
			new Thread(new BatchStartRunnable(this, files)).start();
		} else if ("truth315.action.batchPause".equals(action)) {
			new Thread(new BatchPauseRunnable(this, files)).start();
		} else if ("truth315.action.batchDelete".equals(action)) {
			new Thread(new BatchDeleteRunnable(this, files)).start();
		} else if ("truth315.action.batchCancel".equals(action)) {
			new Thread(new BatchDeleteUploadRunnable(this, files)).start();
		} else if ("truth315.action.start_all_upload".equals(action)) {
			new Thread(new BatchUploadRunnable(this, files)).start();
		} else if ("truth315.action.pause_all_upload".equals(action)) {
			new Thread(new UploadAllRunnable(this)).start();
		} else if ("batch_start".equals(action)) {
			new Thread(new PathUploadRunnable(this, (ArrayList) intent.getSerializableExtra("value"))).start();
		}
		return START_NOT_STICKY;
	}

	/**
	 * 开始上传：从已确认的块之后续传；任务数已满时进入等待队列
	 */
	final void startUpload(final UploadFile file) {
		TransferStart.start(uploadManager, app.getMaxUploadCount(), new UploadRunnable(this, handler, file),
				new TransferStart.Status() {
					public void set(int status) {
						file.setUploadStatus(status);
						uploadDao.updateUploadStatus(app.getAccount(), file.getFileId(), status);
					}
				});
	}

	/**
	 * 暂停上传：停止正在上传的任务或移出等待队列，已确认的块留在数据库中供续传
	 */
	final void pauseUpload(UploadFile file) {
		uploadManager.pauseTask(file.getFileId());
		file.setUploadStatus(3);
		uploadDao.updateUploadStatus(app.getAccount(), file.getFileId(), 3);
	}

	/**
	 * 删除文件：停止上传并删除文件记录
	 */
	final void deleteFile(UploadFile file) {
		uploadManager.pauseTask(file.getFileId());
		uploadDao.deleteFile(app.getAccount(), file.getFileId());
	}

	/**
	 * 取消文件的上传：停止上传并清除上传记录，文件本身保留
	 */
	final void deleteUploadOnFile(UploadFile file) {
		uploadManager.pauseTask(file.getFileId());
		uploadDao.resetUploadState(app.getAccount(), file.getFileId());
	}
}
