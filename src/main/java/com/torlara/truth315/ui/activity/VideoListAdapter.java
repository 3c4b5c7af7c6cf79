/*
 * Adapter for the cloud video list of PCVideoCloudActivity, backed by items, whose elements are
 * cast to CloudFile. Each row is bound in one of two modes chosen by activity.editMode: check mode
 * shows a checkbox driven by checkedItems, and menu mode shows a menu icon and an expandable
 * action menu driven by expandedItems. Both state arrays are keyed by row position, so after items
 * changes they refer to positions rather than files until they are reset. Click listeners are
 * created fresh at every bind and act on this adapter's fields, which also hold the delete popup
 * for VideoItemActionListener.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;

import java.util.ArrayList;

class VideoListAdapter extends BaseAdapter {
    final PCVideoCloudActivity activity;
	Context context;
	/**
	 * This is a raw list; every read casts the element to CloudFile.
	 */
	ArrayList items;
	/**
	 * Maps a row position to whether its action menu is open; a missing key reads false.
	 */
	SparseBooleanArray expandedItems = new SparseBooleanArray();
	/**
	 * Maps a row position to whether it is checked in edit mode; the check listeners update it and
	 * getCheckedItems exposes it.
	 */
	SparseBooleanArray checkedItems = new SparseBooleanArray();
	/**
	 * -1 means no menu has been toggled yet; VideoItemActionListener uses it to close the
	 * previously opened row.
	 */
	int selectedPosition = -1;
	/**
	 * The popup fields are set by VideoItemActionListener when it opens the delete dialog and are
	 * reused to dismiss it.
	 */
	View popupView;
	PopupWindow popupWindow;
	Button confirmButton;
	Button cancelButton;
	
	public VideoListAdapter(PCVideoCloudActivity activity, Context context, ArrayList items) {
	    this.activity = activity;
		this.context = context;
		this.items = items;
	}
	
	/**
	 * Only indices 0 to size-1 are overwritten with false; any other key keeps its value.
	 */
	public void clearExpanded () {
		for(int j = 0; j < items.size(); j++) {
			expandedItems.put(j, false);
		}
	}
	
	public void setExpanded (int pos, boolean flag) {
		expandedItems.put(pos, flag);
	}
	
	/**
	 * After this, every current index reads false and no other key remains.
	 */
	public void uncheckAll () {
		checkedItems.clear();
		for (int i = 0; i < items.size(); i++) {
			checkedItems.put(i, false);
		}
	}
	
	/**
	 * Clearing first drops keys left from a longer earlier list, so only current indices read
	 * true.
	 */
	public void checkAll() {
		checkedItems.clear();
		for (int i = 0; i < items.size(); i++) {
			checkedItems.put(i, true);
		}
	}
	
	public SparseBooleanArray getCheckedItems() {
		// The live array is returned, so callers see and change the adapter's own state.
		return checkedItems;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever rows shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    VideoViewHolder holder = null;
	    
	    // A new row inflates music_item and caches its child views in a VideoViewHolder stored as
	    // the tag. A recycled row reuses that holder, so every bind must reset each view that the
	    // other mode may have changed.
	    if (convertView == null) {
	        convertView = activity.getLayoutInflater().inflate(R.layout.music_item, null);
	        
            holder = new VideoViewHolder(this);
	        
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            holder.overlay = convertView.findViewById(R.id.menu_overlay);
	        holder.checkBox = (CheckBox) convertView.findViewById(R.id.music_check_box);
	        holder.thumbnail = (ImageView) convertView.findViewById(R.id.music_thumbnail_view);
	        holder.playIcon = (ImageView) convertView.findViewById(R.id.music_play_icon);
	        holder.nameText = (TextView) convertView.findViewById(R.id.music_name_view);
            holder.dateText = (TextView) convertView.findViewById(R.id.music_date_view);
            holder.sizeText = (TextView) convertView.findViewById(R.id.music_size_view);
	        holder.menuIcon = (ImageView) convertView.findViewById(R.id.music_menu_icon);
	        holder.progressBar = (ProgressBar) convertView.findViewById(R.id.music_progress_bar);
            holder.expandedMenu = (LinearLayout) convertView.findViewById(R.id.music_expanded_menu);
            holder.showPopupButton = (LinearLayout)convertView.findViewById(R.id.popup_wnd_create);
            holder.startDownloadButton = (LinearLayout)convertView.findViewById(R.id.music_edit_action);
            holder.pauseButton = (LinearLayout) convertView.findViewById(R.id.file_item_pause_action);
            holder.shareButton = (LinearLayout) convertView.findViewById(R.id.file_item_share_action);
            holder.downloadButton = (LinearLayout) convertView.findViewById(R.id.file_item_download_action);

	        convertView.setTag(holder);
	    } else {
	        holder = (VideoViewHolder) convertView.getTag();
	    }
	    
	    // editMode is read at each bind, so rows already on screen switch mode only when the
	    // adapter is notified.
	    if (activity.editMode) {
	        bindCheckView(holder, position);
	    } else {
	        bindMenuView(holder, position);
	    }
	    
	    return convertView;
	}

    /**
     * Check mode hides the overlay, menu and menu icon that menu mode may have left visible on a
     * recycled row.
     */
    private void bindCheckView(VideoViewHolder holder, int position) {
        holder.overlay.setVisibility(View.INVISIBLE);
        holder.expandedMenu.setVisibility(View.GONE);
        holder.menuIcon.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.VISIBLE);

        if (checkedItems.get(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        CloudFile info = (CloudFile) items.get(position);

        // The box and the whole row toggle the same position, and both listeners are replaced at
        // each bind so a recycled row never acts on its old position.
        holder.checkBox.setOnClickListener(new PCVideoCloudCheckBoxClickListener(this, position, holder));
        holder.itemLayout.setOnClickListener(new ItemRowCheckListener(this, position, holder));
        
        // A placeholder is set first, then replaced by the decoded thumbnail. Missing bytes or
        // bytes that fail to decode (a null bitmap) fall back to default_video_small.
        holder.thumbnail.setImageResource(R.drawable.filelistbg_term_video);
        byte[] iconBytes = ((CloudFile) items.get(position)).getThumbnail();
        if (iconBytes != null && iconBytes.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
            if (bitmap != null) {
                holder.thumbnail.setImageBitmap(bitmap);
            } else {
                holder.thumbnail.setImageResource(R.drawable.default_video_small);
            }
        } else {
            holder.thumbnail.setImageResource(R.drawable.default_video_small);
        }

        holder.nameText.setText(info.getName());
        holder.dateText.setText(
                TimeUtil.formatTime(info.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        holder.sizeText.setText(
                CommonUtils.formatFileSize(info.getSize()));
    }
    
    private void bindMenuView(VideoViewHolder holder, int position) {
        holder.checkBox.setVisibility(View.GONE);
        holder.menuIcon.setVisibility(View.VISIBLE);

        // The open state comes from expandedItems, so an expanded row is still expanded after
        // scrolling away and back.
        if (expandedItems.get(position)) {
            holder.overlay.setVisibility(View.VISIBLE);
            holder.expandedMenu.setVisibility(View.VISIBLE);
            // The menu icon turns into a close icon while the menu is open.
            holder.menuIcon.setImageResource(R.drawable.replacement_input_close_button);
        } else {
            holder.overlay.setVisibility(View.INVISIBLE);
            holder.expandedMenu.setVisibility(View.GONE);
            holder.menuIcon.setImageResource(R.drawable.item_ctrl_bg);
        }
        
        CloudFile info = (CloudFile) items.get(position);

        // One listener per bind serves all six buttons and dispatches on the view id.
        View.OnClickListener menuListener = new VideoItemActionListener(this, position);
        holder.menuIcon.setOnClickListener(menuListener);
        holder.showPopupButton.setOnClickListener(menuListener);
        holder.startDownloadButton.setOnClickListener(menuListener);
        holder.pauseButton.setOnClickListener(menuListener);
        holder.shareButton.setOnClickListener(menuListener);
        holder.downloadButton.setOnClickListener(menuListener);
        
        holder.thumbnail.setImageResource(R.drawable.filelistbg_term_video);
        byte[] iconBytes = ((CloudFile) items.get(position)).getThumbnail();
        if (iconBytes != null && iconBytes.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
            if (bitmap != null) {
                holder.thumbnail.setImageBitmap(bitmap);
            } else {
                holder.thumbnail.setImageResource(R.drawable.default_video_small);
            }
        } else {
            holder.thumbnail.setImageResource(R.drawable.default_video_small);
        }

        holder.nameText.setText(info.getName());
        holder.dateText.setText(
                TimeUtil.formatTime(info.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        holder.sizeText.setText(
                CommonUtils.formatFileSize(info.getSize()));
    }
}
