/*
 * Uploads the edited image as the account's portrait when clicked. The bytes are Base64-encoded
 * into a HeadInfo along with the account and the file's user id. A progress dialog is then shown,
 * UpdatePortraitTask runs with the activity's activityHelper, and the popup is closed.
 */
package com.torlara.truth315.ui.activity;

import android.util.Base64;
import android.view.View;
import android.widget.PopupWindow;

import com.torlara.truth315.model.HeadInfo;
import com.torlara.truth315.task.UpdatePortraitTask;
import com.torlara.truth315.util.ProgressDialogUtil;

class ShareClickListener implements View.OnClickListener {
	final PictureEditingActivity activity;

	private final byte[] imageData;
	private final PopupWindow window;

	/**
	 * 构造方法
	 */
	ShareClickListener(PictureEditingActivity activity, byte[] imageData,
			PopupWindow window) {
		this.activity = activity;
		this.imageData = imageData;
		this.window = window;
	}

	@Override
	public void onClick(View v) {
		HeadInfo info = new HeadInfo();
		info.setAccount(this.activity.application.getAccount());
		// Base64.DEFAULT wraps the output into lines of 76 characters, so the encoded text
		// contains newlines.
		info.setImageData(Base64.encodeToString(this.imageData, Base64.DEFAULT));
		info.setUserId(this.activity.fileBean.getUserId());
		ProgressDialogUtil.showProgress(activity);
		new UpdatePortraitTask(this.activity, this.activity.activityHelper, info)
				.execute(new Void[0]);

		// The popup is dismissed right after the task starts, without waiting for its result.
		this.window.dismiss();
	}
}
