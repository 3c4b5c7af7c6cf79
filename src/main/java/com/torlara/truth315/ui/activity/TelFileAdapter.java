/*
 * Binds the activity's telList of UploadFile records to tel_file_item rows, using a checkbox
 * layout when activity.editMode is set and a plain layout otherwise. Each row's widgets are looked
 * up once into a TelItemViewHolder kept as the view's tag. Edit mode reads selectedStates and
 * attaches TelItemCheckListener and TelItemCheckBoxListener, which flip that same state. Plain
 * mode reads checkedStates and sends clicks to one RecordActionListener per row. Both modes bind
 * progress, status, new flag, name, time and size the same way.
 */
package com.torlara.truth315.ui.activity;

import android.app.Dialog;
import android.content.Context;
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

class TelFileAdapter extends BaseAdapter {
    
    /**
     * Supplies the LayoutInflater that inflates new rows.
     */
    Context context;
    Dialog progressDialog;
    PopupWindow popupWindow;
    Button leftButton, rightButton;
    Button uploadButton, deleteButton;
    TextView titleView;
    View separatorView, footerView;
    final TelActivity activity;
    public TelFileAdapter(TelActivity telActivity, Context context) {
        this.activity = telActivity;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Count and items come straight from telList, so a position here indexes telList,
        // selectedStates and checkedStates alike.
        return activity.telList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return activity.telList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        // Widgets are looked up only when a row is first inflated; a recycled row gets them back
        // from its tag.
        if(convertView == null){
        	convertView = LayoutInflater.from(context).inflate(R.layout.tel_file_item, null);
        	holder = new TelItemViewHolder(activity);
        	holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.telfile_item_open);
        	holder.maskView = convertView.findViewById(R.id.tel_listview_normal_photo);
        	holder.editCheckBox = (CheckBox) convertView.findViewById(R.id.tel_listview_edit_checkbox);
        	holder.posterView = (ImageView) convertView.findViewById(R.id.tel_listview_item_poster);
        	holder.uploadedFlag = (ImageView) convertView.findViewById(R.id.tel_listview_uploaded_flag);
        	holder.fileTypeIcon = (ImageView) convertView.findViewById(R.id.tel_listview_file_type);
        	holder.nameView = (TextView) convertView.findViewById(R.id.tel_listview_image_name);
        	holder.timeView = (TextView) convertView.findViewById(R.id.tel_listview_image_time);
        	holder.sizeView = (TextView) convertView.findViewById(R.id.tel_listview_image_size);
        	holder.statusView = (TextView) convertView.findViewById(R.id.tel_listview_image_status);
        	holder.stateIcon = (ImageView) convertView.findViewById(R.id.telfile_item_select_relative);
        	holder.progressBar = (ProgressBar) convertView.findViewById(R.id.tel_listview_upload_progress);
        	holder.emptyView = (RelativeLayout) convertView.findViewById(R.id.tel_listview_upload_status_layout);
        	holder.actionOneLayout = (LinearLayout) convertView.findViewById(R.id.telfile_item_popup_button);
        	holder.actionTwoLayout = (LinearLayout) convertView.findViewById(R.id.telfile_item_edit);
        	holder.actionThreeLayout = (LinearLayout) convertView.findViewById(R.id.telfile_item_upload);
        	convertView.setTag(holder);
        }else{
        	holder = (TelItemViewHolder) convertView.getTag();
        }
        
        // Both bind methods set the visibility of maskView, editCheckBox, emptyView and stateIcon.
        // A row recycled from the other mode is therefore fully reset.
        if(activity.editMode){
        	bindSelectableRow(holder, position);
        }else{
        	bindPlainRow(holder, position);
        }
        return convertView;
    }
    
    /**
     * In edit mode the checkbox is shown and mirrors selectedStates at this position, while the
     * mask, the empty view and the state icon are hidden.
     */
    private void bindSelectableRow(TelItemViewHolder holder, final int position) {
        //勾选框
        holder.maskView.setVisibility(View.INVISIBLE);
        holder.emptyView.setVisibility(View.GONE);
        holder.stateIcon.setVisibility(View.GONE);
        holder.editCheckBox.setVisibility(View.VISIBLE);
        if(activity.selectedStates.get(position)){
            holder.editCheckBox.setChecked(true);
        }else{
            holder.editCheckBox.setChecked(false);
        }
        
    	UploadFile file = (UploadFile) activity.telList.get(position);
        
		// New listeners are made on every bind, so each one holds the current position and holder,
		// not those from the row's earlier use.
		holder.editCheckBox.setOnClickListener(new TelItemCheckListener(this, position, holder));
		holder.itemLayout.setOnClickListener(
				new TelItemCheckBoxListener(this, position, holder));
        
		//进度条显示
		int progress = (int) ((file.getUploadedChunk() + 1) * 
				100.0 / file.getChunkCount());
		// Progress is (uploadedChunk + 1) * 100 / chunkCount computed in double and cut to int.
		// With 10 chunks, 4 gives 50 and the bar shows, while 9 gives 100 and the bar is hidden. A
		// chunkCount of 0 with a positive numerator gives infinity, which casts to
		// Integer.MAX_VALUE and also hides the bar.
		if(progress < 100){
			holder.progressBar.setProgress(progress);
			holder.progressBar.setVisibility(View.VISIBLE);
		}else{
			holder.progressBar.setProgress(progress);
			holder.progressBar.setVisibility(View.GONE);
		}
		
        //设置图片
		holder.posterView.setImageResource(R.drawable.uploading);
		
		// Status 4 marks a finished upload: the uploaded flag appears and the status text is
		// hidden, though it is still set to the finished string. Any other status shows the start
		// string.
		if(file.getUploadStatus() == 4){
			holder.uploadedFlag.setVisibility(View.VISIBLE);
			//如果已经完成上传,则不显示状态文字
			holder.statusView.setVisibility(View.INVISIBLE);
			holder.statusView.setText(R.string.item_detail_status_finish);
		}else{
			holder.uploadedFlag.setVisibility(View.GONE);
			holder.statusView.setVisibility(View.VISIBLE);
			holder.statusView.setText(R.string.item_detail_status_start);
		}
		
		// The file-type icon appears only when newFlag is exactly 1.
		if(file.getNewFlag() == 1){
			holder.fileTypeIcon.setVisibility(View.VISIBLE);
		}else{
			holder.fileTypeIcon.setVisibility(View.GONE);
		}
		
		
        //设置文件名
		holder.nameView.setText(file.getFileName());
        //设置创建时间
		holder.timeView.setText(TimeUtil.formatTime(
				file.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));		
        //设置文件大小
		holder.sizeView.setText(CommonUtils.formatFileSize(file.getFileSize()));
    }

    /**
     * Holder of the row most recently handled by getView; both bind methods take their own holder
     * parameter, which hides this field.
     */
    TelItemViewHolder holder;
    //仅仅显示
    private void bindPlainRow(TelItemViewHolder holder, final int position) {
        //勾选框
        holder.editCheckBox.setVisibility(View.GONE);
        // Plain mode: checkedStates, not selectedStates, decides the indicator image, maskView and
        // emptyView.
        holder.stateIcon.setVisibility(View.VISIBLE);
        // checkedStates is indexed by list position, so TelFileCheckTask shifts it whenever it
        // removes a row.
        if(activity.checkedStates.get(position)){
            holder.maskView.setVisibility(View.VISIBLE);
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.stateIcon.setImageResource(R.drawable.picture_indicator_on);
        }else{
            holder.maskView.setVisibility(View.INVISIBLE);
            holder.emptyView.setVisibility(View.GONE);
            holder.stateIcon.setImageResource(R.drawable.picture_indicator_off);
        }
        
    	UploadFile file = (UploadFile) activity.telList.get(position);
        
		//快速键监听器
		RecordActionListener actionListener = new RecordActionListener(
				this, position);
		// One RecordActionListener built for this position gets the clicks from the row, the state
		// icon and all three action layouts.
		holder.itemLayout.setOnClickListener(actionListener);
		holder.stateIcon.setOnClickListener(actionListener);
		holder.actionOneLayout.setOnClickListener(actionListener);
		holder.actionTwoLayout.setOnClickListener(actionListener);
		holder.actionThreeLayout.setOnClickListener(actionListener);
	    
		//进度条显示
		int progress = (int) ((file.getUploadedChunk() + 1) * 
				100.0 / file.getChunkCount());
		// Progress and status below follow the same rules as in edit mode.
		if(progress < 100){
			holder.progressBar.setProgress(progress);
			holder.progressBar.setVisibility(View.VISIBLE);
		}else{
			holder.progressBar.setProgress(progress);
			holder.progressBar.setVisibility(View.GONE);
		}
		
        //设置图片
		holder.posterView.setImageResource(R.drawable.uploading);
		
		if(file.getUploadStatus() == 4){
			holder.uploadedFlag.setVisibility(View.VISIBLE);
			//如果已经完成上传,则不显示状态文字
			holder.statusView.setVisibility(View.INVISIBLE);
			holder.statusView.setText(R.string.item_detail_status_finish);
		}else{
			holder.uploadedFlag.setVisibility(View.GONE);
			holder.statusView.setVisibility(View.VISIBLE);
			holder.statusView.setText(R.string.item_detail_status_start);
		}
		
		if(file.getNewFlag() == 1){
			holder.fileTypeIcon.setVisibility(View.VISIBLE);
		}else{
			holder.fileTypeIcon.setVisibility(View.GONE);
		}
		
        //设置文件名
		holder.nameView.setText(file.getFileName());
        //设置创建时间
		holder.timeView.setText(TimeUtil.formatTime(
				file.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));		
        //设置文件大小
		holder.sizeView.setText(CommonUtils.formatFileSize(file.getFileSize()));
    }
}
