/*
 * Plays one video at a time from a list of album files passed in through the intent, with
 * play/pause, 5-second rewind, 15-second fast forward, previous/next, a percentage seek bar, tap
 * gestures and deletion of the current video. initViews reads the list and start index, points the
 * VideoView at that path, and registers this activity as the click, touch, prepared, completion
 * and seek-bar listener. onPrepared then seeks to seekPosition, fills in the title and times, and
 * calls play only if the playing flag is set. Navigation, seeking, saved-state restore and
 * deletion all read and reset the shared state in currentIndex, playing, seekPosition and
 * duration. Every completed delete removes the file if it exists, removes its media-store row,
 * broadcasts the index under "album_deleted" and finishes.
 */
package com.torlara.truth315.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.AlbumFile;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.ProfileSubmitTask;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频查看
 */

public class AlbumVideoViewActivity extends BaseActivity implements
		OnCompletionListener, OnPreparedListener, OnTouchListener,
		OnSeekBarChangeListener {

	/**
	 * Raw list whose elements are cast to AlbumFile at each use; currentIndex indexes into it.
	 */
	private ArrayList albumFileList;

	/**
	 * True while playback should run; onVideoPrepared reads it to decide whether to resume after a
	 * new path has loaded.
	 */
	private boolean playing;

	private ImageView backButton;
	private ImageView previousButton, rewindButton, playPauseButton,
			fastForwardButton, nextButton;

	private TextView titleText;
	TextView currentTimeText;

	private TextView durationText;
	VideoView videoView;

	SeekBar progressBar;
	/**
	 * Main-thread handler on which play posts progressUpdater; pause, completion, previous/next,
	 * onDestroy and the delete paths that stop playback remove it.
	 */
	Handler handler;
	VideoProgressUpdater progressUpdater;

	private LocalFileDao dbHelper;

	private MyApplication application;
	private int currentIndex;// 当前视频在列表中的位置

	private LinearLayout topBar;
	private LinearLayout bottomBar;

	private LinearLayout controlBar;

	private ImageView orientationIcon;// 横竖切换图标

	/**
	 * Playback position in milliseconds that onVideoPrepared seeks to; it is zero for a fresh
	 * video and is restored from saved state after recreation.
	 */
	private int seekPosition;
	/**
	 * Tap timestamps in milliseconds, shared with tapCount by the portrait and landscape tap
	 * handlers to detect a double tap within 300 ms.
	 */
	private long firstTapTime;

	private long secondTapTime;

	private int tapCount;

	/**
	 * Length of the loaded video in milliseconds, set when the player is prepared and used as the
	 * divisor for every seek-bar percentage.
	 */
	int duration;

	private View deleteDialogView;
	private Button confirmButton;
	private Button cancelButton;
	private TextView deleteDialogMessage;
	private Dialog deleteDialog;

	private boolean controlsVisible; // 控制栏的的可见性

	private PopupWindow popupMenu;

	/**
	 * Rounds down to whole seconds before formatting: 61500 ms gives 61 seconds, while
	 * formatTimeCeil gives 62 for the same value.
	 */
	String formatTime(int time) {
		return TimeUtil.formatSeconds((int) Math.floor(time / 1000.0));
	}

	private void initViews() {
		topBar = (LinearLayout) findViewById(R.id.top_bar_linear_layout);
		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar_linear_layout);
		controlBar = (LinearLayout) findViewById(R.id.control_bar_linear_layout);
		backButton = (ImageView) findViewById(R.id.back_image_view);

		previousButton = (ImageView) findViewById(R.id.previous_image_view);
		rewindButton = (ImageView) findViewById(R.id.rewind_image_view);
		playPauseButton = (ImageView) findViewById(R.id.play_pause_image_view);
		fastForwardButton = (ImageView) findViewById(R.id.fast_forward_image_view);
		nextButton = (ImageView) findViewById(R.id.next_image_view);
		progressBar = (SeekBar) findViewById(R.id.progress_bar);
		titleText = (TextView) findViewById(R.id.title_text_view);
		currentTimeText = (TextView) findViewById(R.id.current_time_text_view);
		durationText = (TextView) findViewById(R.id.duration_text_view);
		videoView = (VideoView) findViewById(R.id.full_screen_video_view);
		// The intent must carry extras with both keys; the index picks the video that is loaded
		// first.
		albumFileList = (ArrayList) getIntent().getExtras().getSerializable(
				"album_file_list");
		currentIndex = getIntent().getExtras().getInt(
				"album_file_position_in_file_list");
		playing = false;
		handler = new Handler();
		progressUpdater = new VideoProgressUpdater(this);
		dbHelper = LocalFileDao.getInstance(this);
		application = (MyApplication) getApplication();

		// 添加监听
		backButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		rewindButton.setOnClickListener(this);
		playPauseButton.setOnClickListener(this);
		fastForwardButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		progressBar.setOnSeekBarChangeListener(this);

		// 暂停时保存播放位置
		seekPosition = 0;

		// Setting the path starts preparation; onPrepared fires later and finishes the setup.
		videoView
				.setVideoPath(((AlbumFile) (albumFileList.get(currentIndex))).getPath());

		firstTapTime = 0;
		secondTapTime = 0;
		tapCount = 0;

		videoView.setOnTouchListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);

		// Only the requested orientation is checked, so the icon is hidden in portrait and the
		// controls start visible in landscape; for any other requested value neither branch runs
		// and controlsVisible stays false.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			// 竖屏
			orientationIcon = (ImageView) findViewById(R.id.orientation_icon_image_view);

			orientationIcon.setVisibility(View.INVISIBLE);
		}

		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			// 横屏
			controlsVisible = true;
		}

	}

	/**
	 * Runs each time a path finishes preparing, whether it was set by initViews, restoreState or
	 * previous/next.
	 */
	private void onVideoPrepared(MediaPlayer mp) {
		duration = mp.getDuration();

		// Seeking first applies a restored position; the bar then takes a percentage, e.g. 30000
		// of 120000 ms gives 25.
		videoView.seekTo(seekPosition);
		// 按已播放位置初始化播放进度条
		progressBar.setProgress(seekPosition * 100 / duration);

		titleText.setText(((AlbumFile) (albumFileList.get(currentIndex))).getName());
		currentTimeText.setText(formatTime(seekPosition));
		// 向上取整
		durationText.setText(formatTimeCeil(duration));
		// Resumes only if playing was restored as true; after previous/next it is false, so the
		// new video waits paused.
		if (playing) {
			play();
		}
	}

	/**
	 * Saves the position read from the VideoView rather than seekPosition, so the point reached
	 * during playback survives the activity being recreated.
	 */
	private void saveState(Bundle outState) {
		outState.putInt("position", currentIndex);

		outState.putInt("playedTime", videoView.getCurrentPosition());
		outState.putBoolean("isPlaying", playing);
	}

	/**
	 * Reacts only to user drags, so the setProgress calls in rewind, fastForward and the prepared
	 * callback do not seek a second time. Progress is a percentage: with a duration of 200000 ms,
	 * progress 25 seeks to 50000 ms; 100 shows the rounded-up duration and 0 shows zero.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// only when changed by the user
		if (fromUser == true) {
			videoView.seekTo(duration * progress / 100);
			if (progress < 100 && progress > 0)
				// 尚未播放玩结束,正常
				currentTimeText.setText(formatTime(duration * progress / 100));
			else if (progress >= 100) {
				currentTimeText.setText(formatTimeCeil(duration));
			} else if (progress <= 0) {

				currentTimeText.setText(formatTime(0));
			}
		}
	}

	/**
	 * Rounds up so the end time never shows less than the full length, e.g. 59200 ms formats as 60
	 * seconds.
	 */
	private String formatTimeCeil(int time) {
		return TimeUtil.formatSeconds((int) Math.ceil(time / 1000.0));
	}

	/**
	 * Builds a new confirmation view and dialog on each call; its confirm and cancel buttons route
	 * back through onClick to deleteFromDownloads or dismissDeleteDialog.
	 */
	private void showDeleteDialog() {
		// 点击删除按钮，触发弹窗
		deleteDialogView = getLayoutInflater().inflate(
				R.layout.dialog_delete_downloaded_file, null);
		confirmButton = (Button) deleteDialogView
				.findViewById(R.id.confirm_button);
		cancelButton = (Button) deleteDialogView
				.findViewById(R.id.cancel_button);
		deleteDialogMessage = (TextView) deleteDialogView
				.findViewById(R.id.message_text_view);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		deleteDialogMessage.setText("文件正在传输列表中，是否继续删除？");
		deleteDialog = CommonUtils.createFullWidthDialog(
				AlbumVideoViewActivity.this, deleteDialogView);
		deleteDialog.show();
	}

	/**
	 * Stops progress updates and resets the icon and flag, so the next press of the play button
	 * starts playback again.
	 */
	private void onVideoCompleted(MediaPlayer mp) {
		handler.removeCallbacks(progressUpdater);
		progressBar.setProgress(duration);
		currentTimeText.setText(formatTimeCeil(duration));
		playPauseButton.setImageResource(R.drawable.play);
		playing = false;
	}

	/**
	 * Runs after onCreate, so it replaces the path chosen from the intent with the saved index;
	 * the prepared callback then applies the saved position and playing flag.
	 */
	private void restoreState(Bundle savedInstanceState) {
		currentIndex = savedInstanceState.getInt("position");
		playing = savedInstanceState.getBoolean("isPlaying");
		seekPosition = savedInstanceState.getInt("playedTime");
		videoView
				.setVideoPath(((AlbumFile) (albumFileList.get(currentIndex))).getPath());
	}

	/**
	 * The null and showing checks let cancel be handled safely once the dialog has already been
	 * dismissed and cleared.
	 */
	private void dismissDeleteDialog() {
		if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
			deleteDialog = null;
		}
	}

	/**
	 * Confirmed delete for a file whose upload record still shows a transfer. It stops playback,
	 * deletes the local copy named by the record, cancels the upload through TransferLauncher,
	 * starts ProfileSubmitTask with the record, then removes the media-store row for the album
	 * path.
	 */
	private void deleteFromDownloads() {
		UploadFile file = dbHelper.getFile(application.getUserId(),
				"1004", ((AlbumFile) (albumFileList
						.get(currentIndex))).getPath());

		handler.removeCallbacks(progressUpdater);
		playPauseButton.setImageResource(R.drawable.play);
		playing = false;
		videoView.pause();

		File fileToDelete = new File(file.getLocalPath());

		if (fileToDelete.exists()) {
			fileToDelete.delete();
		}

		TransferLauncher.deleteUpload(this, file);
		new ProfileSubmitTask(this, null,
				1, file, 0).execute();
		AlbumFile albumFile = (AlbumFile) (albumFileList.get(currentIndex));
		getContentResolver()
				.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?",
						new String[] { albumFile.getPath() });
		// Sends a plain "refresh" broadcast, then the deleted index, so receivers can update their
		// lists before the activity finishes.
		Intent deleteIntent = new Intent("refresh");
		sendBroadcast(deleteIntent);
		Intent intent = new Intent("album_deleted");
		intent.putExtra("album_deleted_position",
				currentIndex);
		sendBroadcast(intent);
		albumFileList.remove(currentIndex);
		deleteDialog.dismiss();
		deleteDialog = null;
		finish();
	}

	/**
	 * Chooses a delete route from the popup menu. With no upload record for this path, it deletes
	 * the file directly. A record with upload status 0 deletes the file, the record and the media
	 * row. Any other status asks for confirmation first.
	 */
	private void deleteVideo() {

		AlbumFile albumFile = (AlbumFile) (albumFileList.get(currentIndex));
		if (dbHelper.hasFileAtPath(application.getUserId(), albumFile.getPath())) {

			UploadFile file = dbHelper.getFile(application.getUserId(),
					"1004", albumFile.getPath());

			int uploadStatus = dbHelper.getUploadStatus(application.getUserId(),
					file.getFileId());

			if (uploadStatus != 0) {
				// 文件还在传输
				showDeleteDialog();
				popupMenu.dismiss(); // 删除菜单
			} else {
				// 文件不在传输 可以直接删除
				handler.removeCallbacks(progressUpdater);
				playPauseButton.setImageResource(R.drawable.play);
				playing = false;
				videoView.pause();

				File fileToDelete = new File(file.getLocalPath());

				if (fileToDelete.exists()) {
					fileToDelete.delete();
				}
				dbHelper.deleteFile(application.getUserId(), file.getFileId());
				getContentResolver()
						.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
								"_data=?", new String[] { albumFile.getPath() });
				Intent intent = new Intent("album_deleted");
				intent.putExtra("album_deleted_position",
						currentIndex);
				sendBroadcast(intent);
				popupMenu.dismiss();
				finish();
			}
		} else {
			// 直接删除 不需要联网 不需要检查文件的传输状态
			File fileToDelete = new File(albumFile.getPath());

			if (fileToDelete.exists()) {
				fileToDelete.delete();
			}
			getContentResolver()
					.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							"_data=?", new String[] { albumFile.getPath() });

			Intent intent = new Intent("album_deleted");
			intent.putExtra("album_deleted_position",
					currentIndex);
			sendBroadcast(intent);
			albumFileList.remove(currentIndex);
			popupMenu.dismiss();
			finish();

		}
	}

	private void cancelDelete() {
		popupMenu.dismiss();
	}

	/**
	 * Moves back one entry and clears playing and seekPosition, so the prepared callback starts
	 * the previous video at zero and leaves it paused; at index 0 it only shows a toast.
	 */
	private void playPrevious() {
		if (currentIndex > 0) {
			playing = false;
			handler.removeCallbacks(progressUpdater);
			playPauseButton.setImageResource(R.drawable.play);
			--currentIndex;
			seekPosition = 0;
			AlbumFile file = (AlbumFile) (albumFileList.get(currentIndex));
			videoView.pause();
			videoView.setVideoPath(file.getPath());
		} else {
			ToastUtil.showToast(this, "已经是第一个视频");
		}
	}

	/**
	 * Steps back 5000 ms and clamps at zero: from 3000 ms the result, -2000, seeks to 0, and from
	 * 12000 ms it seeks to 7000. A position of 0 only shows a toast.
	 */
	private void rewind() {
		int time = videoView.getCurrentPosition();
		if (time > 0) {
			time -= 5000;

			if (time > 0) {
				videoView.seekTo(time);
				progressBar.setProgress(time * 100 / duration);
				// 此处不需要更改开始播放标志
				currentTimeText.setText(formatTime(time));
			} else {
				videoView.seekTo(0);
				progressBar.setProgress(0);
				// 此处不需要更改开始播放标志
				currentTimeText.setText(formatTime(0));
			}
		} else {
			ToastUtil.showToast(this, "已经到片头了");
		}
	}

	/**
	 * Posting the updater alongside start keeps the bar and time text moving; pause removes it
	 * again so it does not run while paused.
	 */
	private void play() {
		playing = true;
		handler.post(progressUpdater);
		playPauseButton.setImageResource(R.drawable.pause);
		videoView.start();
	}

	private void pause() {
		playing = false;
		handler.removeCallbacks(progressUpdater);
		playPauseButton.setImageResource(R.drawable.play);
		videoView.pause();
	}

	/**
	 * Steps forward 15000 ms and clamps at the duration: with a duration of 60000 ms, from 50000
	 * ms the result, 65000, seeks to 60000 and sets the bar to 100. At or past the end it only
	 * shows a toast.
	 */
	private void fastForward() {
		int time = videoView.getCurrentPosition();

		if (time < duration) {
			time += 15000;
			if (time < duration) {
				videoView.seekTo(time);
				progressBar.setProgress(time * 100 / duration);
				// 此处不需要更改开始播放标志
				currentTimeText.setText(formatTime(time));
			} else {
				videoView.seekTo(duration);
				progressBar.setProgress(100);
				// 此处不需要更改开始播放标志
				currentTimeText.setText(formatTimeCeil(duration));
			}
		} else {
			ToastUtil.showToast(this, "已经到片尾了");
		}
	}

	/**
	 * Mirrors playPrevious; at the last index it only shows a toast.
	 */
	private void playNext() {
		// 开始下一个之前，先停止当前播放
		if (currentIndex < albumFileList.size() - 1) {
			playing = false;
			handler.removeCallbacks(progressUpdater);
			playPauseButton.setImageResource(R.drawable.play);
			++currentIndex;
			seekPosition = 0;
			AlbumFile file = (AlbumFile) (albumFileList.get(currentIndex));
			videoView.pause();
			videoView.setVideoPath(file.getPath());
		} else {
			ToastUtil.showToast(this, "已经是最后一个视频");
		}
	}

	/**
	 * A tap more than 300 ms after the first one restarts the count, and a second tap within 300
	 * ms requests landscape and clears the counters. Example: taps at 1000 and 1200 ms switch
	 * orientation, while taps at 1000 and 1400 ms reset, so 1400 becomes the new first tap.
	 */
	private void handlePortraitTap() {
		// 竖屏状态下双击切换为横屏

		if ((firstTapTime != 0)
				&& System.currentTimeMillis() - firstTapTime > 300) {
			tapCount = 0;
		}

		tapCount++;

		if (tapCount == 1) {
			firstTapTime = System.currentTimeMillis();
		}

		if (tapCount == 2) {
			secondTapTime = System.currentTimeMillis();
			if (secondTapTime - firstTapTime < 300) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				tapCount = 0;
				firstTapTime = 0;
				secondTapTime = 0;
			}

		}
	}

	/**
	 * Toggles the bottom and control bars on every tap before counting, so a double tap toggles
	 * them twice, leaving them as they were, while it also requests portrait.
	 */
	private void handleLandscapeTap() {
		// 横屏时第一次单击控制栏的可见性必须置反

		if (controlsVisible) {
			bottomBar.setVisibility(View.GONE);
			controlBar.setVisibility(View.GONE);
			controlsVisible = false;
		} else {
			bottomBar.setVisibility(View.VISIBLE);
			controlBar.setVisibility(View.VISIBLE);
			controlsVisible = true;
		}
		if ((firstTapTime != 0)
				&& System.currentTimeMillis() - firstTapTime > 300) {
			tapCount = 0;
		}

		tapCount++;

		if (tapCount == 1) {
			firstTapTime = System.currentTimeMillis();
		}

		if (tapCount == 2) {
			secondTapTime = System.currentTimeMillis();
			if (secondTapTime - firstTapTime < 300) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				tapCount = 0;
				firstTapTime = 0;
				secondTapTime = 0;
			}

		}

	}

	/**
	 * Besides the player controls, it sends item_download_button and item_cancel_download_button
	 * to deleteVideo and cancelDelete, and the delete dialog's confirm and cancel buttons to
	 * deleteFromDownloads and dismissDeleteDialog.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_image_view:
			finish();
			break;

		case R.id.previous_image_view:
			playPrevious();
			break;
		case R.id.rewind_image_view:
			rewind();
			break;

		// One button toggles on the playing flag, so the flag must stay in step with the icon that
		// play and pause set.
		case R.id.play_pause_image_view:
			if (!playing) {
				play();
			} else {
				pause();
			}
			break;
		case R.id.fast_forward_image_view:
			fastForward();
			break;
		case R.id.next_image_view:
			playNext();
			break;

		case R.id.item_download_button:
			deleteVideo();

			break;
		case R.id.item_cancel_download_button:
			cancelDelete();
			break;


		case R.id.confirm_button:
			deleteFromDownloads();
			break;
		case R.id.cancel_button:
			// 取消删除，消除弹窗
			dismissDeleteDialog();
			break;
		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		onVideoCompleted(mp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_video_view);
		initViews();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		onVideoPrepared(mp);
	}

	/**
	 * Seeking happens live in onProgressChanged, so the start and end of a drag need no handling.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Only ACTION_DOWN counts as a tap and is dispatched by requested orientation; returning false
	 * leaves the event unconsumed.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (getRequestedOrientation()) {
			case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
				handlePortraitTap();
				break;
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
				handleLandscapeTap();
				break;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * The framework calls this after onCreate only when saved state exists.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		restoreState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState);
	}

	/**
	 * Removes the pending updater before teardown so it is not run against a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(progressUpdater);
		super.onDestroy();
	}
}
