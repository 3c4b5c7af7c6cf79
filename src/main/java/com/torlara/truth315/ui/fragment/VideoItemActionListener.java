/*
 * Handles every action one row of the video list can trigger, choosing by the clicked view's id to
 * open, expand, edit, upload or delete the video at its bound position. Each action works directly
 * on the fragment's shared videoList, itemCheckStates, videoDao and list views, and calls
 * notifyDataSetChanged after changing them. Deletion takes two steps. The row's delete view opens
 * a popup whose buttons are wired back to this same instance. A file with a non-zero upload status
 * then raises a confirm dialog whose buttons also route here.
 */
package com.torlara.truth315.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.ProfileSubmitTask;
import com.torlara.truth315.task.UploadFileTask;
import com.torlara.truth315.ui.activity.LocalFileEditActivity;
import com.torlara.truth315.ui.activity.VideoViewActivity;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;

class VideoItemActionListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    /**
     * Row index fixed when getView bound this listener. Every action reaches videoList,
     * itemCheckStates and the database record through it, and a redraw creates a fresh listener.
     */
    private int position;

    public VideoItemActionListener(VideoListAdapter videoListAdapter, int i) {
        this.adapter = videoListAdapter;
        this.position = i;
    }

    /**
     * Opens the viewer for a file that exists, first clearing its new flag both in the database
     * and in the in-memory item so the badge is gone on the next redraw. If the file is missing
     * from disk, the row is purged instead. Its transfer entry is deleted, a ProfileSubmitTask
     * starts only for a non-zero stored upload status, and the row is removed with a toast.
     */
    private void openVideo() {
        UploadFile uploadFile = this.adapter.fragment.videoList.get(this.position);
        if (new File(uploadFile.getFilePath()).exists()) {
            if (uploadFile.getNewFlag() == 1) {
                this.adapter.fragment.videoDao.updateNewFlag(uploadFile.getOwnerId(), uploadFile.getFileId(), 0);
                this.adapter.fragment.videoList.get(this.position).setNewFlag(0);
                this.adapter.notifyDataSetChanged();
            }
            Intent intent = new Intent(this.adapter.context, VideoViewActivity.class);
            // The viewer receives the whole list plus this row's index under video_position, not
            // just the one file.
            intent.putExtra("video_list", this.adapter.fragment.videoList);
            intent.putExtra("video_position", this.position);
            this.adapter.fragment.startActivity(intent);
            return;
        }
        TransferLauncher.deleteUpload(this.adapter.context, uploadFile);
        if (this.adapter.fragment.videoDao.getUploadStatus(this.adapter.fragment.app.getUserId(), uploadFile.getFileId()) != 0) {
            new ProfileSubmitTask(this.adapter.context, null, 1, uploadFile, 0).execute(new Void[0]);
        }
        try {
            Thread.sleep(100L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // moveRowStatesUp is called before the removal, while videoList.size() still counts the
        // row being removed, so the states of later rows line up with the shortened list.
        CommonUtils.moveRowStatesUp(this.adapter.fragment.itemCheckStates, this.position, this.adapter.fragment.videoList.size());
        this.adapter.fragment.videoList.remove(this.position);
        this.adapter.notifyDataSetChanged();
        // Visibility 0 is VISIBLE and 8 is GONE. A non-empty list stays shown; an empty one is
        // swapped for emptyView with the no-video text.
        if (this.adapter.fragment.videoList.size() > 0) {
            this.adapter.fragment.videoListView.setVisibility(0);
            this.adapter.fragment.emptyView.setVisibility(8);
        } else {
            this.adapter.fragment.emptyView.setText(R.string.no_vedio);
            this.adapter.fragment.emptyView.setVisibility(0);
            this.adapter.fragment.videoListView.setVisibility(8);
        }
        ToastUtil.showToast(this.adapter.context, R.string.file_already_delete);
    }

    /**
     * Expands or collapses this row's action bar. Expanding resets the states of positions 0 to
     * size()-1, marks this row, scrolls to it and saves its index under video_pull_position;
     * collapsing saves -1 there. notifyDataSetChanged then redraws every row from itemCheckStates
     * through bindNormalView.
     */
    private void toggleActionLayout() {
        if (!this.adapter.fragment.itemCheckStates.get(this.position)) {
            for (int i = 0; i < this.adapter.fragment.itemCheckStates.size(); i++) {
                this.adapter.fragment.itemCheckStates.put(i, false);
            }
            this.adapter.holder.divider.setVisibility(0);
            this.adapter.holder.actionLayout.setVisibility(0);
            this.adapter.holder.moreButton.setImageResource(R.drawable.pull);
            this.adapter.fragment.itemCheckStates.put(this.position, true);
            this.adapter.notifyDataSetChanged();
            this.adapter.fragment.videoListView.smoothScrollToPosition(this.position);
            SharedPreferences.Editor editor = this.adapter.fragment.getActivity().getSharedPreferences("truth315", 0).edit();
            editor.putInt("video_pull_position", this.position);
            // commit() writes the preference synchronously, so the stored position is saved before
            // the method returns.
            editor.commit();
            return;
        }
        // Visibility 4 (INVISIBLE) hides the divider but keeps its space, while the action bar is
        // set GONE.
        this.adapter.holder.divider.setVisibility(4);
        this.adapter.holder.actionLayout.setVisibility(8);
        this.adapter.holder.moreButton.setImageResource(R.drawable.see);
        this.adapter.fragment.itemCheckStates.put(this.position, false);
        this.adapter.notifyDataSetChanged();
        SharedPreferences.Editor editor = this.adapter.fragment.getActivity().getSharedPreferences("truth315", 0).edit();
        editor.putInt("video_pull_position", -1);
        editor.commit();
    }

    /**
     * Builds a fresh delete popup on every call and stores its views on the adapter, so
     * adapter.popupWindow always refers to the latest one. Both buttons get this listener, which
     * is how btn_delete and btn_cancel reach deleteFile and dismissDeletePopup with this row's
     * position.
     */
    private void showDeletePopup() {
        this.adapter.popupView = this.adapter.fragment.getActivity().getLayoutInflater().inflate(R.layout.layout_popup, null);
        this.adapter.deleteButton = (Button) this.adapter.popupView.findViewById(R.id.btn_delete);
        this.adapter.cancelButton = (Button) this.adapter.popupView.findViewById(R.id.btn_cancel);
        this.adapter.deleteButton.setOnClickListener(this);
        this.adapter.cancelButton.setOnClickListener(this);
        this.adapter.popupWindow = CommonUtils.createPopupWindow(this.adapter.context, this.adapter.popupView);
        // Gravity 80 is Gravity.BOTTOM, so the popup sits at the bottom of focusRootLayout with no
        // offset.
        this.adapter.popupWindow.showAtLocation(this.adapter.fragment.focusRootLayout, 80, 0, 0);
    }

    /**
     * With a stored upload status of 0, the file is deleted at once: first the disk file if it
     * exists, then the database record, then the row. Any other status hands over to the confirm
     * dialog, and the row stays until btn_yes is pressed. The popup is dismissed in both branches.
     */
    private void deleteFile() {
        UploadFile uploadFile = this.adapter.fragment.videoList.get(this.position);
        if (this.adapter.fragment.videoDao.getUploadStatus(this.adapter.fragment.app.getUserId(), uploadFile.getFileId()) != 0) {
            showDeleteConfirmDialog();
        } else {
            File file = new File(uploadFile.getFilePath());
            if (file.exists()) {
                file.delete();
            }
            this.adapter.fragment.videoDao.deleteFile(this.adapter.fragment.app.getUserId(), uploadFile.getFileId());
            CommonUtils.moveRowStatesUp(this.adapter.fragment.itemCheckStates, this.position, this.adapter.fragment.videoList.size());
            this.adapter.fragment.videoList.remove(this.position);
            this.adapter.notifyDataSetChanged();
            if (this.adapter.fragment.videoList.size() > 0) {
                this.adapter.fragment.videoListView.setVisibility(0);
                this.adapter.fragment.emptyView.setVisibility(8);
            } else {
                this.adapter.fragment.emptyView.setText(R.string.no_vedio);
                this.adapter.fragment.emptyView.setVisibility(0);
                this.adapter.fragment.videoListView.setVisibility(8);
            }
        }
        this.adapter.popupWindow.dismiss();
    }

    private void dismissDeletePopup() {
        this.adapter.popupWindow.dismiss();
    }

    /**
     * Builds the confirm dialog the same way as the popup: its views are stored on the adapter and
     * btn_yes and btn_no route back here. The message asks whether to go on deleting a file that
     * is still in the transfer list.
     */
    private void showDeleteConfirmDialog() {
        this.adapter.confirmView = this.adapter.fragment.getActivity().getLayoutInflater().inflate(R.layout.layout_confirm_dialog, null);
        this.adapter.confirmYesButton = (Button) this.adapter.confirmView.findViewById(R.id.btn_yes);
        this.adapter.confirmNoButton = (Button) this.adapter.confirmView.findViewById(R.id.btn_no);
        this.adapter.confirmMessageText = (TextView) this.adapter.confirmView.findViewById(R.id.tv_message);
        this.adapter.confirmYesButton.setOnClickListener(this);
        this.adapter.confirmNoButton.setOnClickListener(this);
        this.adapter.confirmMessageText.setText("文件正在传输列表中，是否继续删除？");
        this.adapter.confirmDialog = CommonUtils.createFullWidthDialog(this.adapter.context, this.adapter.confirmView);
        this.adapter.confirmDialog.show();
    }

    /**
     * Does nothing for a missing or already closed dialog. The field is cleared only after a
     * showing dialog is dismissed.
     */
    private void dismissConfirmDialog() {
        if (this.adapter.confirmDialog != null && this.adapter.confirmDialog.isShowing()) {
            this.adapter.confirmDialog.dismiss();
            this.adapter.confirmDialog = null;
        }
    }

    /**
     * In the code shown, this runs only from btn_yes, after deleteFile found a non-zero upload
     * status. That is why the ProfileSubmitTask starts here without checking the status again. It
     * removes the disk file, the transfer entry and the row, then dismisses the dialog and clears
     * its field.
     */
    private void confirmDelete() {
        UploadFile uploadFile = this.adapter.fragment.videoList.get(this.position);
        File file = new File(uploadFile.getFilePath());
        if (file.exists()) {
            file.delete();
        }
        TransferLauncher.deleteUpload(this.adapter.context, uploadFile);
        new ProfileSubmitTask(this.adapter.context, null, 1, uploadFile, 0).execute(new Void[0]);
        CommonUtils.moveRowStatesUp(this.adapter.fragment.itemCheckStates, this.position, this.adapter.fragment.videoList.size());
        this.adapter.fragment.videoList.remove(this.position);
        this.adapter.notifyDataSetChanged();
        if (this.adapter.fragment.videoList.size() > 0) {
            this.adapter.fragment.videoListView.setVisibility(0);
            this.adapter.fragment.emptyView.setVisibility(8);
        } else {
            this.adapter.fragment.emptyView.setText(R.string.no_vedio);
            this.adapter.fragment.emptyView.setVisibility(0);
            this.adapter.fragment.videoListView.setVisibility(8);
        }
        this.adapter.confirmDialog.dismiss();
        this.adapter.confirmDialog = null;
    }

    /**
     * Opens the editor for a file that exists, passing the UploadFile and row index. Request code
     * 100 marks the result that comes back to the fragment's onActivityResult. Like openVideo, it
     * clears the new flag first. A missing file is purged as in openVideo, except that no
     * ProfileSubmitTask is started.
     */
    private void editFile() {
        Intent intent = new Intent(this.adapter.context, LocalFileEditActivity.class);
        UploadFile uploadFile = this.adapter.fragment.videoList.get(this.position);
        if (new File(uploadFile.getFilePath()).exists()) {
            if (uploadFile.getNewFlag() == 1) {
                this.adapter.fragment.videoDao.updateNewFlag(uploadFile.getOwnerId(), uploadFile.getFileId(), 0);
                this.adapter.fragment.videoList.get(this.position).setNewFlag(0);
                this.adapter.notifyDataSetChanged();
            }
            intent.putExtra("file", uploadFile);
            intent.putExtra("position", this.position);
            this.adapter.fragment.startActivityForResult(intent, 100);
            return;
        }
        TransferLauncher.deleteUpload(this.adapter.context, uploadFile);
        try {
            Thread.sleep(100L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonUtils.moveRowStatesUp(this.adapter.fragment.itemCheckStates, this.position, this.adapter.fragment.videoList.size());
        this.adapter.fragment.videoList.remove(this.position);
        this.adapter.notifyDataSetChanged();
        if (this.adapter.fragment.videoList.size() > 0) {
            this.adapter.fragment.videoListView.setVisibility(0);
            this.adapter.fragment.emptyView.setVisibility(8);
        } else {
            this.adapter.fragment.emptyView.setText(R.string.no_vedio);
            this.adapter.fragment.emptyView.setVisibility(0);
            this.adapter.fragment.videoListView.setVisibility(8);
        }
        ToastUtil.showToast(this.adapter.context, R.string.file_already_delete);
    }

    /**
     * Starts an upload for this row after three checks: network per the user's only-wifi setting,
     * mounted external storage, and the file still existing. The stored upload status then decides
     * the outcome. Status 0 clears the new flag and runs UploadFileTask; 1, 2, 3 and 5 show an
     * already-queued toast; 4 shows an already-uploaded toast; any other value does nothing.
     */
    private void uploadFile() {
        int onlyWifi = UserInfoStore.getInstance(this.adapter.context).getOnlyWifi(this.adapter.fragment.app.getUserId());
        // onlyWifi 0 accepts mobile or wifi, 1 requires wifi, and any other value skips the
        // network check. Example: with onlyWifi 1 and only mobile data, the method shows a
        // wifi-unavailable toast and returns.
        if (onlyWifi == 0) {
            if (!TimeUtil.isMobileConnected(this.adapter.context) && !TimeUtil.isWifiConnected(this.adapter.context)) {
                ToastUtil.showToast(this.adapter.context, "当前网络不可用");
                return;
            }
        } else if (onlyWifi == 1 && !TimeUtil.isWifiConnected(this.adapter.context)) {
            ToastUtil.showToast(this.adapter.context, "wifi不可用");
            return;
        }
        if (!TimeUtil.isExternalStorageMounted()) {
            ToastUtil.showToast(this.adapter.context, "SD卡不可用");
            return;
        }
        UploadFile uploadFile = this.adapter.fragment.videoList.get(this.position);
        File file = new File(uploadFile.getFilePath());
        // The status is read before the existence check because the missing-file branch needs it
        // to decide whether to start ProfileSubmitTask.
        int uploadState = this.adapter.fragment.videoDao.getUploadStatus(this.adapter.fragment.app.getUserId(), uploadFile.getFileId());
        if (!file.exists()) {
            TransferLauncher.deleteUpload(this.adapter.context, uploadFile);
            if (uploadState != 0) {
                new ProfileSubmitTask(this.adapter.context, null, 1, uploadFile, 0).execute(new Void[0]);
            }
            CommonUtils.moveRowStatesUp(this.adapter.fragment.itemCheckStates, this.position, this.adapter.fragment.videoList.size());
            this.adapter.fragment.videoList.remove(this.position);
            this.adapter.notifyDataSetChanged();
            if (this.adapter.fragment.videoList.size() > 0) {
                this.adapter.fragment.videoListView.setVisibility(0);
                this.adapter.fragment.emptyView.setVisibility(8);
            } else {
                this.adapter.fragment.emptyView.setText(R.string.no_vedio);
                this.adapter.fragment.emptyView.setVisibility(0);
                this.adapter.fragment.videoListView.setVisibility(8);
            }
            ToastUtil.showToast(this.adapter.context, R.string.file_already_delete);
            return;
        }
        switch (uploadState) {
            case 0:
                if (uploadFile.getNewFlag() == 1) {
                    this.adapter.fragment.videoDao.updateNewFlag(uploadFile.getOwnerId(), uploadFile.getFileId(), 0);
                    this.adapter.fragment.videoList.get(this.position).setNewFlag(0);
                    this.adapter.notifyDataSetChanged();
                }
                new UploadFileTask(this.adapter.context, uploadFile).execute(new Void[0]);
                return;
            case 1:
            case 2:
            case 3:
            case 5:
                ToastUtil.showToast(this.adapter.context, "文件已经在上传列表中");
                return;
            case 4:
                ToastUtil.showToast(this.adapter.context, "文件已经成功上传");
                return;
            default:
                return;
        }
    }

    /**
     * One instance is registered on the row layout, the more button, the three action layouts, and
     * the popup and dialog buttons, so the view id alone picks the action. Other ids are ignored.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_video_delete:
                showDeletePopup();
                return;
            case R.id.btn_delete:
                deleteFile();
                return;
            case R.id.btn_cancel:
                dismissDeletePopup();
                return;
            case R.id.btn_yes:
                confirmDelete();
                return;
            case R.id.btn_no:
                dismissConfirmDialog();
                return;
            case R.id.vedio_item_more:
                toggleActionLayout();
                return;
            case R.id.vedio_item_layout:
                openVideo();
                return;
            case R.id.tv_video_edit:
                editFile();
                return;
            case R.id.tv_video_upload:
                uploadFile();
                return;
            default:
                return;
        }
    }
}
