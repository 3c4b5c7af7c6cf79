/*
 * Opens the file screen for a tapped album folder, passing that folder object and the activity's
 * album type as intent extras.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class AlbumFolderItemClickListener implements AdapterView.OnItemClickListener {
	
	final AlbumFolderActivity activity;
	private Context context;

	public AlbumFolderItemClickListener(AlbumFolderActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(context, AlbumFileActivity.class);
		// Any albumType other than 1 is sent as 2, so the file screen only ever receives 1 or 2.
		if (activity.albumType == 1) {
			intent.putExtra("album_type", 1);
		} else {
			intent.putExtra("album_type", 2);
		}
		// arg2 is the tapped row's position and indexes activity.folders directly; the folder
		// object must be Serializable or this cast throws ClassCastException.
		intent.putExtra("album_folder_bean", (Serializable) (activity.folders.get(arg2)));
		activity.startActivity(intent);
	}
}
