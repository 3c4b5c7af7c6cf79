/*
 * Batch screen for one category of transfer records, chosen by the "flags" extra stored in mode.
 * initViews sets the title and which bottom buttons show for that mode; initData fetches the two
 * DAO singletons and the application, then starts InitDataTask on a worker thread. loadByType
 * fills fileRecords for uploads or transRecords for downloads, using stores that initData sets, so
 * it must not run before initData. The bottom buttons start TransferTask, RetryTask or a delete
 * popup whose confirm starts BatchHandleRunnable, each on its own thread, with results posted to
 * handler.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.CloudFileDao;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.ScreenUtil;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.List;

@SuppressLint("HandlerLeak")
public class TransRecordBatchHandleActivity extends BaseActivity {
	private ImageView backButton, shareButton;
	private CheckBox selectAllCheckBox;
	private TextView cancelButton, transferButton, retryButton, moreButton,
			titleText;
	private RelativeLayout layoutBelow;

	private View popupView;
	private Button popupConfirmButton, popupCancelButton;

	ListView recordList;
	TransRecordAdapter recordAdapter;
	List<CloudFile> transRecords;
	List<UploadFile> fileRecords;
	int mode;

	private PopupWindow actionPopup;
	private CloudFileDao transferStore;
	private LocalFileDao telStore;
	private MyApplication app;

	/**
	 * mode is compared against typeAll (1), typeFailed (2), type_finished (3) and the literal 4.
	 */
	private final int typeAll = 1, typeNone = 0, typeFailed = 2,
			type_finished = 3, typePending = 5, typeSending = 6, typeDone = 7;

	public Handler handler = new BatchHandler(this);

	/**
	 * Loads the account's finished downloads into transRecords.
	 */
	private void loadUploadRecords() {
		transRecords = transferStore.getFinishedDownloads(app.getAccount());
	}

	/**
	 * 1 loads unfinished uploads and 2 completed uploads into fileRecords. 3 loads downloading files
	 * and 4 finished downloads into transRecords. Any other value loads nothing, and both lists
	 * stay as they were.
	 */
	final void loadByType(int flags) {
		switch (flags) {
		case typeAll:
			loadFileRecordsAll();
			break;
		case typeFailed:
			loadFileRecordsByCategory();
			break;
		case type_finished:
			loadDownloadRecords();
			break;
		case 4:
			loadUploadRecords();
			break;

		default:
			break;
		}
	}

	private void loadDownloadRecords() {
		transRecords = transferStore.getDownloadingFiles(app.getAccount());
	}

	private void loadFileRecordsByCategory() {
		fileRecords = telStore.getCompletedUploads(app.getAccount());
	}

	private void loadFileRecordsAll() {
		fileRecords = telStore.getUnfinishedUploads(app.getAccount());
	}

	private void initViews() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra gives -1, which matches no case below, so the title and button
			// visibility stay as laid out.
			mode = intent.getIntExtra("flags", -1);
		}

		backButton = (ImageView) findViewById(R.id.in_back);
		backButton.setOnClickListener(this);
		
		selectAllCheckBox = (CheckBox) findViewById(R.id.trans_manage_box);
		selectAllCheckBox.setVisibility(View.VISIBLE);
		// An OnCheckedChangeListener also fires when the checked state is set from code, not only
		// on taps.
		selectAllCheckBox.setOnCheckedChangeListener(new TransRecordSelectAllListener(this));

		shareButton = (ImageView) findViewById(R.id.in_trans_hostory);
		shareButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.in_title);
		titleText.setTextSize(ScreenUtil.scaleToScreen(this, 32.0F));

		switch (mode) {
		case typeAll:
			titleText.setText(R.string.tr_pending);
			break;
		case typeFailed:
			titleText.setText(R.string.tr_exec);
			break;
		case type_finished:
			titleText.setText(R.string.tr_suspend);
			break;
		case 4:
			titleText.setText(R.string.tr_done);
			break;

		default:
			break;
		}

		layoutBelow = (RelativeLayout) findViewById(R.id.record_details_bottom_lay);
		transferButton = (TextView) findViewById(R.id.record_details_bottom_resend);
		transferButton.setOnClickListener(this);

		retryButton = (TextView) findViewById(R.id.record_details_bottom_share);
		retryButton.setOnClickListener(this);

		moreButton = (TextView) findViewById(R.id.record_details_bottom_delet);
		moreButton.setOnClickListener(this);

		cancelButton = (TextView) findViewById(R.id.cloud_record_details_bottom_all);
		cancelButton.setOnClickListener(this);

		recordList = (ListView) findViewById(R.id.trans_s_record_list);
		recordList.setOnItemClickListener(new ItemClickListener(this));

		// Modes 1 and 3 show the transfer and retry buttons; modes 2 and 4 hide them.
		switch (mode) {
		case typeAll:
			transferButton.setVisibility(View.VISIBLE);
			retryButton.setVisibility(View.VISIBLE);
			break;
		case typeFailed:
			transferButton.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
			break;
		case type_finished:
			transferButton.setVisibility(View.VISIBLE);
			retryButton.setVisibility(View.VISIBLE);
			break;
		case 4:
			transferButton.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	private void initData() {
		telStore = LocalFileDao.getInstance(getApplicationContext());
		transferStore = CloudFileDao.getInstance(getApplicationContext());
		app = (MyApplication) getApplication();

		// The stores and app are assigned before the thread starts, so the task can use them.
		new Thread(new InitDataTask(this)).start();
	}

	private void showActionPopup() {
		popupView = getLayoutInflater().inflate(R.layout.popup_window_style,
				null);
		popupConfirmButton = (Button) popupView.findViewById(R.id.delet_one);
		popupCancelButton = (Button) popupView.findViewById(R.id.delet_all);
		popupConfirmButton.setOnClickListener(this);
		popupCancelButton.setOnClickListener(this);

		// A fresh popup is built on every call; being focusable with a background drawable lets it
		// close on an outside touch or the back key.
		actionPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		actionPopup.setFocusable(true);
		actionPopup.setBackgroundDrawable(new BitmapDrawable());
		actionPopup.setAnimationStyle(R.style.AnimationPreview);
		actionPopup.showAtLocation(layoutBelow, Gravity.BOTTOM, 0, 0);

	}

	private void confirmDelete() {
		// The delete thread is started and the popup closed without waiting for it.
		deleteRecords();
		actionPopup.dismiss();
	}

	private void dismissPopup() {
		actionPopup.dismiss();
	}

	private void resendRecords() {
		new Thread(new RetryTask(this)).start();
	}

	private void transferRecords() {
		// With setting 0 either mobile or Wi-Fi must be connected, with 1 Wi-Fi is required, and
		// other values skip the network check. Example: setting 1 on mobile data only shows the
		// Wi-Fi toast and returns.
		int wifi = UserInfoStore.getInstance(this).getOnlyWifi(app.getAccount());
		// 0-不启用
		if (wifi == 0) {
			if (TimeUtil.isMobileConnected(this)
					|| TimeUtil.isWifiConnected(this)) {

			} else {
				ToastUtil.showToast(this, "当前网络不可用");
				return;
			}
		} else if (wifi == 1) {
			if (TimeUtil.isWifiConnected(this)) {

			} else {
				ToastUtil.showToast(this, "wifi不可用");
				return;
			}
		}
		// Storage is checked only after the network check passes.
		if (TimeUtil.isExternalStorageMounted()) {
			new Thread(new TransferTask(this)).start();
		} else {
			ToastUtil.showToast(this, "SD卡不可用");
		}
	}

	private void deleteRecords() {
		new Thread(new BatchHandleRunnable(this)).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.in_back:
			finish();
			break;
		// The bottom "all" button closes the screen just as the back button does.
		case R.id.cloud_record_details_bottom_all:
			finish();
			break;
		case R.id.record_details_bottom_resend:
			transferRecords();
			break;
		case R.id.record_details_bottom_share:
			resendRecords();
			break;
		case R.id.record_details_bottom_delet:
			showActionPopup();
			break;
		// In the popup, delet_one confirms the delete and delet_all only closes it.
		case R.id.delet_one:
			confirmDelete();
			break;
		case R.id.delet_all:
			dismissPopup();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trans_record_batch_handle);
		initViews();
		initData();
	}

}
