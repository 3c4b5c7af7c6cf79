/*
 * Turns the checked rows of the upload screen into upload work and reports the result through the
 * activity's handler. Each checked file is sorted into one of three groups: missing on disk, new
 * (a record is built and inserted into fileManager), or an existing record grouped by status. New
 * records go to an UploadTask and resumable ones to TransferLauncher, then one message tells the
 * user what happened. Missing files are removed from displayedFiles after the loop and their
 * records deleted, and message 2 finally resets the checks.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;

import com.torlara.truth315.httpmanager.Crypt2;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.CheckFileStatusTask;
import com.torlara.truth315.task.UploadTask;
import com.torlara.truth315.util.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

class FileUploadTask implements Runnable {
	final FileUploadActivity activity;

	FileUploadTask(FileUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressLint("DefaultLocale")
	public void run() {
		SparseBooleanArray selectedItems = activity.adapter.getSelectedItems();
		ArrayList<UploadFile> needUpTaskData = new ArrayList<UploadFile>();
		ArrayList<UploadFile> startedUpTaskData = new ArrayList<UploadFile>();
		ArrayList<File> fileNeedToDelete = new ArrayList<File>();
		ArrayList<UploadFile> allUploadedFile = new ArrayList<UploadFile>();
		ArrayList<UploadFile> allUploadingFile = new ArrayList<UploadFile>();
		int position = 0;
		int cbChecked;
		// Keys 0 to size-1 are read. resetSelection puts one key per displayed file, so position i
		// matches displayedFiles index i.
		for (int i = 0, pos = 0, size = selectedItems.size(); i < size; i++) {
			position = pos++;
			cbChecked = selectedItems.get(position) ? 1 : 0;
			if (cbChecked == 1) {
				File file = (File) activity.displayedFiles.get(position);
				// Missing files are only collected here, because removing them during the loop
				// would shift the indices still to be read.
				if (file.exists() == false) {
					fileNeedToDelete.add(file);
					continue;
				}
				// If no type-1007 record exists for this path, a new record is built.
				if (!activity.fileManager.hasFileInFolderAtPath(activity.app.getUserId(),
						"1007", file.getAbsolutePath())) {
					UploadFile item = new UploadFile();
					item.setUserId(activity.app.getUserId());
					item.setFileName(file.getName());
					item.setFileSize(file.length());

					// mainPath keeps the trailing slash, so /sdcard/Docs/a.pdf gives
					// /sdcard/Docs/. The path, the name and the user id are each null-terminated
					// before Crypt2 derives the file id from them.
					int index = file.getAbsolutePath().lastIndexOf("/");
					String mainPath = file
							.getAbsolutePath()
							.substring(0, index + 1);
					Crypt2 crypt2 = new Crypt2();
					byte[] fileName0 = (mainPath + "\0").getBytes();
					byte[] fileName = (file.getName() + "\0").getBytes();
					byte[] userId = (activity.app.getUserId() + "\0").getBytes();
					byte[] cbc = crypt2.GenerateFileID(fileName0, fileName,
							userId);

					item.setFileId(new String(cbc));
					item.setFileType("1007");
					item.setLocalPath(file.getAbsolutePath());
					item.setRemotePath("Root\\文件上传");
					item.setCreateTime(System.currentTimeMillis());
					item.setRemark("");
					item.setExtraInfo("");
					item.setUploadSource(1);
					try {
						// The extension is the text after the last dot, lowercased, so IMG.JPG
						// gives jpg. A name with no dot yields the whole name.
						String fileType = file.getName().substring(
								file.getName().lastIndexOf(".") + 1,
								file.getName().length());
						fileType = fileType.toLowerCase(Locale.CHINA);
						if (fileType.equals("3gp") || fileType.equals("mp4")) {
							// Videos get a micro-kind frame compressed as PNG bytes. Images are
							// decoded, sampled to 100 by 100, then center-cropped to a 100-pixel
							// square.
							Bitmap b = ThumbnailUtils.createVideoThumbnail(
									item.getLocalPath(), MediaStore.Video.Thumbnails.MICRO_KIND);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							b.compress(Bitmap.CompressFormat.PNG, 100, baos);
							item.setThumbnail(baos.toByteArray());
							item.setThumbnailType("jpg");
						} else if (fileType.equals("jpg") || fileType.equals("gif")
								|| fileType.equals("png")
								|| fileType.equals("jpeg")
								|| fileType.equals("bmp")) {
							Bitmap b = BitmapUtils.decodeSampledFile(item.getLocalPath(),100, 100);
							b = BitmapUtils.centerCropSquare(b, 100);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							b.compress(Bitmap.CompressFormat.PNG, 100, baos);
							item.setThumbnail(baos.toByteArray());
							item.setThumbnailType(fileType);
						} else {
							byte[] bt = "".getBytes();
							item.setThumbnail(bt);
							item.setThumbnailType("");
						}
					} catch (Exception e) {
						e.printStackTrace();
						byte[] bt = "".getBytes();
						item.setThumbnail(bt);
						item.setThumbnailType("");
					}
					needUpTaskData.add(item);
					activity.fileManager.insert(item);
				} else {
					UploadFile tmpVideo = activity.fileManager.getFile(activity.app.getUserId(),
							"1007", file.getAbsolutePath());
					if (tmpVideo != null) {
						// Existing records are grouped by status: 0 needs a new upload task, 4 is
						// already uploaded, 1 or 2 is in progress, and anything else is resumed.
						if (tmpVideo.getStatus() == 0) {
							needUpTaskData.add(tmpVideo);
						} else if (tmpVideo.getStatus() == 4) {
							allUploadedFile.add(tmpVideo);
						} else if (tmpVideo.getStatus() == 2
								|| tmpVideo.getStatus() == 1) {
							allUploadingFile.add(tmpVideo);

						} else {
							startedUpTaskData.add(tmpVideo);
						}
					}
				}
			}
		}

		// Message 3 is sent only when resumed uploads exist and no new ones do. With nothing to
		// start, a single message reports, in priority order, already uploaded (4), in progress
		// (5) or missing files (8).
		if (startedUpTaskData.size() > 0 || needUpTaskData.size() > 0) {
			if (needUpTaskData.size() > 0) {
				new UploadTask(activity, needUpTaskData)
						.execute();
			}
			if (startedUpTaskData.size() > 0) {
				TransferLauncher.batchStartUploads(activity, startedUpTaskData);

				if (needUpTaskData.size() <= 0) {
					activity.handler.sendEmptyMessage(3);
				}
			}
		} else if (allUploadedFile.size() > 0) {
			activity.handler.sendEmptyMessage(4);
		} else if (allUploadingFile.size() > 0) {
			activity.handler
					.sendEmptyMessage(5);
		} else if (fileNeedToDelete.size() > 0) {
			activity.handler
					.sendEmptyMessage(8);
		}

		if (fileNeedToDelete.size() > 0) {
			ArrayList<Object> fileList = new ArrayList<Object>();
			UploadFile tmp = null;
			for (File f : fileNeedToDelete) {
				activity.displayedFiles.remove(f);
				tmp = activity.fileManager.getFile(activity.app.getUserId(),
						"1007", f.getAbsolutePath());
				if (tmp != null) {
					fileList.add(tmp);
				}
			}

			// When no missing file had a record, the method returns without sending message 2, so
			// the checks are not reset.
			if (fileList.size() > 0) {
				TransferLauncher.batchDeleteUploads(activity, fileList);
				new CheckFileStatusTask(
						activity,
						activity.handler,
						1,
						fileList).execute();
			} else {
				return;
			}
		}

		activity.handler.sendEmptyMessage(2);

	}
}
