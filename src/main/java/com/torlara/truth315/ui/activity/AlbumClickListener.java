/*
 * Handles the album screen's back, cancel and confirm buttons; the selection state they use lives
 * on the activity. Confirm first checks the network against the user's only-Wi-Fi setting and that
 * external storage is mounted. It then turns each checked file with no record for this user and
 * path into an UploadFile, inserts it through dbHelper, and hands the batch to UploadTask. Cancel
 * clears the selection, and back finishes the activity.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.httpmanager.Crypt2;
import com.torlara.truth315.model.AlbumFile;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.UploadTask;
import com.torlara.truth315.util.BitmapUtils;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/** 响应用户点击事件 */
class AlbumClickListener implements View.OnClickListener {
	private Context context;
	final AlbumFileActivity activity;

	public AlbumClickListener(AlbumFileActivity context, Context c) {
		this.activity = context;
		this.context = c;
	}

	/** 构建文件传输对象 */
	private UploadFile buildUploadFile(AlbumFile file) {
		Bitmap thumbnail;
		long currenttime = System.currentTimeMillis();
		File sel_file = new File(file.getPath());
		UploadFile albumFile = new UploadFile();
		albumFile.setUserId(this.activity.application.getUserId());
		albumFile.setFileName(file.getName());
		albumFile.setFileSize(sel_file.length());
		// The upload path is the absolute folder with its trailing slash, e.g. /sdcard/DCIM/a.jpg
		// gives /sdcard/DCIM/.
		int m = sel_file.getAbsolutePath().lastIndexOf("/");
		String uploadPath = sel_file.getAbsolutePath().substring(0, m + 1);
		Crypt2 crypt = new Crypt2();

		String userID = this.activity.application.getUserId();
		// Folder, file name and user ID are each passed to GenerateFileID as bytes with a NUL
		// terminator appended.
		byte[] fId = crypt.GenerateFileID((uploadPath + "\000")
				.getBytes(), (sel_file.getName() + "\000").getBytes(),
				(userID + "\000").getBytes());
		albumFile.setFileId(new String(fId));
		// albumType 2 gets type "1004" and the video remote folder; any other value is treated as
		// photos with "1003".
		albumFile.setFileType(this.activity.albumType == 2 ? "1004" : "1003");
		albumFile.setLocalPath(sel_file.getAbsolutePath());
		albumFile.setRemotePath(this.activity.albumType == 2 ? "Root\\手机录像" : "Root\\手机拍照");
		albumFile.setCreateTime(currenttime);
		albumFile.setSource(2);
		albumFile.setDescription("");
		albumFile.setRemark("");
		albumFile.setProgress(0);
		// If the thumbnail fails, the method returns null before insert, so no database row
		// is written for that file.
		try {
			// The image is decoded at reduced size for a 100x100 target, center-cropped to a
			// 100-pixel square and stored as PNG bytes.
			thumbnail = BitmapUtils.decodeSampledFile(file.getPath(), 100, 100);
			Bitmap bitmap = BitmapUtils.centerCropSquare(thumbnail, 100);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			albumFile.setThumbnail(bos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// The extension is the text after the last dot, e.g. "IMG_1.jpg" gives "jpg"; with no dot,
		// lastIndexOf returns -1 and the whole name is used.
		int k = file.getName().lastIndexOf(".");
		albumFile.setExtension(file.getName().substring(k + 1, file.getName().length()));
		this.activity.dbHelper.insert(albumFile);
		return albumFile;
	}

	private void finishActivity() {
		this.activity.finish();
	}

	/**
	 * Both action buttons are disabled and the count hint shows 0. The adapter then redraws so the
	 * cleared checkmarks disappear.
	 */
	private void resetSelection() {
		this.activity.cancelButton.setEnabled(false);
		this.activity.confirmButton.setEnabled(false);
		this.activity.hintView.setText(String.valueOf(0));
		this.activity.selectedCount = 0;
		this.activity.checkedItems.clear();
		this.activity.gridAdapter.notifyDataSetChanged();
	}

	private void uploadSelected() {
		boolean noError = true;
		int onlyWifi = UserInfoStore.getInstance(this.context).getOnlyWifi(
				this.activity.application.getUserId());
		// onlyWifi 0 accepts mobile or Wi-Fi, 1 accepts Wi-Fi only, and any other value skips the
		// network check.
		if (onlyWifi == 0) {
			if (!TimeUtil.isMobileConnected(this.context)
					&& !TimeUtil.isWifiConnected(this.context)) {
				ToastUtil.showToast(this.context, "当前网络不可用");
				noError= false;
			}
		} else if (onlyWifi == 1) {
			if (!TimeUtil.isWifiConnected(this.context)) {
				ToastUtil.showToast(this.context, "wifi不可用");
				noError=false;
			}
		}
		if (noError) {
			if (TimeUtil.isExternalStorageMounted()) {
				ArrayList<UploadFile> uploadFiles = new ArrayList<UploadFile>();
				// Skipping files already recorded for this user and path means a repeated confirm
				// does not queue them twice.
				for (int i = 0; i < this.activity.selectedFiles.size(); i++) {
					if (this.activity.checkedItems.get(i)) {
						AlbumFile albumFile = (AlbumFile) this.activity.selectedFiles.get(i);
						if (!this.activity.dbHelper.hasFileAtPath(
								this.activity.application.getUserId(),
								albumFile.getPath())) {
							UploadFile uploadFile = buildUploadFile(albumFile);
							if (uploadFile != null) {
								uploadFiles.add(uploadFile);
							}
						}
					}
				}
				// When every checked file was skipped or failed to build, no task starts and a
				// toast reports them as already uploaded or queued.
				if (uploadFiles.size() > 0) {
					new UploadTask(this.context, uploadFiles)
							.execute(new Void[0]);
				} else {
					ToastUtil.showToast(this.context, "文件已经成功上传或在上传列表中");
				}
			} else {
				ToastUtil.showToast(this.context, "SD卡不可用");
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_album_back:
			finishActivity();
			break;

		case R.id.btn_album_cancel:
			resetSelection();
			break;

		case R.id.btn_album_confirm:
			uploadSelected();
			break;
		}
	}
}
