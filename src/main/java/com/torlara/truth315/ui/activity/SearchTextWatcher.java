package com.torlara.truth315.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Follows the search box text to toggle the clear button and overlay.
 */
class SearchTextWatcher implements TextWatcher {

    SearchTextWatcher(AllFileCloudActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
        // Trimmed, so input made only of spaces counts as empty.
        activity.keyword = s.toString().trim();
        if (activity.keyword.equals("")) {
            activity.clearSearchButton.setVisibility(View.INVISIBLE);
        }else {
            activity.clearSearchButton.setVisibility(View.VISIBLE);
            // The overlay is only shown here; an empty keyword does not hide it.
            activity.searchOverlay.setVisibility(View.VISIBLE);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after){

    }

    public void onTextChanged(CharSequence s, int start, int before, int count){

    }
    final AllFileCloudActivity activity;
}
