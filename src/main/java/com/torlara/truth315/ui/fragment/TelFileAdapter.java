package com.torlara.truth315.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;

/**
 * Adapter over fragment.files. Row selection comes from fragment.checkedItems, which is indexed by
 * the same positions.
 */
class TelFileAdapter extends BaseAdapter {
    final TelFileFragment fragment;

    TelFileViewHolder holder;

    Context context;
    public TelFileAdapter(TelFileFragment fragment, Context context) {
        this.fragment = fragment;

        this.context = context;
    }

    @Override
    public int getCount() {
        return fragment.files.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever a row above is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. The holder is created once per inflated view and kept as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.tel_file_list_withpopup, null);
            holder = new TelFileViewHolder(fragment);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.list_container);
            holder.selectedOverlay = convertView.findViewById(R.id.selected_overlay);
            holder.icon = (ImageView) convertView.findViewById(R.id.calllog_icon);
            holder.doneIcon = (ImageView) convertView.findViewById(R.id.item_done);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.item_lock);
            holder.nameText = (TextView) convertView.findViewById(R.id.calllog_name);
            holder.sizeText = (TextView) convertView.findViewById(R.id.calllog_include);
            holder.durationText = (TextView) convertView.findViewById(R.id.calllog_duration);
            holder.statusText = (TextView) convertView.findViewById(R.id.upload_state);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.check_icon);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
            holder.selectionBar = (RelativeLayout) convertView.findViewById(R.id.selection_bar);
            holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.layout_delete);
            holder.editLayout = (LinearLayout) convertView.findViewById(R.id.layout_edit);
            holder.uploadLayout = (LinearLayout) convertView.findViewById(R.id.layout_upload);
            convertView.setTag(holder);
        } else {
            holder = (TelFileViewHolder) convertView.getTag();
        }

        final UploadFile file = fragment.files.get(position);
        // A fresh listener per bind captures this row's position, and the rebind after
        // notifyDataSetChanged keeps it current.
        TelFileItemClickListener itemClickListener = new TelFileItemClickListener(this, position);
        holder.container.setOnClickListener(itemClickListener);
        holder.checkIcon.setOnClickListener(itemClickListener);
        holder.deleteLayout.setOnClickListener(itemClickListener);
        holder.editLayout.setOnClickListener(itemClickListener);
        holder.uploadLayout.setOnClickListener(itemClickListener);

        // Packages count from 0, hence the +1: current 4 of 10 gives 50, and current 9 gives 100,
        // which hides the bar. A total of 0 yields infinity, which casts to Integer.MAX_VALUE and
        // also hides it.
        int process = (int) ((file.getCurrentPackage() + 1) * 100.0 / file.getTotalPackage());
        if (process < 100) {
            holder.progressBar.setProgress(process);
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setProgress(process);
            holder.progressBar.setVisibility(View.GONE);
        }
        holder.icon.setImageResource(R.drawable.voice_record);

        // State 4 means uploaded. INVISIBLE rather than GONE keeps the status text's space, so the
        // row does not shift.
        if (file.getUploadState() == 4) {
            holder.doneIcon.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.INVISIBLE);
            holder.statusText.setText(R.string.upload_done);
        } else {
            holder.doneIcon.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(R.string.upload_in_queue);
        }
        // Each branch sets every view explicitly because a recycled row still carries the previous
        // item's state.
        if (file.getNewFlag() == 1) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }
        holder.nameText.setText(file.getName());
        // sizeText shows the creation time and durationText shows the file size.
        holder.sizeText.setText(TimeUtil.formatDateMinute(file.getCreateTime()));
        holder.durationText.setText(CommonUtils.formatFileSize(file.getSize()));

        if (fragment.checkedItems.get(position)) {
            holder.selectedOverlay.setVisibility(View.VISIBLE);
            holder.selectionBar.setVisibility(View.VISIBLE);
            holder.checkIcon.setImageResource(R.drawable.pay_checkbox_select);
        } else {
            holder.selectedOverlay.setVisibility(View.INVISIBLE);
            holder.selectionBar.setVisibility(View.GONE);
            holder.checkIcon.setImageResource(R.drawable.pay_checkbox_normal);
        }

        return convertView;
    }
}
