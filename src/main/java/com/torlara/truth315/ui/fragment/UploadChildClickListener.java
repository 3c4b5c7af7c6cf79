/*
 * Opens the local copy of a finished upload when a row in group 1 is tapped; taps in other groups
 * do nothing here. If the local file is gone, the row is removed, the fragment's handler is sent
 * message 0, and the user's upload status is updated. Otherwise the extension chooses between
 * FileOpener's SMS opener and its generic opener.
 */
package com.torlara.truth315.ui.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ExpandableListView;

import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.util.FileOpener;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;

class UploadChildClickListener implements ExpandableListView.OnChildClickListener {

	final UploadFragment uploadFragment;
	
	UploadChildClickListener(UploadFragment uploadFragment) {
		this.uploadFragment = uploadFragment;
	}


	@SuppressLint("DefaultLocale")
	private void openFile(UploadFile file, int groupPosition) {
		try {
			String filePath = file.getFilePath();
			File uploadFile = new File(filePath);

			if (!uploadFile.exists()) {
				ToastUtil.showToast(uploadFragment.getActivity(), "本地文件已不存在，无法打开");
				uploadFragment.groups.get(groupPosition).remove(file);
				uploadFragment.handler.sendEmptyMessage(0);
				uploadFragment.updateUserUploadStatus(uploadFragment.app.getUserId(), file.getFileId());
			} else {
				String fileExt = "";
				// The extension is the text after the last dot, lowercased: "/a/b.SMS" gives
				// "sms", and a path with no dot gives "". A dot in a folder name also counts, so
				// "/a.b/c" gives "b/c".
				int index = filePath.lastIndexOf(".");
				if (index == -1) {
					fileExt = "";
				} else {
					fileExt = filePath.substring(index + 1).toLowerCase();
				}
				if ("sms".equals(fileExt)) {
					FileOpener.openSmsFile(uploadFragment.getActivity(), filePath);
				} else {
					FileOpener.openFile(uploadFragment.getActivity(), filePath);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
		if (groupPosition == 1) {
			UploadFile file = uploadFragment.groups.get(groupPosition).get(childPosition);
			openFile(file, groupPosition);
		}
		// Returns false in every case, so the click is not reported as consumed.
		return false;
	}
}
