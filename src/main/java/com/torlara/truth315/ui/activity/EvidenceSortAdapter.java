/*
 * Feeds the evidence sort activity's itemLabels list into a list view, one label per row.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlara.truth315.R;

class EvidenceSortAdapter extends BaseAdapter {
	final EvidenceSortActivity activity;

	EvidenceSortAdapter(EvidenceSortActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.itemLabels.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.itemLabels.get(position);
	}

	/**
	 * The row id is simply the position.
	 */
	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused. Each label is cast to
		// CharSequence, so itemLabels must hold text.
		View view = activity.getLayoutInflater().inflate(R.layout.evidence_sort_item, null);

		TextView label = (TextView) view.findViewById(R.id.item_label);
		label.setText((CharSequence) activity.itemLabels.get(position));
		return view;
	}

}
