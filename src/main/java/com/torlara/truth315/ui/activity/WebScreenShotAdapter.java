/*
 * Adapter for the screenshot upload list over activity.files, a list of UploadFile records.
 * getView reuses rows through a WebScreenShotViewHolder stored as the row's tag, then binds them
 * in one of two ways chosen by activity.editMode. With editMode true, rows show a checkbox whose
 * state comes from selectionStates. Otherwise rows show an expand arrow and an action strip opened
 * per row by checkboxStates. Both ways fill the same progress, thumbnail, status and text fields,
 * and create new click listeners on every bind so they carry the current position.
 */
package com.torlara.truth315.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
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
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;

class WebScreenShotAdapter extends BaseAdapter {
    final WebScreenShotActivity activity;
    /**
     * Used only to inflate row layouts.
     */
    Context context;
    View popupLayout;
    View dialogLayout;
    PopupWindow popupWindow;
    Dialog dialog;
    Button confirmButton;
    Button cancelButton;
    Button dialogConfirmButton;
    Button dialogCancelButton;
    TextView dialogText;
    /**
     * Holder of the row most recently bound by getView. WebScreenShotItemActionListener reads it when
     * toggling, so it is not tied to any particular position.
     */
    WebScreenShotViewHolder holder;

    public WebScreenShotAdapter(WebScreenShotActivity activity, Context context){
		this.activity = activity;
		this.context = context;
	}
	@Override
	public int getCount() {
		return activity.files.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.files.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are positions and change when the list changes.
		return position;
	}


	/**
	 * Inflates and caches a row only when no recycled view is given; a recycled view already
	 * carries its holder in the tag.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    if (convertView == null) {
	        convertView = LayoutInflater.from(context).inflate(R.layout.web_download_item, null);
	        holder = new WebScreenShotViewHolder(activity);
	        holder.rootLayout = (RelativeLayout)convertView.findViewById(R.id.item_root_layout);
	        holder.divider = (View)convertView.findViewById(R.id.divider);
	        holder.checkBox = (CheckBox)convertView.findViewById(R.id.item_checkbox);
	        holder.thumbView = (ImageView)convertView.findViewById(R.id.item_thumbnail);
	        holder.iconView = (ImageView)convertView.findViewById(R.id.item_filetag);
	        holder.arrowView = (ImageView)convertView.findViewById(R.id.item_newflag);
	        holder.titleText = (TextView) convertView.findViewById(R.id.item_file_title);
	        holder.sizeText = (TextView) convertView.findViewById(R.id.item_reading_process);
	        holder.statusText = (TextView) convertView.findViewById(R.id.item_total_size);
	        holder.dateText = (TextView) convertView.findViewById(R.id.item_state);
	        holder.expandIcon = (ImageView)convertView.findViewById(R.id.item_expand);
	        holder.progressBar = (ProgressBar)convertView.findViewById(R.id.item_progressbar);
	        holder.actionLayout = (RelativeLayout)convertView.findViewById(R.id.action_layout);
	        holder.leftLayout = (LinearLayout)convertView.findViewById(R.id.web_action_layout1);
	        holder.middleLayout = (LinearLayout)convertView.findViewById(R.id.web_action_layout2);
	        holder.rightLayout = (LinearLayout)convertView.findViewById(R.id.web_action_layout3);
	        convertView.setTag(holder);
	    } else {
	        holder = (WebScreenShotViewHolder)convertView.getTag();
	    }
	    
	    // editMode true selects the checkbox binding in bindNormalItem; false selects the
	    // expandable binding in bindEditItem.
	    if (activity.editMode == true) {
	    	bindNormalItem(holder, position);
	    } else {
	    	bindEditItem(holder, position);
	    }
        
        return convertView;
    }
	
	/**
	 * Checkbox binding: the action strip, divider and expand icon are hidden, and the checkbox
	 * mirrors selectionStates at this position.
	 */
	private void bindNormalItem(WebScreenShotViewHolder holder, int position) {
		holder.divider.setVisibility(View.INVISIBLE);
        holder.actionLayout.setVisibility(View.GONE);
        holder.expandIcon.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.VISIBLE);
        if (activity.selectionStates.get(position) == true) {
        	holder.checkBox.setChecked(true);
        } else {
        	holder.checkBox.setChecked(false);
        }
        UploadFile info = activity.files.get(position);
        // New listeners are made on each bind, so a recycled row never keeps the position of the
        // item it showed before.
        holder.checkBox.setOnClickListener(new WebScreenShotCheckBoxClickListener(this, position, holder));
        holder.rootLayout.setOnClickListener(new WebScreenShotRowCheckClickListener(this, position, holder));
        // One is added to uploadedBlock before dividing. With 10 blocks, 4 gives 50 and the bar
        // stays visible, while 9 gives 100 and the bar is hidden. The double result is truncated
        // toward zero.
        int percent = (int) ((info.getUploadedBlock() + 1) * 100.0 / info.getBlockCount());
        if (percent < 100) {
        	holder.progressBar.setProgress(percent);
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
        	holder.progressBar.setProgress(percent);
            holder.progressBar.setVisibility(View.GONE);
        }
        
        // The thumbnail bytes must be non-null because their length is read; they are decoded
        // afresh on every bind.
        Bitmap bitmap = BitmapFactory.decodeByteArray(info.getThumbnail(), 0, info.getThumbnail().length);
        holder.thumbView.setImageBitmap(bitmap);
        // state 4: upload finished
        if (info.getState() == 4) {
            holder.iconView.setVisibility(View.VISIBLE);  
            // When done, the status text is hidden but still set, and the icon shows instead.
            holder.dateText.setVisibility(View.INVISIBLE);
            holder.dateText.setText(R.string.download_success);
        } else {
            holder.iconView.setVisibility(View.GONE);
            holder.dateText.setVisibility(View.VISIBLE);
            holder.dateText.setText(R.string.file_read_no);
        }
        // Only newFlag 1 shows the marker; any other value hides it.
        if (info.getNewFlag() == 1) {
        	holder.arrowView.setVisibility(View.VISIBLE);
        } else {
        	holder.arrowView.setVisibility(View.GONE);
        }
        holder.titleText.setText(info.getFileName());
        // sizeText gets the creation time and statusText the formatted size, despite their names.
        holder.sizeText.setText(TimeUtil.formatTime(info.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));  
        holder.statusText.setText(CommonUtils.formatFileSize(info.getFileSize()));
	}
	
	/**
	 * Expandable binding, with no checkbox. checkboxStates at this position decides whether the
	 * divider and action strip are open; the arrow points down when open and right when closed.
	 */
	private void bindEditItem(WebScreenShotViewHolder holder, int position) {
		holder.checkBox.setVisibility(View.GONE);
        holder.expandIcon.setVisibility(View.VISIBLE);
        if (activity.checkboxStates.get(position) == true) {
        	holder.divider.setVisibility(View.VISIBLE);
        	holder.actionLayout.setVisibility(View.VISIBLE);
        	holder.expandIcon.setImageResource(R.drawable.ic_item_down);
        } else {
        	holder.divider.setVisibility(View.INVISIBLE);
        	holder.actionLayout.setVisibility(View.GONE);
        	holder.expandIcon.setImageResource(R.drawable.ic_item_right);
        }
        UploadFile info = activity.files.get(position);

        // One listener instance, bound to this position, is shared by the row, the arrow and all
        // three action areas.
        WebScreenShotItemActionListener listener = new WebScreenShotItemActionListener(this, position);
        holder.rootLayout.setOnClickListener(listener);
        holder.expandIcon.setOnClickListener(listener);
        holder.leftLayout.setOnClickListener(listener);
        holder.middleLayout.setOnClickListener(listener);
        holder.rightLayout.setOnClickListener(listener);
        
        // Same progress rule as the checkbox binding: the bar is hidden once the percent reaches
        // 100.
        int percent = (int) ((info.getUploadedBlock() + 1) * 100.0 / info.getBlockCount());
        if (percent < 100) {
        	holder.progressBar.setProgress(percent);
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
        	holder.progressBar.setProgress(percent);
            holder.progressBar.setVisibility(View.GONE);
        }
        
        // Decoded on every bind with no caching, so scrolling decodes the same thumbnails
        // repeatedly.
        Bitmap bitmap = BitmapFactory.decodeByteArray(info.getThumbnail(), 0, info.getThumbnail().length);
        holder.thumbView.setImageBitmap(bitmap);
        // state 4: upload finished
        if (info.getState() == 4) {
            holder.iconView.setVisibility(View.VISIBLE);  
            holder.dateText.setVisibility(View.INVISIBLE);
            holder.dateText.setText(R.string.download_success);
        } else {
            holder.iconView.setVisibility(View.GONE);
            holder.dateText.setVisibility(View.VISIBLE);
            holder.dateText.setText(R.string.file_read_no);
        }
        if (info.getNewFlag() == 1) {
        	holder.arrowView.setVisibility(View.VISIBLE);
        } else {
        	holder.arrowView.setVisibility(View.GONE);
        }
        holder.titleText.setText(info.getFileName());
        holder.sizeText.setText(TimeUtil.formatTime(info.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));  
        holder.statusText.setText(CommonUtils.formatFileSize(info.getFileSize()));
	}
	
}
