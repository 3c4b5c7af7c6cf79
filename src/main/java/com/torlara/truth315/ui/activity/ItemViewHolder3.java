package com.torlara.truth315.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

//-----------------------holder类------------------------
class ItemViewHolder3 {
	/**
	 * Row views cached for AlbumFolderAdapter: the title and the icon.
	 */
	TextView title;
	ImageView icon;

	final AlbumFolderAdapter owner;

	ItemViewHolder3(AlbumFolderAdapter adapter) {
		owner = adapter;
	}
}
