/*
 * Binds the recent-call list. Each row shows a name, number and detail from its RecentCall, and
 * its call button gets a CallClickListener that reads items and fragment from this adapter
 * directly.
 */
package com.torlara.truth315.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.RecentCall;

import java.util.ArrayList;

/**
 * Lists recent calls; every item must be a RecentCall.
 */
class RecentAdapter extends BaseAdapter {
	/**
	 * Package-private because CallClickListener looks up the clicked number here.
	 */
	ArrayList items = null;
	/**
	 * A scratch slot for the holder of the row currently being bound; it does not track any
	 * particular row.
	 */
	private RecentViewHolder holder = null;

	final RecentlyFragment fragment;

	public RecentAdapter(RecentlyFragment f, ArrayList list) {
		fragment = f;
		items = list;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row inflates the layout once and caches its views in a holder set as the
			// view's tag; recycled rows get their holder back from the tag.
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(2130903182, null);
			holder = new RecentViewHolder(fragment);
			holder.nameText = (TextView) convertView.findViewById(R.id.person_name);
			holder.numberText = (TextView) convertView.findViewById(R.id.phone_number);
			holder.detailText = (TextView) convertView.findViewById(R.id.call_detail);
			holder.callButton = (ImageView) convertView.findViewById(R.id.call_phone);
			convertView.setTag(holder);
		} else {
			holder = (RecentViewHolder) convertView.getTag();
		}

		// A fresh listener is attached on every bind, so a recycled row dials the number at its
		// current position rather than the one it was first built for.
		holder.callButton.setOnClickListener(new CallClickListener(this, position));

		// An empty name shows a fixed placeholder text instead.
		if (!"".equals(((RecentCall)items.get(position)).getName())) {
			holder.nameText.setText(((RecentCall)items.get(position)).getName());
		} else {
			holder.nameText.setText("未知");
		}
		holder.numberText.setText(((RecentCall)items.get(position)).getNumber());
		holder.detailText.setText(((RecentCall)items.get(position)).getDetail());

		return convertView;
	}
}
