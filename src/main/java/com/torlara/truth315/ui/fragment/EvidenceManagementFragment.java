/*
 * Lists the evidence categories in a user-chosen order and opens the matching cloud screen on a
 * tap. The order is a string of category letters a to j, kept in the "evidence_items" preference.
 * buildResourceIds turns it into parallel title and icon arrays: position 0 is the fixed
 * all-evidence row, and later positions follow the string. A long press opens the sorting screen,
 * and its result rebuilds the arrays in place before the adapter is notified.
 */
package com.torlara.truth315.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torlara.truth315.R;
import com.torlara.truth315.ui.activity.AllFileCloudActivity;
import com.torlara.truth315.ui.activity.EmailCloudActivity;
import com.torlara.truth315.ui.activity.EvidenceSortActivity;
import com.torlara.truth315.ui.activity.FileUploadCloudActivity;
import com.torlara.truth315.ui.activity.PCVideoCloudActivity;
import com.torlara.truth315.ui.activity.PhotoCloudActivity;
import com.torlara.truth315.ui.activity.RecordCloudActivity;
import com.torlara.truth315.ui.activity.ScreenShotCloudActivity;
import com.torlara.truth315.ui.activity.SmsUploadCloudActivity;
import com.torlara.truth315.ui.activity.TelCloudActivity;
import com.torlara.truth315.ui.activity.VideoCloudActivity;
import com.torlara.truth315.ui.activity.WebSaveCloudActivity;

/**
 * 证据管理
 */
public class EvidenceManagementFragment extends Fragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private ListView evidenceList;
	private EvidenceAdapter adapter;
	/**
	 * Holds the current order as letters, such as "abcdefghij". Each letter is one category, and
	 * the same letter drives titleResId, iconResId and openEvidenceActivity.
	 */
	private String evidenceItems;
	private char[] itemKeys;
	/**
	 * These arrays are filled in place rather than replaced, so anything holding them sees the new
	 * order.
	 */
	int[] titleIds;
	int[] iconIds;

	private int titleResId(char c) {

		// A letter outside a to j leaves id 0, which is not a valid resource id.
		int id = 0;

		switch (c) {

		case 'a':
			id = R.string.evidence_management_tel;
			break;

		case 'b':
			id = R.string.evidence_management_record;
			break;

		case 'c':
			id = R.string.evidence_management_picture;
			break;

		case 'd':
			id = R.string.evidence_management_video;
			break;

		case 'e':
			id = R.string.evidence_management_screenshot;
			break;

		case 'f':
			id = R.string.evidence_management_pc_video;
			break;

		case 'g':
			id = R.string.evidence_management_file;
			break;

		case 'h':
			id = R.string.evidence_management_message;
			break;

		case 'i':
			id = R.string.evidence_management_web;
			break;

		case 'j':
			id = R.string.evidence_management_email;
			break;

		default:
			break;
		}

		return id;

	}

	private void initView() {
		evidenceItems = getActivity().getSharedPreferences("truth315",
				Context.MODE_PRIVATE).getString("evidence_items",
				"abcdefghij");
		itemKeys = evidenceItems.toCharArray();
		// There are eleven slots: the all-evidence row plus ten categories. The string must
		// therefore hold at least ten letters, or buildResourceIds reads past its end.
		titleIds = new int[11];
		iconIds = new int[11];
		buildResourceIds(itemKeys);
		adapter = new EvidenceAdapter(this);
		evidenceList = (ListView) getActivity().findViewById(
				R.id.evidence_list);
		evidenceList.setOnItemClickListener(this);
		evidenceList.setOnItemLongClickListener(this);
		evidenceList.setAdapter(adapter);
	}

	private void buildResourceIds(char[] itemKeys) {

		// Slot i above 0 comes from letter i - 1. With "bacdefghij", slot 1 holds the record title
		// and slot 2 the telephone title.
		for (int i = 0; i < titleIds.length; i++) {
			if (i == 0) {
				titleIds[i] = R.string.evidence_management_all;
			} else {
				titleIds[i] = titleResId(itemKeys[i - 1]);
			}
		}

		for (int j = 0; j < iconIds.length; j++) {
			if (j == 0) {
				iconIds[j] = R.drawable.all_evidence;
			} else {
				iconIds[j] = iconResId(itemKeys[j - 1]);
			}
		}

	}

	private int iconResId(char c) {

		int id = 0;

		switch (c) {

		case 'a':
			id = R.drawable.yztj_tel;
			break;

		case 'b':
			id = R.drawable.yztj_record;
			break;

		case 'c':
			id = R.drawable.yztj_picture;
			break;

		case 'd':
			id = R.drawable.yztj_video;
			break;

		case 'e':
			id = R.drawable.yztj_screenshot;
			break;

		case 'f':
			id = R.drawable.yztj_pc_video;
			break;

		case 'g':
			id = R.drawable.yztj_file_upload;
			break;

		case 'h':
			id = R.drawable.yztj_message;
			break;

		case 'i':
			id = R.drawable.yztj_web_info;
			break;

		case 'j':
			id = R.drawable.yztj_email;
			break;

		default:
			break;
		}

		return id;

	}

	private void openEvidenceActivity(char c) {

		Intent intent = new Intent();

		switch (c) {

		case 'a':
			intent.setClass(getActivity(), TelCloudActivity.class);
			break;

		case 'b':
			intent.setClass(getActivity(), RecordCloudActivity.class);
			break;

		case 'c':
			intent.setClass(getActivity(), PhotoCloudActivity.class);
			break;

		case 'd':
			intent.setClass(getActivity(), VideoCloudActivity.class);
			break;

		case 'e':
			intent.setClass(getActivity(), ScreenShotCloudActivity.class);
			break;

		case 'f':
			intent.setClass(getActivity(), PCVideoCloudActivity.class);
			break;

		case 'g':
			intent.setClass(getActivity(), FileUploadCloudActivity.class);
			break;

		case 'h':
			intent.setClass(getActivity(), SmsUploadCloudActivity.class);
			break;

		case 'i':
			intent.setClass(getActivity(), WebSaveCloudActivity.class);
			break;

		case 'j':
			intent.setClass(getActivity(), EmailCloudActivity.class);
			break;

		default:
			break;

		}

		startActivity(intent);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent Intent) {
		super.onActivityResult(requestCode, resultCode, Intent);
		switch (requestCode) {
		case 1:
			// Request 1 is the sorter started by a long press, and -1 is RESULT_OK; any other
			// result keeps the current order. The returned string must again hold at least ten
			// letters.
			if (resultCode == -1) {
				evidenceItems = Intent.getStringExtra("evidence_items");
				itemKeys = evidenceItems.toCharArray();
				buildResourceIds(itemKeys);
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_evidence_management,
				container, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.evidence_list) {
			if (position == 0) {
				Intent allIntent = new Intent(getActivity(),
						AllFileCloudActivity.class);
				startActivity(allIntent);
			} else {
				// Row positions run one ahead of itemKeys because row 0 is the all-evidence entry.
				openEvidenceActivity(itemKeys[position - 1]);
			}
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Any row, the all-evidence row included, opens the sorter with the current order.
		// Returning true stops a normal click from following.
		Intent intent = new Intent(getActivity(), EvidenceSortActivity.class);
		intent.putExtra("evidence_items", evidenceItems);
		startActivityForResult(intent, 1);
		return true;
	}

}
