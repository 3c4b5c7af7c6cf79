/*
 * Removes downloaded cloud files on a worker thread. It drops their download records through
 * TransferLauncher, takes each one out of activity.files, and deletes the finished local file or,
 * failing that, its ".temp" partial. Message 0 then asks dataHandler to redraw the list and the
 * empty view.
 */
package com.torlara.truth315.ui.activity;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

class VideoCloudRemoveTask implements Runnable {
	final VideoCloudActivity activity;
	private final ArrayList list;
	
	VideoCloudRemoveTask(VideoCloudActivity activity, ArrayList list){
		this.activity = activity;
		this.list = list;
	}

	@Override
	public void run() {				
		//删除下载记录和磁盘中的文件，最后重新刷新数据
		TransferLauncher.batchDeleteDownloads(activity, list);
		for(Iterator iterator = list.iterator(); iterator.hasNext();) {
			CloudFile cloudFile = (CloudFile) iterator.next();
			activity.files.remove(cloudFile);
			// Files with no local path, or an empty one, only leave the list.
			if(cloudFile.getLocalPath() != null && !cloudFile.getLocalPath().equals("")){		
				File file = new File(cloudFile.getLocalPath());
				if(file.exists()){
					file.delete();
				}
				else{
					// The partial download is looked for only when the finished file is absent.
					file = new File(cloudFile.getLocalPath() + ".temp");
					if(file.exists()){
						file.delete();
					}
				}
			}
		}
		
		activity.dataHandler.sendEmptyMessage(0);
	}
}
