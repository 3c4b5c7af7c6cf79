/*
 * Collects the absolute paths of the checked SD card files and hands them to UploadService in a
 * single start request, with action batch_start and the path list under value.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.util.SparseBooleanArray;

import com.torlara.truth315.service.UploadService;

import java.io.File;
import java.util.ArrayList;

class BatchUploadRunnable implements Runnable {
	
	BatchUploadRunnable(SdcardFileBatchHandleActivity _o){
		this.owner = _o;
	}

	@Override
	public void run() {
		SparseBooleanArray checkedItems = owner.adapter.getCheckedItems();
		ArrayList filePaths = new ArrayList();
		// Index i is both the key read from the checked map and the index into sdcardFiles; with
		// three files and only key 1 true, only the second file's path is sent.
		for (int i = 0; i < checkedItems.size(); i++) {
			if (checkedItems.get(i)) {
				File file = owner.sdcardFiles.get(i);
				String filePath = file.getAbsolutePath();
				filePaths.add(filePath);
			}
		}
		Intent intent = new Intent(owner, UploadService.class);
		intent.putExtra("action", "batch_start");
		intent.putExtra("value", filePaths);
		owner.startService(intent);
		
	}
	
	private final SdcardFileBatchHandleActivity owner;

}
