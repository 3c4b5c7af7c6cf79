/*
 * Updates the video screen from message codes. Code 0 redraws the list after a load, or shows the
 * empty text when videoList has no items. Codes 1, 3, 4 and 5 only show toasts: load failed,
 * upload started, upload finished, and file already in the upload list. Other codes are ignored.
 */
package com.torlara.truth315.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.util.ToastUtil;

@SuppressLint("HandlerLeak")
class VideoMessageHandler extends Handler {

	private Context context;
	final VideoFragment videoFragment;

	public VideoMessageHandler(VideoFragment videoFragment, Context context) {
		this.videoFragment = videoFragment;
		this.context = context;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 0:
			if (videoFragment.videoList.size() > 0) {
				videoFragment.videoListView.setVisibility(View.VISIBLE);
				videoFragment.emptyView.setVisibility(View.GONE);
			} else {
				videoFragment.videoListView.setVisibility(View.GONE);
				videoFragment.emptyView.setVisibility(View.VISIBLE);
				videoFragment.emptyView.setText(R.string.text_video_empty);
			}
			// The adapter is notified in both branches so it matches the list even when the list
			// has become empty.
			videoFragment.listAdapter.notifyDataSetChanged();
			break;
		case 1:
			ToastUtil.showToast(context, R.string.error_video_load_failed);
			break;
		case 3:
			ToastUtil.showToast(context, "文件开始上传");
			break;
		case 4:
			ToastUtil.showToast(context, "文件已经成功上传");
			break;
		case 5:
			ToastUtil.showToast(context, "文件已经在上传列表中");
			break;
		default:
			break;

		}
	}
}
