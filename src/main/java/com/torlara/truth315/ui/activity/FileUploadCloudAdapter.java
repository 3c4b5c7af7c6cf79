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

/**
 * 云文件列表适配器
 */
class FileUploadCloudAdapter extends BaseAdapter {

    final FileUploadCloudActivity activity;

    Context context;
    ArrayList<CloudFile> items;

    /**
     * Marks rows expanded in normal mode, with the detail panel shown. Keys are list positions.
     */
    SparseBooleanArray checkState = new SparseBooleanArray();

    /**
     * Marks rows chosen in edit mode. The delete and download tasks read it by position, so it
     * must be rebuilt whenever the list changes.
     */
    SparseBooleanArray selectedItems = new SparseBooleanArray();

    int position = -1;

    PopupWindow popupWindow;

    View popupView;

    Button button1;

    Button button2;

    /**
     * items is held by reference, so changes the activity makes to its list show up after
     * notifyDataSetChanged.
     */
    public FileUploadCloudAdapter(FileUploadCloudActivity activity, Context context, ArrayList items) {
        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    /**
     * Only keys 0 to size-1 are set to false; keys beyond the current size, left from a longer
     * list, keep their values.
     */
    public void resetCheckStates() {

        for (int i = 0; i < items.size(); ++i) {
            checkState.put(i, false);
        }

    }

    public void setItemChecked(int position, boolean checked) {
        checkState.put(position, checked);
    }

    /**
     * Writes an explicit false for every row, so afterwards size() equals items.size(). The tasks
     * that loop over size() depend on this.
     */
    public void clearSelection() {
        selectedItems.clear();

        for (int i = 0; i < items.size(); i++) {
            selectedItems.put(i, false);
        }
    }

    /**
     * Uses the same key range as clearSelection but all true; for 3 items the keys are 0, 1 and 2.
     */
    public void selectAll() {
        selectedItems.clear();

        for (int i = 0; i < items.size(); i++) {
            selectedItems.put(i, true);
        }
    }

    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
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
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    /**
     * 加载布局
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView,
            final ViewGroup parent) {
        FileUploadCloudViewHolder holder;

        // A row is inflated only once. Its holder is stored in the tag so that reused rows skip
        // findViewById.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.file_update_cloud_list_item2, null);

            holder = new FileUploadCloudViewHolder(this);
            holder.rootLayout = (RelativeLayout) convertView
                    .findViewById(R.id.file_upload_list_root_layout);
            holder.itemView = convertView.findViewById(R.id.item_view);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkbox);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.file_upload_list_icon);
            holder.arrowIcon = (ImageView) convertView
                    .findViewById(R.id.file_upload_list_arrow);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.file_upload_list_name_text);
            holder.sizeText = (TextView) convertView
                    .findViewById(R.id.file_upload_list_size_text);
            holder.statusText = (TextView) convertView
                    .findViewById(R.id.file_upload_list_status_text);
            holder.actionIcon = (ImageView) convertView
                    .findViewById(R.id.file_upload_list_download);
            holder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.file_upload_list_progress_bar);
            holder.detailLayout1 = (LinearLayout) convertView
                    .findViewById(R.id.file_upload_list_detail_layout1);
            holder.detailLayout2 = (LinearLayout) convertView
                    .findViewById(R.id.file_upload_list_detail_layout2);
            holder.detailLayout3 = (LinearLayout) convertView
                    .findViewById(R.id.file_upload_list_detail_layout3);
            holder.detailLayout4 = (LinearLayout) convertView
                    .findViewById(R.id.file_upload_list_detail_layout4);
            holder.detailLayout5 = (LinearLayout) convertView
                    .findViewById(R.id.file_upload_list_detail_layout5);
            holder.detailLayout6 = (LinearLayout) convertView
                    .findViewById(R.id.file_upload_list_detail_layout6);
            convertView.setTag(holder);
        } else {
            holder = (FileUploadCloudViewHolder) convertView.getTag();
        }

        // Both binders set the visibility of itemView, detailLayout1, actionIcon and checkBox,
        // because a reused row may come from the other mode.
        if (activity.editMode) {
            bindCheckableRow(holder, position);
        } else {
            bindPlainRow(holder, position);
        }

        return convertView;
    }

    /**
     * Edit mode hides the detail panel and the action icon, and shows a checkbox bound to
     * selectedItems.
     */
    private void bindCheckableRow(FileUploadCloudViewHolder holder, int position) {
        holder.itemView.setVisibility(View.INVISIBLE);
        holder.detailLayout1.setVisibility(View.GONE);
        holder.actionIcon.setVisibility(View.GONE);

        holder.checkBox.setVisibility(View.VISIBLE);
        // Both states are set explicitly because a reused checkbox keeps its last value.
        if (selectedItems.get(position))
            holder.checkBox.setChecked(true);
        else
            holder.checkBox.setChecked(false);

        CloudFile file = (CloudFile) items.get(position);

        // Listeners are created on every bind so they hold this row's position, not the one the
        // view was first built for.
        holder.checkBox
                .setOnClickListener(new FileUploadCloudCheckBoxClickListener(this, position, holder));
        holder.rootLayout.setOnClickListener(new ItemSelectClickListener(this, position,
                holder));

        String fileName = file.getFileName();
        // The extension is the text after the last dot: "a.tar.gz" gives "gz" and "README" gives
        // "". Matching ignores case.
        int idx = fileName.lastIndexOf(".");
        String extension = idx == -1 ? "" : fileName.substring(idx + 1);
        boolean thumbnail = false;
        byte[] thumbnailData = file.getThumbnail();

        // 有缩略图数据时不再按扩展名选择图标
        if (thumbnailData != null && thumbnailData.length > 0) {

            // A thumbnail that fails to decode falls back to the generic icon, not to an extension
            // icon.
            Bitmap bitmap = BitmapFactory.decodeByteArray(thumbnailData, 0,
                    thumbnailData.length);
            if (bitmap != null) {
                holder.icon.setImageBitmap(bitmap);
            } else {
                holder.icon.setImageResource(R.drawable.browse_other);
            }
            thumbnail = true;
        }

        if (!thumbnail) {

            if ("doc".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_doc);
            } else if ("docx".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_docx);
            } else if ("exe".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_exe);
            } else if ("html".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_html);
            } else if ("pdf".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_pdf);
            } else if ("rar".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_rar);
            } else if ("txt".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_txt);
            } else if ("wps".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_wps);
            } else if ("zip".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_zip);
            } else if ("amr".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_amr);
            } else if ("ppt".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_ppt);
            } else if ("pptx".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_pptx);
            } else if ("xls".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_xls);
            } else if ("xlsx".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_xlsx);
            } else {
                holder.icon.setImageResource(R.drawable.browse_other);
            }
        }

        holder.nameText.setText(file.getFileName());
        // The view named sizeText shows the formatted time, and statusText shows the formatted
        // size.
        holder.sizeText.setText(TimeUtil.formatTime(file.getTime(), "yyyy-MM-dd HH:mm:ss"));
        holder.statusText.setText(CommonUtils.formatFileSize(file.getSize()));

    }

    /**
     * Normal mode hides the checkbox, and checkState decides whether the row is expanded.
     */
    private void bindPlainRow(FileUploadCloudViewHolder holder, int position) {

        holder.checkBox.setVisibility(View.GONE);

        holder.actionIcon.setVisibility(View.VISIBLE);

        // An expanded row shows itemView and the first detail layout with down_icon; a collapsed
        // row shows file_down.
        if (checkState.get(position)) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.detailLayout1.setVisibility(View.VISIBLE);
            holder.actionIcon.setImageResource(R.drawable.down_icon);
        } else {
            holder.itemView.setVisibility(View.INVISIBLE);
            holder.detailLayout1.setVisibility(View.GONE);
            holder.actionIcon.setImageResource(R.drawable.file_down);
        }

        CloudFile file = (CloudFile) items.get(position);

        // One listener serves the action icon and detail layouts 2 to 6, so they all act on the
        // same position.
        DownloadItemClickListener mLstener = new DownloadItemClickListener(this, position);

        holder.actionIcon.setOnClickListener(mLstener);

        holder.detailLayout2.setOnClickListener(mLstener);
        holder.detailLayout3.setOnClickListener(mLstener);
        holder.detailLayout4.setOnClickListener(mLstener);
        holder.detailLayout5.setOnClickListener(mLstener);
        holder.detailLayout6.setOnClickListener(mLstener);

        String fileName = file.getFileName();
        int idx = fileName.lastIndexOf(".");
        String extension = idx == -1 ? "" : fileName.substring(idx + 1);
        boolean thumbnail = false;
        byte[] thumbnailData = file.getThumbnail();

        // 有缩略图数据时不再按扩展名选择图标
        if (thumbnailData != null && thumbnailData.length > 0) {

            Bitmap bitmap = BitmapFactory.decodeByteArray(thumbnailData, 0,
                    thumbnailData.length);
            if (bitmap != null) {
                holder.icon.setImageBitmap(bitmap);
            } else {
                holder.icon.setImageResource(R.drawable.browse_other);
            }
            thumbnail = true;
        }

        if (!thumbnail) {

            if ("doc".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_doc);
            } else if ("docx".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_docx);
            } else if ("exe".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_exe);
            } else if ("html".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_html);
            } else if ("pdf".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_pdf);
            } else if ("rar".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_rar);
            } else if ("txt".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_txt);
            } else if ("wps".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_wps);
            } else if ("zip".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_zip);
            } else if ("amr".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_amr);
            } else if ("ppt".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_ppt);
            } else if ("pptx".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_pptx);
            } else if ("xls".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_xls);
            } else if ("xlsx".equalsIgnoreCase(extension)) {
                holder.icon.setImageResource(R.drawable.browse_xlsx);
            } else {
                holder.icon.setImageResource(R.drawable.browse_other);
            }
        }

        holder.nameText.setText(file.getFileName());
        holder.sizeText.setText(TimeUtil.formatTime(file.getTime(), "yyyy-MM-dd HH:mm:ss"));
        holder.statusText.setText(CommonUtils.formatFileSize(file.getSize()));
    }

}
