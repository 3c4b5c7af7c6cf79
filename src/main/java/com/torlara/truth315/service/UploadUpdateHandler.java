/*
 * Turns upload-service messages into updateUploadFile broadcasts. Codes 5 and 10 forward the
 * message's UploadFile, with 5 also flagged as an error. Code 6 marks an auto-uploaded file as
 * uploading, broadcasts it with auto_upload, and moves a waiting database row to state 2. Codes 7,
 * 8 and 9 send only their code as upload_flag. Receivers tell the cases apart by which extras are
 * present, and unknown codes are dropped.
 */
package com.torlara.truth315.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.model.UploadFile;

/**
 * 用于处理上传进度更新的handler
 *
 */
class UploadUpdateHandler extends Handler {
	
	final UploadService service;
	
	UploadUpdateHandler(UploadService service) {
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Intent intent;
		Bundle bundle;
		switch (msg.what) {
		case 5://上传失败
			broadcastUploadError(msg);
			break;
		case 6://自动上传
			UploadFile file = (UploadFile) msg.obj;
			// The new state is set on the object before it is broadcast, so receivers see the file
			// as uploading right away. The database row is checked separately below.
			file.setUploadState(2);
			intent = new Intent();
			intent.setAction("truth315.action.updateUploadFile");
			bundle = new Bundle();
			bundle.putSerializable("file", file);
			bundle.putBoolean("auto_upload", true);
			intent.putExtras(bundle);
			service.sendBroadcast(intent);
			// A small file may already be uploaded (4) by the time this message runs: only a
			// waiting row becomes "uploading". The DAO's lock keeps the task's own status write
			// from coming between the read and the write.
			synchronized (service.uploadDao) {
				if (service.uploadDao.getUploadStatus(service.app.getAccount(), file.getId()) == 1) {
					service.uploadDao.updateUploadStatus(service.app.getAccount(), 
							file.getId(), 2);
				}
			}
			break;
		// BatchUploadRunnable sends code 7 after starting a batch. Receivers get only the flag
		// here, not the files.
		case 7:
			intent = new Intent();
			intent.setAction("truth315.action.updateUploadFile");
			bundle = new Bundle();
			bundle.putInt("upload_flag", 7);
			intent.putExtras(bundle);
			service.sendBroadcast(intent);
			break;
		// UploadAllRunnable sends code 8 after it has paused every unfinished upload and marked
		// them paused in the database.
		case 8:
			intent = new Intent();
			intent.setAction("truth315.action.updateUploadFile");
			bundle = new Bundle();
			bundle.putInt("upload_flag", 8);
			intent.putExtras(bundle);
			service.sendBroadcast(intent);
			break;
		case 9:
			intent = new Intent();
			intent.setAction("truth315.action.updateUploadFile");
			bundle = new Bundle();
			bundle.putInt("upload_flag", 9);
			intent.putExtras(bundle);
			service.sendBroadcast(intent);
			break;
		case 10:
			broadcastFileUpdate(msg);
			break;
		}
	}
	
	/**
	 * 当上传发生错误的时候发送广播
	 */
	private void broadcastUploadError(Message msg) {
		// msg.obj must be an UploadFile. The upload_error flag is what separates this broadcast
		// from the plain file update sent for code 10.
		UploadFile file = (UploadFile) msg.obj;
		Intent intent = new Intent();
		intent.setAction("truth315.action.updateUploadFile");
		Bundle bundle = new Bundle();
		bundle.putSerializable("file", file);
		bundle.putBoolean("upload_error", true);
		intent.putExtras(bundle);
		service.sendBroadcast(intent);
	}
	
	/**
	 * 通知前台更新文件
	 */
	private void broadcastFileUpdate(Message msg) {
		UploadFile file = (UploadFile) msg.obj;
		Intent intent = new Intent();
		intent.setAction("truth315.action.updateUploadFile");
		Bundle bundle = new Bundle();
		bundle.putSerializable("file", file);
		intent.putExtras(bundle);
		service.sendBroadcast(intent);
	}
}
