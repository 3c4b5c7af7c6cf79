/*
 * Lists photos in a grid, reusing the album layout, and opens the crop screen for the one tapped.
 * initViews creates the shared list, the adapter, the handler and a PortraitTruth315Loader.
 * initData wires up the grid and back button and runs that loader on a new thread. A tap sends the
 * list entry at that position, as is, to PictureEditingActivity.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.ui.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 作用: 照片列表，点击进入头像编辑
 */
public class PortraitTruth315Activity extends BaseActivity implements OnItemClickListener {

	GridView gridView;
	LinearLayout loadingLayout;
	private ImageView backButton;
	private TextView titleText;
	TextView countText;
	private TextView loadingText;

	PortraitTruth315Adapter photoAdapter;
	PortraitTruth315Handler listHelper;
	
	ArrayList photoList;	
	private PortraitTruth315Loader photoLoader;
	MyApplication application;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This uses the same layout as the album screen, so the ids looked up below come from that
		// layout.
		setContentView(R.layout.activity_portrait_album);		
		initViews();
		initData();
	}

	private void initViews() {
		gridView = (GridView) findViewById(R.id.album_grid_view);
		backButton = (ImageView) findViewById(R.id.iv_back_btn);
		loadingLayout = (LinearLayout)findViewById(R.id.album_loading_layout);
		titleText = (TextView) findViewById(R.id.iv_title_text);
		countText = (TextView)findViewById(R.id.album_count);
		loadingText = (TextView)findViewById(R.id.album_loading_text);
		// Cast from the application context, which only works while the app's application class is
		// MyApplication.
		application = (MyApplication) getApplicationContext();
		
		photoList = new ArrayList();
		photoAdapter = new PortraitTruth315Adapter(this);
		photoLoader = new PortraitTruth315Loader(this);
		listHelper = new PortraitTruth315Handler(this);
	}

	private void initData() {
		gridView.setAdapter(photoAdapter);
		gridView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		titleText.setText(R.string.str_portrait_album);
		loadingText.setText("正在加载照片");
		
		new Thread(photoLoader).start();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_back_btn:
				finish();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.album_grid_view:
				Intent intent = new Intent(this, PictureEditingActivity.class);
				// Sent without conversion. PictureEditingActivity casts it to UploadFile, so
				// entries must be UploadFile objects.
				intent.putExtra("fileBean", (Serializable) photoList.get(position));
				startActivity(intent);
				break;
			default:
				break;
		}
	}

}
