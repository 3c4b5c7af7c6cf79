/*
 * Scans external storage and fills the upload screen's file lists, reporting through the
 * activity's handler: 6 when storage is not mounted, 1 when the list is ready and 7 on any
 * exception. Messages 6 and 7 also close the screen.
 */
package com.torlara.truth315.ui.activity;

import android.os.Environment;

import com.torlara.truth315.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;

class StorageScanner implements Runnable {
	final FileUploadActivity activity;

	StorageScanner(FileUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			String state = Environment.getExternalStorageState();
			if (!Environment.MEDIA_MOUNTED.equals(state)) {
				activity.handler.sendEmptyMessage(6);
				activity.finish();
			} else {
				File root;
				File[] files;
				ArrayList<File> roots = new ArrayList<File>();
				if (Environment.MEDIA_MOUNTED.equals(state)
						|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
					root = Environment.getExternalStorageDirectory();
					String path = root.getPath();
					if (path == null) {
						roots.add(root);
					} else {
						files = new File(path).listFiles();
						// Only top-level folders that are readable, writable and not empty are
						// listed; files are skipped.
						for (File f : files) {
							if (f.isDirectory() && f.canRead() && f.canWrite()
									&& f.listFiles().length > 0) {
								roots.add(f);
							}
						}
					}

					activity.displayedFiles.addAll(roots);
					// displayedFiles is sorted by name first and then copied into allFiles in that
					// order.
					CommonUtils.sortByFileName(activity.displayedFiles);
					activity.allFiles.addAll(activity.displayedFiles);

					activity.handler.sendEmptyMessage(1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(7);
			activity.finish();
		}
	}
}
