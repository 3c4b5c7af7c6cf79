package com.torlara.truth315.ui.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.torlara.truth315.R;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.DownloadStartTask;
import com.torlara.truth315.task.SubmitTask;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.database.UserInfoStore;

import java.io.File;

/**
 * Handles the buttons of one expanded row and of its download popup, bound to the position
 * captured when the row was bound.
 */
class ItemActionListener implements View.OnClickListener{

    final FileListAdapter adapter;
    private int position;

    public ItemActionListener(FileListAdapter adapter,int position) {
        this.adapter = adapter;
        this.position = position;
    }

    private void onMoreClick() {
        CloudFile mCloudFile = (CloudFile) adapter.items.get(position);
        TransferLauncher.startEditActivity(adapter.activity, mCloudFile, position);
    }

    /**
     * Keeps at most one row expanded.
     */
    private void onExpandClick() {
        // Collapse the previously expanded item when another one is toggled
        if (adapter.expandedPosition != -1 && adapter.expandedPosition != position
                && adapter.expandedItems.get(adapter.expandedPosition)) {
            adapter.expandedItems.put(adapter.expandedPosition, false);
        }
        // getView runs on a later layout pass, so the flag written just after notifyDataSetChanged
        // is what the redraw uses.
        if (adapter.expandedItems.get(position)) {
            adapter.expandedPosition = position;
            adapter.notifyDataSetChanged();
            adapter.expandedItems.put(position, false);
        } else {
            adapter.expandedPosition = position;
            adapter.notifyDataSetChanged();
            adapter.expandedItems.put(position, true);
            // Scrolls only when expanding, so the opened panel comes into view.
            adapter.activity.listView.smoothScrollToPosition(position);
        }

    }

    private void showDownloadPopup(){
        adapter.popupView = adapter.activity.getLayoutInflater().inflate(R.layout.popupwindow, null);
        adapter.confirmButton = (Button) adapter.popupView.findViewById(R.id.button_confirm);
        adapter.cancelButton = (Button) adapter.popupView.findViewById(R.id.button_cancel);
        // This listener also handles confirm and cancel, so confirming acts on this row's
        // position.
        adapter.confirmButton.setOnClickListener(this);
        adapter.cancelButton.setOnClickListener(this);
        adapter.popupWindow = CommonUtils.createPopupWindow(adapter.context, adapter.popupView);
        adapter.popupWindow.showAtLocation(adapter.activity.bottomBar, Gravity.BOTTOM, 0, 0);
    }

    private void confirmDownload(){
        ProgressDialogUtil.showDeletingDialog(adapter.activity);
        // The popup is dismissed right after the task starts; the progress dialog is handled
        // elsewhere.
        new SubmitTask(adapter.activity, adapter.activity.mainHandler, 1, (CloudFile) adapter.items.get(position), 0).execute(new Void[0]);
        adapter.popupWindow.dismiss();
    }

    private void cancelPopup(){
        adapter.popupWindow.dismiss();
    }

    private void startDownload() {
        CloudFile downloadFileData = (CloudFile) adapter.items.get(position);
        // 0 needs any network and 1 needs wifi; other values skip the network check.
        int isOnlyWifi = UserInfoStore.getInstance(adapter.activity.getApplicationContext()).getOnlyWifi(adapter.activity.app.getUserName());
        if (isOnlyWifi == 0) {
            if (!TimeUtil.isMobileConnected(adapter.activity.getApplicationContext()) &&
                    !TimeUtil.isWifiConnected(adapter.activity.getApplicationContext())) {
                ToastUtil.showToast(adapter.activity, "当前网络不可用");
                return;
            }
        } else if (isOnlyWifi == 1) {
            if (!TimeUtil.isWifiConnected(adapter.activity.getApplicationContext())) {
                ToastUtil.showToast(adapter.activity, "wifi不可用");
                return;
            }
        }
        //检查SD卡状态
        if (!TimeUtil.isExternalStorageMounted()) {
            ToastUtil.showToast(adapter.activity.getApplicationContext(), "SD卡不可用");
        } else {
            //下载
            if (downloadFileData.getLocalPath() != null
                    && !(new File(downloadFileData.getLocalPath())).exists()
                    && !(new File((new StringBuilder()).append(downloadFileData.getLocalPath()).append(".temp").toString())).exists()) {
                downloadFileData.setStatus(-1);
                downloadFileData.setProgress(0);
                downloadFileData.setStartTime(System.currentTimeMillis());
                TransferLauncher.startDownload(adapter.activity, downloadFileData);
                ToastUtil.showToast(adapter.activity, "文件开始下载");

            } else {
                int downloadStatus = adapter.activity.cloudStore.getDownloadStatus(adapter.activity.app.getUserName(),
                        downloadFileData.getFileId());
                // Status values not listed here give no feedback.
                switch (downloadStatus) {
                    case -2:
                    case 0:
                        new DownloadStartTask(adapter.activity, downloadFileData)
                                .execute(new Void[0]);
                        ToastUtil.showToast(adapter.activity, "文件开始下载");
                        break;

                    case -1:
                        ToastUtil.showToast(adapter.activity, "查询文件信息错误");
                        break;

                    case 1:
                    case 2:
                        ToastUtil.showToast(adapter.activity, "文件已经在下载列表中");
                        break;

                    case 3:
                    case 5:
                        TransferLauncher.startDownload(adapter.activity, downloadFileData);
                        ToastUtil.showToast(adapter.activity, "文件开始下载");
                        break;

                    case 4:
                        ToastUtil.showToast(adapter.activity, "文件已经成功下载");
                        break;
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_fileitem_download:
                //开始下载
                startDownload();
                break;
            case R.id.statusbtn:
                //跳转到编辑页面
                onMoreClick();
                break;
            case R.id.expand_icon:
                onExpandClick();
                break;
            case R.id.startbtn:
                showDownloadPopup();
                break;
            case R.id.button_confirm:
                confirmDownload();
                break;
            case R.id.button_cancel:
                //取消
                cancelPopup();
                break;
        }
    }
}
