/*
 * Hosts a download tab and an upload tab, showing a DownloadFragment or an UploadFragment in one
 * container and swapping them when the radio selection changes. initTabs shows the download tab
 * first.
 */
package com.torlara.truth315.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.torlara.truth315.R;

public class TransmissionRecordFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup tabGroup;

	private void initTabs() {
		tabGroup = (RadioGroup) getActivity().findViewById(
				R.id.transmission_tab_group);
		tabGroup.setOnCheckedChangeListener(this);
		// The first child is added only when the container is empty. A fragment manager that
		// already holds a restored child therefore does not get a second one stacked on top.
		if (getFragmentManager().findFragmentById(
				R.id.transmission_frameLayout) == null) {
			Fragment childFragment = new DownloadFragment();
			getFragmentManager().beginTransaction()
					.add(R.id.transmission_frameLayout, childFragment).commit();
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTabs();
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment childFragment = null;
		// Only changes from this fragment's own tab group are handled.
		if (group == tabGroup) {
			switch (checkedId) {
			case R.id.download_tabItem:
				childFragment = new DownloadFragment();
				// replace removes the current child, so the container holds one tab fragment at a
				// time. Each switch creates a fresh instance.
				getFragmentManager().beginTransaction()
						.replace(R.id.transmission_frameLayout, childFragment)
						.commit();
				break;
			case R.id.upload_tabItem:
				childFragment = new UploadFragment();
				getFragmentManager().beginTransaction()
						.replace(R.id.transmission_frameLayout, childFragment)
						.commit();
				break;
			// Any other checked id leaves the current child in place.
			default:
				break;
			}
		}
	}

	/**
	 * onCreateView
	 * 
	 * @param inflater
	 *            重载视图的 inflator
	 * @param container
	 *            重载视图的容器
	 * @param savedInstanceState
	 *            传递的数据包
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_transmission_record,
				container, false);
	}
}
