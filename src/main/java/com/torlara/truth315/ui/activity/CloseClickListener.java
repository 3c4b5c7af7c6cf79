/*
 * Click listener that finishes the album folder activity when the clicked view's id equals the
 * single hard-coded constant. Clicks from any other view do nothing.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final AlbumFolderActivity activity;
    CloseClickListener(AlbumFolderActivity activity) {
        this.activity = activity;
    }
    private void closeActivity(){
        this.activity.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131231367:
                closeActivity();
                break;
        }
    }
}
