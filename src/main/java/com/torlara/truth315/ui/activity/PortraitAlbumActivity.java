/*
 * Shows device photos in a grid and opens the crop screen for the one tapped. initViews creates
 * the shared list, the adapter and the handler. initData wires up the grid and back button and
 * starts an AlbumListLoader on a background thread. When scrolling stops, a RangeThumbnailLoader
 * thread is started for the visible positions. A tap builds an UploadFile from the user id, the
 * item path and the display-name suffix, and sends it to PictureEditingActivity under "fileBean".
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 作用:相册
 */
public class PortraitAlbumActivity extends BaseActivity implements OnScrollListener, OnItemClickListener {

	GridView gridView;
	LinearLayout loadingLayout;
	private ImageView backButton;
	private TextView titleText;
	TextView countText;
	private TextView loadingText;

	PortraitAlbumAdapter albumAdapter;
	PortraitAlbumHandler albumHelper;
	
	/**
	 * Each entry is cast to AlbumItem in onItemClick, so a grid position must match its index in
	 * this list.
	 */
	ArrayList photoList;	
	private MyApplication application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		
		// Created before initData hands the adapter to the grid and starts the loader, which
		// receives this activity.
		photoList = new ArrayList();
		albumAdapter= new PortraitAlbumAdapter(this);
		albumHelper = new PortraitAlbumHandler(this);
		application = (MyApplication) getApplication();
	}

	private void initData() {
		gridView.setAdapter(albumAdapter);
		gridView.setOnScrollListener(this);
		gridView.setOnItemClickListener(this);
	
		backButton.setOnClickListener(this);
		titleText.setText(R.string.str_portrait_album);
		loadingText.setText("正在加载照片");
		
		// Loading runs off the main thread, so the grid can appear with the loading text while
		// photos are read.
		new Thread(new AlbumListLoader(this)).start();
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
				// The tapped grid position indexes straight into photoList, with no bounds check
				// here.
				com.torlara.truth315.model.AlbumItem item = (com.torlara.truth315.model.AlbumItem)photoList.get(position);
				com.torlara.truth315.model.UploadFile uploadFile = new com.torlara.truth315.model.UploadFile();
				uploadFile.setUserId(application.getUserId());
				uploadFile.setFilePath(item.getPath());
				
				// 后缀名
				String dislayName = ((com.torlara.truth315.model.AlbumItem)photoList.get(position)).getDisplayName();
				// Keeps the suffix with its dot, e.g. "IMG_1.jpg" gives ".jpg". A missing name, or
				// one without a dot, gives an empty suffix.
				int dotIndex = dislayName == null ? -1 : dislayName.lastIndexOf(".");
				dislayName = dotIndex < 0 ? "" : dislayName.substring(dotIndex, dislayName.length());
				uploadFile.setFileSuffix(dislayName);
				
				Intent intent = new Intent(this, PictureEditingActivity.class);
				// The key "fileBean" must match the one PictureEditingActivity reads with
				// getSerializableExtra.
				intent.putExtra("fileBean", uploadFile);
				startActivity(intent);								
				break;
			default:
				break;
		}
	}

	// #################################滑动停止加载#######################################	
	@Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (view.getId()) {
	        case R.id.album_grid_view:
	        	switch (scrollState) {
		        	// Thumbnails load only once scrolling is idle. For example, if items 12 to 23
		        	// are visible, a thread is started for that range. A new thread starts on each
		        	// stop.
		        	case OnScrollListener.SCROLL_STATE_IDLE:
		        		// 可見View的第一个Item编号
		                int start = view.getFirstVisiblePosition();
		                // 可見View的最后一个Item编号
		                int end = view.getLastVisiblePosition();
		                
		                // 循环幅度
		                new Thread(new RangeThumbnailLoader(this, start, end)).start();
		                break;
		            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		                break;
		            // Touch scrolling and flinging start no work, which keeps loading out of the
		            // way while the grid moves.
		            case OnScrollListener.SCROLL_STATE_FLING:
		                break;
	        	}
	            break;
	    	default:
		        break;
        }
    }
	
	/* (non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}	

}
