/*
 * Keeps the tel list matched to incoming broadcasts. refresh and new_tel reload the list from the
 * activity, an upload update copies chunk progress onto the record with the same file id, and
 * edit_refresh copies edited fields onto the record at the given position.
 */
package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import com.torlara.truth315.model.UploadFile;

class TelUpdateReceiver extends BroadcastReceiver {
	
	final TelActivity activity;
	TelUpdateReceiver(TelActivity telActivity) {
		this.activity = telActivity;
	}
	
	@Override
	public void onReceive(Context arg0, Intent arg1) {
		if("refresh".equals(arg1.getAction())){
			activity.loadTelList();
		}else if(arg1.getAction().equals("truth315.action.updateUploadFile")){
			UploadFile serverFile = (UploadFile) arg1.getSerializableExtra("file");
			//查询相应记录
			for(UploadFile file : (ArrayList<UploadFile>) activity.telList){
				if(serverFile.getFileId().equals(file.getFileId())){
					file.setUploadedChunk(serverFile.getUploadedChunk());
					int total = serverFile.getChunkCount();
					int finished = serverFile.getUploadedChunk();
					//如果完成，则标记为已上传
					if((finished + 1) * 100 / total == 100){
						file.setUploadStatus(4);
					}
					break;
				}
			}
			// The adapter is refreshed even when no record matched.
			activity.telAdapter.notifyDataSetChanged();
		}else if(arg1.getAction().equals("edit_refresh")){
			int itemId = arg1.getIntExtra("position", -1);
			UploadFile serverFile = (UploadFile) arg1.getSerializableExtra("file");
			// The position extra indexes telList directly, so it must match the row that was
			// edited.
			UploadFile file = (UploadFile) activity.telList.get(itemId);
			//更新名称、路径、标签以及描述信息
			file.setFileName(serverFile.getFileName());
			file.setFilePath(serverFile.getFilePath());
			file.setTags(serverFile.getTags());
			file.setDescription(serverFile.getDescription());
			activity.telAdapter.notifyDataSetChanged();
		}else if(arg1.getAction().equals("new_tel")){
			activity.loadTelList();
		}
	}
}
