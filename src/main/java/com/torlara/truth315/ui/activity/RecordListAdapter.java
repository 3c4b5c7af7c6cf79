/*
 * Binds upload records from the activity's records list into rows of the record page. getView
 * inflates or recycles a row, then picks a binder by the activity's selectMode: in selection mode
 * each row shows a checkbox driven by selectedStates, otherwise an action icon and an expandable
 * panel driven by checkedStates. Both binders fill the same progress bar, status icons, name,
 * creation time and formatted size from the record, and attach fresh click listeners that carry
 * the row's position.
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

/**
 * adapter for the record list page
 *
 */
class RecordListAdapter extends BaseAdapter {
    /**
     * The holder of the row most recently bound; reassigned on every getView call.
     */
    RecordViewHolder holder;
    Dialog dialog;
    PopupWindow popupWindow;
    View itemView, dialogView;
    TextView titleView;
    Button primaryButton, secondaryButton, tertiaryButton, quaternaryButton;
    Context context;

    /**
     * Source of records, selectMode and the two state maps, all read anew on each bind.
     */
    final RecordActivity activity;

    /**
     * The context is used for inflating rows in getView; the activity supplies the data.
     */
    public RecordListAdapter(RecordActivity pActivity, Context pContext) {
        activity = pActivity;
        context = pContext;
    }



    /**
     * Selection-mode binding: hides the expanded panel and action icon and shows a checkbox
     * reflecting selectedStates at this position.
     */
    private void bindUploadItem(RecordViewHolder pHolder, int position) {
        pHolder.itemView.setVisibility(View.INVISIBLE);
        pHolder.selectBar.setVisibility(View.GONE);
        pHolder.actionIcon.setVisibility(View.GONE);
        pHolder.checkBox.setVisibility(View.VISIBLE);
        // Both branches set the check explicitly because a recycled row may still carry another
        // position's state.
        if (activity.selectedStates.get(position)) {
            pHolder.checkBox.setChecked(true);
        } else {
            pHolder.checkBox.setChecked(false);
        }
        UploadFile uploadFile = (UploadFile) activity.records.get(position);
        // New listeners are made on every bind so they report this position even when the row view
        // is recycled.
        SelectCheckBoxListener listener = new SelectCheckBoxListener(this, position, pHolder);
        pHolder.checkBox.setOnClickListener(listener);
        RecordRowCheckClickListener itemListener = new RecordRowCheckClickListener(this, position, pHolder);
        pHolder.itemLayout.setOnClickListener(itemListener);
        // Progress is zero-based, hence the plus one: progress 49 of total 100 gives 50 percent,
        // progress 99 gives 100. With a total of zero the double division is infinite and the cast
        // yields Integer.MAX_VALUE, which hides the bar.
        int percent = (int) (100.0 * (uploadFile.getProgress() + 1) / uploadFile
                .getTotal());
        // The bar shows only below 100 percent; its value is set in both branches so a recycled
        // row never keeps an old value.
        if (percent < 100) {
            pHolder.progressBar.setProgress(percent);
            pHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            pHolder.progressBar.setProgress(percent);
            pHolder.progressBar.setVisibility(View.GONE);
        }
        pHolder.iconFirst.setImageResource(R.drawable.more_file);
        // Status 4 shows the second icon and hides the date text; any other status shows the date
        // text with the failed label.
        if (uploadFile.getStatus() == 4) {
            pHolder.iconSecond.setVisibility(View.VISIBLE);
            pHolder.dateText.setVisibility(View.INVISIBLE);
            pHolder.dateText.setText(R.string.record_time_completed);
        } else {
            pHolder.iconSecond.setVisibility(View.GONE);
            pHolder.dateText.setVisibility(View.VISIBLE);
            pHolder.dateText.setText(R.string.record_time_failed);
        }
        // A new flag of exactly 1 shows the third icon; any other value hides it.
        if (uploadFile.getNewFlag() == 1) {
            pHolder.iconThird.setVisibility(View.VISIBLE);
        } else {
            pHolder.iconThird.setVisibility(View.GONE);
        }
        pHolder.nameText.setText(uploadFile.getName());
        // The creation time goes into sizeText and the formatted file size into statusText.
        String lastUpdateTime = TimeUtil.formatTime(uploadFile.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
        pHolder.sizeText.setText(lastUpdateTime);
        String fileSize = CommonUtils.formatFileSize(uploadFile.getSize());
        pHolder.statusText.setText(fileSize);
    }

    /**
     * Normal-mode binding: hides the checkbox and shows the action icon, whose image and the
     * expanded panel follow checkedStates at this position.
     */
    private void bindRecordItem(RecordViewHolder pHolder, int position) {
        pHolder.checkBox.setVisibility(View.GONE);
        pHolder.actionIcon.setVisibility(View.VISIBLE);
        // Checked rows show the item panel, the select bar and the selected icon; others hide
        // them, so a recycled row never shows another position's expansion.
        if (activity.checkedStates.get(position)) {
            pHolder.itemView.setVisibility(View.VISIBLE);
            pHolder.selectBar.setVisibility(View.VISIBLE);
            pHolder.actionIcon
                    .setImageResource(R.drawable.bottom_title_right_selected);
        } else {
            pHolder.itemView.setVisibility(View.INVISIBLE);
            pHolder.selectBar.setVisibility(View.GONE);
            pHolder.actionIcon
                    .setImageResource(R.drawable.bottom_title_right_selected_none);
        }
        UploadFile uploadFile = (UploadFile) activity.records.get(position);
        // One listener bound to this position handles clicks on the row, the action icon and all
        // three panel layouts.
        RecordItemClickListener itemClickListener = new RecordItemClickListener(this, position);
        pHolder.itemLayout.setOnClickListener(itemClickListener);
        pHolder.actionIcon.setOnClickListener(itemClickListener);
        pHolder.menuLayout.setOnClickListener(itemClickListener);
        pHolder.infoLayout.setOnClickListener(itemClickListener);
        pHolder.bottomLayout.setOnClickListener(itemClickListener);

        // Same percentage rule as in selection mode: progress plus one over total, bar hidden at
        // 100 or more.
        int percent = (int) (100.0 * (uploadFile.getProgress() + 1) / uploadFile
                .getTotal());
        if (percent < 100) {
            pHolder.progressBar.setProgress(percent);
            pHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            pHolder.progressBar.setProgress(percent);
            pHolder.progressBar.setVisibility(View.GONE);
        }
        pHolder.iconFirst.setImageResource(R.drawable.more_file);
        if (uploadFile.getStatus() == 4) {
            pHolder.iconSecond.setVisibility(View.VISIBLE);
            pHolder.dateText.setVisibility(View.INVISIBLE);
            pHolder.dateText.setText(R.string.record_time_completed);
        } else {
            pHolder.iconSecond.setVisibility(View.GONE);
            pHolder.dateText.setVisibility(View.VISIBLE);
            pHolder.dateText.setText(R.string.record_time_failed);
        }
        if (uploadFile.getNewFlag() == 1) {
            pHolder.iconThird.setVisibility(View.VISIBLE);
        } else {
            pHolder.iconThird.setVisibility(View.GONE);
        }
        pHolder.nameText.setText(uploadFile.getName());
        String lastUpdateTime = TimeUtil.formatTime(uploadFile.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
        pHolder.sizeText.setText(lastUpdateTime);
        String fileSize = CommonUtils.formatFileSize(uploadFile.getSize());
        pHolder.statusText.setText(fileSize);
    }

    @Override
    public int getCount() {
        return activity.records.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row's first use inflates the layout and looks up every child view once, caching them
        // in a holder stored as the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_manage_upload, null);
            holder = new RecordViewHolder(activity);
            holder.itemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.image_layout);
            holder.itemView = convertView.findViewById(R.id.item);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
            holder.iconFirst = (ImageView) convertView
                    .findViewById(R.id.small_image_1);
            holder.iconSecond = (ImageView) convertView
                    .findViewById(R.id.small_image_2);
            holder.iconThird = (ImageView) convertView
                    .findViewById(R.id.small_image_3);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.sizeText = (TextView) convertView.findViewById(R.id.size);
            holder.statusText = (TextView) convertView
                    .findViewById(R.id.syn_status);
            holder.dateText = (TextView) convertView.findViewById(R.id.date);
            holder.actionIcon = (ImageView) convertView
                    .findViewById(R.id.action_btn_layout);
            holder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.process_wait);
            holder.selectBar = (RelativeLayout) convertView
                    .findViewById(R.id.layout_select);
            holder.menuLayout = (LinearLayout) convertView
                    .findViewById(R.id.more_options_layout);
            holder.infoLayout = (LinearLayout) convertView
                    .findViewById(R.id.edit_layout);
            holder.bottomLayout = (LinearLayout) convertView
                    .findViewById(R.id.upload_layout);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }
        // The mode is read at every bind, so changing selectMode takes effect the next time rows
        // are redrawn.
        if(activity.selectMode)
            bindUploadItem(holder, position);
        else
            bindRecordItem(holder,position);
       return convertView;
    }
}
