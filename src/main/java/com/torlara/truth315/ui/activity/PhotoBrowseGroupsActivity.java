/*
 * Shows a grid of PhotoFolder entries and opens the tapped one in PhotoBrowseGroupActivity.
 * onCreate inflates the layout, then initViews creates the adapter, loader and handler, and
 * initData attaches them to the grid and starts BucketLoader on its own thread. A
 * BucketRefreshReceiver listens for the "album_deleted" broadcast from onCreate until onDestroy. A
 * grid click reads the folder at the clicked position from the folders list and passes its id and
 * name as extras.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.PhotoFolder;
import com.torlara.truth315.ui.base.BaseActivity;

import java.util.ArrayList;

public class PhotoBrowseGroupsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ImageView backButton;
	private TextView titleText;
	LinearLayout emptyLayout;
	GridView gridView;
	BucketGridAdapter folderAdapter;
	/**
	 * Raw list indexed by grid position. onItemClick casts each entry to PhotoFolder, so the list
	 * must hold only that type.
	 */
	ArrayList folders;
	
	BucketHandler folderHandler;
	private BucketLoader folderLoader;
	private BucketRefreshReceiver deleteReceiver;

	TextView loadingHintText;
	private TextView loadingText;

	private void initViews() {
		gridView = (GridView) findViewById(R.id.folderGrid);
		backButton = (ImageView) findViewById(R.id.photo_back);
		emptyLayout = (LinearLayout) findViewById(R.id.photoEmptyLayout);
		titleText = (TextView) findViewById(R.id.photo_title_text);
		
		loadingHintText=(TextView)findViewById(R.id.loadingHintText);
		loadingText=(TextView)findViewById(R.id.loadingText);
		
		folders = new ArrayList();
		folderAdapter = new BucketGridAdapter(this);
		folderLoader = new BucketLoader(this);
		folderHandler = new BucketHandler(this);
	}

	private void initData() {
		gridView.setAdapter(folderAdapter);
		gridView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		titleText.setText(R.string.title_photo);
		loadingText.setText("正在加载照片");
		// This runs last in initData, after the adapter and listeners are attached. The loader
		// runs on a new thread rather than the UI thread.
		new Thread(folderLoader).start();
	}
	
	private void registerDeleteReceiver() {
		deleteReceiver = new BucketRefreshReceiver(this);
		IntentFilter filter=new IntentFilter("album_deleted");
		registerReceiver(deleteReceiver, filter);
	}

	private void unregisterDeleteReceiver() {
		// Pairs with registerDeleteReceiver in onCreate. Android throws IllegalArgumentException
		// when asked to unregister a receiver that is not registered.
		unregisterReceiver(deleteReceiver);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.photo_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_browse_groups);

		initViews();

		initData();

		registerDeleteReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterDeleteReceiver();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		switch (parent.getId()) {
		case R.id.folderGrid:
			Intent intent = new Intent(this, PhotoBrowseGroupActivity.class);

			// The grid position indexes folders directly, so the list and the adapter must keep
			// the same order.
			intent.putExtra("folderId", ((PhotoFolder) folders
					.get(position)).getFolderId());
			
			intent.putExtra("folderName", ((PhotoFolder) folders
					.get(position)).getFolderName());

			startActivity(intent);
			break;
		}
	}

}
