/*
 * Opens AlbumFolderActivity from the fragment with the extra album_type set to 2, then dismisses
 * the popup that held this option; the fragment must be attached, because both its activity and
 * startActivity are used.
 */
package com.torlara.truth315.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.torlara.truth315.ui.activity.AlbumFolderActivity;

class PopupAlbumClickListener implements View.OnClickListener {
    final PhotoFragment fragment;
    private final PopupWindow popupWindow;

    PopupAlbumClickListener(PhotoFragment fragment, PopupWindow popupWindow) {
        this.fragment = fragment;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(fragment.getActivity(), AlbumFolderActivity.class);
        i.putExtra("album_type", 2);
        fragment.startActivity(i);
        popupWindow.dismiss();
    }
}
