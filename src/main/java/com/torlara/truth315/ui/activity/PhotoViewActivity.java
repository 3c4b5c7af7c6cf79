/*
 * Pages through the UploadFile list from the "photo_list" extra, starting at "photo_position",
 * with the current file name in the title. Each page is a PhotoFragment that loads its file's
 * image from disk into a TouchImageView. The bottom bar offers a menu whose confirm item deletes
 * the file, an upload button, and a button that starts SaveImageTask. Tapping the image toggles
 * the title and bottom bars. Deleting, finding the file missing, or clearing the new flag sends a
 * "refresh" broadcast, the action PhotoCloudActivity's receiver listens for. Deleting or finding
 * the file missing also finishes the activity.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.ProfileSubmitTask;
import com.torlara.truth315.task.UploadFileTask;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.ScreenUtil;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;
import com.torlara.truth315.widget.gallery.GalleryViewPager;
import com.torlara.truth315.widget.gallery.ImageLoader;
import com.torlara.truth315.widget.gallery.TouchImageView;

import java.io.File;
import java.util.ArrayList;

public class PhotoViewActivity extends BaseActivity {

	private RelativeLayout rootLayout;
	private GalleryViewPager viewPager;
	RelativeLayout titleBar;
	private ImageView backButton;
	TextView titleText;

	LinearLayout bottomBar;
	private Button menuButton;
	private Button uploadButton;
	private Button deleteButton;

	/**
	 * When true, the next toggleBars shows both bars and clears the flag; when false, it hides
	 * them and sets the flag. initViews starts it at true.
	 */
	boolean barsVisible;
	private PopupWindow menuPopup;
	private View menuView;
	private Button menuConfirmButton;
	private Button menuCancelButton;
	
	private Dialog deleteDialog;
	private View dialogView;
	private TextView dialogMessage;
	private Button dialogConfirmButton;
	private Button dialogCancelButton;
	
	/**
	 * Every action in this class acts on photos.get(position).
	 */
	ArrayList photos;
	int position;
	private PhotoViewPagerAdapter pagerAdapter;
	private PhotoPageListener pageListener;
	
	private MyApplication app;

	LocalFileDao uploadDao;

	@SuppressLint("HandlerLeak")
	Handler handler=new PhotoViewHandler(this);

	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.photoRoot);
		viewPager = (GalleryViewPager) findViewById(R.id.view_pager);

		titleBar = (RelativeLayout) findViewById(R.id.photoBar);
		backButton = (ImageView) findViewById(R.id.photo_back);
		titleText = (TextView) findViewById(R.id.photo_title_text);

		bottomBar = (LinearLayout) findViewById(R.id.photoBottom);
		menuButton = (Button) findViewById(R.id.more_btn);
		uploadButton = (Button) findViewById(R.id.upload_btn);
		deleteButton = (Button) findViewById(R.id.delete_btn);

		barsVisible = true;

		pagerAdapter = new PhotoViewPagerAdapter(this,
				getSupportFragmentManager());

		// Both extras are required. position defaults to -1, and the title line below needs a
		// valid index.
		photos = (ArrayList) getIntent().getSerializableExtra(
				"photo_list");

		position = getIntent().getIntExtra("photo_position", -1);

		// 字体缩放
		titleText.setTextSize(ScreenUtil.scaleToScreen(this,32.0F));

		titleText.setText(((UploadFile) photos.get(position)).getFileName());

		pageListener = new PhotoPageListener(this);

		viewPager.setAdapter(pagerAdapter);
		// Keeps one page on each side of the current page alive in the pager.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(pageListener);

		backButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		
		uploadDao = LocalFileDao.getInstance(this);
	}

	/**
	 * If the file is flagged new (1), clears the flag in LocalFileDao and on the object, then
	 * broadcasts "refresh". Files already seen cause no database write or broadcast.
	 */
	private void markViewedAndRefresh() {
		UploadFile file = (UploadFile) photos.get(position);
		if (file.getNewFlag() == 1) {
			uploadDao.updateNewFlag(file.getAccount(),file.getFileId(), 0);
			file.setNewFlag(0);
			sendBroadcast(new Intent("refresh"));
		}
	}

	private void initPopupMenu() {
		menuView = getLayoutInflater().inflate(R.layout.pop_image_menu, null);
		menuConfirmButton = (Button) menuView.findViewById(R.id.menuConfirm);
		menuCancelButton = (Button) menuView.findViewById(R.id.menuCancel);
		menuConfirmButton.setOnClickListener(this);
		menuCancelButton.setOnClickListener(this);
		// Built once in onCreate and reused by showMenu, deleteOrConfirm and uploadCurrentFile.
		menuPopup = CommonUtils.createPopupWindow(this, menuView);
	}

	private void closeActivity() {
		finish();
	}

	private void toggleBars() {
		
		if (barsVisible) {
			Animation a = AnimationUtils.loadAnimation(this, R.anim.bar_in);
			titleBar.setVisibility(View.VISIBLE);
			titleBar.setAnimation(a);

			Animation v = AnimationUtils.loadAnimation(this, R.anim.bar_in2);
			bottomBar.setVisibility(View.VISIBLE);
			bottomBar.setAnimation(v);

			barsVisible = false;
		} else {
			Animation a = AnimationUtils.loadAnimation(this, R.anim.bar_bottom);
			titleBar.setVisibility(View.GONE);
			titleBar.setAnimation(a);

			Animation v = AnimationUtils.loadAnimation(this, R.anim.bar_bottom2);
			bottomBar.setVisibility(View.GONE);
			bottomBar.setAnimation(v);

			barsVisible = true;
		}
		
	}

	private void showMenu() {
		menuPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * A new dialog view is inflated on each call. Its two buttons route back through onClick.
	 */
	private void showDeleteDialog() {
		dialogView=getLayoutInflater().inflate(R.layout.common_dialog_confim, null);
		dialogConfirmButton=(Button)dialogView.findViewById(R.id.dialogConfirmButton);
		dialogCancelButton=(Button)dialogView.findViewById(R.id.dialogCancelButton);
		dialogMessage=(TextView)dialogView.findViewById(R.id.dialogMessage);
		
		dialogConfirmButton.setOnClickListener(this);
		dialogCancelButton.setOnClickListener(this);
		dialogMessage.setText("文件正在传输列表中，是否继续删除？");
		
		deleteDialog=CommonUtils.createFullWidthDialog(this, dialogView);
		deleteDialog.show();
	}
	
	/**
	 * Does nothing when no dialog is showing. Otherwise it dismisses the dialog and clears the
	 * reference.
	 */
	private void dismissDeleteDialog() {
		if(deleteDialog!=null&&deleteDialog.isShowing())
		{
			deleteDialog.dismiss();
			deleteDialog=null;
		}
	}
	
	/**
	 * Reached from the dialog's confirm button. It removes the local file, asks TransferLauncher
	 * to delete the upload, runs ProfileSubmitTask for the file, broadcasts "refresh", closes the
	 * dialog and finishes.
	 */
	private void deleteCurrentFile() {
		UploadFile file = (UploadFile) photos.get(position);
		File uploadedFile = new File(file.getFilePath());

		if (uploadedFile.exists()) {
			uploadedFile.delete();
		}

		TransferLauncher.deleteUpload(this, file);
		new ProfileSubmitTask(this,null,1,file,0).execute(new Void[0]);

		sendBroadcast(new Intent("refresh"));
		
		deleteDialog.dismiss();
		
		deleteDialog=null;

		finish();
	}

	/**
	 * Status 0 from LocalFileDao deletes at once: the local file, the database row and a refresh
	 * broadcast, then the activity finishes. Any other status opens the confirmation dialog, whose
	 * confirm button leads to deleteCurrentFile.
	 */
	private void deleteOrConfirm() {
		UploadFile file = (UploadFile) photos.get(position);
		int uploadStatus = uploadDao.getUploadStatus(app.getAccount(),file.getFileId());
		switch (uploadStatus) {
		case 0:
			File uploadedFile = new File(file.getFilePath());

			if (uploadedFile.exists()) {
				uploadedFile.delete();
			}

			uploadDao.deleteFile(app.getAccount(),file.getFileId());

			sendBroadcast(new Intent("refresh"));

			menuPopup.dismiss();

			finish();
			break;

		default:
			showDeleteDialog();
			menuPopup.dismiss();
			break;
		}
	}

	private void dismissMenu() {
		menuPopup.dismiss();
	}

	private void uploadCurrentFile() {

		// An only-Wi-Fi value of 0 accepts a mobile or Wi-Fi connection, and 1 requires Wi-Fi. Any
		// other value skips the network check.
		final int flag = UserInfoStore.getInstance(this).getOnlyWifi(
				app.getAccount());

		switch (flag) {
		case 0:

			if (!TimeUtil.isMobileConnected(this)
					&& !TimeUtil.isWifiConnected(this)) {

				ToastUtil.showToast(this, "当前网络不可用");
				return;
			}

			break;

		case 1:

			if (!TimeUtil.isWifiConnected(this)) {
				ToastUtil.showToast(this, "wifi不可用");
				return;
			}

			break;
		}

		if (!TimeUtil.isExternalStorageMounted()) {
			ToastUtil.showToast(this, "SD卡不可用");
			return;
		}
		
		UploadFile file = (UploadFile) photos.get(position);
		File imgFile = new File(file.getFilePath());
		int uploadStatus = uploadDao.getUploadStatus(app.getAccount(),file.getFileId());

		// When the image file is gone, the upload entry is removed, the user is told, lists are
		// refreshed, and the viewer closes.
		if (!imgFile.exists()) {
			TransferLauncher.deleteUpload(this, file);

			// The status was read before the upload entry was deleted, so ProfileSubmitTask runs
			// only for files that had a non-zero status.
			if(uploadStatus!=0)
			{
				new ProfileSubmitTask(this,null,1,file,0).execute(new Void[0]);
			}
			
			ToastUtil.showToast(this, R.string.msg_noexists);

			sendBroadcast(new Intent("refresh"));

			menuPopup.dismiss();

			finish();
		} else {

			// Status 0 starts an UploadFileTask. Statuses 1, 2, 3 and 5 show one message, 4 shows
			// another, and any other status does nothing.
			switch (uploadStatus) {
			case 0:

				new UploadFileTask(this, file).execute(new Void[0]);
				
				break;

			case 1:
			case 2:
			case 3:
			case 5:	
				
				ToastUtil.showToast(this, "文件已在上传列表中");
				break;

			case 4:

				ToastUtil.showToast(this, "文件已上传");
				break;

			default:
				break;
			}

		}
	}

	private void startCurrentTask() {

		// SaveImageTask receives this activity and runs on a new thread.
		new Thread(new SaveImageTask(this)).start();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.photo_back:
			closeActivity();
			break;
		case R.id.photo_toggle:
			toggleBars();
			break;
		case R.id.menuConfirm:
			deleteOrConfirm();
			break;
		case R.id.menuCancel:
			dismissMenu();
			break;
		case R.id.more_btn:
			showMenu();
			break;
		case R.id.delete_btn:
			startCurrentTask();
			break;
		case R.id.upload_btn:
			uploadCurrentFile();
			break;
		case R.id.dialogConfirmButton:
			deleteCurrentFile();
			break;
		case R.id.dialogCancelButton:
			dismissDeleteDialog();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_view);

		app=(MyApplication)getApplication();
		
		initViews();

		// Runs after initViews has set photos and position.
		markViewedAndRefresh();

		initPopupMenu();

	}

	/**
	 * The Class PhotoFragment.
	 */
	public static class PhotoFragment extends Fragment {

		/* (non-Javadoc)
		 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
		 */
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// A fragment restored through the empty constructor has no activity reference, so it
			// is taken from getActivity here.
			if (activity == null) {
				activity = (PhotoViewActivity) getActivity();
			}

			// Each page's file arrives in its arguments under "local_files".
			UploadFile file = (UploadFile) getArguments().getSerializable(
					"local_files");

			TouchImageView slipImageView = (TouchImageView) getView()
					.findViewById(R.id.photo_slip);
			
			TextView photoLoadFailed = (TextView) getView().findViewById(R.id.photoLoadFailed);

			ProgressBar bar = (ProgressBar) getView().findViewById(
					R.id.photo_progress);

			// PhotoLoadCallback receives the progress bar, the image view and the failure text, so
			// it can update them when loading ends.
			ImageLoader.loadImage(slipImageView, file.getFilePath(), null,
					new PhotoLoadCallback(this,
							bar,slipImageView,photoLoadFailed));

			// A tap on the image is handled by ToggleBarListener, which receives this fragment.
			slipImageView.setOnClickListener(new ToggleBarListener(this));

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.photo_fragment, container, false);
		}
	
		/**
		 * Empty constructor used when the fragment is restored.
		 */
		public PhotoFragment() {
		}

		/**
		 * Constructor
		 *
		 * @param activity
		 */
		public PhotoFragment(PhotoViewActivity activity) {
			// Lets the adapter pass the activity directly, so onActivityCreated does not need
			// getActivity.
			this.activity=activity;
		}
		
		PhotoViewActivity activity;
	}

}
