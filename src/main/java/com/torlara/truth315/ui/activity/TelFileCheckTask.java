/*
 * Sorts the selected tel rows by whether the local file exists and by upload status, starts
 * uploads for those that can begin, removes rows whose files are gone, and reports to
 * activity.handler. Each row is checked for a missing file first, then for in-memory status 4,
 * then against the status telDao stores for the current user. Only one outcome message is sent,
 * chosen in the order started, working (5), finished (4), missing only (1); message 0 follows any
 * removal.
 */
package com.torlara.truth315.ui.activity;

import java.io.File;
import java.util.ArrayList;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.CheckFileStatusTask;
import com.torlara.truth315.task.UploadTask;
import com.torlara.truth315.util.CommonUtils;

class TelFileCheckTask implements Runnable{
	final TelActivity activity;
	TelFileCheckTask(TelActivity telActivity) {
		this.activity = telActivity;
	}
	
	@Override
	public void run() {
		ArrayList<UploadFile> waitingFileList = new ArrayList<UploadFile>();	//等待中的文件列表
		ArrayList<UploadFile> unWaitingFileList = new ArrayList<UploadFile>();	//非等待中的文件列表
		ArrayList<UploadFile> needDeleteFileList = new ArrayList<UploadFile>();	//本地找不到已经被删除的文件列表
		ArrayList<UploadFile> finishFileList = new ArrayList<UploadFile>();	//已经上传完成的文件列表
		ArrayList<UploadFile> workingList = new ArrayList<UploadFile>();	//正在上传或者等待上传的列表
		for(int i = 0; i < activity.telList.size(); i++){
			if(activity.selectedStates.get(i)){
				UploadFile file = (UploadFile) activity.telList.get(i);
				//文件路径不为空，并且文件已经不存在
				if(file.getFilePath() != null && !new File(file.getFilePath()).exists()){
					needDeleteFileList.add(file);
					// The missing row's entries in selectedStates and checkedStates are cleared at
					// once, before the row itself is taken out of the list further down.
					activity.selectedStates.delete(i);
					activity.checkedStates.delete(i);
					continue;
				}
				if(file.getUploadStatus() == 4){
					finishFileList.add(file);	//选中的文件是已经上传完成的，直接放入完成列表中去
					continue;
				}
				int currentStatus = activity.telDao.getUploadStatus(
						activity.app.getUserId(), file.getFileId());
				// A stored -1 or -2 leaves the file out of every list; 1 and 2 count as working, 4
				// as finished, 0 as waiting, and any other value goes to the non-waiting list.
				switch(currentStatus){
					case -1:
					case -2:
						continue;
					case 2:
					case 1:
						workingList.add(file);
						break;
					case 4:	//完成上传
						finishFileList.add(file);
						break;
					case 0:
						waitingFileList.add(file);	//文件处于等待中
						//直接更新本地状态
    					activity.telDao.updateUploadStatus(file.getUserId(), 
    							file.getFileId(), 0);
						file.setLocalState(0);
						break;
					default:
						unWaitingFileList.add(file);
						break;
				}
			}
		}
		
		// Waiting files go through UploadTask and non-waiting files go straight to
		// TransferLauncher; message 3 is sent only when no UploadTask was started.
		if(waitingFileList.size() > 0 || unWaitingFileList.size() > 0){
			//等待中的文件
			if(waitingFileList.size() > 0){
				new UploadTask(activity, waitingFileList).execute();
			}
			if(unWaitingFileList.size() > 0){
				//非等待中的，直接使用服务
				TransferLauncher.batchStartUploads(activity, unWaitingFileList);
				if(waitingFileList.size() <= 0){
    				activity.handler.sendEmptyMessage(3);
				}
			}
		}else if(workingList.size() > 0){
			activity.handler.sendEmptyMessage(5);
		}else if(finishFileList.size() > 0){
			activity.handler.sendEmptyMessage(4);
		}else if(needDeleteFileList.size() > 0){
			activity.handler.sendEmptyMessage(1);
		}
		
		//如果删除列表中文件数量不为0的话，删除列表中的这些项
		if(needDeleteFileList.size() > 0){
			ArrayList<UploadFile> pendingChecks = new ArrayList<UploadFile>();
			for(UploadFile file : needDeleteFileList){
				// Rows whose stored status is 0 are removed without being queued for
				// CheckFileStatusTask.
				if(activity.telDao.getUploadStatus(
						activity.app.getUserId(), file.getFileId()) != 0){
					pendingChecks.add(file);	//将该记录放入核查列表中
				}
				//从列表中，删除该项
				int index = activity.telList.indexOf(file);
				activity.telList.remove(file);
				//后面的项前移一位，选中和勾选状态的下标随之前移
				if(index >= 0){
					CommonUtils.removeRowState(activity.selectedStates, index);
					CommonUtils.removeRowState(activity.checkedStates, index);
				}
			}
			TransferLauncher.batchDeleteUploads(
					activity.getApplicationContext(), needDeleteFileList);
			//列表发生变化，通知界面更新
			activity.handler.sendEmptyMessage(0);
			// When nothing is left to check, the task ends after the list refresh.
			if(pendingChecks.size() <= 0){
				return;
			}
			
			//启动异步任务，进行核查
			new CheckFileStatusTask(activity, activity.handler, 1, pendingChecks).execute();
		}
	}
}
