/*
 * Replaces the activity's cloud file list with the list carried in the broadcast's FileDatas
 * extra. This happens only for the action refresh, and any other action is ignored.
 */
package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 云端文件列表更新监听器
 */
class CloudRefreshReceiver extends BroadcastReceiver {
	
	final PhotoCloudActivity activity;
	
	CloudRefreshReceiver(PhotoCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		if(action.equals("refresh")){ // 如果action匹配更新文件列表的action
			
			ArrayList fileList = (ArrayList)intent.getSerializableExtra("FileDatas");//获取广播的文件列表参数
			
			activity.photos.clear();//清空列表
			activity.addFiles(fileList);//添加参数中的文件列表
		}
	}

}
