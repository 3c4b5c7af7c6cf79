package com.torlara.truth315.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.model.CloudFile;

/**
 * 下载结果通知：都用updateDownloadFile广播，DownloadFragment按附加数据区分
 * 5失败(download_error)，6自动开始(auto_download)，7/8开始全部/暂停全部(download_flag)，10完成
 */
class DownloadUpdateHandler extends Handler {

	final DownloadService service;

	DownloadUpdateHandler(DownloadService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bundle = new Bundle();
		switch (msg.what) {
		case 5:
			bundle.putSerializable("file", (CloudFile) msg.obj);
			bundle.putBoolean("download_error", true);
			break;
		case 6:
			// 等待中的下载开始了，先改状态再通知和写库
			CloudFile file = (CloudFile) msg.obj;
			file.setStatus(2);
			bundle.putSerializable("file", file);
			bundle.putBoolean("auto_download", true);
			// 小文件可能已经下载完了：只有仍在等待的才改为下载中；DAO的锁使任务自己写入的状态不会落在读和写之间
			synchronized (service.downloadDao) {
				if (service.downloadDao.getDownloadStatus(service.app.getAccount(), file.getFileId()) == 1) {
					service.downloadDao.updateDownloadStatus(service.app.getAccount(), file.getFileId(), 2);
				}
			}
			break;
		case 7:
		case 8:
			bundle.putInt("download_flag", msg.what);
			break;
		case 10:
			bundle.putSerializable("file", (CloudFile) msg.obj);
			break;
		default:
			return;
		}
		Intent intent = new Intent("truth315.action.updateDownloadFile");
		intent.putExtras(bundle);
		service.sendBroadcast(intent);
	}
}
