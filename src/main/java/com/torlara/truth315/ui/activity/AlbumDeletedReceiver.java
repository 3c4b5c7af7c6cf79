/*
 * Reacts to an "album_deleted" broadcast by writing straight into a PhotoBrowseGroupActivity's
 * shared fields. It resets the page index and selection count, disables the upload and clear
 * buttons, removes the given entry from photoList, and switches between the grid and the
 * empty-count view before refreshing the grid adapter.
 */
package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class AlbumDeletedReceiver extends BroadcastReceiver {
    final PhotoBrowseGroupActivity activity;

    AlbumDeletedReceiver(PhotoBrowseGroupActivity photoBrowseGroupActivity) {
        activity = photoBrowseGroupActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (intent.getAction().equals("album_deleted")) {
                // The default of -1 applies when the extra is absent; in that case only the
                // selection widgets are reset and photoList is left untouched.
                int pos = intent.getIntExtra("album_deleted_position", -1);
                activity.pageIndex = 0;
                activity.selectedCountView.setText(String.valueOf(0));
                activity.uploadButton.setEnabled(false);
                activity.clearButton.setEnabled(false);
                if (pos >= 0) {
                    // The selection is emptied whenever an entry is removed, which matches the
                    // zero count already shown above.
                    activity.checkedItems.clear();
                    activity.photoList.remove(pos);
                    // An empty list hides the grid and shows the count view instead.
                    if (activity.photoList.size() > 0) {
                        activity.gridView.setVisibility(View.VISIBLE);
                        activity.countView.setVisibility(View.GONE);
                    } else {
                        activity.gridView.setVisibility(View.GONE);
                        activity.countView.setVisibility(View.VISIBLE);
                    }
                }
                // This runs even when pos is -1, so the grid still redraws with the reset state.
                activity.gridAdapter.notifyDataSetChanged();
            }
        }
    }
}
