package com.torlara.truth315.ui.fragment;

class ContactsLoadRunnable implements Runnable {

	final ContactsFragment fragment;

	ContactsLoadRunnable(ContactsFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Sends 1 when contacts were loaded and 0 when the list is empty. An exception also
	 * sends 0.
	 */
	public void run() {
		try {
			fragment.loadContacts();
			fragment.buildLetterIndex();
			if (fragment.contacts.size() > 0) {
				fragment.handler.sendEmptyMessage(1);
			} else {
				fragment.handler.sendEmptyMessage(0);
			}

		} catch (Exception exception) {
			exception.printStackTrace();
			fragment.handler.sendEmptyMessage(0);
		}
	}
}
