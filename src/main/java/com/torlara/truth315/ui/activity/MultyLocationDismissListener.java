/*
 * Resets the activity's refresh button to the btn_refresh drawable whenever the popup window this
 * listener is attached to is dismissed.
 */
package com.torlara.truth315.ui.activity;

import android.widget.PopupWindow;

import com.torlara.truth315.R;

class MultyLocationDismissListener implements PopupWindow.OnDismissListener {
    final MultyLocationActivity activity;

    MultyLocationDismissListener(MultyLocationActivity paramMultyLocationActivity) {
        this.activity = paramMultyLocationActivity;
    }

    public void onDismiss() {
        this.activity.refreshButton.setImageResource(R.drawable.btn_refresh);
    }
}
