/*
 * Handles each action button on a cloud video row and the two buttons of the delete confirmation
 * popup, dispatching on the clicked view's id. One instance is bound per row position. When it
 * opens the popup, it registers itself as the popup buttons' listener, so confirm and cancel act
 * on that same position. It reads and writes state kept on VideoListAdapter: expandedItems and
 * selectedPosition track the open menu, and popupView, popupWindow and the two buttons hold the
 * delete dialog. Before choosing a download path from the stored state, a download first checks
 * the network setting and storage.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.Button;

import com.torlara.truth315.R;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.DownloadStartTask;
import com.torlara.truth315.task.SubmitTask;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;

class VideoItemActionListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    /**
     * This is the row position captured at bind time and used to index adapter.items.
     */
    private int position;

    public VideoItemActionListener(VideoListAdapter videoListAdapter, int pos) {
        adapter = videoListAdapter;
        position = pos;
    }

    private void openEdit() {
        CloudFile info = (CloudFile) adapter.items.get(position);
        // The row position is passed along with the file.
        TransferLauncher.startEditActivity(adapter.activity, info, position);
    }

    private void toggleMenu() {
        // collapse the previously expanded row before toggling this one
        if (adapter.selectedPosition != -1) {
            if (adapter.selectedPosition != position) {
                if (adapter.expandedItems.get(adapter.selectedPosition)) {
                    adapter.expandedItems.put(adapter.selectedPosition, false);
                }
            }
        }
        if (adapter.expandedItems.get(position)) {
            adapter.selectedPosition = position;
            // The redraw requested here happens after this click handler returns, so getView sees
            // the flag written on the next line.
            adapter.notifyDataSetChanged();
            adapter.expandedItems.put(position, false);
        } else {
            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();
            adapter.expandedItems.put(position, true);
            // refreshLayout is scrolled to this position so the newly opened menu comes into view.
            adapter.activity.refreshLayout.smoothScrollToPosition(position);
        }
    }

    private void showDeletePopup() {
        // A new popup view is inflated on every call, replacing the adapter's earlier references.
        adapter.popupView = adapter.activity.getLayoutInflater().inflate(R.layout.windows_popup_dialog, null);
        adapter.confirmButton = (Button) adapter.popupView.findViewById(R.id.popup_delete_confirm);
        adapter.cancelButton = (Button) adapter.popupView.findViewById(R.id.popup_delete_cancel);
        adapter.confirmButton.setOnClickListener(this);
        adapter.cancelButton.setOnClickListener(this);
        adapter.popupWindow = CommonUtils.createPopupWindow(adapter.context, adapter.popupView);
        // 80 is Gravity.BOTTOM, so the popup sits at the bottom of anchorLayout's window with no
        // offset.
        adapter.popupWindow.showAtLocation(adapter.activity.anchorLayout, 80, 0, 0);
    }

    private void confirmDelete() {
        // The deleting dialog is shown before the task starts and is not dismissed in this
        // listener.
        ProgressDialogUtil.showDeletingDialog(adapter.activity);
        // SubmitTask receives code 1 and this row's CloudFile, and it reports through the
        // activity's uiHandler.
        new SubmitTask(adapter.activity,
                adapter.activity.uiHandler,
                1,
                (CloudFile) adapter.items.get(position),
                0)
                .execute(new Void[0]);
        // The popup closes right after the task starts, without waiting for a result.
        adapter.popupWindow.dismiss();
    }

    private void dismissPopup() {
        adapter.popupWindow.dismiss();
    }

    private void startDownload() {
        CloudFile file = (CloudFile) adapter.items.get(position);
        // The wifi-only setting is read per user id from UserInfoStore.
        int onlyWifi = UserInfoStore.getInstance(adapter.activity.getApplicationContext())
                .getOnlyWifi(adapter.activity.app.getUserId());
        // Setting 0 accepts either a mobile or a wifi connection and shows a toast only when
        // neither is up. Setting 1 requires wifi. Any other value skips the network check.
        if (onlyWifi == 0) {
            if (!TimeUtil.isMobileConnected(adapter.activity.getApplicationContext())) {
                if (!TimeUtil.isWifiConnected(adapter.activity.getApplicationContext())) {
                    ToastUtil.showToast(adapter.activity, "\u5F53\u524D\u7F51\u7EDC\u4E0D\u53EF\u7528");
                    return;
                }
            }
        } else {
            if (onlyWifi == 1) {
                if (!TimeUtil.isWifiConnected(adapter.activity.getApplicationContext())) {
                    ToastUtil.showToast(adapter.activity, "wifi\u4E0D\u53EF\u7528");
                    return;
                }
            }
        }
        // Storage is checked only after the network, and a failure only shows a toast.
        if (!TimeUtil.isExternalStorageMounted()) {
            ToastUtil.showToast(adapter.activity.getApplicationContext(), "SD\u5361\u4E0D\u53EF\u7528");
        } else {
            // neither the finished file nor its partial ".temp" file exists: restart the download
            if (file.getLocalPath() != null) {
                if (!new File(file.getLocalPath()).exists()) {
                    if (!new File(new StringBuilder(String.valueOf(file.getLocalPath())).append(".temp").toString()).exists()) {
                        file.setDownloadState(-1);
                        file.setProgress(0);
                        file.setDownloadTime(System.currentTimeMillis());
                        TransferLauncher.startDownload(adapter.activity, file);
                        ToastUtil.showToast(adapter.activity, "\u6587\u4EF6\u5F00\u59CB\u4E0B\u8F7D");
                        return;
                    }
                }
            }
            // Otherwise the stored status decides: -2 and 0 run DownloadStartTask, 3 and 5
            // relaunch through TransferLauncher, -1, 1, 2 and 4 show only a toast, and any other
            // value does nothing.
            switch (adapter.activity.database.getDownloadStatus(adapter.activity.app.getUserId(), file.getFileId())) {
                case -2:
                case 0:
                    new DownloadStartTask(adapter.activity, file).execute(new Void[0]);
                    ToastUtil.showToast(adapter.activity, "\u6587\u4EF6\u5F00\u59CB\u4E0B\u8F7D");
                    return;
                case -1:
                    ToastUtil.showToast(adapter.activity, "\u67E5\u8BE2\u6587\u4EF6\u4FE1\u606F\u9519\u8BEF");
                    return;
                case 1:
                case 2:
                    ToastUtil.showToast(adapter.activity, "\u6587\u4EF6\u5DF2\u7ECF\u5728\u4E0B\u8F7D\u5217\u8868\u4E2D");
                    return;
                case 3:
                case 5:
                    TransferLauncher.startDownload(adapter.activity, file);
                    ToastUtil.showToast(adapter.activity, "\u6587\u4EF6\u5F00\u59CB\u4E0B\u8F7D");
                    return;
                case 4:
                    ToastUtil.showToast(adapter.activity, "\u6587\u4EF6\u5DF2\u7ECF\u6210\u529F\u4E0B\u8F7D");
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Ids from the row (menu icon, popup trigger, edit, download) and from the popup (confirm,
        // cancel) share this one switch.
        switch (view.getId()) {
            case R.id.music_menu_icon:
                toggleMenu();
                return;
            case R.id.popup_wnd_create:
                showDeletePopup();
                return;
            case R.id.music_edit_action:
                openEdit();
                return;
            case R.id.file_item_download_action:
                startDownload();
                return;
            case R.id.popup_delete_confirm:
                confirmDelete();
                return;
            case R.id.popup_delete_cancel:
                dismissPopup();
                return;
            default:
                return;
        }
    }
}
