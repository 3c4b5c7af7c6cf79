/*
 * Opens the album-folder screen when its view is tapped, passing 1 under the extra key album_type,
 * and then dismisses the popup window it was built with.
 */
package com.torlara.truth315.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.torlara.truth315.ui.activity.AlbumFolderActivity;

class AlbumFolderOneClickListener implements View.OnClickListener {
    private final PopupWindow popupWindow;
    final VideoFragment fragment;

    AlbumFolderOneClickListener(VideoFragment videoFragment, PopupWindow popupWindow) {
        this.fragment = videoFragment;
        this.popupWindow = popupWindow;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.getActivity(), AlbumFolderActivity.class);
        // Value 1 is the only difference from the album-type-2 listener. The popup is dismissed
        // after the start request is made.
        intent.putExtra("album_type", 1);
        this.fragment.startActivity(intent);
        this.popupWindow.dismiss();
    }
}
