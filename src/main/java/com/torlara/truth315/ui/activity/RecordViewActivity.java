/*
 * Plays the recordings passed in the starting Intent, beginning at the given position, with a seek
 * bar, elapsed and total time labels, and previous and next buttons. One MediaPlayer is reused:
 * each track change resets it and prepares the new file synchronously, and if that fails the index
 * steps back and the earlier file is reopened. While playing, progressHandler runs
 * PlaybackProgressUpdater, and play, pause and each stop path keep the playing flag, the
 * play/pause icon and two spinning icons in step. A delete popup removes the local file and its
 * database row, or asks first when the upload status is nonzero and then deletes through
 * TransferLauncher and ProfileSubmitTask. Both delete paths broadcast "refresh" and finish.
 */
package com.torlara.truth315.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.task.ProfileSubmitTask;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class RecordViewActivity extends BaseActivity implements
		OnCompletionListener, OnPreparedListener, OnSeekBarChangeListener {
	private LinearLayout rootLayout;
	private ImageView backButton;
	private ImageView moreButton;
	private ImageView rotateIconLeft;
	private ImageView rotateIconRight;
	private ImageView previousButton;
	private ImageView playPauseButton;
	private ImageView nextButton;
	SeekBar seekBar;
	private TextView recordNameText;
	TextView currentTimeText;
	private TextView totalTimeText;
	MediaPlayer mediaPlayer;
	/**
	 * UploadFile entries from the "record_list" extra. currentIndex points at the one loaded into
	 * mediaPlayer.
	 */
	private ArrayList records;
	private int currentIndex;
	private boolean playing;
	Handler progressHandler;
	PlaybackProgressUpdater progressRunnable;
	/**
	 * Position that showPreparedState seeks to. It is set to 0 in initViews and nowhere else in
	 * this class.
	 */
	private int resumePosition;
	/**
	 * Track length in milliseconds, taken from getDuration in showPreparedState and used to turn
	 * seek-bar percent into a position.
	 */
	int duration;
	/* PopupWindow & Dialog相关 */
	private PopupWindow morePopup;
	private View morePopupView;
	private Button deleteRecordButton;
	private Button cancelDeleteButton;
	private Dialog transferWarningDialog;
	private View transferWarningView;
	private Button deleteFromCloudButton;
	private Button cancelDialogButton;
	private TextView transferWarningText;
	/* 数据库 */
	private LocalFileDao recordDatabase;
	private MyApplication myApplication;

	String formatPosition(int milliseconds) {
		// Rounds down to whole seconds, so 61999 ms gives 61. formatDuration rounds up instead, so
		// 61001 ms gives 62.
		int completeSeconds = (int) Math.floor(milliseconds / 1000.0);
		return TimeUtil.formatSeconds(completeSeconds);
	}
	private void initViews() {
		rootLayout = (LinearLayout) findViewById(R.id.ll_upload_file_handle);
		backButton = (ImageView) findViewById(R.id.iv_upload_arrow);
		moreButton = (ImageView) findViewById(R.id.iv_upload_more);
		rotateIconLeft = (ImageView) findViewById(R.id.iv_left_rotate);
		rotateIconRight = (ImageView) findViewById(R.id.iv_right_rotate);
		previousButton = (ImageView) findViewById(R.id.iv_upload_file_previous);
		playPauseButton = (ImageView) findViewById(R.id.iv_upload_file_play_pause);
		nextButton = (ImageView) findViewById(R.id.iv_upload_file_next);
		seekBar = (SeekBar) findViewById(R.id.sb_music);
		recordNameText = (TextView) findViewById(R.id.tv_record_name);
		currentTimeText = (TextView) findViewById(R.id.tv_now);
		totalTimeText = (TextView) findViewById(R.id.tv_all);
		mediaPlayer = new MediaPlayer();
		records = (ArrayList) getIntent().getExtras().getSerializable(
				"record_list");
		currentIndex = getIntent().getExtras().getInt("record_position");
		playing = false;
		progressHandler = new Handler();
		progressRunnable = new PlaybackProgressUpdater(this);
		recordDatabase = LocalFileDao.getInstance(this);
		myApplication = (MyApplication) getApplication();
		resumePosition = 0;
		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		playPauseButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);

		// The first file is opened and prepared synchronously before the listeners are attached.
		// Errors are printed and otherwise ignored.
		try {
			mediaPlayer.setDataSource(((UploadFile) records.get(currentIndex))
					.getFilePath());
			mediaPlayer.prepare();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		onPlaybackCompleted(mp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_file_handle);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback if it is running, then releases the native player. Nulling the field
		// keeps the released instance from being used again.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		showPreparedState(mp);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		seekFromProgress(seekBar, progress, fromUser);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	private void showPreparedState(MediaPlayer mp) {
		// Seeks to resumePosition and sets the bar as a percent of the length, e.g. 30000 ms into
		// a 120000 ms track gives 25.
		duration = mp.getDuration();
		mediaPlayer.seekTo(resumePosition);
		seekBar.setProgress(resumePosition * 100 / duration);
		recordNameText.setText(((UploadFile) records.get(currentIndex)).getFileName());
		currentTimeText.setText(TimeUtil.formatSeconds(resumePosition));
		totalTimeText.setText(formatDuration(duration));
	}

	private void seekFromProgress(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only drags by the user move playback. Progress is treated as a percent from 0 to 100,
		// e.g. 40 on a 90000 ms track seeks to 36000 ms and shows 36 seconds.
		if (fromUser) {
			mediaPlayer.seekTo(duration * progress / 100);
			if (progress < 100 && progress > 0) {
				currentTimeText
						.setText(formatPosition(duration * progress / 100));
			} else if (progress >= 100) {
				currentTimeText.setText(formatDuration(duration));
			} else if (progress <= 0) {
				currentTimeText.setText(TimeUtil.formatSeconds(0));
			}
		}
	}

	private String formatDuration(int milliseconds) {
		int completeSeconds = (int) Math.ceil(milliseconds / 1000.0);
		return TimeUtil.formatSeconds(completeSeconds);
	}

	private void showMorePopup() {
		morePopupView = getLayoutInflater().inflate(R.layout.popup_delete_bar,
				null);
		deleteRecordButton = (Button) morePopupView
				.findViewById(R.id.btn_delete_ok);
		cancelDeleteButton = (Button) morePopupView
				.findViewById(R.id.btn_delete_cancel);
		deleteRecordButton.setOnClickListener(this);
		cancelDeleteButton.setOnClickListener(this);
		// The popup is built fresh on every call. Focusable together with a background drawable
		// lets a touch outside the popup dismiss it.
		morePopup = new PopupWindow(morePopupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		morePopup.setFocusable(true);
		morePopup.setBackgroundDrawable(new BitmapDrawable());
		morePopup.setAnimationStyle(R.style.popupAnimation);
		morePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
	}

	private void onPlaybackCompleted(MediaPlayer mp) {
		// Stops the progress loop and returns the controls to their paused look.
		progressHandler.removeCallbacks(progressRunnable);
		seekBar.setProgress(duration);
		currentTimeText.setText(formatDuration(duration));
		playPauseButton.setImageResource(R.drawable.btn_audio_play);
		rotateIconLeft.clearAnimation();
		rotateIconRight.clearAnimation();
		playing = false;
	}

	private void showTransferWarning() {
		transferWarningView = getLayoutInflater().inflate(
				R.layout.dialog_delete_affect, null);
		deleteFromCloudButton = (Button) transferWarningView
				.findViewById(R.id.btn_delete_affect_ok);
		cancelDialogButton = (Button) transferWarningView
				.findViewById(R.id.btn_delete_affect_cancel);
		transferWarningText = (TextView) transferWarningView
				.findViewById(R.id.tv_delete_affect);
		deleteFromCloudButton.setOnClickListener(this);
		cancelDialogButton.setOnClickListener(this);
		// Reached from deleteLocal when the upload status is nonzero. Confirming calls
		// deleteFromCloud, and cancelling closes the dialog.
		transferWarningText.setText("文件正在传输列表中，是否继续删除？");
		transferWarningDialog = CommonUtils.createFullWidthDialog(this,
				transferWarningView);
		transferWarningDialog.show();
	}

	private void dismissTransferWarning() {
		if (transferWarningDialog != null && transferWarningDialog.isShowing()) {
			transferWarningDialog.dismiss();
			// Nulling the dialog after dismiss turns any later call into a no-op.
			transferWarningDialog = null;
		}
	}

	private void deleteFromCloud() {
		// Stops the playback state on screen, deletes the local file, and passes the record to
		// TransferLauncher.deleteUpload and to a ProfileSubmitTask.
		UploadFile record = (UploadFile) records.get(currentIndex);
		playing = false;
		progressHandler.removeCallbacks(progressRunnable);
		rotateIconLeft.clearAnimation();
		rotateIconRight.clearAnimation();
		playPauseButton.setImageResource(R.drawable.btn_audio_play);
		File audioFile = new File(record.getFilePath());
		if (audioFile.exists()) {
			audioFile.delete();
		}
		TransferLauncher.deleteUpload(this, record);
		ProfileSubmitTask profileTask = new ProfileSubmitTask(this, null, 1,
				record, 0);
		profileTask.execute();
		Intent localIntent = new Intent();
		// "refresh" is the action RecordCloudActivity registers its receiver for.
		localIntent.setAction("refresh");
		sendBroadcast(localIntent);
		dismissTransferWarning();
		finish();
	}

	private void deleteLocal() {
		UploadFile record = (UploadFile) records.get(currentIndex);
		// Status 0 deletes at once. Any other value, such as 1, opens the warning dialog and
		// closes the popup.
		int uploadStatus = recordDatabase.getUploadStatus(
				myApplication.getAccount(), record.getFileId());
		if (uploadStatus != 0) {
			showTransferWarning();
			morePopup.dismiss();
		} else {
			playing = false;
			progressHandler.removeCallbacks(progressRunnable);
			rotateIconLeft.clearAnimation();
			rotateIconRight.clearAnimation();
			playPauseButton.setImageResource(R.drawable.btn_audio_play);
			File audioFile = new File(record.getFilePath());
			if (audioFile.exists()) {
				audioFile.delete();
			}
			recordDatabase.deleteFile(myApplication.getAccount(), record.getFileId());
			Intent localIntent = new Intent();
			localIntent.setAction("refresh");
			sendBroadcast(localIntent);
			morePopup.dismiss();
			finish();
		}
	}

	private void dismissMorePopup() {
		morePopup.dismiss();
	}

	private void reopenCurrent() {
		try {
			// Reset is needed before setDataSource on a player that already has a source. This
			// method brings back the earlier track after a failed switch.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(((UploadFile) records.get(currentIndex))
					.getFilePath());
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void playPrevious() {
		// At index 0 only a toast is shown.
		if (currentIndex > 0) {
			currentIndex--;
			try {
				// The controls are reset to paused before the switch, and nothing calls start, so
				// the new track waits for the play button.
				playing = false;
				progressHandler.removeCallbacks(progressRunnable);
				rotateIconLeft.clearAnimation();
				rotateIconRight.clearAnimation();
				playPauseButton.setImageResource(R.drawable.btn_audio_play);
				UploadFile record = (UploadFile) records.get(currentIndex);
				mediaPlayer.reset();
				mediaPlayer.setDataSource(record.getFilePath());
				mediaPlayer.prepare();
				// Besides the database row and the in-memory flag, the "refresh" broadcast lets
				// the cloud list redraw its new marker.
				if (record.getNewFlag() == 1) {
					// 更新未播放标记
					recordDatabase
							.updateNewFlag(record.getAccount(), record.getFileId(), 0);
					record.setNewFlag(0);
					sendBroadcast(new Intent("refresh"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the index is restored and the old file reopened, e.g. a move from 3
				// to 2 that fails puts the index back at 3.
				currentIndex++;
				reopenCurrent();
			}
		} else {
			ToastUtil.showToast(this, "已经是第一个音频");
		}
	}

	private void play() {
		playing = true;
		// Posting the runnable starts the progress loop. pause and each stop path remove it again.
		progressHandler.post(progressRunnable);
		playPauseButton.setImageResource(R.drawable.btn_audio_pause);
		mediaPlayer.start();
		// A single looping animation instance drives both icons.
		Animation rotateAnimation = AnimationUtils.loadAnimation(this,
				R.anim.my_anim_spin_around_loop);
		rotateIconLeft.startAnimation(rotateAnimation);
		rotateIconRight.startAnimation(rotateAnimation);
	}

	private void pause() {
		playing = false;
		progressHandler.removeCallbacks(progressRunnable);
		rotateIconLeft.clearAnimation();
		rotateIconRight.clearAnimation();
		playPauseButton.setImageResource(R.drawable.btn_audio_play);
		mediaPlayer.pause();
	}

	private void playNext() {
		// The last valid index is size - 1. Past it, a toast is shown instead.
		if (currentIndex < records.size() - 1) {
			currentIndex++;
			try {
				playing = false;
				progressHandler.removeCallbacks(progressRunnable);
				rotateIconLeft.clearAnimation();
				rotateIconRight.clearAnimation();
				playPauseButton.setImageResource(R.drawable.btn_audio_play);
				UploadFile record = (UploadFile) records.get(currentIndex);
				mediaPlayer.reset();
				mediaPlayer.setDataSource(record.getFilePath());
				mediaPlayer.prepare();
				if (record.getNewFlag() == 1) {
					// 更新未播放标记
					recordDatabase
							.updateNewFlag(record.getAccount(), record.getFileId(), 0);
					record.setNewFlag(0);
					sendBroadcast(new Intent("refresh"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				currentIndex--;
				reopenCurrent();
			}
		} else {
			ToastUtil.showToast(this, "已经是最后一个音频");
		}
	}

	@Override
	public void onClick(View v) {
		// The base activity's click handling runs first, then this switch dispatches by view id.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_upload_arrow:
				finish();
				break;
			case R.id.iv_upload_more:
				showMorePopup();
				break;
			case R.id.iv_upload_file_previous:
				playPrevious();
				break;
			case R.id.iv_upload_file_play_pause:
				// The same button toggles between play and pause, based on the playing flag.
				if (playing) {
					pause();
				} else {
					play();
				}
				break;
			case R.id.iv_upload_file_next:
				playNext();
				break;
			case R.id.btn_delete_ok:
				deleteLocal();
				break;
			case R.id.btn_delete_cancel:
				dismissMorePopup();
				break;
			case R.id.btn_delete_affect_ok:
				deleteFromCloud();
				break;
			case R.id.btn_delete_affect_cancel:
				dismissTransferWarning();
				break;
			default:
				break;
		}
	}
}
