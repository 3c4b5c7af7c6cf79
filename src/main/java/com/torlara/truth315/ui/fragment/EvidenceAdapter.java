/*
 * Supplies the grid of evidence entries, one cell per title id in the fragment. Each cell shows
 * the icon and title at the same index, so iconIds needs at least as many entries as titleIds.
 */
package com.torlara.truth315.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;

class EvidenceAdapter extends BaseAdapter {
	final EvidenceManagementFragment fragment;

	EvidenceAdapter(EvidenceManagementFragment paramEvidenceManagementFragment) {
		this.fragment = paramEvidenceManagementFragment;
	}

	@Override
	public int getCount() {
		return fragment.titleIds.length;
	}

	@Override
	public Object getItem(int position) {
		return fragment.titleIds[position];
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paramViewGroup) {
		// A new cell is inflated on every call; convertView is not reused.
		convertView = this.fragment.getActivity().getLayoutInflater()
				.inflate(R.layout.item_evidence_gridview, null);
		ImageView iconImage = (ImageView) convertView.findViewById(R.id.ivIcon);
		TextView titleText = (TextView) convertView.findViewById(R.id.tvTitle);
		iconImage.setImageResource(this.fragment.iconIds[position]);
		titleText.setText(this.fragment.titleIds[position]);
		return convertView;
	}
}
