/*
 * Handles taps on a recent-call row's call button. When external storage is mounted, it makes sure
 * a truth315/tel folder exists on that storage, then dials the row's number through ACTION_CALL
 * started from the adapter's fragment. It shows a toast instead when the number is blank or
 * storage is not mounted.
 */
package com.torlara.truth315.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.model.RecentCall;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;

class CallClickListener implements View.OnClickListener {
	private final int position;
	final RecentAdapter adapter;

	CallClickListener(RecentAdapter a, int pos) {
		adapter = a;
		position = pos;
	}

	@Override
	public void onClick(View v) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File tempFile = new File(Environment.getExternalStorageDirectory() + "/truth315/tel");
			if (! tempFile.exists()) {
				tempFile.mkdirs();
			}

			// The position was fixed when RecentAdapter bound the row, so the number is read from
			// the adapter's items list as it stands at click time.
			String number = ((RecentCall)adapter.items.get(position)).getNumber().trim();
			if (number != null && number.length() > 0) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
				adapter.fragment.startActivity(intent);
				MyApplication.cacheEnabled = true;
			} else {
				ToastUtil.showToast(adapter.fragment.getActivity(), 2131296396);
			}
		} else {
			ToastUtil.showToast(adapter.fragment.getActivity(), "SD卡不可用");
		}
	}
}
