/*
 * Handles taps on a photo thumbnail. If the file still exists, it opens the full viewer with the
 * whole photo list and this index; otherwise it drops the photo from the grid and from the
 * selection. The position is fixed when the adapter builds the cell.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.model.AlbumFile;
import com.torlara.truth315.util.ToastUtil;
import com.torlara.truth315.util.CommonUtils;

import java.io.File;

/**
 * 图片点击事件监听类
 */
class PhotoClickListener implements android.view.View.OnClickListener {
	
	final PhotoGridAdapter adapter;
	private int position; // 点击位置(view的position)

	public PhotoClickListener(PhotoGridAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_item_photo:
			openOrRemovePhoto();
			break;
		}
	}

	/**
	 * 查看照片大图，文件不存在时从列表中移除
	 */
	private void openOrRemovePhoto() {
		
		AlbumFile photo = (AlbumFile) adapter.activity.photoList.get(position);
		File image = new File(photo.getPath());
		if(image.exists()){
			Intent intent = new Intent(adapter.context,
					AlbumPhotoViewActivity.class);
			intent.putExtra("album_file_list", adapter.activity.photoList);
			intent.putExtra("album_file_position_in_file_list", position);
			adapter.activity.startActivity(intent);
		}else{
			// A checked item leaves the selected count with it.
			if (adapter.activity.checkedItems.get(position)) {
				// The count is lowered first, while checkedItems still holds this photo's state at
				// this position, before its row state and list entry are removed.
				new PhotoCheckListener(adapter, position).updateSelection(false);
			}
			CommonUtils.removeRowState(adapter.activity.checkedItems, position);
			// Removes by index because position is an int, so the later photos each move up one
			// place.
			adapter.activity.photoList.remove(position);
			
			adapter.notifyDataSetChanged();
			
			// If photos remain, the grid stays and the count text is cleared; if none remain, the
			// grid is hidden and the no-files text is shown.
			if(adapter.activity.photoList.size() > 0){
				adapter.activity.gridView.setVisibility(View.VISIBLE);
				adapter.activity.countView.setText("");
				adapter.activity.countView.setVisibility(View.GONE);
			}else{
				adapter.activity.countView.setText("暂无文件");
				adapter.activity.countView.setVisibility(View.VISIBLE);
				adapter.activity.gridView.setVisibility(View.GONE);
			}
			ToastUtil.showToast(adapter.context, R.string.file_deleted);
		}
	}
}
