/*
 * Shows the phone's contacts as a list with an alphabet side bar. loadContacts fills the shared
 * contacts list from the contacts provider, and buildLetterIndex records where each first letter
 * starts. Picking a letter on the side bar scrolls the list, and scrolling the list highlights the
 * top row's letter. The handler posts the delayed hiding of the letter overlay.
 */
package com.torlara.truth315.ui.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.Contact;
import com.torlara.truth315.widget.alphabet.Alphabet;
import com.torlara.truth315.widget.alphabet.OnLetterChangedListener;

import java.util.ArrayList;

/**
 * 通讯录
 */
public class ContactsFragment extends Fragment implements
		AbsListView.OnScrollListener, OnLetterChangedListener {

	private ContactsLoadRunnable loader;

	ListView contactList;
	TextView hintView;
	TextView letterOverlay;
	LinearLayout emptyLayout;
	private Alphabet alphabetView;
	/**
	 * Holds the position in contacts of the first row for each first letter. It only matches the
	 * rows right after buildLetterIndex has run on the current contacts.
	 */
	ArrayList<Integer> letterIndex;
	ArrayList<Contact> contacts;
	ContactsMessageHandler handler;
	ContactsAdapter adapter;

	/**
	 * Returns the uppercased first character of a sort key, so "zhang" gives "Z". A null key gives
	 * "", and a non-null key must not be empty.
	 */
	final String firstLetter(String str) {
		if (str != null) {
			char firstChar = str.charAt(0);
			return String.valueOf(firstChar).toUpperCase();
		}
		return "";
	}

	private void initViews() {
		contactList = (ListView) getActivity().findViewById(
				R.id.listview_contacts);
		alphabetView = (Alphabet) getActivity().findViewById(R.id.alphabet);
		letterOverlay = (TextView) getActivity()
				.findViewById(R.id.letter_overlay);
		hintView = (TextView) getActivity().findViewById(
				R.id.contacts_permission_hint);
		emptyLayout = (LinearLayout) getActivity().findViewById(
				R.id.contacts_nodata_layout);
		loader = new ContactsLoadRunnable(this);
		handler = new ContactsMessageHandler(this);
		contacts = new ArrayList();
		letterIndex = new ArrayList();
		adapter = new ContactsAdapter(this, getActivity());
		contactList.setAdapter(adapter);
		contactList.setOnScrollListener(this);
		alphabetView.setOnLetterChangedListener(this);
		// Loads contacts off the main thread. contacts and letterIndex must already exist, because
		// the loader fills them. The list stays hidden (fragment_contacts) until message 1 shows it
		// with the loaded rows, so it never lays out the list while the loader fills it.
		new Thread(loader).start();

	}

	final void loadContacts() {

		// Adds one Contact per phone-number row, so a person with two numbers appears twice. Rows
		// are ordered by sort key with localized collation, which buildLetterIndex and
		// onLetterChanged rely on. A null or empty cursor leaves the list empty.
		contacts.clear();

		Uri uri = Phone.CONTENT_URI;
		String[] projection = { Phone._ID, Phone.DISPLAY_NAME,
				Phone.NUMBER, Phone.SORT_KEY_PRIMARY };
		Cursor cursor = getActivity().getContentResolver().query(uri,
				projection, null, null, "sort_key COLLATE LOCALIZED asc");
		if (cursor != null && cursor.moveToFirst()) {
			do {
				cursor.getString(0);
				String displayName = cursor.getString(1);
				String phoneNumber = cursor.getString(2);
				String sortKey = cursor.getString(3);
				contacts.add(new Contact(displayName, phoneNumber, sortKey));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	final void buildLetterIndex() {

		// Walks the sorted rows and records each position where the first letter changes: sort
		// keys An, Ba, Bo, Ca give [0, 1, 3]. A null key yields "", which equals the starting
		// value, so leading null keys add no entry.
		letterIndex.clear();

		String lastLetter = "";

		for (int i = 0; i < contacts.size(); i++) {
			String letter = firstLetter(((Contact) contacts.get(i))
					.getSortKey());
			if (!letter.equals(lastLetter)) {
				letterIndex.add(i);
				lastLetter = letter;
			}
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contacts, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(loader);
	}

	@Override
	public void onLetterChanged(String letter) {

		for (int i = 0; i < contacts.size(); i++) {
			letterOverlay.setText(letter);
			letterOverlay.setVisibility(0);
			handler.postDelayed(new ContactsHideRunnable(this), 500L);

			// Selects the first row whose sort key is not below the letter, ignoring case. For the
			// letter M, "Li" compares positive and is skipped. "Ma" compares negative because M is
			// its prefix, so "Ma" is selected. If every key sorts before the letter, the list does
			// not move.
			int compareResult = letter.compareToIgnoreCase(((Contact) contacts
					.get(i)).getSortKey());

			if (compareResult == 0) {

				contactList.setSelection(i);

				break;

			} else if (compareResult < 0) {

				contactList.setSelection(i);
				break;

			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (alphabetView != null) {
			// The highlight follows the first visible row only in mode 1. The mode is set to 1
			// afterwards in either case, so a scroll that arrives in another mode skips one
			// update.
			if (alphabetView.getMode() == 1) {
				Log.i("Truth315", contacts.size() + "");
				if (contacts.size() > 0) {
					alphabetView
							.setSelected(firstLetter(((Contact) contacts
									.get(firstVisibleItem)).getSortKey()));
					alphabetView.invalidate();
				}
			}
			alphabetView.setMode(1);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
