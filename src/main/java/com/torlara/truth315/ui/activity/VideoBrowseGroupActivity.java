/*
 * Shows the videos of one folder, named by the "folderId" and "folderName" intent extras, in a
 * grid where the user picks items to queue for upload. onCreate finds the views, then initData
 * installs VideoGridAdapter and starts VideoLoadRunnable on a background thread. onCreate also
 * registers a receiver for "album_deleted". Each time scrolling stops, a ThumbnailLoadTask runs on
 * a new thread for the visible range. checkedItems holds the selection by index into videoList.
 * uploadSelected applies the network rules, turns each checked video that has no record yet into
 * an UploadFile stored in LocalFileDao, and hands the batch to UploadTask.
 */
package com.torlara.truth315.ui.activity;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.httpmanager.Crypt2;
import com.torlara.truth315.model.AlbumFile;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.UploadTask;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;
import com.torlara.truth315.database.UserInfoStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class VideoBrowseGroupActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	private ImageView backButton;
	private TextView titleView;
	GridView albumGrid;
	TextView emptyView;

	Button clearButton;
	TextView selectedCountView;
	Button uploadButton;
	VideoGridAdapter gridAdapter;
	LinearLayout bottomBar;

	int pageIndex;
	private MyApplication app;
	VideoBrowseGroupHandler thumbnailLoader;
	String folderId;
	private VideoAlbumDeletedReceiver deleteReceiver;
	ArrayList videoList;
	private LocalFileDao uploadRecordDao;
	/**
	 * Keyed by index into videoList; uploadSelected reads it by index, so the keys must follow
	 * videoList order.
	 */
	SparseBooleanArray checkedItems;

	/**
	 * Returns null when external storage is not mounted (a toast is shown) or when the thumbnail
	 * step throws. Otherwise it inserts the record into uploadRecordDao before returning, so each
	 * built item is stored even before UploadTask runs.
	 */
	private UploadFile buildUploadItem(AlbumFile file) {
		UploadFile result = null;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			long now = System.currentTimeMillis();

			File uploadFile = new File(file.getPath());
			result = new UploadFile();
			result.setUserName(this.app.getAccount());
			result.setFileName(file.getName());
			result.setFileSize(uploadFile.length());
			// Splits the absolute path at the last slash; for "/sdcard/DCIM/a.3gp" the folder part
			// is "/sdcard/DCIM/", with the slash kept, and the name is "a.3gp".
			int pos = uploadFile.getAbsolutePath().lastIndexOf("/");
			String filePath = uploadFile.getAbsolutePath().substring(0, pos + 1);
			Crypt2 coder = new Crypt2();
			// the file id is generated from NUL-terminated byte strings
			byte[] filePath1 = (filePath + "\0").getBytes();
			byte[] fileName = (uploadFile.getName() + "\0").getBytes();
			byte[] userId = (this.app.getAccount() + "\0").getBytes();
			// Turns the generated bytes into a String with the platform default charset.
			String filecode = new String(
					coder.GenerateFileID(filePath1, fileName, userId));
			result.setFileCode(filecode);
			result.setFileType("1004");
			result.setLocalPath(uploadFile.getAbsolutePath());
			result.setRemotePath("Root\\手机录像");
			result.setCreateTime(now);
			result.setStatus(2);
			result.setDescription("");
			result.setRemark("");
			result.setProgress(0);
			Bitmap thumbnailBitmap;
			try {
				// createVideoThumbnail returns null for a video it cannot decode; compress then
				// throws, and the catch returns null, so that video is skipped.
				thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(
						file.getPath(), Thumbnails.MICRO_KIND);
				ByteArrayOutputStream tos = new ByteArrayOutputStream();
				thumbnailBitmap.compress(Bitmap.CompressFormat.PNG, 100, tos);
				result.setThumbnail(tos.toByteArray());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			// The extension is set to "3gp" whatever the file's real name is.
			result.setExtension("3gp");
			this.uploadRecordDao.insert(result);
		} else {
			ToastUtil.showToast(this, R.string.no_sdcard_mounted);
		}
		return result;
	}

	private void initViews() {
		this.backButton = (ImageView) findViewById(R.id.back_btn);
		this.titleView = (TextView) findViewById(R.id.title_tv);
		this.albumGrid = (GridView) findViewById(R.id.albums_ggv);
		this.emptyView = (TextView) findViewById(R.id.albums_empty_view);
		this.clearButton = (Button) findViewById(R.id.clear_btn);
		this.selectedCountView = (TextView) findViewById(R.id.selected_count_tv);
		this.uploadButton = (Button) findViewById(R.id.upload_btn);
		this.bottomBar = (LinearLayout) findViewById(R.id.bottom_bar_auto_ll);
		this.folderId = this.getIntent().getStringExtra("folderId");
		this.videoList = new ArrayList();
		this.titleView.setText(this.getIntent().getStringExtra("folderName"));

		this.backButton.setOnClickListener(this);
		this.clearButton.setOnClickListener(this);
		this.uploadButton.setOnClickListener(this);
	}

	private void initData() {
		this.pageIndex = 0;
		this.thumbnailLoader = new VideoBrowseGroupHandler(this);
		this.uploadRecordDao = LocalFileDao.getInstance(this);
		this.gridAdapter = new VideoGridAdapter(this, this);
		this.checkedItems = new SparseBooleanArray();
		this.albumGrid.setAdapter(this.gridAdapter);
		this.albumGrid.setOnScrollListener(this);
		this.app = (MyApplication) this.getApplication();
		// The loader thread starts last, after every field set here.
		new Thread(new VideoLoadRunnable(this)).start();
	}

	private void registerDeleteReceiver() {
		this.deleteReceiver = new VideoAlbumDeletedReceiver(this);
		this.registerReceiver(this.deleteReceiver, new IntentFilter(
				"album_deleted"));
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.clear_btn:
			this.clearSelection();
			break;
		case R.id.upload_btn:
			this.uploadSelected();
			break;
		case R.id.back_btn:
			this.goBack();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_video_browse_group);
		this.initViews();
		this.initData();
		this.registerDeleteReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterDeleteReceiver();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reacts only when the grid becomes idle and passes the first and last visible positions,
		// inclusive. For example, rows 12 to 23 on screen start a task with 12 and 23 on a new
		// thread.
		switch (view.getId()) {
		case R.id.albums_ggv:
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				int start = view.getFirstVisiblePosition();
				int end = view.getLastVisiblePosition();
				new Thread(new ThumbnailLoadTask(this, start, end))
						.start();
				break;
			}
			break;
		}

	}

	/**
	 * Balances the registration made in onCreate.
	 */
	private void unregisterDeleteReceiver() {
		this.unregisterReceiver(this.deleteReceiver);
	}

	private void goBack() {
		this.finish();
	}

	/**
	 * Disables both buttons, shows a count of 0 and empties checkedItems; notifyDataSetChanged
	 * then makes the grid redraw without checks.
	 */
	private void clearSelection() {
		this.clearButton.setEnabled(false);
		this.uploadButton.setEnabled(false);
		this.selectedCountView.setText(String.valueOf(0));
		this.pageIndex = 0;
		this.checkedItems.clear();
		this.gridAdapter.notifyDataSetChanged();
	}

	/**
	 * The account's wifi setting decides the network rule: 0 accepts any connection, 1 requires
	 * wifi, and any other value skips the network check.
	 */
	private void uploadSelected() {
		int needWifi = UserInfoStore.getInstance(this)
				.getOnlyWifi(this.app.getAccount());
		if (needWifi == 0) {
			if (!TimeUtil.isMobileConnected(this)
					&& !TimeUtil.isWifiConnected(this)) {
				ToastUtil.showToast(this, "当前网络不可用");
				return;
			}
		} else if (needWifi == 1) {
			if (!TimeUtil.isWifiConnected(this)) {
				ToastUtil.showToast(this, "wifi不可用");
				return;
			}
		}
		if (TimeUtil.isExternalStorageMounted()) {
			ArrayList uploadList = new ArrayList();
			// SparseBooleanArray.get returns false for an index never checked, so only checked
			// videos are considered. A video already recorded for this account at the same path is
			// skipped.
			for (int i = 0; i < this.videoList.size(); i++) {
				if (this.checkedItems.get(i)) {
					AlbumFile item = (AlbumFile) this.videoList.get(i);
					if (!this.uploadRecordDao.hasFileAtPath(
							this.app.getAccount(), item.getPath())) {
						UploadFile uploadItem = this.buildUploadItem(item);
						if (uploadItem != null) {
							uploadList.add(uploadItem);
						}
					}
				}
			}
			// An empty batch means every checked video was already recorded or failed to build,
			// which the toast reports as uploaded or already queued.
			if (uploadList.size() > 0) {
				UploadTask task = new UploadTask(this, uploadList);
				task.execute();
			} else {
				ToastUtil.showToast(this, "文件已经成功上传或在上传列表中");
			}
		} else {
			ToastUtil.showToast(this, "SD卡不可用");
		}

	}
}
