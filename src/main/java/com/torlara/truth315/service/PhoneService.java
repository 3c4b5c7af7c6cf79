package com.torlara.truth315.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.httpmanager.Crypt2;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.model.UserInfo;
import com.torlara.truth315.util.TimeUtil;

import java.io.File;

/**
 * 通话录音服务：监听通话状态，接通时开始录音，挂断后把录音存为通话录音文件(1001)并广播new_tel
 */
public class PhoneService extends Service {

	MyApplication app;
	private TelephonyManager telephonyManager;
	private CallStateListener callStateListener;
	private MediaRecorder recorder;
	private File recordFile;
	private long callStartTime;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = (MyApplication) getApplication();
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		callStateListener = new CallStateListener(this);
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		stopRecording();
	}

	/**
	 * 从本应用拨出的电话总是录音；用系统拨号的电话只在设置了"原生录音"时录音
	 */
	private boolean shouldRecord() {
		if (MyApplication.cacheEnabled) {
			return true;
		}
		UserInfo user = UserInfoStore.getInstance(this).getUser(app.getAccount());
		return user != null && user.getNativeCall() == 1;
	}

	/**
	 * 通话接通（摘机）时开始录音
	 */
	final void startRecording() {
		if (recorder != null || !TimeUtil.isExternalStorageMounted() || !shouldRecord()) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory() + "/truth315/tel");
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		callStartTime = System.currentTimeMillis();
		recordFile = new File(dir, "tel_" + TimeUtil.formatCompactTime(callStartTime) + ".amr");
		try {
			// 与现场录音相同的格式：MIC、AMR_NB
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * 挂断时停止录音，录音存库后通知通话录音列表
	 */
	final void stopRecording() {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		recorder.release();
		recorder = null;

		UploadFile uploadFile = new UploadFile();
		uploadFile.setAccount(app.getAccount());
		uploadFile.setFileName(recordFile.getName());
		uploadFile.setFileSize(recordFile.length());
		String dir = recordFile.getParent() + "/";
		Crypt2 crypt = new Crypt2();
		uploadFile.setFileId(new String(crypt.GenerateFileID((dir + "\0").getBytes(),
				(recordFile.getName() + "\0").getBytes(), (app.getAccount() + "\0").getBytes())));
		uploadFile.setFileType("1001");
		uploadFile.setLocalPath(recordFile.getAbsolutePath());
		uploadFile.setRemotePath("Root\\通话录音");
		uploadFile.setCreateTime(callStartTime);
		uploadFile.setTelTime((int) ((System.currentTimeMillis() - callStartTime) / 1000));
		uploadFile.setNewFile(1);
		uploadFile.setThumbnail("".getBytes());
		uploadFile.setThumbnailType("");
		uploadFile.setRemark("");
		uploadFile.setTag("");
		LocalFileDao.getInstance(this).insert(uploadFile);

		sendBroadcast(new Intent("new_tel"));
	}
}
