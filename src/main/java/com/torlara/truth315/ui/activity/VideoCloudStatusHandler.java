/*
 * Turns status codes from the cloud tasks into UI changes. Message 0 redraws the list, switching
 * to the empty view when files is empty and clearing all selections. Messages 1, 2, 4 and 5 show
 * toasts, 3 shows the deleting dialog, and 9 hands a list to addFilesInBackground.
 */
package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.ArrayList;

class VideoCloudStatusHandler extends Handler{
	final VideoCloudActivity activity;
		
	VideoCloudStatusHandler(VideoCloudActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg){
		super.handleMessage(msg);
		ArrayList list;
		switch(msg.what){
			// VideoCloudRemoveTask sends this message after taking files out of the list.
			case 0://刷新页面
				if(activity.files.size() > 0){
					activity.refreshLayout.setVisibility(View.VISIBLE);
					activity.emptyView.setText("");
					activity.emptyView.setVisibility(View.GONE);
				}
				else{
					activity.refreshLayout.setVisibility(View.GONE);
					activity.emptyView.setVisibility(View.VISIBLE);
					activity .emptyView.setText(R.string.file_empty_exception);
				}
				// Selections are cleared because positions they name can point at other files
				// after a removal.
				activity.adapter.deselectAll();
				activity.adapter.notifyDataSetChanged();
				break;
				
			// Code 1 toasts a missing file, and codes 4 and 5 match what CloudDownloadDispatchTask
			// sends when nothing new starts.
			case 1:
				ToastUtil.showToast(activity, R.string.file_not_found_exception);
				break;
				
			case 2:
				ToastUtil.showToast(activity, "文件开始下载");
				break;
				
			case 3:
				ProgressDialogUtil.showDeletingDialog(activity);
				break;
				
			case 4:
				ToastUtil.showToast(activity, "文件已经成功下载");
				break;
				
			case 5:
				ToastUtil.showToast(activity, "文件已经在下载列表中");
				break;
				
			case 9:
				// msg.obj must be an ArrayList of files.
				list = (ArrayList)msg.obj;
				activity.addFilesInBackground(list);
				break;
		}
	}
}
