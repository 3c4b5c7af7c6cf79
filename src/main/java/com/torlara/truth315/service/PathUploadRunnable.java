package com.torlara.truth315.service;

import com.torlara.truth315.httpmanager.Crypt2;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.UploadTask;

import java.io.File;
import java.util.ArrayList;

/**
 * 上传SD卡上选中的文件(batch_start，参数为文件路径)：没有记录的文件先存为上传文件(1007)，
 * 未上传的交给UploadTask，暂停或失败的继续上传，等待、上传中和已完成的不变
 */
class PathUploadRunnable implements Runnable {

	final UploadService service;
	private final ArrayList paths;

	PathUploadRunnable(UploadService service, ArrayList paths) {
		this.service = service;
		this.paths = paths;
	}

	public void run() {
		String userId = service.app.getUserId();
		ArrayList<UploadFile> newFiles = new ArrayList<UploadFile>();
		for (String path : (ArrayList<String>) paths) {
			File file = new File(path);
			if (!file.isFile()) {
				continue;
			}
			UploadFile item = service.uploadDao.getFile(userId, "1007", path);
			if (item == null) {
				item = new UploadFile();
				item.setUserId(userId);
				item.setFileName(file.getName());
				item.setFileSize(file.length());
				String folder = path.substring(0, path.lastIndexOf("/") + 1);
				item.setFileId(new String(new Crypt2().GenerateFileID((folder + "\0").getBytes(),
						(file.getName() + "\0").getBytes(), (userId + "\0").getBytes())));
				item.setFileType("1007");
				item.setLocalPath(path);
				item.setRemotePath("Root\\文件上传");
				item.setCreateTime(System.currentTimeMillis());
				item.setRemark("");
				item.setExtraInfo("");
				item.setUploadSource(1);
				item.setThumbnail("".getBytes());
				item.setThumbnailType("");
				service.uploadDao.insert(item);
				newFiles.add(item);
			} else if (item.getUploadStatus() == 0) {
				newFiles.add(item);
			} else if (item.getUploadStatus() == 3 || item.getUploadStatus() == 5) {
				service.startUpload(item);
			}
		}
		if (newFiles.size() > 0) {
			new UploadTask(service, newFiles).execute();
		}
	}
}
