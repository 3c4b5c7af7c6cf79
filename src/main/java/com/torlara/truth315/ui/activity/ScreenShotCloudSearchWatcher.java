/*
 * Keeps the activity's search keyword in step with the search field, storing the trimmed text
 * after each edit and updating the clear button and the search overlay.
 */
package com.torlara.truth315.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ScreenShotCloudSearchWatcher implements TextWatcher {
	
	ScreenShotCloudSearchWatcher(ScreenShotCloudActivity _act){
		this.activity = _act;
	}

	@Override
	public void afterTextChanged(Editable s) {

		activity.keyword = s.toString().trim();
		// Whitespace-only input trims to empty and hides the clear button; this code only ever
		// shows the search overlay and never hides it.
		if(activity.keyword.equals("")){
			activity.clearSearchButton.setVisibility(View.INVISIBLE);
		}else{
			activity.clearSearchButton.setVisibility(View.VISIBLE);
			activity.searchOverlay.setVisibility(View.VISIBLE);
		}
		
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		

	}
	
	final ScreenShotCloudActivity activity;

}
