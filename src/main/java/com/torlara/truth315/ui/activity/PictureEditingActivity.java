/*
 * Lets the user crop a chosen photo into an avatar and offers to upload it. onCreate binds the
 * views, then reads the UploadFile passed under "fileBean" and decodes its file against the screen
 * size. It shows the result in the clip area, or closes the screen if decoding fails. The confirm
 * button crops the image, compresses it to JPEG bytes and, when a mobile or Wi-Fi connection is
 * up, shows a bottom popup whose upload item hands those bytes to a ShareClickListener. The
 * decoded bitmap stays in a field for the clip view and is recycled in onDestroy.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.widget.clipimage.ClipImageLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 作用：头像编辑
 */
public class PictureEditingActivity extends BaseActivity {

	private Button confirmButton;
	private ImageView backButton;
	private TextView titleText;
	private LinearLayout rootLayout;
	private ClipImageLayout clipImageLayout;
	
	MyApplication application;
	PictureEditingHandler activityHelper;
	
	com.torlara.truth315.model.UploadFile fileBean;
	private Bitmap bitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_editing);
		// initViews has to run first, because initData sets listeners, text and the bitmap on the
		// views it looks up.
		initViews();
		initData();
	}

	/**
	 * 初始化ui
	 */
	private void initViews() {
		confirmButton = (Button) findViewById(R.id.amc_confirm_btn);	
		backButton = (ImageView) findViewById(R.id.iv_back_btn);
		titleText = (TextView) findViewById(R.id.iv_title_text);
		
		rootLayout = (LinearLayout) findViewById(R.id.ape_root_layout);
		clipImageLayout = (ClipImageLayout) findViewById(R.id.ape_customed_area);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {		
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
		titleText.setText("头像编辑");
		application = (com.torlara.truth315.application.MyApplication) getApplication();
		activityHelper = new PictureEditingHandler(this);
		
		Intent intent = getIntent();
		if (intent != null) {
			fileBean = (com.torlara.truth315.model.UploadFile) intent.getSerializableExtra("fileBean");
		}
			
		//读取并显示原图
		int width = com.torlara.truth315.util.CommonUtils.getScreenWidth(this);
		int height = com.torlara.truth315.util.CommonUtils.getScreenHeight(this);
		// Decodes with the screen width and height as the target size, and a null result is
		// handled below as a load failure.
		bitmap = com.torlara.truth315.util.BitmapUtils.decodeSampledFile(fileBean.getFilePath(), width, height);
		if (bitmap != null) {
			clipImageLayout.setImageBitmap(bitmap);
		} else {
			com.torlara.truth315.util.ToastUtil.showLongToast(this, "加载图片失败，请重试");
			// Closes right after the toast, so the user is not left with an empty crop area.
			finish();
		}
	}
	
	/**
	 * 剪切头像并弹出上传菜单
	 */
	private void cropAndUpload() {
		Bitmap temp = null;
		ByteArrayOutputStream baos = null;
		try{
			// A null crop only shows the toast, and no popup is shown.
			temp = clipImageLayout.clip(100, 100);					
			if (temp == null) {
				com.torlara.truth315.util.ToastUtil.showLongToast(this, "剪切头像失败，请稍后重试");
			} else {	
			    baos = new ByteArrayOutputStream();							
		        // Quality 100 JPEG. The bytes are copied out before the popup, so the cropped
		        // bitmap can be recycled in finally while the listener still holds its own byte
		        // array.
		        temp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		        byte[] photoByte = baos.toByteArray();
		        showUploadPopup(photoByte);
				baos.close();
			}
		}catch(Exception e){
			e.printStackTrace();
			com.torlara.truth315.util.ToastUtil.showLongToast(this, "剪切头像失败，请稍后重试");
		}finally{
			try {
				if (baos != null) {
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The cropped bitmap is recycled on every path once it exists. The field bitmap is
			// kept, since the clip view still shows it.
			if (temp != null) {
				temp.recycle();
			}
		}
	}
	
	/**
	 * 弹出上传界面
	 */
	private void showUploadPopup(byte[] photo) {
		boolean isMobConnect = com.torlara.truth315.util.TimeUtil.isMobileConnected(this);
		boolean isWifiConnect = com.torlara.truth315.util.TimeUtil.isWifiConnected(this);
		// Either connection is enough. With neither, only a toast asks the user to check the
		// network.
		if (isMobConnect || isWifiConnect) {
			View mView = LayoutInflater.from(this).inflate(R.layout.popup_alert_menu_1, null);
			final PopupWindow popupWindow = com.torlara.truth315.util.CommonUtils.createPopupWindow(this, mView);
			// Anchored to the root layout at the bottom edge with no offset.
			popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);	
			
			Button itemButton1 = (Button)mView.findViewById(R.id.popup_alert_item1_btn);
			itemButton1.setText("上传");
			itemButton1.setOnClickListener(new ShareClickListener(this, photo, popupWindow));
			
			Button itemButton2 = (Button)mView.findViewById(R.id.popup_alert_item2_btn);
			itemButton2.setText("取消");
			itemButton2.setOnClickListener(new DismissClickListener(this, popupWindow));		
		} else {
			com.torlara.truth315.util.ToastUtil.showToast(this, "请检查您的网络连接");
		}	
	}	
	
	@Override
	public void onClick(View v) {
		// BaseActivity handles the click first, then this screen's own ids are checked.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_back_btn:
				finish();
				break;
			case R.id.amc_confirm_btn:
				cropAndUpload();
				break;
			default:
				break;
		}
	}

	/**
	 * @see Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
		}
	}
	

}
