/*
 * Switches the contacts screen once loading ends. Code 0 shows the hint and hides the list. Code 1
 * shows the list and refreshes its adapter. Both codes hide the empty layout, and any other code
 * changes nothing.
 */
package com.torlara.truth315.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressLint("HandlerLeak")
class ContactsMessageHandler extends Handler {

	final ContactsFragment fragment;

	ContactsMessageHandler(ContactsFragment fragment) {
		this.fragment = fragment;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 0:
			fragment.emptyLayout.setVisibility(View.GONE);
			fragment.hintView.setVisibility(View.VISIBLE);
			fragment.contactList.setVisibility(View.GONE);
			break;
		case 1:
			fragment.emptyLayout.setVisibility(View.GONE);
			fragment.hintView.setVisibility(View.GONE);
			fragment.contactList.setVisibility(View.VISIBLE);
			fragment.adapter.notifyDataSetChanged();
			break;
		}
	}
}
