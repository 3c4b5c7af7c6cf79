package com.torlara.truth315.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

//-----------------------holder类------------------------
class AlbumFolderViewHolder {
	/**
	 * Row views cached for AlbumFolderAdapter: the title and the icon.
	 */
	TextView title;
	ImageView icon;

	final AlbumFolderAdapter owner;

	AlbumFolderViewHolder(AlbumFolderAdapter adapter) {
		owner = adapter;
	}
}
