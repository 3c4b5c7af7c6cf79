/*
 * Hides the contacts fragment's letter overlay each time it is run.
 */
package com.torlara.truth315.ui.fragment;

import android.view.View;

class ContactsHideRunnable implements Runnable {

	final ContactsFragment fragment;

	ContactsHideRunnable(ContactsFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		fragment.letterOverlay.setVisibility(View.GONE);
	}
}
