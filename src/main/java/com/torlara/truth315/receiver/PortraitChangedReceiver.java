package com.torlara.truth315.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.torlara.truth315.util.CommonUtils;

/**
 * 头像修改后把新头像（圆形）显示到控件上
 */
public class PortraitChangedReceiver extends BroadcastReceiver {

	private ImageView portraitView;

	public PortraitChangedReceiver(ImageView portraitView) {
		this.portraitView = portraitView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		byte[] portrait = intent.getByteArrayExtra("new_portrait");
		if (portrait != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(portrait, 0, portrait.length);
			if (bitmap != null) {
				// 将位图转为圆形位图
				portraitView.setImageBitmap(CommonUtils.toCircleBitmap(bitmap));
			}
		}
	}
}
