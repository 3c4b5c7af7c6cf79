/*
 * Caches one list row's icon, title, time and size views, together with the adapter that was
 * passed in.
 */
package com.torlara.truth315.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {
	final ContactsAdapter adapter;
	ImageView iconView;
	TextView titleView;
	TextView timeView;
	TextView sizeView;

	ContactViewHolder(ContactsAdapter paramContactsAdapter) {
		this.adapter = paramContactsAdapter;
	}
}
