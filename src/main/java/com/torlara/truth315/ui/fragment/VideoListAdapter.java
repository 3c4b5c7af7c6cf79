/*
 * Feeds the fragment's videoList to a ListView, one row per UploadFile, and reads position-keyed
 * state from the fragment on every bind. getView recycles rows through a DownloadItemHolder kept
 * in the view's tag. It then binds each row one of two ways, depending on the fragment's
 * selectMode flag. In selection mode the row shows a checkbox wired to the selection listeners. In
 * normal mode an expandable action bar follows itemCheckStates, and clicks go to a fresh
 * VideoItemActionListener. The popup and confirm-dialog fields are filled in by that listener, not
 * by the adapter.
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

class VideoListAdapter extends BaseAdapter {
    final VideoFragment fragment;
    Context context;
    /**
     * Holder of the row most recently handled by getView. It is reassigned on every call, so it is
     * not tied to any one row.
     */
    DownloadItemHolder holder;
    /**
     * The popup and dialog references below are shared by all rows. They hold whatever
     * VideoItemActionListener built last.
     */
    View popupView;
    Button deleteButton;
    Button cancelButton;
    PopupWindow popupWindow;
    View confirmView;
    Button confirmYesButton;
    Button confirmNoButton;
    TextView confirmMessageText;
    Dialog confirmDialog;

    public VideoListAdapter(VideoFragment videoFragment, Context context) {
        this.fragment = videoFragment;
        this.context = context;
    }

    /**
     * Binds a row for selection mode. The action bar, divider and more button are hidden, and the
     * checkbox shows this position's selectedItems entry. Both the checkbox and the whole row
     * toggle selection. The rest of the row is filled exactly as in bindNormalView.
     */
    private void bindSelectionView(DownloadItemHolder downloadItemHolder, int i) {
        downloadItemHolder.divider.setVisibility(4);
        downloadItemHolder.actionLayout.setVisibility(8);
        downloadItemHolder.moreButton.setVisibility(8);
        downloadItemHolder.checkBox.setVisibility(0);
        if (this.fragment.selectedItems.get(i)) {
            downloadItemHolder.checkBox.setChecked(true);
        } else {
            downloadItemHolder.checkBox.setChecked(false);
        }
        UploadFile uploadFile = this.fragment.videoList.get(i);
        // New listeners are made on every bind because a recycled view can show a different
        // position, and each listener keeps the position it was built with.
        downloadItemHolder.checkBox.setOnClickListener(new CheckBoxClickListener(this, i, downloadItemHolder));
        downloadItemHolder.itemLayout.setOnClickListener(new RowCheckClickListener(this, i, downloadItemHolder));
        // Progress counts the current chunk as done: (currentChunk + 1) * 100 / chunkCount,
        // truncated to int. Example: chunk 4 of 10 gives 50 and the bar shows; chunk 9 of 10 gives
        // 100 and the bar is hidden, though its progress is still set.
        int progress = (int) (((100.0d * (uploadFile.getCurrentChunk() + 1)) * 1.0d) / uploadFile.getChunkCount());
        if (progress < 100) {
            downloadItemHolder.progressBar.setProgress(progress);
            downloadItemHolder.progressBar.setVisibility(0);
        } else {
            downloadItemHolder.progressBar.setProgress(progress);
            downloadItemHolder.progressBar.setVisibility(8);
        }
        // The thumbnail bytes are decoded into a new Bitmap on every bind, including every redraw
        // caused by notifyDataSetChanged.
        Bitmap bitmap = BitmapFactory.decodeByteArray(uploadFile.getThumbnail(), 0, uploadFile.getThumbnail().length);
        downloadItemHolder.thumbnailView.setImageBitmap(bitmap);
        // Status 4 shows the passed icon and makes the type text INVISIBLE, which keeps its space.
        // Any other status hides the icon and shows the in-progress label.
        if (uploadFile.getStatus() == 4) {
            downloadItemHolder.passedIcon.setVisibility(0);
            downloadItemHolder.typeText.setVisibility(4);
            downloadItemHolder.typeText.setText(R.string.has_pass);
        } else {
            downloadItemHolder.passedIcon.setVisibility(8);
            downloadItemHolder.typeText.setVisibility(0);
            downloadItemHolder.typeText.setText(R.string.pass_zhong);
        }
        if (uploadFile.getNewFlag() == 1) {
            downloadItemHolder.newIcon.setVisibility(0);
        } else {
            downloadItemHolder.newIcon.setVisibility(8);
        }
        downloadItemHolder.nameText.setText(uploadFile.getName());
        downloadItemHolder.dateText.setText(TimeUtil.formatTime(uploadFile.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        downloadItemHolder.sizeText.setText(CommonUtils.formatFileSize(uploadFile.getSize()));
    }

    /**
     * Binds a row for normal mode. This position's itemCheckStates entry decides whether the
     * divider and action bar show and which image the more button uses, matching what
     * toggleActionLayout sets directly. A single VideoItemActionListener serves the row, the more
     * button and all three action layouts.
     */
    private void bindNormalView(DownloadItemHolder downloadItemHolder, int i) {
        downloadItemHolder.checkBox.setVisibility(8);
        downloadItemHolder.moreButton.setVisibility(0);
        if (this.fragment.itemCheckStates.get(i)) {
            downloadItemHolder.divider.setVisibility(0);
            downloadItemHolder.actionLayout.setVisibility(0);
            downloadItemHolder.moreButton.setImageResource(R.drawable.pull);
        } else {
            downloadItemHolder.divider.setVisibility(4);
            downloadItemHolder.actionLayout.setVisibility(8);
            downloadItemHolder.moreButton.setImageResource(R.drawable.see);
        }
        UploadFile uploadFile = this.fragment.videoList.get(i);
        VideoItemActionListener videoItemActionListener = new VideoItemActionListener(this, i);
        downloadItemHolder.itemLayout.setOnClickListener(videoItemActionListener);
        downloadItemHolder.moreButton.setOnClickListener(videoItemActionListener);
        downloadItemHolder.deleteLayout.setOnClickListener(videoItemActionListener);
        downloadItemHolder.editLayout.setOnClickListener(videoItemActionListener);
        downloadItemHolder.uploadLayout.setOnClickListener(videoItemActionListener);
        int progress = (int) (((100.0d * (uploadFile.getCurrentChunk() + 1)) * 1.0d) / uploadFile.getChunkCount());
        if (progress < 100) {
            downloadItemHolder.progressBar.setProgress(progress);
            downloadItemHolder.progressBar.setVisibility(0);
        } else {
            downloadItemHolder.progressBar.setProgress(progress);
            downloadItemHolder.progressBar.setVisibility(8);
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(uploadFile.getThumbnail(), 0, uploadFile.getThumbnail().length);
        downloadItemHolder.thumbnailView.setImageBitmap(bitmap);
        if (uploadFile.getStatus() == 4) {
            downloadItemHolder.passedIcon.setVisibility(0);
            downloadItemHolder.typeText.setVisibility(4);
            downloadItemHolder.typeText.setText(R.string.has_pass);
        } else {
            downloadItemHolder.passedIcon.setVisibility(8);
            downloadItemHolder.typeText.setVisibility(0);
            downloadItemHolder.typeText.setText(R.string.pass_zhong);
        }
        if (uploadFile.getNewFlag() == 1) {
            downloadItemHolder.newIcon.setVisibility(0);
        } else {
            downloadItemHolder.newIcon.setVisibility(8);
        }
        downloadItemHolder.nameText.setText(uploadFile.getName());
        // The creation time is shown with a 24-hour pattern, and the size is formatted by
        // CommonUtils.
        downloadItemHolder.dateText.setText(TimeUtil.formatTime(uploadFile.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        downloadItemHolder.sizeText.setText(CommonUtils.formatFileSize(uploadFile.getSize()));
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.fragment.videoList.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        return this.fragment.videoList.get(i);
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        // The position serves as the id, so ids shift when rows are removed.
        return i;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A null convertView means no recycled row is available. The layout is inflated, each
        // child is looked up once, and the holder is stored in the tag; a recycled view just
        // returns its tag.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.vedio_list_item, null);
            this.holder = new DownloadItemHolder(this.fragment);
            this.holder.itemLayout = (RelativeLayout) view.findViewById(R.id.vedio_item_layout);
            this.holder.divider = view.findViewById(R.id.vedio_list_item_divider);
            this.holder.checkBox = (CheckBox) view.findViewById(R.id.vedio_item_checkbox);
            this.holder.thumbnailView = (ImageView) view.findViewById(R.id.video_icon);
            this.holder.passedIcon = (ImageView) view.findViewById(R.id.video_img_icon);
            this.holder.newIcon = (ImageView) view.findViewById(R.id.arrow_icon);
            this.holder.nameText = (TextView) view.findViewById(R.id.video_name);
            this.holder.dateText = (TextView) view.findViewById(R.id.video_upload_date);
            this.holder.sizeText = (TextView) view.findViewById(R.id.video_size);
            this.holder.typeText = (TextView) view.findViewById(R.id.video_type);
            this.holder.moreButton = (ImageView) view.findViewById(R.id.vedio_item_more);
            this.holder.progressBar = (ProgressBar) view.findViewById(R.id.video_item_progress_bar);
            this.holder.actionLayout = (RelativeLayout) view.findViewById(R.id.vedio_item_action_layout);
            this.holder.deleteLayout = (LinearLayout) view.findViewById(R.id.tv_video_delete);
            this.holder.editLayout = (LinearLayout) view.findViewById(R.id.tv_video_edit);
            this.holder.uploadLayout = (LinearLayout) view.findViewById(R.id.tv_video_upload);
            view.setTag(this.holder);
        } else {
            this.holder = (DownloadItemHolder) view.getTag();
        }
        // selectMode is read on every call, so changing it and calling notifyDataSetChanged
        // switches all visible rows between the two bindings.
        if (this.fragment.selectMode) {
            bindSelectionView(this.holder, i);
        } else {
            bindNormalView(this.holder, i);
        }
        return view;
    }
}
