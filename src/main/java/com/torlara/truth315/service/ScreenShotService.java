package com.torlara.truth315.service;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;

import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.httpmanager.Crypt2;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.util.BitmapUtils;
import com.torlara.truth315.util.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 手机没有ROOT权限时的截屏：监听媒体库，用户用手机组合键截图后，把新截图存为屏幕截图文件(1005)
 */
public class ScreenShotService extends Service {

	MyApplication app;
	private ContentObserver imageObserver;
	private String lastScreenShot;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = (MyApplication) getApplication();
		imageObserver = new ScreenShotObserver(this, new Handler());
		getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				true, imageObserver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(imageObserver);
	}

	/**
	 * 取媒体库中最新的一张图片(同一秒加入的取最后一张)，路径中含有screenshot的才是系统截图
	 */
	final void checkNewScreenShot() {
		String path = null;
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " desc, " + MediaStore.Images.Media._ID + " desc");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		if (path == null || path.equals(lastScreenShot)
				|| !path.toLowerCase(Locale.US).contains("screenshot") || !new File(path).exists()) {
			return;
		}
		lastScreenShot = path;
		saveScreenShot(new File(path));
	}

	/**
	 * 截图复制到truth315/screen，存库后广播screen.capture.picture.added
	 */
	private void saveScreenShot(File source) {
		long time = System.currentTimeMillis();
		File dir = new File(Environment.getExternalStorageDirectory() + "/truth315/screen");
		String name = source.getName();
		File target = new File(dir, "screen_" + TimeUtil.formatCompactTime(time) + name.substring(name.lastIndexOf(".")));
		try {
			dir.mkdirs();
			InputStream in = new FileInputStream(source);
			OutputStream out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		UploadFile uploadFile = new UploadFile();
		uploadFile.setAccount(app.getAccount());
		uploadFile.setFileName(target.getName());
		uploadFile.setFileSize(target.length());
		String folder = dir.getAbsolutePath() + "/";
		Crypt2 crypt = new Crypt2();
		uploadFile.setFileId(new String(crypt.GenerateFileID((folder + "\0").getBytes(),
				(target.getName() + "\0").getBytes(), (app.getAccount() + "\0").getBytes())));
		uploadFile.setFileType("1005");
		uploadFile.setLocalPath(target.getAbsolutePath());
		uploadFile.setRemotePath("Root\\屏幕截图");
		uploadFile.setCreateTime(time);
		uploadFile.setRemark("");
		uploadFile.setTag("");
		// 与手机拍照相同的100x100缩略图
		Bitmap bitmap = BitmapUtils.decodeSampledFile(target.getAbsolutePath(), 100, 100);
		if (bitmap != null) {
			bitmap = BitmapUtils.centerCropSquare(bitmap, 100);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			uploadFile.setThumbnail(baos.toByteArray());
			uploadFile.setThumbnailType("png");
		} else {
			uploadFile.setThumbnail("".getBytes());
			uploadFile.setThumbnailType("");
		}
		LocalFileDao.getInstance(this).insert(uploadFile);

		sendBroadcast(new Intent("screen.capture.picture.added"));
	}
}
