/*
 * Reacts to edits in the record search box once each change is complete. The overlay is hidden,
 * the clear button follows whether the trimmed text is empty, and the record list is then
 * reloaded, searched or filtered.
 */
package com.torlara.truth315.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class RecordSearchWatcher implements TextWatcher {
    
    final RecordActivity recordActivity;
    
    RecordSearchWatcher(RecordActivity activity) {
        recordActivity = activity;
    }

    
    @Override
    public void afterTextChanged(Editable editable) {
        onSearchTextChanged(editable);
        
    }

    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }
    
    private void onSearchTextChanged(Editable editable) {
        if (recordActivity.overlayView.getVisibility() == View.VISIBLE) {
            recordActivity.overlayView.setVisibility(View.GONE);
        }

        // Because the text is trimmed, input of only spaces counts as empty and hides the clear
        // button.
        String keyword = editable.toString().trim();
        if (keyword != null && keyword.length() > 0) {
            recordActivity.clearButton.setVisibility(View.VISIBLE);
        } else {
            recordActivity.clearButton.setVisibility(View.INVISIBLE);
        }
        // With the search bar hidden, every edit reloads the full list. Otherwise searchMode 10
        // searches, 20 filters, and any other mode leaves the list as it is.
        if (recordActivity.searchBar.getVisibility() == View.GONE) {
            recordActivity.loadRecords();
            
        } else {
            if (recordActivity.searchMode == 10) {
                recordActivity.searchRecords();
            } else if (recordActivity.searchMode == 20) {
                recordActivity.filterRecords();
            }
        }
    }
    
}
