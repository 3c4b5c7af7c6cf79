/*
 * Click handler for a popup on UserManagementActivity. It opens PortraitTruth315Activity and then
 * dismisses the popup window it was given at construction.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

class PortraitClickListener implements View.OnClickListener
{
	final UserManagementActivity activity;
	private final PopupWindow window;

	
	PortraitClickListener(UserManagementActivity usermanagementactivity, PopupWindow popupwindow)
	{
		super();
		
		activity = usermanagementactivity;
		window = popupwindow;
	}


    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(activity, PortraitTruth315Activity.class);
        activity.startActivity(intent);
        window.dismiss();
    }
}
