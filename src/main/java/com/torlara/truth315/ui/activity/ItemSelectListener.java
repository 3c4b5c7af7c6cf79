/*
 * Handles a tap on a tag suggestion: closes the suggestion popup if it is open, copies the tag's
 * name into the search box and clears input focus.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.torlara.truth315.model.TagItem;

class ItemSelectListener implements AdapterView.OnItemClickListener {
    final WebScreenShotActivity activity;

    ItemSelectListener(WebScreenShotActivity activity1){
        activity = activity1;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long l) {
        if ((activity.suggestionPopup != null) && activity.suggestionPopup.isShowing()) {
            activity.suggestionPopup.dismiss();
        }
        // position indexes activity.suggestions directly, so that list must match the adapter's
        // rows.
        TagItem tagItem = (TagItem) activity.suggestions.get(position);
        activity.searchInput.setText(tagItem.getName());
        activity.clearInputFocus();
    }
}
