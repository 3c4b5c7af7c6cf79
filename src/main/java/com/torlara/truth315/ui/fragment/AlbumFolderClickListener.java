/*
 * Click handler for a popup entry: it opens AlbumFolderActivity from the owning PhotoFragment,
 * with extra album_type set to 1, and then closes the popup it was given.
 */
package com.torlara.truth315.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.torlara.truth315.ui.activity.AlbumFolderActivity;

class AlbumFolderClickListener implements View.OnClickListener {
	
	final PhotoFragment fragment;
	private final PopupWindow popupWindow;
	
	AlbumFolderClickListener(PhotoFragment fragment, PopupWindow popupWindow) {
		this.fragment = fragment;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), AlbumFolderActivity.class);
		intent.putExtra("album_type", 1);
		fragment.startActivity(intent);
		// The popup is dismissed only after the new activity has been requested.
		popupWindow.dismiss();
	}
}
