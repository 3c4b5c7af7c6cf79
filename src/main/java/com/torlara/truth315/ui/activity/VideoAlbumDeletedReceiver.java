/*
 * Handles an "album_deleted" broadcast for VideoBrowseGroupActivity. It resets the browsing state:
 * pageIndex goes back to 0, the selected count shows 0, and the upload and clear buttons are
 * disabled. When the intent carries a non-negative "album_deleted_position", checked items are
 * cleared, that entry is removed from videoList, and either the grid or the empty view is shown
 * depending on whether any videos remain. The grid adapter is notified in every matching case.
 */
package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class VideoAlbumDeletedReceiver extends BroadcastReceiver
{
	final VideoBrowseGroupActivity activity;
	
	
	VideoAlbumDeletedReceiver(VideoBrowseGroupActivity videobrowsegroupactivity)
	{
		super();
		
		activity = videobrowsegroupactivity;
	}


    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent != null && intent.getAction().equals("album_deleted"))
        {
            // The default of -1 marks a missing extra. In that case only the reset and the adapter
            // refresh happen.
            int deletedPos = intent.getIntExtra("album_deleted_position", -1);
            activity.pageIndex = 0;
            activity.selectedCountView.setText(String.valueOf(0));
            activity.uploadButton.setEnabled(false);
            activity.clearButton.setEnabled(false);
            if(deletedPos >= 0)
            {
                activity.checkedItems.clear();
                // This call removes by index, so the broadcast's position must refer to the
                // current order of videoList.
                activity.videoList.remove(deletedPos);
                if(activity.videoList.size() > 0)
                {
                    activity.albumGrid.setVisibility(View.VISIBLE);
                    activity.emptyView.setVisibility(View.GONE);
                }
                else
                {
                    activity.albumGrid.setVisibility(View.GONE);
                    activity.emptyView.setVisibility(View.VISIBLE);
                }
            }
            activity.gridAdapter.notifyDataSetChanged();
        }
    }
}
