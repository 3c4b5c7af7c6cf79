/*
 * Turns numeric message codes into UI updates for AllFileCloudActivity on the thread that created
 * the handler. Code 0 shows either the file list or the empty hint, drops the adapter's selection
 * and redraws. Codes 1, 2, 4 and 5 show toasts, 3 shows the deleting dialog, and 9 passes the list
 * in msg.obj to startDownloads. Other codes are ignored.
 */
package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.ArrayList;

class AllFileCloudHandler extends Handler{
	final AllFileCloudActivity activity;
	
	AllFileCloudHandler(AllFileCloudActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg){
		super.handleMessage(msg);
		switch(msg.what){
		case 0:
			if(activity.fileList.size()>0){
				activity.listView.setVisibility(View.VISIBLE);
				activity.emptyView.setText("");
				activity.emptyView.setVisibility(View.GONE);
			}else{
				activity.listView.setVisibility(View.GONE);
				activity.emptyView.setVisibility(View.VISIBLE);
				activity.emptyView.setText(R.string.files_sruct_if_null);
			}
			// Selection is cleared before notifying, since the list may no longer match the
			// selected positions.
			activity.fileAdapter.clearSelection();
			activity.fileAdapter.notifyDataSetChanged();
			break;
		case 1:

			ToastUtil.showToast(activity, R.string.localfile_nocorrectfile);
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
			ArrayList startList = (ArrayList)msg.obj;
			activity.startDownloads(startList);
			
			break;
		}
	}
}
