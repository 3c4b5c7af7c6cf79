package com.torlara.truth315.ui.fragment;

class UploadRefreshTask implements Runnable {
    final UploadFragment fragment;

    UploadRefreshTask(UploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Reloads the groups off the main thread, then posts message 0 to rebuild the list.
        fragment.reloadGroups();
        fragment.handler.sendEmptyMessage(0);
    }
}
