/*
 * Collects the startable files of the listener's group and asks DownloadService to start them all
 * in one intent, then posts message 1 to the fragment's handler. Nothing is sent when no file
 * qualifies.
 */
package com.torlara.truth315.ui.fragment;

import android.content.Intent;

import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.service.DownloadService;

import java.io.File;
import java.util.ArrayList;

class StartAllDownloadTask implements Runnable {
	final GroupActionListener owner;

	StartAllDownloadTask(GroupActionListener paramGroupActionListener) {
		this.owner = paramGroupActionListener;
	}

	public void run() {
		ArrayList<CloudFile> localArrayList = new ArrayList<CloudFile>(); 
		for (int i = 0; i < ((ArrayList<?>) this.owner.adapter.fragment.groups.get(this.owner.groupPosition)).size(); i++) {
			CloudFile file = (CloudFile) ((ArrayList<?>) this.owner.adapter.fragment.groups.get(this.owner.groupPosition)).get(i);
			// A file with neither its final file nor its .temp part on disk restarts from block -1
			// with status 0.
			if ((file.getLocalPath() != null) && (!new File(file.getLocalPath()).exists())
					&& (!new File(file.getLocalPath() + ".temp").exists())) {
				file.setCurrentBlock(-1);
				file.setStatus(0);
				file.setStartTime(System.currentTimeMillis());
			}
			// Statuses 0, 3 and 5 are sent, the same ones a single tap on a row would start.
			if ((file.getStatus() == 0) || (file.getStatus() == 3)
					|| (file.getStatus() == 5)) {
				localArrayList.add(file);
			}
		}
		if (localArrayList.size() > 0) {
			Intent localIntent = new Intent(this.owner.adapter.fragment.getActivity(),DownloadService.class);
			localIntent.putExtra("action","truth315.action.start_all_download");
			localIntent.putExtra("file_list", localArrayList);
			this.owner.adapter.fragment.getActivity().startService(localIntent);
			this.owner.adapter.fragment.handler.sendEmptyMessage(1);
		}
	}
}
