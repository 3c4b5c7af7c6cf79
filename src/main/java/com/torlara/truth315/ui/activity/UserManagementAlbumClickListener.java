/*
 * Click handler for a popup on UserManagementActivity. It opens PortraitAlbumActivity and then
 * dismisses the popup window it was given at construction.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

class UserManagementAlbumClickListener implements View.OnClickListener {

	final UserManagementActivity activity;
	private final PopupWindow window;
	
	
	UserManagementAlbumClickListener(UserManagementActivity usermanagementactivity, PopupWindow popupwindow)
	{
		super();
		
		activity = usermanagementactivity;
		window = popupwindow;
	}

	
	@Override
	public void onClick(View v) 
	{
		Intent imagePickerIntent = new Intent(activity, PortraitAlbumActivity.class);
		activity.startActivity(imagePickerIntent);
		window.dismiss();
	}

}
