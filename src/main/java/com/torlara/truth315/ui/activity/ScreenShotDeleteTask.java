/*
 * Deletes the given files' download records through TransferLauncher, then removes each file from
 * the activity's screenshot list along with its local copy, and finally sends message 0 to the
 * activity's listHandler.
 */
package com.torlara.truth315.ui.activity;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;

import java.io.File;
import java.util.ArrayList;

/**
 * 删除选中的文件任务
 */
class ScreenShotDeleteTask implements Runnable {

	private final ArrayList files;
	
	ScreenShotDeleteTask(ScreenShotCloudActivity _act,ArrayList fl){
		this.cloudActivity = _act;
		this.files = fl;
	}
	
	@Override
	public void run() {
		TransferLauncher.batchDeleteDownloads(cloudActivity, files);
		for(CloudFile cf: (ArrayList<CloudFile>)files){
			cloudActivity.screenShots.remove(cf);
			// A null or empty save path means there is no local copy, so only the list entry is
			// removed.
			if(cf.getSavePath() == null || cf.getSavePath().equals("")){
				continue;
			}
			File f = new File(cf.getSavePath());
			// The finished file is deleted if it exists; only when it is missing is the .temp
			// partial file looked for.
			if(f.exists()){
				f.delete();
			}else{
				File temp = new File(cf.getSavePath()+".temp");
				if(temp.exists()){
					temp.delete();
				}
			}
		}
		
		cloudActivity.listHandler.sendEmptyMessage(0);
		
	}
	
	private final ScreenShotCloudActivity cloudActivity;
}
