/*
 * Reloads the portrait image when a "portrait_refresh" broadcast arrives. It reads the stored
 * bytes for the current user id from the fragment's database, decodes them and crops them to a
 * circle. When nothing is stored, it uses the bundled portrait drawable instead.
 */
package com.torlara.truth315.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torlara.truth315.R;
import com.torlara.truth315.util.CommonUtils;

class PortraitRefreshReceiver extends BroadcastReceiver {

	final UserCenterFragment fragment;
	
	
	
	PortraitRefreshReceiver(UserCenterFragment fragment) {
		this.fragment = fragment;
	}

	
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (intent.getAction().equals("portrait_refresh")) {
			// The lookup goes by the user id held in app at the moment the broadcast arrives.
			byte[] bitmapBytes = fragment.userDatabase.getPortrait(fragment.app.getUserId());
			if (bitmapBytes != null) {
				Bitmap bitmap = CommonUtils.toCircleBitmap(BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length));
				fragment.portraitView.setImageBitmap(bitmap);
			} else {
				// The fallback goes through the same circle crop, so both cases look alike.
				Bitmap bitmap = CommonUtils.toCircleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.portrait));
				fragment.portraitView.setImageBitmap(bitmap);
			}
		}
	}
}
