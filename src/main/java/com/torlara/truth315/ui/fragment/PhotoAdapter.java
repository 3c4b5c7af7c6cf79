/*
 * Adapts fragment.photoFiles to a grid of upload items, reading that list and the fragment's
 * editMode, checkedItems and selectedItems on every bind rather than caching them. getView
 * inflates or recycles a row, then passes its holder to one of two binders. Normal mode expands a
 * per-row operation bar driven by checkedItems and routes clicks to a PhotoItemClickListener.
 * Select mode shows a checkbox driven by selectedItems and wires the two selection listeners. Both
 * binders fill the same thumbnail, progress, status and text fields, so a change to one usually
 * has to be made in the other as well.
 */
package com.torlara.truth315.ui.fragment;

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

class PhotoAdapter extends BaseAdapter {
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row bound most
     * recently.
     */
    PhotoViewHolder viewHolder;
    Context context;
    Button deleteButton;
    Button retryButton;
    TextView titleView;
    Button cancelButton;
    Button confirmButton;
    PopupWindow popupWindow;
    View emptyView;
    View toolbarView;
    Dialog dialog;
    /**
     * Owns all row data and selection state; the selection listeners reach it through
     * adapter.fragment.
     */
    final PhotoFragment fragment;

    public PhotoAdapter(PhotoFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public int getCount() {
        return fragment.photoFiles.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.photoFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when photoFiles changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated and each child view looked up once; recycled rows recover them
        // from the tag, which is why each binder resets visibility, text and listeners on every
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_photo_item, null);
            viewHolder = new PhotoViewHolder(fragment);
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.layout);
            viewHolder.selectBar = convertView.findViewById(R.id.top_select_bar);
            viewHolder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.select_check_box_in_photo_item);
            viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.thumb);
            viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.download_status_icon);
            viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.new_delete_flag);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
            viewHolder.sizeText = (TextView) convertView.findViewById(R.id.size);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.status);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.time);
            viewHolder.pullIcon = (ImageView) convertView.findViewById(R.id.pull_up_icon);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            viewHolder.operationBar = (RelativeLayout) convertView.findViewById(R.id.operation_bar);
            viewHolder.actionsLayout = (LinearLayout) convertView.findViewById(R.id.action_layout);
            viewHolder.uploadLayout = (LinearLayout) convertView.findViewById(R.id.upload_layout);
            viewHolder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.delete_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PhotoViewHolder) convertView.getTag();
        }

        // editMode is read on each bind, so switching modes only affects rows drawn afterwards.
        if (fragment.editMode) {
            bindSelectMode(viewHolder, position);
        } else {
            bindNormalMode(viewHolder, position);
        }
        return convertView;
    }

    private void bindNormalMode(PhotoViewHolder viewHolder, final int position) {
        viewHolder.selectCheckBox.setVisibility(View.GONE);
        viewHolder.pullIcon.setVisibility(View.VISIBLE);
        // A true checkedItems entry marks the row as expanded: the select bar and operation bar
        // are shown and the unfold icon is used; otherwise both bars are hidden and the pull-up
        // icon is shown.
        if (fragment.checkedItems.get(position)) {
            viewHolder.selectBar.setVisibility(View.VISIBLE);
            viewHolder.operationBar.setVisibility(View.VISIBLE);
            viewHolder.pullIcon.setImageResource(R.drawable.unfold);
        } else {
            viewHolder.selectBar.setVisibility(View.INVISIBLE);
            viewHolder.operationBar.setVisibility(View.GONE);
            viewHolder.pullIcon.setImageResource(R.drawable.pull_up);
        }
        final UploadFile info = fragment.photoFiles.get(position);
        // One listener bound to this position serves the item, the pull icon and the three action
        // layouts.
        PhotoItemClickListener listener = new PhotoItemClickListener(this, position);
        viewHolder.itemLayout.setOnClickListener(listener);
        viewHolder.pullIcon.setOnClickListener(listener);
        viewHolder.actionsLayout.setOnClickListener(listener);
        viewHolder.uploadLayout.setOnClickListener(listener);
        viewHolder.deleteLayout.setOnClickListener(listener);
        // The +1 lets a nearly finished upload reach 100: for example, 49 of 100 gives (50 *
        // 100.0) / 100 = 50 and shows the bar, while 99 of 100 gives 100 and hides it.
        int progress = (int) (((info.getUploadedSize() + 1) * 100.0) / info.getTotalSize());
        if (progress < 100) {
            viewHolder.progressBar.setProgress(progress);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.progressBar.setProgress(progress);
            viewHolder.progressBar.setVisibility(View.GONE);
        }
        // The whole stored thumbnail array is decoded on each bind; getThumbnail() must not be
        // null, and bytes that cannot be decoded give a null bitmap, which leaves the image empty.
        Bitmap bitmap = BitmapFactory.decodeByteArray(info.getThumbnail(), 0, info.getThumbnail().length);
        viewHolder.thumbnail.setImageBitmap(bitmap);
        // Status 4 shows the status icon and hides the time text, which still receives the
        // already-downloaded string; any other status shows the time text with the not-downloaded
        // string.
        if (info.getStatus() == 4) {
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
            viewHolder.timeText.setVisibility(View.INVISIBLE);
            viewHolder.timeText.setText(R.string.already_download);
        } else {
            viewHolder.statusIcon.setVisibility(View.GONE);
            viewHolder.timeText.setVisibility(View.VISIBLE);
            viewHolder.timeText.setText(R.string.no_download);
        }
        if (info.getNewFlag() == 1) {
            viewHolder.deleteIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteIcon.setVisibility(View.GONE);
        }
        // Despite their names, sizeText receives the creation time and statusText receives the
        // formatted file size.
        viewHolder.nameText.setText(info.getName());
        viewHolder.sizeText.setText((TimeUtil.formatTime(info.getCreatedTime(), "yyyy-MM-dd HH:mm:ss")));
        viewHolder.statusText.setText(CommonUtils.formatFileSize(info.getSize()));
    }

    private void bindSelectMode(PhotoViewHolder viewHolder, int position) {
        // Selection mode hides the expansion controls whatever checkedItems holds, so an expanded
        // row returns to its checkedItems state only when it is bound in normal mode again.
        viewHolder.selectBar.setVisibility(View.INVISIBLE);
        viewHolder.operationBar.setVisibility(View.GONE);
        viewHolder.pullIcon.setVisibility(View.GONE);
        viewHolder.selectCheckBox.setVisibility(View.VISIBLE);
        // The checkbox is set explicitly both ways because a recycled row may still carry another
        // item's checked state.
        if (fragment.selectedItems.get(position)) {
            viewHolder.selectCheckBox.setChecked(true);
        } else {
            viewHolder.selectCheckBox.setChecked(false);
        }
        final UploadFile info = fragment.photoFiles.get(position);
        // The checkbox and the whole item toggle the same selectedItems entry; the holder is
        // passed so the listener can update this row's checkbox directly, without a rebind.
        viewHolder.selectCheckBox.setOnClickListener(new SelectItemClickListener(this, position, viewHolder));
        viewHolder.itemLayout.setOnClickListener(new SelectItemToggleListener(this, position, viewHolder));
        // From here on this repeats the field binding of bindNormalMode, so changes to the shared
        // fields must be made in both methods.
        int progress = (int) (((info.getUploadedSize() + 1) * 100.0) / info.getTotalSize());
        if (progress < 100) {
            viewHolder.progressBar.setProgress(progress);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.progressBar.setProgress(progress);
            viewHolder.progressBar.setVisibility(View.GONE);
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(info.getThumbnail(), 0, info.getThumbnail().length);
        viewHolder.thumbnail.setImageBitmap(bitmap);
        if (info.getStatus() == 4) {
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
            viewHolder.timeText.setVisibility(View.INVISIBLE);
            viewHolder.timeText.setText(R.string.already_download);
        } else {
            viewHolder.statusIcon.setVisibility(View.GONE);
            viewHolder.timeText.setVisibility(View.VISIBLE);
            viewHolder.timeText.setText(R.string.no_download);
        }
        if (info.getNewFlag() == 1) {
            viewHolder.deleteIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteIcon.setVisibility(View.GONE);
        }
        viewHolder.nameText.setText(info.getName());
        viewHolder.sizeText.setText((TimeUtil.formatTime(info.getCreatedTime(), "yyyy-MM-dd HH:mm:ss")));
        viewHolder.statusText.setText(CommonUtils.formatFileSize(info.getSize()));
    }
}
