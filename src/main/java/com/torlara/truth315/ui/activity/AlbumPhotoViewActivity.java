/*
 * Pages through a list of album files full screen, starting at the position given in the intent.
 * Each page is a PhotoFragment that reads its AlbumFile from the album_file_bean argument. The
 * page loads the image through ImageLoader, with a callback that is given the progress bar and the
 * error label. The back and action buttons share one UploadClickListener, and the package-visible
 * fields are there for these helper classes.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.model.AlbumFile;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.widget.gallery.ImageLoader;
import com.torlara.truth315.widget.gallery.GalleryViewPager;
import com.torlara.truth315.widget.gallery.TouchImageView;

import java.util.ArrayList;

/**
 * 点击图片放大浏览的activity
 */
public class AlbumPhotoViewActivity extends BaseActivity {
	//PhotoFragment对应的数据源
	ArrayList files;
	//当前选中图片的位置
	int position;
	//控件事件监听
	private UploadClickListener clickListener;
	//适配器
	private AlbumPhotoPagerAdapter pagerAdapter;
	//数据库帮助器
	LocalFileDao dbHelper;
	//application
	MyApplication application;
	//第一次显示标志
	boolean firstShow;
	//底部动作条容器
	RelativeLayout bottomBar;
	//返回键
	private ImageView backButton;
	//标题
	TextView titleView;
	//翻页控件
	private GalleryViewPager viewPager;
	//操作按钮
	Button actionButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_viewpager);
		initAll();
	}

	//初始化数据和控件
	private void initAll() {
		initData();
		initViews();
	}
	
	//初始化数据
	private void initData() {
		Intent intent = getIntent();
		// The list must be present and the position in range, because initViews reads
		// files.get(position) for the title and fails there otherwise.
		files = (ArrayList) intent.getSerializableExtra("album_file_list");
		// Defaults to 0, the first file, when the extra is absent.
		position = intent.getIntExtra("album_file_position_in_file_list", 0);
		clickListener = new UploadClickListener(this, this);
		pagerAdapter = new AlbumPhotoPagerAdapter(this, getSupportFragmentManager());
		dbHelper = LocalFileDao.getInstance(this);
		application = (MyApplication) getApplicationContext();
		//第一次显示
		firstShow = true;
	}
	
	//初始化控件
	private void initViews() {
    	//底部动作条容器
    	bottomBar = (RelativeLayout) findViewById(R.id.rl_upload_bottom_bar);
    	//返回键
    	backButton = (ImageView) findViewById(R.id.iv_upload_back);
    	backButton.setOnClickListener(clickListener);
    	//标题
    	titleView = (TextView) findViewById(R.id.tv_upload_title);
		titleView.setText(((AlbumFile) files.get(position)).getName());
		//图片展示
    	viewPager = (GalleryViewPager) findViewById(R.id.vp_upload_photo_scroll_show_folder_files);
    	// The adapter is set before setCurrentItem so that the pager can open directly on the
    	// starting page.
    	viewPager.setAdapter(pagerAdapter);
    	// Keeps one page on each side of the current page alive, so at most three photo pages
    	// exist at once.
    	viewPager.setOffscreenPageLimit(1);
    	viewPager.setCurrentItem(position);
    	viewPager.setOnPageChangeListener(new PhotoPageChangeListener(this));
    	//操作按钮
    	actionButton = (Button) findViewById(R.id.btn_upload_select);
    	actionButton.setOnClickListener(clickListener);
	}
	
	/**
	 * 用于展示相册文件
	 */
	public static class PhotoFragment extends Fragment {
		/**
		 * The owning activity is kept from the constructor; a fragment restored through the
		 * empty constructor looks it up through getActivity().
		 */
		AlbumPhotoViewActivity activity;
		
		/**
		 * Empty constructor used when the fragment is restored.
		 */
		public PhotoFragment() {
		}
		
		/**
		 * When the system recreates fragments it calls only the empty constructor, so whatever is
		 * passed here is lost on restore. Page data therefore has to come from the arguments
		 * bundle.
		 */
		public PhotoFragment(AlbumPhotoViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.f_upload_photo_scroll_show_folder_files, 
					container, false);
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			if (activity == null) {
				activity = (AlbumPhotoViewActivity) getActivity();
			}
			// Arguments survive recreation. They must hold album_file_bean before the fragment is
			// attached, or file is null.
			AlbumFile file = (AlbumFile) getArguments().getSerializable("album_file_bean");
			// getView returns the layout inflated in onCreateView, which has already run by the
			// time this callback is called.
			TouchImageView photoShow = (TouchImageView) getView().findViewById(R.id.tiv_upload_photo);
			TextView errorView = (TextView) getView().findViewById(R.id.tv_open_photo_error);
			ProgressBar loadingBar = (ProgressBar) getView().findViewById(R.id.pb_upload_photo_load);
			//设置点击图片放大功能
			ImageLoader.loadImage(photoShow, file.getPath(), null, 
					new AlbumPhotoLoadCallback(this, loadingBar, photoShow, errorView));
			//设置点击图片之后底部布局的消除
			photoShow.setOnClickListener(new ToggleBarClickListener(this));
		}
	}
	
}
