/*
 * Handles taps on a grid thumbnail. If the video file still exists, it opens
 * AlbumVideoViewActivity with the whole videoList and the tapped position. If not, it removes the
 * item, drops its selection and checked state, and redraws the grid. It then switches to the empty
 * text when nothing is left and shows a not-found toast.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.model.AlbumFile;
import com.torlara.truth315.util.ToastUtil;
import com.torlara.truth315.util.CommonUtils;

import java.io.File;

class VideoItemClickListener implements View.OnClickListener{
	private int position;
	final VideoGridAdapter adapter;
	
	public VideoItemClickListener(VideoGridAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}
	
	private void openOrRemoveItem(){
		AlbumFile album = (AlbumFile) adapter.activity.videoList.get(position);
		// album.getPath() must be non-null here, because File rejects a null path.
		File file = new File(album.getPath());
		
		if(file.exists()){
			Intent intent = new Intent(adapter.context, AlbumVideoViewActivity.class);			
			intent.putExtra("album_file_list", adapter.activity.videoList);
			intent.putExtra("album_file_position_in_file_list", position);			
			adapter.activity.startActivity(intent);
		}
		else{
			//如果文件不存在，则去掉当前项
			// A checked item leaves the selected count with it.
			if (adapter.activity.checkedItems.get(position)) {
				// Unselecting first keeps the selected count right; updateSelection stores false
				// for this position before the row state is removed.
				new SelectionChangeListener(adapter, position).updateSelection(false);
			}
			CommonUtils.removeRowState(adapter.activity.checkedItems, position);
			// Later items move down one position; notifyDataSetChanged rebinds the cells so their
			// listeners pick up the new positions.
			adapter.activity.videoList.remove(position);
			adapter.notifyDataSetChanged();
			
			// The grid and empty text are switched here as well, since removal can empty the list
			// without any handler message.
			if(adapter.activity.videoList.size() > 0){
				adapter.activity.albumGrid.setVisibility(View.VISIBLE);
				adapter.activity.emptyView.setText("");
				adapter.activity.emptyView.setVisibility(View.GONE);
			}
			else{
				adapter.activity.emptyView.setText("暂无文件");
				adapter.activity.emptyView.setVisibility(View.VISIBLE);
				adapter.activity.albumGrid.setVisibility(View.GONE);
			}
			
			ToastUtil.showToast(adapter.context, R.string.file_not_found_exception);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.grid_item_image:
				openOrRemoveItem();
				break;
		}
	}
}
