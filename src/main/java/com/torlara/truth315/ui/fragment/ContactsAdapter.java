/*
 * Backs a list of the fragment's contacts, reading fragment.contacts, fragment.letterIndex and
 * fragment.firstLetter() on every call instead of keeping its own copy, so the view only sees a
 * changed list after the adapter is told to refresh. Each row is an inflated item layout whose
 * child views are looked up once and cached in a ContactViewHolder stored as the view's tag.
 * getView then fills a letter header, the name, the number and a call listener on the icon.
 * Headers depend on the row before, so a letter group stays together only when contacts is ordered
 * by sort key.
 */
package com.torlara.truth315.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;

class ContactsAdapter extends BaseAdapter {

    final ContactsFragment fragment;
    Context context;

    public ContactsAdapter(ContactsFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public int getCount() {
        return fragment.contacts.size();
    }

    @Override
    public Object getItem(int position) {

        return fragment.contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever the contacts list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        // Inflation and findViewById happen only for a new view; a recycled view returns its
        // holder from the tag and may still show another contact, so every field below is reset on
        // each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_video_list_item, null);
            holder = new ContactViewHolder(this);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.title_in_video_list_item);
            holder.sizeView = (TextView) convertView
                    .findViewById(R.id.size_in_video_list_item);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.created_time_in_video_list_item);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.video_thumb_in_video_list_item);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        // Shows the header with the row's first letter when the position appears in letterIndex;
        // the comparison below then sets the final header text and visibility for every row.
        for (int j = 0; j < fragment.letterIndex.size(); j++) {
            if (position == fragment.letterIndex.get(j)) {
            	holder.titleView.setText(fragment.firstLetter(fragment.contacts.get(position).getSortKey()));
                holder.titleView.setVisibility(View.VISIBLE);
            }
        }
        
        // 首字母与上一项不同时显示分组标题
        String currentStr = fragment.firstLetter(fragment.contacts.get(position).getSortKey());
        // Row 0 has no predecessor and is compared with an empty string instead; for example, if
        // rows 4 and 5 start with the same letter, row 5's header is GONE while row 4's depends on
        // row 3.
        String previewStr = (position - 1) >= 0 ? fragment.firstLetter(fragment.contacts.get(position - 1)
                .getSortKey()) : "";
        if (!previewStr.equals(currentStr)) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(currentStr);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }
        holder.sizeView.setText(fragment.contacts.get(position).getName());
        holder.timeView.setText(fragment.contacts.get(position).getNumber());
        // A new listener is created on each bind so that a recycled icon never keeps the position
        // of the contact it showed before.
        holder.iconView.setOnClickListener(new CallContactClickListener(this, position));

        return convertView;
    }

}
