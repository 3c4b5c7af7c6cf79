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
 * Binds file rows in two modes: checkboxes in edit mode, expandable action panels otherwise.
 * Selection and expansion are keyed by position, not by file.
 */
class FileListAdapter extends BaseAdapter {

    Context context;

    public FileListAdapter(AllFileCloudActivity activity, Context context, ArrayList fileList) {
        expandedItems = new SparseBooleanArray();
        selectedItems = new SparseBooleanArray();
        // -1 means no row has been expanded yet.
        expandedPosition = -1;
        this.activity = activity;
        this.context = context;
        // Keeps the passed list itself, not a copy, so changes to it show after
        // notifyDataSetChanged.
        items = fileList;
    }

    /**
     * Edit-mode binding. Recycled views may still show an expanded panel, so mask, panel and arrow
     * are reset first.
     */
    private void bindCheckableItem(final ViewHolder holder, final int position) {

        holder.selectMask.setVisibility(View.INVISIBLE);
        holder.expandPanel.setVisibility(View.GONE);
        holder.expandIcon.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.VISIBLE);
        //allSelect show
        if (selectedItems.get(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        CloudFile fileData = (CloudFile) items.get(position);
        // Listeners are rebuilt on each bind so they hold this row's current position and holder.
        holder.checkBox.setOnClickListener(new CheckBoxClickListener(this,position,holder));
        holder.contentLayout.setOnClickListener(new ItemCheckClickListener(this,position,holder));
        String fileName = fileData.getFileName();
        // The extension is the text after the last dot. "report.PDF" gives "PDF", matched
        // case-insensitively; a name without a dot gives "" and the default icon.
        int index = fileName.lastIndexOf(".");
        String extName = null;
        if (index == -1) {
            extName = "";
        } else {
            extName = fileName.substring(index + 1);
        }
        byte thumb[] = fileData.getThumbnail();
        // A thumbnail wins over the extension. If it cannot be decoded, the default icon is used,
        // not the type icon.
        if (thumb != null && thumb.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
            if (bitmap != null) {
                holder.icon.setImageBitmap(bitmap);
            } else {
                holder.icon.setImageResource(R.drawable.file_default);
            }
        }else if("doc".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_doc);
        }else if("docx".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_docx);
        }else if("exe".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_exe);
        }else if("html".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_html);
        }else if("pdf".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_pdf);
        }else if("rar".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_rar);
        }else if("txt".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_txt);
        }else if("wps".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_wps);
        }else if("zip".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_zip);
        }else if("amr".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_amr);
        }else if("ppt".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_ppt);
        }else if("pptx".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_pptx);
        }else if("xls".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_xls);
        }else if("xlsx".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_xlsx);
        }else {
            holder.icon.setImageResource(R.drawable.file_default);
        }
        holder.nameText.setText(fileData.getFileName());
        holder.dateText.setText(TimeUtil.formatTime(fileData.getDate(), "yyyy-MM-dd HH:mm:ss"));
        holder.sizeText.setText(CommonUtils.formatFileSize(fileData.getFileSize()));
    }

    /**
     * Normal-mode binding. Mask, panel and arrow follow expandedItems for this position.
     */
    private void bindExpandableItem(ViewHolder holder, final int position) {
        holder.checkBox.setVisibility(View.GONE);
        holder.expandIcon.setVisibility(View.VISIBLE);

        if (expandedItems.get(position)) {
            holder.selectMask.setVisibility(View.VISIBLE);
            holder.expandPanel.setVisibility(View.VISIBLE);
            holder.expandIcon.setImageResource(R.drawable.icon_arrow_up_down);
        } else {
            holder.selectMask.setVisibility(View.INVISIBLE);
            holder.expandPanel.setVisibility(View.GONE);
            holder.expandIcon.setImageResource(R.drawable.icon_arrow_down);
        }
        CloudFile fileData = (CloudFile) items.get(position);
        // One listener serves all the row buttons; ItemActionListener.onClick tells them apart by
        // view id.
        ItemActionListener listener = new ItemActionListener(this,position);
        holder.expandIcon.setOnClickListener(listener);
        holder.showPopupButton.setOnClickListener(listener);
        holder.moreButton.setOnClickListener(listener);
        holder.tertiaryButton.setOnClickListener(listener);
        holder.quaternaryButton.setOnClickListener(listener);
        holder.downloadButton.setOnClickListener(listener);

        String fileName = fileData.getFileName();
        int index = fileName.lastIndexOf(".");
        String extName = null;
        if (index == -1) {
            extName = "";
        } else {
            extName = fileName.substring(index + 1);
        }
        byte thumb[] = fileData.getThumbnail();
        if (thumb != null && thumb.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
            if (bitmap != null) {
                holder.icon.setImageBitmap(bitmap);
            } else {
                holder.icon.setImageResource(R.drawable.file_default);
            }
        }else if("doc".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_doc);
        }else if("docx".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_docx);
        }else if("exe".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_exe);
        }else if("html".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_html);
        }else if("pdf".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_pdf);
        }else if("rar".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_rar);
        }else if("txt".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_txt);
        }else if("wps".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_wps);
        }else if("zip".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_zip);
        }else if("amr".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_amr);
        }else if("ppt".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_ppt);
        }else if("pptx".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_pptx);
        }else if("xls".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_xls);
        }else if("xlsx".equalsIgnoreCase(extName)) {
            holder.icon.setImageResource(R.drawable.file_xlsx);
        }else {
            holder.icon.setImageResource(R.drawable.file_default);
        }
        holder.nameText.setText(fileData.getFileName());
        holder.dateText.setText(TimeUtil.formatTime(fileData.getDate(), "yyyy-MM-dd HH:mm:ss"));
        holder.sizeText.setText(CommonUtils.formatFileSize(fileData.getFileSize()));
    }

    /**
     * Writes false for each position instead of clearing. expandedPosition is left unchanged.
     */
    public void clearExpanded() {
        for (int i = 0; i < items.size(); i++) {
            expandedItems.put(i, false);
        }

    }

    public void setExpanded(int position, boolean expanded) {
        expandedItems.put(position, expanded);
    }

    /**
     * Clearing and then writing false for every position keeps size() equal to the item count,
     * which the batch runnables rely on.
     */
    public void clearSelection() {
        selectedItems.clear();
        for (int i = 0; i < items.size(); i++) {
            selectedItems.put(i, false);
        }

    }

    /**
     * Marks every current position. Rows added later are not selected.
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

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);

    }

    /**
     * The id is the position, so ids are not stable when rows are added or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses the ViewHolder pattern. The mode is re-read on every bind, so switching isEditMode
     * needs notifyDataSetChanged to redraw.
     */
    public View getView(final int position, View convertView, ViewGroup viewgroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_file_item, null);
            holder = new ViewHolder(this);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.relativelayout_fileitem_content);
            holder.selectMask = convertView.findViewById(R.id.select_mask);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_item_list_check);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.badge = (ImageView) convertView.findViewById(R.id.badge);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.dateText = (TextView) convertView.findViewById(R.id.date);
            holder.sizeText = (TextView) convertView.findViewById(R.id.size);
            holder.expandIcon = (ImageView) convertView.findViewById(R.id.expand_icon);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            holder.expandPanel = (LinearLayout) convertView.findViewById(R.id.expand_panel);
            holder.showPopupButton = (LinearLayout) convertView.findViewById(R.id.startbtn);
            holder.moreButton = (LinearLayout) convertView.findViewById(R.id.statusbtn);
            holder.tertiaryButton = (LinearLayout) convertView.findViewById(R.id.tv_fileitem_shared);
            holder.quaternaryButton = (LinearLayout) convertView.findViewById(R.id.tv_fileitem_process);
            holder.downloadButton = (LinearLayout) convertView.findViewById(R.id.tv_fileitem_download);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (activity.isEditMode) {
            bindCheckableItem(holder, position);
        } else {
            bindExpandableItem(holder, position);
        }

        return convertView;
    }

    ArrayList items;
    SparseBooleanArray expandedItems;
    SparseBooleanArray selectedItems;
    int expandedPosition;
    /**
     * The popup widgets are shared; opening another popup overwrites these references.
     */
    Button confirmButton;
    Button cancelButton;
    PopupWindow popupWindow;
    View popupView;
    final AllFileCloudActivity activity;
}
