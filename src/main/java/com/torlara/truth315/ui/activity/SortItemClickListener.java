/*
 * On a tap in the suggestion popup, closes the popup if it is showing, copies the tapped tag's
 * name into the search box and calls focusRoot on the activity.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.torlara.truth315.model.TagItem;

class SortItemClickListener implements AdapterView.OnItemClickListener {
    
    final RecordActivity recordActivity;
    
    SortItemClickListener(RecordActivity activity) {
        recordActivity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (recordActivity.suggestPopup != null && recordActivity.suggestPopup.isShowing()) {
            recordActivity.suggestPopup.dismiss();
        }
        // position indexes suggestions, whose elements must be TagItem.
        TagItem item = (TagItem)recordActivity.suggestions.get(position);
        recordActivity.searchEdit.setText(item.getName());
        recordActivity.focusRoot();
    }
    
}
