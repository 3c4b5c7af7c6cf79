/*
 * Plays a list of local video files handed over in the launching Intent, with controls for
 * previous and next, a 5-second rewind, a 15-second forward skip, seeking and deleting the current
 * file. initViews reads the list and index, binds the listeners and sets the video path. The
 * VideoView's onPrepared callback then restores the saved position and resumes playback if
 * isPlaying is set. play posts the ProgressUpdater on the handler, and each path that stops
 * playback removes it, so the flag, the play icon and that callback change together. Taps on the
 * video toggle the controls in landscape, and a quick double tap switches orientation.
 */
package com.torlara.truth315.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.ProfileSubmitTask;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity itself is the click, touch, seek-bar, completion and prepared listener, so onClick
 * and onTouch dispatch on view id and requested orientation instead of using separate listener
 * objects.
 */
public class VideoViewActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener{

	// 视频模块主界面
	private LinearLayout rootLayout;

	// 两个横竖屏状态下的顶部布局
	private LinearLayout topControls;
	// 两个横竖屏状态下的底部布局
	private LinearLayout bottomControls;

	// 横竖屏状态下的返回键
	private ImageView backButton;
	// 竖屏状态下的更多键
	private ImageView moreButton;
	// 横屏播放控制条的菜单按钮
	private ImageView prevButton, rewindButton, playButton, forwardButton, nextButton;

	// 播放滚动条
	SeekBar seekBar;

	// 两个状态共用的视频标题布局
	private TextView titleText;
	// 显示播放时间
	TextView currentTimeText;
	/**
	 * Shows the total length rounded up by formatDuration, while currentTimeText uses the floored
	 * formatElapsed.
	 */
	private TextView durationText;

	// 视频组件
	VideoView videoView;

	private MyApplication app;
	/**
	 * Stores the upload status and the new-flag of each file, keyed by account and file id.
	 */
	private LocalFileDao database;
	
	// 视频模块传来的视频列表
	private ArrayList videoList;
	// 视频位置
	private int videoPosition;

	// 是否正在播放
	private boolean isPlaying;

	// 重绘
	Handler handler;
	//scrollBar动画需要
	ProgressUpdater progressUpdater;
	// 视频时长
	int duration;
	// 播放到的进度
	private int playedTime;

	// 视频更多界面(在竖屏下显示)
	private PopupWindow popupWindow;
	/**
	 * popupView and its two buttons are inflated again on every showMorePopup call, so these
	 * fields always point at the most recently opened popup.
	 */
	private View popupView;
	private Button deleteButton, cancelButton;

	// 时间记录，判断横屏状态下隐藏控制器
	private long lastTapTime;
	/**
	 * lastTapTime, secondTapTime and tapCount are shared by the portrait double-tap detector and
	 * toggleControls; the values are wall-clock milliseconds, and 0 means no tap is pending.
	 */
	private long secondTapTime;
	private int tapCount;

	// 标记控制器是否可见
	private boolean controlsVisible;

	// 是否正在传送中确认对话框
	private Dialog confirmDialog;
	/**
	 * The confirm dialog views are rebuilt on each showDeleteConfirm; confirmDialog is nulled
	 * after dismissal so dismissConfirm can tell whether one is open.
	 */
	private View confirmView;
	private TextView confirmMessage;
	private Button confirmYesButton, confirmNoButton;
	/**
	 * Floors milliseconds to whole seconds, so 59500 ms is shown as 59 s, whereas formatDuration
	 * would show 60 s for the same value.
	 */
	String formatElapsed(int paramInt)
	{
		int seconds = (int)Math.floor(paramInt / 1000.0D);
		return TimeUtil.formatSeconds(seconds);
	}

	private void initViews()
	{
		rootLayout = (LinearLayout)findViewById(R.id.video_view_root);
		topControls = (LinearLayout) findViewById(R.id.top_scrim);
		bottomControls = (LinearLayout) findViewById(R.id.bottom_scrim);
		backButton = (ImageView) findViewById(R.id.btn_back);		
		prevButton = (ImageView) findViewById(R.id.button_prev);
		rewindButton = (ImageView) findViewById(R.id.button_rewind);
		playButton = (ImageView) findViewById(R.id.button_playpause);
		forwardButton = (ImageView) findViewById(R.id.button_forward);
		nextButton = (ImageView) findViewById(R.id.button_next);
		seekBar = (SeekBar) findViewById(R.id.progress);
		titleText = (TextView) findViewById(R.id.title);
		currentTimeText = (TextView) findViewById(R.id.timecurrent);
		durationText = (TextView) findViewById(R.id.timetotal);

		videoView = (VideoView) findViewById(R.id.surface_view);
		// The list and index come only from the Intent extras; restoreState later overrides the
		// index but relies on this list already being loaded, because onRestoreInstanceState runs
		// after onCreate.
		videoList = ((ArrayList)getIntent().getExtras().getSerializable(
				"video_list"));
		videoPosition = getIntent().getExtras().getInt("video_position");
		isPlaying = false;	
		handler = new Handler();
		progressUpdater = new ProgressUpdater(this);
		database = LocalFileDao.getInstance(this);
		app = (MyApplication) getApplication();
		playedTime = 0;
		lastTapTime = 0;
		secondTapTime = 0;
		tapCount = 0;
		backButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		rewindButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		/*设置seekBar*/
		seekBar.setOnSeekBarChangeListener(this);
		
		// Setting the path starts asynchronous preparation; duration and the seek position are
		// applied only once onPrepared fires.
		videoView.setVideoPath(((UploadFile) videoList.get(videoPosition))
				.getLocalPath());
		videoView.setOnTouchListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		// 主要是由于横屏模式下moreButton = null，这里需要判断，防止Nullpointer
		if (getRequestedOrientation() == 1)
		{
			moreButton = (ImageView) findViewById(R.id.btn_more);
			moreButton.setOnClickListener(this);
		}
		if (getRequestedOrientation() == 0)
			controlsVisible = true;
	}

	/**
	 * Runs on every preparation: the first load, a restored instance, or a path set by
	 * playPrevious or playNext. playedTime is 0 unless restored. The seek bar is in percent, so
	 * 30000 ms of a 120000 ms video gives 100*30000/120000 = 25.
	 */
	private void applyPreparedState(MediaPlayer paramMediaPlayer)
	{
		duration = paramMediaPlayer.getDuration();
		videoView.seekTo(playedTime);
		seekBar.setProgress(100 * playedTime / duration);
		titleText.setText(((UploadFile) videoList.get(videoPosition))
				.getFileName());
		currentTimeText.setText(formatElapsed(playedTime));
		durationText.setText(formatDuration(duration));
		if (isPlaying)
		{
			play();
		}
	}

	/**
	 * Saves the live player position rather than playedTime, so a rotation resumes where playback
	 * actually was.
	 */
	private void saveState(Bundle paramBundle)
	{
		paramBundle.putInt("position", videoPosition);
		paramBundle.putInt("playedTime", videoView.getCurrentPosition());
		paramBundle.putBoolean("isPlaying", isPlaying);
	}

	/**
	 * Only user drags seek; progress set by code reaches here with fromUser false and is ignored.
	 * Percent p maps to p*duration/100 ms, for example 50 of 120000 gives 60000. At 100 or above
	 * the label uses formatDuration so that it matches the total-time label.
	 */
	private void updateSeekProgress(SeekBar paramSeekBar, int paramInt,
			boolean paramBoolean)
	{
		if (paramBoolean)
		{
			videoView.seekTo(paramInt * duration / 100);
			if ((paramInt < 100) && (paramInt > 0))
				currentTimeText.setText(formatElapsed(paramInt * duration
						/ 100));
			else if (paramInt >= 100)
				currentTimeText.setText(formatDuration(duration));
			else if (paramInt <= 0)
				currentTimeText.setText(formatElapsed(0));
		}
	}

	private String formatDuration(int paramInt)
	{
		int seconds = (int)Math.ceil(paramInt / 1000.0D);    	
		return TimeUtil.formatSeconds(seconds);
	}

	/**
	 * The popup is focusable and has a background drawable, which lets a touch outside it or the
	 * back key dismiss it.
	 */
	private void showMorePopup()
	{
		popupView = getLayoutInflater().inflate(R.layout.video_popup_window, null);
		deleteButton = (Button)popupView.findViewById(R.id.delete_btn);
		cancelButton = (Button)popupView.findViewById(R.id.cancel_btn);
		deleteButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Called when the clip ends: it stops the progress callback and shows the play icon, so the
	 * next press of play calls play() and restarts the player.
	 */
	private void resetPlayback(MediaPlayer paramMediaPlayer) {
		handler.removeCallbacks(progressUpdater);
		seekBar.setProgress(duration);
		currentTimeText.setText(formatDuration(duration));
		playButton.setImageResource(R.drawable.v5_vp_play_b);
		isPlaying = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_play_activity);
		initViews();

	}
	@Override
	protected void onRestoreInstanceState (Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		restoreState(savedInstanceState);
	}
	
	/**
	 * Reapplying the path triggers a new preparation, in which applyPreparedState seeks to the
	 * restored playedTime and resumes playback if isPlaying was saved as true.
	 */
	private void restoreState(Bundle savedInstanceState) {
		videoPosition = savedInstanceState.getInt("position");
		isPlaying = savedInstanceState.getBoolean("isPlaying");
		playedTime = savedInstanceState.getInt("playedTime");	
		videoView.setVideoPath(((UploadFile) videoList.get(videoPosition))
				.getLocalPath());
	}
	
	@Override
	protected void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState);
	}
	
	/*显示传输中删除确认对话框*/
	private void showDeleteConfirm()
	{
		confirmView =  getLayoutInflater().inflate(R.layout.upload_confirm_dialog,
				null);
		confirmYesButton = (Button)confirmView.findViewById(R.id.confirm_yes_btn);
		confirmNoButton = (Button)confirmView.findViewById(R.id.confirm_no_btn);
		confirmMessage = (TextView)confirmView.findViewById(R.id.confirm_message);
		confirmYesButton.setOnClickListener(this);
		confirmNoButton.setOnClickListener(this);
		confirmMessage.setText("文件正在传输列表中，是否继续删除？");
		confirmDialog = CommonUtils.createFullWidthDialog(this, confirmView);
		confirmDialog.show();
	}
	/**
	 * 
	 * 功能详述：删除正在传输中文件
	 */
	private void deleteCurrentFile()
	{
		// Used when the file still has a nonzero upload status. Besides removing the local file,
		// it hands the file to TransferLauncher.deleteUpload and a ProfileSubmitTask, broadcasts
		// "refresh" and closes the activity.
		UploadFile file = ((UploadFile) videoList.get(videoPosition));
		handler.removeCallbacks(progressUpdater);
		playButton.setImageResource(R.drawable.v5_vp_play_b);
		isPlaying = false;
		videoView.pause();
		String path = file.getLocalPath();
		File f = new File(path);
		if (f.exists())
			f.delete();
		TransferLauncher.deleteUpload(this, file);	
		new ProfileSubmitTask(this, null, 1, file, 0).execute();
		// 发送广播刷新界面
		Intent intent = new Intent();
		intent.setAction("refresh");
		sendBroadcast(intent);		
		// confirmDialog is non-null here because this runs only from the dialog's own yes button.
		confirmDialog.dismiss();
		confirmDialog = null;
		finish();		
	}
	// 删除视频
	private void deleteVideo()
	{
		// A nonzero upload status means the file is still in the transfer list, so the user must
		// confirm first; a status of 0 deletes the file and its database row at once.
		UploadFile file = ((UploadFile) videoList.get(videoPosition));
		int uploadStatuse=database.getUploadStatus(app.getAccount(), file.getFileId());
		if (uploadStatuse != 0) 
		{
			showDeleteConfirm();
			// The more popup is closed before the confirm dialog can delete anything, so
			// deleteCurrentFile dismisses only the dialog.
			popupWindow.dismiss();		
		} 
		else
		{
			handler.removeCallbacks(progressUpdater);
			playButton.setImageResource(R.drawable.v5_vp_play_b);
			isPlaying = false;
			videoView.pause();
			String path = file.getLocalPath();
			File f = new File(path);
			if (f.exists())
				f.delete();
			// 删除数据库数据
			database.deleteFile(app.getAccount(), file.getFileId());
			// 发送广播刷新界面
			Intent intent = new Intent();
			intent.setAction("refresh");
			sendBroadcast(intent);
			popupWindow.dismiss();
			finish();
		}
	}

	// 取消按钮显示	
	private void dismissPopup()
	{
		popupWindow.dismiss();
	}

	// 播放上个视频
	private void playPrevious()
	{
		// At index 0 nothing changes and a toast is shown. Otherwise the player is paused,
		// playedTime is reset so the previous video starts from 0, and isPlaying is false, so it
		// waits for the user to press play.
		if (videoPosition > 0)
		{
			isPlaying = false;
			// 清除界面回调
			handler.removeCallbacks(progressUpdater);
			playButton.setImageResource(R.drawable.v5_vp_play_b);
			videoPosition--;
			playedTime = 0;
			UploadFile file = ((UploadFile) videoList.get(videoPosition));
			videoView.pause();
			videoView.setVideoPath(file.getLocalPath());
			// 判断是否需要刷新
			if (file.getNewFlag() == 1)
			{
				// A file marked new (flag 1) is cleared in both the database and the in-memory
				// object, and the "refresh" broadcast lets other screens update.
				database.updateNewFlag(file.getFolderPath(),
						file.getFileId(), 0);
				file.setNewFlag(0);
				Intent intent = new Intent();
				intent.setAction("refresh");
				sendBroadcast(intent);
			}
		}
		else
		{
			ToastUtil.showToast(this, "已经是第一个视频");
		}
	}
	//滚动scroll seekBar
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		updateSeekProgress(seekBar, progress, fromUser);
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		
	}
	
	// 视频后退5秒
	private void rewind()
	{
		// Steps back 5000 ms and clamps at 0: from 3000 ms the target would be -2000, so it seeks
		// to 0. At position 0 only a toast is shown.
		int currentPosition = videoView.getCurrentPosition();
		if (currentPosition > 0)
		{
			currentPosition -= 5000;
			if (currentPosition > 0)
			{
				videoView.seekTo(currentPosition);
				seekBar.setProgress(100 * currentPosition / duration);
				currentTimeText.setText(formatElapsed(currentPosition));
			}
			else
			{
				videoView.seekTo(0);
				seekBar.setProgress(0);
				currentTimeText.setText(formatElapsed(0));
			}
		}
		else
		{
			ToastUtil.showToast(this, "已经到片头了");
		}
	}

	// 视频播放
	private void play()
	{
		isPlaying = true;
		// 回调，界面滚动
		handler.post(progressUpdater);
		// 设置播放图片的播放状态
		playButton.setImageResource(R.drawable.v5_vp_pause_b);
		// 继续播放视频
		videoView.start();
	}

	// 暂停播放
	private void pause()
	{
		isPlaying = false;
		// 停止界面回调函数
		handler.removeCallbacks(progressUpdater);
		// 设置暂停键
		playButton.setImageResource(R.drawable.v5_vp_play_b);
		// 停止视频播放
		videoView.pause();
	}

	// 向前播放视频
	private void fastForward()
	{
		// Skips ahead 15000 ms and clamps at the end: at 110000 of 120000 the target 125000 is
		// past the end, so it seeks to duration and sets progress to 100.
		int currentPosition = videoView.getCurrentPosition();
		if (currentPosition < duration)
		{
			currentPosition += 15000;
			if (currentPosition < duration)
			{
				videoView.seekTo(currentPosition);
				seekBar.setProgress(100 * currentPosition / duration);
				currentTimeText.setText(formatElapsed(currentPosition));
			}
			else
			{
				videoView.seekTo(duration);
				seekBar.setProgress(100);
				currentTimeText.setText(formatDuration(duration));
			}
		}
		else
		{
			ToastUtil.showToast(this, "已经到片尾了");
		}
	}

	@Override
	public void onClick(View paramView)
	{
		// BaseActivity gets the click first; the switch below then handles this screen's own ids.
		super.onClick(paramView);
		switch (paramView.getId())
		{
		case R.id.btn_back:
			// 返回上层界面
			finish();
			break;
		case R.id.btn_more:
			// 创建popup窗口
			showMorePopup();
			break;
		case R.id.button_prev:
			// 播放上一个视频
			playPrevious();
			break;
		case R.id.button_rewind:
			// 向后退5S
			rewind();
			break;
		case R.id.button_playpause:
			// 播放，暂停
			if (!isPlaying)
			{
				// 播放视频, 按钮替换成暂停图标
				play();
			}
			else
			{
				// 播放暂停视频
				pause();
			}
			break;
		case R.id.button_forward:
			// 向前播放视频15S
			fastForward();
			break;
		case R.id.button_next:
			// 播放下一个
			playNext();
			break;
		case R.id.delete_btn:
			// 删除视频
			deleteVideo();
			break;
		case R.id.cancel_btn:
			// 取消显示
			dismissPopup();
			break;
		case R.id.confirm_yes_btn:
			// 删除正在传输中的文件
			deleteCurrentFile();
			break;
		// After dismissConfirm this case falls into default, which only breaks.
		case R.id.confirm_no_btn:
			// 删除取消
			dismissConfirm();
		default:
			break;
		}
	}
	
	private void dismissConfirm()
	{	
		if (confirmDialog != null && confirmDialog.isShowing())
		{
			confirmDialog.dismiss();
			confirmDialog = null;
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		resetPlayback(mp);
		
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		applyPreparedState(mp);
	}
	
	//播放下一个视频
	private void playNext(){
		// Mirrors playPrevious: at the last index only a toast is shown, otherwise the next file
		// is loaded from position 0 and stays paused.
		if (videoPosition < videoList.size() - 1)
		{
			isPlaying = false;
			// 清除界面回调
			handler.removeCallbacks(progressUpdater);
			playButton.setImageResource(R.drawable.v5_vp_play_b);
			videoPosition++;
			playedTime = 0;
			UploadFile file = ((UploadFile) videoList.get(videoPosition));
			videoView.pause();
			videoView.setVideoPath(file.getLocalPath());	
			// 判断是否需要刷新
			if (file.getNewFlag() == 1)
			{
				database.updateNewFlag(file.getFolderPath(),
						file.getFileId(), 0);
				file.setNewFlag(0);
				Intent intent = new Intent();
				intent.setAction("refresh");
				sendBroadcast(intent);
			}
		}
		else
		{
			ToastUtil.showToast(this, "已经是最后一个视频");
		}
	}
	//时间相关	
	//响应双击全屏事件
	private void countTapForLandscape(){
		// 两次点击间隔过长则重新计数
		if (lastTapTime != 0 && System.currentTimeMillis() - lastTapTime > 300)
		{
			tapCount = 0;
		}
		// 判断两次点击间隔大小
		tapCount++;
		if (tapCount == 1)
			lastTapTime = System.currentTimeMillis();
		if (tapCount == 2)
		{
			secondTapTime = System.currentTimeMillis();
			if (secondTapTime - lastTapTime < 300)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// 恢复默认
				tapCount = 0;
				lastTapTime = 0;
				secondTapTime = 0;
			}
		}
	}
	
	//Touch回调函数
	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
	{
		// Only ACTION_DOWN counts as a tap, so one touch is counted once however many move events
		// follow.
		if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN)
		{
			switch (getRequestedOrientation())
			{
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
				// 设置控制是否可见,全屏就无顶部信息和控制条
				toggleControls();
				break;
			case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
				// 在竖屏切换到横屏
				countTapForLandscape();
			case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED:
			default :
				break;				
			}
		}
		// Returning false leaves the event unconsumed, so the VideoView still gets its own touch
		// handling.
		return false;
	}
	
	// 切换控制条是否可见
	private void toggleControls(){

		// 切换控制条显示
		if (controlsVisible)
		{
			topControls.setVisibility(View.GONE);
			bottomControls.setVisibility(View.GONE);
			controlsVisible = false;
		}
		else
		{
			topControls.setVisibility(View.VISIBLE);
			bottomControls.setVisibility(View.VISIBLE);
			controlsVisible = true;
		}
		// 双击切换到竖屏
		// 防止点击太久切换成竖屏,点击后清零
		if (lastTapTime != 0 && System.currentTimeMillis() - lastTapTime > 300)
		{
			tapCount = 0;
		}
		// 判断两次点击间隔大小
		tapCount++;
		if (tapCount == 1)
			lastTapTime = System.currentTimeMillis();
		if (tapCount == 2)
		{
			secondTapTime = System.currentTimeMillis();
			if (secondTapTime - lastTapTime < 300)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				// 恢复默认
				tapCount = 0;
				lastTapTime = 0;
				secondTapTime = 0;
			}
		}
	}
}
