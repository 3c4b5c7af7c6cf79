package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torlara.truth315.R;

/**
 * Opens the preview for one album item: the photo viewer when mediaType is 1, the video viewer for
 * anything else.
 */
class AlbumItemClickListener implements View.OnClickListener {
	final AlbumFileAdapter adapter;
	private Context context;
	private int position;

	public AlbumItemClickListener(AlbumFileAdapter adapter, Context context, int position) {
		this.adapter = adapter;
		this.context = context;
		this.position = position;
	}

	private void openPreview() {
		Intent intent = null;
		if (adapter.activity.albumType == 1) {
			intent = new Intent(context, AlbumPhotoViewActivity.class);
		} else {
			intent = new Intent(context, AlbumVideoViewActivity.class);
		}
		// The full list and the position go along so the viewer can start at this item.
		intent.putExtra("album_file_list", adapter.activity.selectedFiles);
		intent.putExtra("album_file_position_in_file_list", position);
		adapter.activity.startActivity(intent);
	}

	public void onClick(View v) {
		// Only the icon id triggers the preview; other ids are ignored.
		switch (v.getId()) {
		case R.id.imageview_icon:
			openPreview();
			break;
		default:
			break;
		}
	}
}
