package com.torlara.truth315.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.util.ProgressDialogUtil;

/**
 * Handles upload messages. Result handling and list reloads run on new threads and post back
 * through fragment.handler.
 */
class UploadMessageHandler extends Handler {
    final UploadFragment fragment;

    UploadMessageHandler(UploadFragment fragment) {
        this.fragment = fragment;
    }

    private void onUploadResult(Bundle bundle) {
        UploadResultTask task = new UploadResultTask(this, bundle);
        Thread thread = new Thread(task);
        thread.start();
    }

    /**
     * Synchronized because each result arrives on its own thread, so two results never edit the
     * groups at once.
     */
    synchronized final void applyUploadResult(final Bundle bundle) {
        int uploadFlag = bundle.getInt("upload_flag", -1);
        // Flags 7, 8 and 9 carry no file and are forwarded as the same message numbers.
        if (uploadFlag == 7) {
            fragment.handler.sendEmptyMessage(7);
            return;
        } else if (uploadFlag == 8) {
            fragment.handler.sendEmptyMessage(8);
            return;
        } else if (uploadFlag == 9) {
            fragment.handler.sendEmptyMessage(9);
            return;
        }

        UploadFile file = (UploadFile) bundle.getSerializable("file");
        boolean uploadErrror = bundle.getBoolean("upload_error", false);
        boolean autoUploadEnabled = bundle.getBoolean("auto_upload", false);
        // Needs both group 0 (pending) and group 1 (done). With fewer groups the result is
        // ignored.
        if (fragment.groups.size() == 0 || fragment.groups.size() < 2) {
            return;
        } else {
            for (int i = 0; i < fragment.groups.get(0).size(); i++) {
                UploadFile object = fragment.groups.get(0).get(i);
                // A null entry ends the scan without posting an update.
                if (object == null) {
                    return;
                }
                if (object.getFileName().equals(file.getFileName())) {
                    object.setCode(file.getCode());
                    object.setCurrentPackage(file.getCurrentPackage());
                    // auto_upload takes precedence and sets state 2 even if upload_error is also
                    // set. An error alone sets state 5.
                    if (autoUploadEnabled) {
                        object.setUploadState(2);
                        fragment.handler.sendEmptyMessage(1);
                        return;
                    } else if (uploadErrror) {
                        object.setUploadState(5);
                        fragment.handler.sendEmptyMessage(1);
                        return;
                    }

                    // a finished upload moves from the pending group to the done group
                    if (file.getUploadState() == 4) {
                        object.setUploadResult(file.getUploadResult());
                        object.setUploadState(4);

                        // The groups the list draws change on the main thread, before message 1
                        // below redraws them.
                        final UploadFile done = object;
                        fragment.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                fragment.groups.get(0).remove(done);
                                fragment.groups.get(1).add(0, done);
                                fragment.adapter.refreshGroups();
                            }
                        });
                    }
                    fragment.handler.sendEmptyMessage(1);
                    break;
                }
            }
        }
    }

    private void reloadPending() {
        ReloadPendingTask task = new ReloadPendingTask(this);
        Thread thread = new Thread(task);
        thread.start();
    }

    private void clearUploads() {
        fragment.groups.get(0).clear();
        fragment.adapter.clearQueue();
        fragment.handler.sendEmptyMessage(1);
    }

    private void refreshUploads() {
        ReloadFailedTask task = new ReloadFailedTask(this);
        Thread thread = new Thread(task);
        thread.start();
    }

    public void restartUploads() {
        ReloadAllTask task = new ReloadAllTask(this);
        Thread thread = new Thread(task);
        thread.start();
    }

    protected void removeUpload(String key) {
        RemoveUploadTask task = new RemoveUploadTask(this, key);
        Thread thread = new Thread(task);
        thread.start();
    }

    public void refreshQueue() {
        ReloadDoneTask task = new ReloadDoneTask(this);
        Thread thread = new Thread(task);
        thread.start();
    }

    public void refreshFailed() {
        ReloadQueueTask task = new ReloadQueueTask(this);
        Thread thread = new Thread(task);
        thread.start();
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Message 0 rebuilds the groups first. Message 1 only expands non-empty groups and
        // collapses empty ones.
        switch (message.what) {
            case 0:
                fragment.adapter.refreshGroups();
                for (int i = 0; i < fragment.groups.size(); i++) {
                    if (fragment.groups.get(i).size() > 0) {
                        fragment.expandableList.expandGroup(i);
                    } else {
                        fragment.expandableList.collapseGroup(i);
                    }
                }
                fragment.adapter.notifyDataSetChanged();
                break;

            case 1:
                for (int i = 0; i < fragment.groups.size(); i++) {
                    if (fragment.groups.get(i).size() > 0) {
                        fragment.expandableList.expandGroup(i);
                    } else {
                        fragment.expandableList.collapseGroup(i);
                    }
                }
                fragment.adapter.notifyDataSetChanged();
                break;

            // Message 11 carries the result bundle, which is applied off the main thread.
            case 11:
                onUploadResult(message.getData());
                break;

            case 2:
                // For message 2, the file name to remove travels in obj.
                String key = (String) message.obj;
                removeUpload(key);
                break;

            case 12:
                refreshFailed();
                break;

            case 13:
                refreshQueue();
                break;

            case 14:
                restartUploads();
                break;

            case 9:
                clearUploads();
                break;

            case 8:
                refreshUploads();
                break;

            case 7:
                reloadPending();
                break;

            default:
                break;
        }

        // The progress dialog is dismissed after every message, including unrecognized ones.
        ProgressDialogUtil.dismissProgressDialog();
    }
}
