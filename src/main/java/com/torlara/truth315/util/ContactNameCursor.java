/*
 * Wraps an SMS conversations cursor so that reading the contact column also looks the number up in
 * the contacts provider. Every other column passes straight through to the wrapped cursor.
 */
package com.torlara.truth315.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;

class ContactNameCursor extends CursorWrapper {
	
	private final Context context;

	ContactNameCursor(Cursor cursor, Context context) {
		super(cursor);
		this.context = context;
	}
	
	// The "contact" column is returned as "name|number", with the name looked up in the contacts.
	@Override
	public String getString(int columnIndex) {
		if (super.getColumnIndex("contact") == columnIndex) {
			String phoneNumber = super.getString(columnIndex);
			if (phoneNumber != null) {
				// Each read of this column runs its own phone_lookup query, so reading it twice
				// for one row queries twice.
				Uri uri = Uri.parse("content://com.android.contacts/phone_lookup/" + Uri.encode(phoneNumber));
				ContentResolver resolver = context.getContentResolver();
				Cursor cursor = resolver.query(uri, null, null, null, null);
				if (cursor.moveToFirst()) {
					String name = cursor.getString(cursor.getColumnIndex("display_name"));
					cursor.close();
					return name + "|" + phoneNumber; 
				} else {
					cursor.close();
					// A number with no matching contact gets the fixed name 未知 before the bar.
					return "未知" + "|" + phoneNumber; 
				}
			} else {
				// A null number stays null, and getConversations relies on that to skip the row.
				return null;
			}
		} else {
			return super.getString(columnIndex);
		}
	}
}
