/*
 * Lists files that the caller passes in the "sdcardFileDatas" extra, with a checkable adapter. The
 * batch button runs BatchUploadRunnable on a new thread, while back and cancel just finish the
 * activity.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.ui.base.BaseActivity;

import java.util.List;

public class SdcardFileBatchHandleActivity extends BaseActivity {
	/**
	 * Stays null when the activity was started without an intent.
	 */
	List<java.io.File> sdcardFiles;
	SdcardFileAdapter adapter;

	private ImageView backButton;
	private TextView titleText;
	private ImageView transmissionButton;
	
	private TextView hintText;
	private TextView scanButton;
	private TextView cancelButton;
	
	private ListView fileListView;

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		
		transmissionButton = (ImageView) findViewById(R.id.download_status_button);
		transmissionButton.setOnClickListener(this);
		
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.import_file_hint);
		
		hintText = (TextView) findViewById(R.id.hint_text);
		hintText.setVisibility(View.GONE);
		scanButton = (TextView) findViewById(R.id.batch_handle_button);
		scanButton.setOnClickListener(this);
		
		cancelButton = (TextView) findViewById(R.id.batch_cancel_button);
		cancelButton.setOnClickListener(this);
		
		// ListView Init
		fileListView = (ListView) findViewById(R.id.handle_file_list);
		// Checks are cleared before the adapter is attached, so the list starts with nothing
		// selected.
		adapter = new SdcardFileAdapter(this);
		adapter.clearChecked();
		fileListView.setAdapter(adapter);
	}
	
	/**
	 * Starts the batch work off the UI thread and returns immediately.
	 */
	private void startBatchHandle() {
		Thread batchUploadThread = new Thread(new BatchUploadRunnable(this));
		batchUploadThread.start();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.batch_cancel_button:
			finish();
			break;
		case R.id.batch_handle_button:
			startBatchHandle();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sdcard_batch_handle_layout);
		Intent intent = this.getIntent();
		if (intent != null) {
			// Read before initViews, so the list already holds the files when the adapter is
			// created.
			sdcardFiles = (List) intent.getSerializableExtra("sdcardFileDatas");
		}
		
		initViews();
	}
}
