/*
 * Shows one album's files in a grid and lets the user pick some of them. onCreate reads the album
 * type and folder from the intent, creates listeners, an adapter and helpers that all receive this
 * activity, binds the views, and then starts MediaLoadTask on a new thread. These helpers work on
 * the package-visible fields directly, sharing the selection list, checked-item map, count and
 * bitmaps. Bitmaps are recycled in onDestroy.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.model.AlbumFolder;
import com.torlara.truth315.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 相册中某个专辑的文件列表
 */
public class AlbumFileActivity extends BaseActivity {
	//相册类型
	int albumType;
	//每一个专辑的基本属性
	AlbumFolder albumFolder;
	//点击监听器
	private AlbumClickListener clickListener;
	//滚动监听器
	private AlbumScrollListener scrollListener;
	//用于存放被选择了的文件
	ArrayList selectedFiles;
	//用于存放图片文件, 需要保持与文件列表的下标一致
	ArrayList bitmaps;
	//判断该item是否被选中的标志
	SparseBooleanArray checkedItems;
	//被选中的文件数量
	int selectedCount;
	//网格对应的适配器
	AlbumFileAdapter gridAdapter;
	//用来获取图片
	AlbumFileHandler fileHelper;
	//数据库接口
	LocalFileDao dbHelper;
	//全局application的引用
	MyApplication application;
	//返回键
	private ImageView backButton;
	//标题
	private TextView titleView;
	//文件网格
	GridView gridView;
	//选中的文件个数
	TextView countView;
	//取消
	Button cancelButton;
	//完成
	Button confirmButton;
	//提示文字
	TextView hintView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_album_file);
		//初始化
		initAll();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//确保图片资源被释放掉，避免内存泄漏
		recycleBitmaps();
	}

	//初始化数据和控件
	private void initAll() {
		// The order matters. initViews needs albumFolder and the listeners from initData, and
		// loading starts only after the grid has its adapter.
		initData();
		initViews();
		loadFiles();
	}

	//初始化数据
	private void initData() {
		Intent intent = getIntent();
		// Defaults to 1 when the extra is missing; AlbumFolderActivity titles type 1 as photos.
		albumType = intent.getIntExtra("album_type", 1);
		// The folder extra is required, because initViews reads its name for the title.
		albumFolder = (AlbumFolder) intent.getSerializableExtra("album_folder_bean");
		//初始化监听器
		clickListener = new AlbumClickListener(this, this);
		scrollListener = new AlbumScrollListener(this);
		//初始化用于存放文件的集合
		selectedFiles = new ArrayList();
		bitmaps = new ArrayList();
		checkedItems = new SparseBooleanArray();
		// The selection starts empty on every creation, since nothing here restores it from
		// savedInstanceState.
		selectedCount = 0;
		//适配器
		gridAdapter = new AlbumFileAdapter(this, this);
		//文件处理
		fileHelper = new AlbumFileHandler(this);
		//数据库接口
		dbHelper = LocalFileDao.getInstance(this);
		//全局变量
		application = (MyApplication) getApplicationContext();
	}
	
	//初始化控件并设置其基本属性
	private void initViews() {
		//返回键
		backButton = (ImageView) findViewById(R.id.iv_album_back);
		backButton.setOnClickListener(clickListener);
		//标题
		titleView = (TextView) findViewById(R.id.tv_album_title);
		titleView.setText(albumFolder.getName());
		//网格
		gridView = (GridView) findViewById(R.id.gv_album_photo);
		gridView.setOnScrollListener(scrollListener);
		gridView.setAdapter(gridAdapter);
		//选中的文件个数显示
		countView = (TextView) findViewById(R.id.tv_album_count);
		//取消
		cancelButton = (Button) findViewById(R.id.btn_album_cancel);
		cancelButton.setOnClickListener(clickListener);
		//完成
		confirmButton = (Button) findViewById(R.id.btn_album_confirm);
		confirmButton.setOnClickListener(clickListener);
		//提示
		hintView = (TextView) findViewById(R.id.tv_album_hint);
	}
	
	//加载文件
	private void loadFiles() {
		// The loader runs on a plain thread, so any view change it makes has to reach the UI
		// thread. Nothing here stops the thread when the activity is destroyed.
		new Thread(new MediaLoadTask(this)).start();
	}
	
	//释放图片资源
	private void recycleBitmaps() {
		// Null entries are skipped. Every other bitmap is recycled, so no view may draw it
		// afterwards.
		for (Object o : bitmaps) {
			Bitmap b = (Bitmap) o;
			if (b != null) {
				b.recycle();
			}
		}
	}
}
