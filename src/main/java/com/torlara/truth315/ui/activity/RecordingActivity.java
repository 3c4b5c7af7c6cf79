/*
 * Records microphone audio to an AMR file as soon as the screen opens, and saves it as an upload
 * entry when the stop button is long-pressed. initViews binds the views, creates the shared
 * WaveformHandler and its two runnables, starts the MediaRecorder, and then posts both runnables.
 * stopRecording removes those callbacks, stops the recorder, renames the file to a timestamp name,
 * stores an UploadFile row through LocalFileDao, broadcasts "refresh" and finishes. A battery
 * receiver is registered in onCreate and unregistered in onDestroy. The back key is swallowed, so
 * in this class a long press on stop is the way out.
 */
package com.torlara.truth315.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.httpmanager.Crypt2;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;
import com.torlara.truth315.widget.amplitude.Amplitude;

import java.io.File;
import java.util.ArrayList;

public class RecordingActivity extends BaseActivity implements
		OnLongClickListener
{

	TextView timeText;

	MediaRecorder recorder;

	Amplitude amplitude;

	ArrayList amplitudeList;

	private ImageView stopButton;

	WaveformHandler handler;

	private ElapsedTimeTicker timerRunnable;

	private AmplitudeSampler blinkRunnable;

	private LowBatteryReceiver batteryReceiver;

	private LocalFileDao dbManager;

	private MyApplication app;

	/**
	 * Temporary output file named with the start time in milliseconds; stopRecording renames it
	 * and builds the stored entry from the new name.
	 */
	private File recordFile;

	private File recordDir;

	private void initViews()
	{
		getSwipeBackLayout().setEnableGesture(false);
		amplitude = (Amplitude) findViewById(R.id.amplitude);
		timeText = (TextView) findViewById(R.id.time);
		stopButton = (ImageView) findViewById(R.id.stop);

		handler = new WaveformHandler(this);
		timerRunnable = new ElapsedTimeTicker(this);
		blinkRunnable = new AmplitudeSampler(this);
		amplitudeList = new ArrayList();
		dbManager = LocalFileDao.getInstance(this);
		app = (MyApplication) getApplication();

		stopButton.setOnLongClickListener(this);

		// The recorder is started before the timer and amplitude runnables are posted to the
		// handler.
		startRecording();

		handler.post(timerRunnable);
		handler.post(blinkRunnable);
	}

	private void registerBatteryReceiver()
	{
		batteryReceiver = new LowBatteryReceiver(this);
		registerReceiver(batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
	}

	private void unregisterBatteryReceiver()
	{
		unregisterReceiver(batteryReceiver);
	}

	private void startRecording()
	{
		try
		{

			// Files go under truth315/record on external storage; mkdirs creates any missing
			// parent folders on first use.
			recordDir = new File(Environment.getExternalStorageDirectory()
					+ "/truth315/record");

			if (!recordDir.exists())
			{
				recordDir.mkdirs();
			}

			recordFile = new File(recordDir, "/record_"
					+ System.currentTimeMillis() + ".amr");

			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordFile.getAbsolutePath());
			// prepare must follow the source, format, encoder and output file settings and come
			// before start; any exception in this block is only printed, and the screen stays
			// open.
			recorder.prepare();
			recorder.start();

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void stopRecording()
	{
		// The callbacks are removed first, so the timer and sampler stop posting before the
		// recorder is stopped and released.
		handler.removeCallbacks(timerRunnable);
		handler.removeCallbacks(blinkRunnable);
		timeText.setText("00:00:00");
		recorder.stop();
		recorder.release();

		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the notification with id 1.
		nm.cancel(1);

		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Silent ringer mode is moved to vibrate before the 300 ms confirmation vibration; other
		// ringer modes are left unchanged.
		if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
		{
			am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		}

		vibrator.vibrate(300);

		// The final name uses the stop time formatted as yyyyMMddHHmmss, replacing the millisecond
		// name given at start; the same millisecond value becomes the entry's create time.
		long recordTime = System.currentTimeMillis();
		String recordTimeString = TimeUtil.formatTime(recordTime,
				"yyyyMMddHHmmss");

		File lastFile = new File(Environment.getExternalStorageDirectory()
				+ "/truth315/record/" + "record_" + recordTimeString + ".amr");
		recordFile.renameTo(lastFile);

		UploadFile uploadFile = new UploadFile();
		uploadFile.setAccount(app.getAccount());
		uploadFile.setFileName(lastFile.getName());
		uploadFile.setFileSize(lastFile.length());

		// lastIndexOf finds the slash before the file name and substring keeps that slash, so
		// ".../truth315/record/record_X.amr" gives ".../truth315/record/".
		int position = lastFile.getAbsolutePath().lastIndexOf("/");
		String fullPath = lastFile.getAbsolutePath().substring(0, position + 1);

		Log.i("Truth315", fullPath + '\0');
		Log.i("Truth315", lastFile.getName() + '\0');
		Log.i("Truth315", app.getAccount() + '\0');

		Crypt2 cryptTool = new Crypt2();

		// The file id comes from Crypt2 over three byte arrays (directory, file name and account),
		// each ending in a NUL character as in the values logged above.
		uploadFile.setFileId(new String(cryptTool.GenerateFileID((fullPath + '\0')
				.getBytes(), (lastFile.getName() + '\0').getBytes(),
				(app.getAccount() + '\0').getBytes())));

		uploadFile.setFileType("1002");
		uploadFile.setLocalPath(lastFile.getAbsolutePath());
		uploadFile.setRemotePath("Root\\现场录音");
		uploadFile.setCreateTime(recordTime);
		uploadFile.setRemark("");
		uploadFile.setDescription("");
		uploadFile.setNewFlag(1);
		uploadFile.setData("".getBytes());
		uploadFile.setServerPath("");

		// The row is stored with type "1002", a remote folder under Root, newFlag 1, and an empty
		// remark, description, data and server path.
		dbManager.insert(uploadFile);

		Intent intent = new Intent();
		intent.setAction("refresh");
		// The "refresh" broadcast is sent only after the row is inserted, so receivers that reload
		// will see it.
		sendBroadcast(intent);

		ToastUtil.showToast(this, R.string.toast_reading_finish_record);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recording);
		initViews();
		registerBatteryReceiver();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with registerBatteryReceiver in onCreate.
		unregisterBatteryReceiver();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// the back key is ignored while recording
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Returning false without calling super skips the activity's default back-key
				// handling.
				return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onLongClick(View v)
	{
		switch (v.getId())
		{
			case R.id.stop:
				stopRecording();
				break;

			default:
				break;
		}
		// Returning false reports the long press as not consumed.
		return false;
	}

}
