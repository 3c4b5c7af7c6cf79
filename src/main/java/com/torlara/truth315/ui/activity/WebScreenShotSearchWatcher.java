/*
 * Runs after each edit to the search input. It hides the search background and shows the clear
 * button only for non-blank text. It then reloads all files if the search panel is hidden, or
 * filters by name in mode 10 or by tag in mode 20.
 */
package com.torlara.truth315.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class WebScreenShotSearchWatcher implements TextWatcher {
    final WebScreenShotActivity activity;

    WebScreenShotSearchWatcher(WebScreenShotActivity activity) {
        this.activity = activity;
    }

    private void onTextUpdated(Editable text) {
        if (activity.searchBackground.getVisibility() == View.VISIBLE) {
        	activity.searchBackground.setVisibility(View.GONE);
        }
        // The text is trimmed, so input made only of spaces counts as empty and hides the clear
        // button.
        String keyword = text.toString().trim();
        if (keyword != null && keyword.length() > 0) {
        	activity.clearSearchButton.setVisibility(View.VISIBLE);
        } else {
        	activity.clearSearchButton.setVisibility(View.INVISIBLE);
        }
        
        // When UploadReceiver hides the panel and clears the text, this branch reloads the full
        // list. Any searchMode other than 10 or 20 leaves the list as it is.
        if (activity.searchPanel.getVisibility() == View.GONE) {
        	activity.loadFiles();
        } else if (activity.searchMode == 10) {
        	activity.filterFilesByName();
        } else if (activity.searchMode == 20) {
            activity.filterFilesByTag();
        } 
    }

    @Override
    public void afterTextChanged(Editable s) {
        onTextUpdated(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
