package com.torlara.truth315.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;

/**
 * 录像界面：按配置的分辨率、质量、时长和大小录像，录完把文件路径返回给调用者
 */
public class VideoCaptureActivity extends Activity implements SurfaceHolder.Callback,
		View.OnClickListener, MediaRecorder.OnInfoListener, Runnable {

	public static final String EXTRA_CAPTURE_CONFIGURATION = "com.torlara.truth315.extracaptureconfiguration";
	public static final String EXTRA_OUTPUT_FILENAME = "com.torlara.truth315.extraoutputfilename";

	private CaptureConfiguration configuration;
	private String outputFileName;
	private SurfaceHolder surfaceHolder;
	private Camera camera;
	private MediaRecorder recorder;
	private Button recordButton;
	private TextView timeText;
	private boolean recording = false;
	private boolean surfaceReady = false;
	private long startTime;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video_capture);

		configuration = (CaptureConfiguration) getIntent().getSerializableExtra(EXTRA_CAPTURE_CONFIGURATION);
		if (configuration == null) {
			configuration = new CaptureConfiguration(VideoResolution.RES_480P, VideoQuality.LOW, -1, -1);
		}
		// 没有指定文件名时存到truth315/video
		outputFileName = getIntent().getStringExtra(EXTRA_OUTPUT_FILENAME);
		if (outputFileName == null || outputFileName.length() == 0) {
			File dir = new File(Environment.getExternalStorageDirectory() + "/truth315/video");
			dir.mkdirs();
			outputFileName = new File(dir, "capture_" + TimeUtil.formatCompactTime(System.currentTimeMillis())
					+ ".mp4").getAbsolutePath();
		}

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.video_capture_surface);
		recordButton = (Button) findViewById(R.id.video_capture_record);
		timeText = (TextView) findViewById(R.id.video_capture_time);
		recordButton.setText("录像");
		recordButton.setOnClickListener(this);
		timeText.setText("00:00");
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(this, "无法打开摄像头");
			releaseCamera();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// 预览随界面尺寸变化重新开始，录像时不打断
		if (camera != null && !recording) {
			camera.stopPreview();
			camera.startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (recording) {
			stopRecording();
		}
		releaseCamera();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.video_capture_record) {
			if (recording) {
				stopRecording();
			} else {
				startRecording();
			}
		}
	}

	/**
	 * MediaRecorder的设置顺序：摄像头、音源、视频源、格式、尺寸、码率、编码器、限制、输出文件、预览
	 */
	private void startRecording() {
		if (camera == null) {
			return;
		}
		try {
			camera.unlock();
			recorder = new MediaRecorder();
			recorder.setCamera(camera);
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setVideoSize(configuration.getResolution().getWidth(), configuration.getResolution().getHeight());
			recorder.setVideoEncodingBitRate(configuration.getQuality().getBitRate());
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			if (configuration.getMaxDuration() > 0) {
				recorder.setMaxDuration(configuration.getMaxDuration() * 1000);
			}
			if (configuration.getMaxFileSize() > 0) {
				recorder.setMaxFileSize(configuration.getMaxFileSize() * 1024L * 1024L);
			}
			recorder.setOutputFile(outputFileName);
			recorder.setPreviewDisplay(surfaceHolder.getSurface());
			recorder.setOnInfoListener(this);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(this, "录像失败");
			releaseRecorder();
			return;
		}
		recording = true;
		recordButton.setText("停止");
		startTime = System.currentTimeMillis();
		handler.post(this);
	}

	/**
	 * 停止录像并返回文件；录像太短时文件无效，删除后按取消返回
	 */
	private void stopRecording() {
		recording = false;
		handler.removeCallbacks(this);
		boolean saved = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
			saved = false;
			new File(outputFileName).delete();
		}
		releaseRecorder();
		if (saved) {
			Intent data = new Intent();
			data.putExtra(EXTRA_OUTPUT_FILENAME, outputFileName);
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// 达到最长时间或最大文件大小时结束录像
		if (recording && (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
				|| what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED)) {
			stopRecording();
		}
	}

	/**
	 * 每秒刷新已录时间
	 */
	@Override
	public void run() {
		long seconds = (System.currentTimeMillis() - startTime) / 1000;
		timeText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
		handler.postDelayed(this, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (recording) {
			stopRecording();
		}
		releaseCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 被对话框等盖住时表面还在，不会再调用surfaceCreated，暂停时释放的摄像头在这里重新打开
		if (camera == null && surfaceReady) {
			surfaceCreated(surfaceHolder);
			if (camera != null) {
				camera.startPreview();
			}
		}
	}

	private void releaseRecorder() {
		if (recorder != null) {
			recorder.reset();
			recorder.release();
			recorder = null;
		}
		if (camera != null) {
			camera.lock();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
