/*
 * Turns message codes into UI feedback on the main thread. The codes redraw the list after files
 * are removed, show toasts about deletion and download state, open the deleting dialog, or pass a
 * list of ids on for deletion in the background. Codes without a case are ignored.
 */
package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.ArrayList;

class CloudMessageHandler extends Handler {
	
	final PhotoCloudActivity activity;
	
	CloudMessageHandler(PhotoCloudActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
				
			case 0:
				
				// When no files remain, the empty text replaces the list. The selection is cleared
				// before the redraw so that no check marks stay on rows that have shifted.
				if (activity.photos.size() > 0) {
					activity.refreshLayout.setVisibility(View.VISIBLE);
					activity.emptyText.setText("");
					activity.emptyText.setVisibility(View.GONE);
				} else {
					activity.refreshLayout.setVisibility(View.GONE);
					activity.emptyText.setVisibility(View.VISIBLE);
					activity.emptyText.setText(R.string.file_none);
				}
	
				activity.photoAdapter.deselectAll();
	
				activity.photoAdapter.notifyDataSetChanged();
	
				break;
			
			case 1:
				
				ToastUtil.showToast(activity, R.string.file_deleted);
	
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
		
		        // obj must be an ArrayList here; it is passed on unchanged.
		        ArrayList ids = (ArrayList)msg.obj;
		
		        activity.deleteFilesInBackground(ids);
		
		        break;
		}
	}
}
