/*
 * Opens a finished download when its row is tapped, acting only on group 1, the group whose header
 * counts downloaded files. If the file no longer exists in storage, it is dropped from the list,
 * message 0 is posted and the fragment's updateFile is called with the user id and file id.
 */
package com.torlara.truth315.ui.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ExpandableListView;

import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.util.FileOpener;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
	final DownloadFragment fragment;

	ChildClickListener(DownloadFragment paramDownloadFragment) {
		this.fragment = paramDownloadFragment;
	}

	@SuppressLint("DefaultLocale")
	private void openLocalFile(CloudFile cloudFile, int paramInt) {
		try {
			String path = cloudFile.getLocalPath();
			if (!new File(path).exists()) {
				ToastUtil.showToast(this.fragment.getActivity(), "本地文件已不存在，无法打开");
				((ArrayList<?>) this.fragment.groups.get(paramInt)).remove(cloudFile);
				this.fragment.handler.sendEmptyMessage(0);
				this.fragment.updateFile(this.fragment.app.getUserId(),cloudFile.getFileId());
			} else {
				// The extension is the text after the last dot, lowercased: "/a/b.SMS" gives
				// "sms", while a path without a dot gives an empty string and goes to the generic
				// opener.
				int i = path.lastIndexOf(".");
				String str1 = "";
				if (i != -1) {
					i++;
					str1 = path.substring(i).toLowerCase();
				}
				String str2 = "sms";
				if (str2.equals(str1))
					FileOpener.openSmsFile(this.fragment.getActivity(), path);
				else
					FileOpener.openFile(this.fragment.getActivity(), path);
			}
		} catch (Exception e) {
			// Any failure while opening is printed and swallowed, so the tap does nothing visible.
			e.printStackTrace();
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if (groupPosition == 1) {
			CloudFile localCloudFile = (CloudFile) ((ArrayList<?>) this.fragment.groups
					.get(groupPosition)).get(childPosition);
			openLocalFile(localCloudFile, groupPosition);
		}
		// Returning false reports the click as not consumed.
		return false;
	}
}
