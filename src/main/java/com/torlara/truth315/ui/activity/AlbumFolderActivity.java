/*
 * Lists the albums of one media type in a grid. The title uses the photo string for type 1 and the
 * audio string for any other value. AlbumFolderLoader is started on a new thread, and the
 * item-click, scroll and back listeners receive this activity, sharing its package-visible folders
 * and bitmaps lists.
 */
package com.torlara.truth315.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 
 * <p>相册的所有目录</p>
 */
public class AlbumFolderActivity extends BaseActivity {

	//相册类型
	int albumType;
	//监听器
	private CloseClickListener folderClickListener;
	private AlbumFolderItemClickListener itemClickListener;
	private AlbumFolderScrollListener scrollListener;
	//列表页面需要展示所有的专辑
	ArrayList folders;
	//所有的图片
	ArrayList bitmaps;
	//适配器
	AlbumFolderAdapter gridAdapter;
	//处理专辑
	AlbumHandler folderLoader;
	//返回键
	private ImageView backButton;
	//标题
	private TextView titleView;
	//展示所有专辑
	GridView gridView;
	//提示文字
	TextView hintView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_folder);
		// initAll binds the listeners and adapter created in initData before the loader thread
		// starts.
		initAll();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recycleBitmaps();
	}
	
	//初始化
	private void initAll() {
		//初始化所有数据
		initData();
		//初始化所有控件, 包括对其之前的定义
		initViews();
		//加载相册文件
		loadFolders();
	}
	
	//初始化所有数据
	private void initData() {
		//类型
		albumType = getIntent().getIntExtra(
				"album_type", 1);
		//监听
		folderClickListener = new CloseClickListener(this);
		itemClickListener = new AlbumFolderItemClickListener(this, this);
		scrollListener = new AlbumFolderScrollListener(this);
		//初始化装有专辑的集合
		folders = new ArrayList();
		//存放图片
		bitmaps = new ArrayList();
		//适配器和数据加载
		gridAdapter = new AlbumFolderAdapter(this);
		folderLoader = new AlbumHandler(this);
	}
	
	//初始化所有的控件
	private void initViews() {
		//返回键
		backButton = (ImageView) findViewById(R.id.title_no_help_back);
		backButton.setOnClickListener(folderClickListener);
		//标题
		titleView = (TextView) findViewById(R.id.tv_album_title);
		// Only 1 selects the photo title. Any other type, including an unexpected value, gets the
		// audio title.
		if (albumType == 1) {
			titleView.setText(R.string.photo_head);
		} else {
			titleView.setText(R.string.audio_head);
		}
		//专辑列表
		gridView = (GridView) findViewById(R.id.gv_photo_album);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setOnScrollListener(scrollListener);
		gridView.setAdapter(gridAdapter);
		//提示
		hintView = (TextView) findViewById(R.id.tv_photo_album_refresh);
	}
	
	//加载相册文件
	private void loadFolders() {
		// The thread is started and never kept, so it is not cancelled when the activity closes.
		new Thread(new AlbumFolderLoader(this)).start();
	}
	
	//回收图片资源
	private void recycleBitmaps() {
		// Null entries are skipped. Once recycled, a bitmap can no longer be drawn by any view
		// that still shows it.
		for (Object o: bitmaps) {
			Bitmap b = (Bitmap) o;
			if (b != null) {			
				b.recycle();
			}
		}
	}

}
