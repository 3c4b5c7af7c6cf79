/*
 * Handles the call button of a NoPromptDialogFragment. If the dialog's no-prompt box is ticked,
 * that choice is saved to shared preferences first. Then the fragment's number is dialled, a
 * static flag on MyApplication is set and the dialog is closed.
 */
package com.torlara.truth315.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;

class NoPromptCallListener implements View.OnClickListener {
	
	final NoPromptDialogFragment dialNumber;
	
	NoPromptCallListener(NoPromptDialogFragment fragment) {
		dialNumber = fragment;
	}

	@Override
	public void onClick(View v) {
		
		// Only the view with id btn_call_number does anything; a click from any other view falls
		// through the switch.
		switch (v.getId()) {
		case R.id.btn_call_number:
			callNumber();
			break;
		}
		
	}

	private void callNumber() {
		if (dialNumber.noPromptCheckBox.isChecked()) {
			SharedPreferences preferences = dialNumber.getActivity().getSharedPreferences("truth315", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// Saved as false under is_show_volume_adjust in the private truth315 preferences file,
			// and only when the box is ticked.
			editor.putBoolean("is_show_volume_adjust", false);
			editor.commit();
		}
		
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dialNumber.telNumber));
		dialNumber.startActivity(intent);
		MyApplication.cacheEnabled = true;
		dialNumber.dismiss();
	}
}
