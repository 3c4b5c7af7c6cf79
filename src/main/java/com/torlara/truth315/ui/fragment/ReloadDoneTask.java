package com.torlara.truth315.ui.fragment;

class ReloadDoneTask implements Runnable {
    final UploadHandler2 owner;

    ReloadDoneTask(UploadHandler2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Reloads the groups on this worker thread, then posts message 0 to redraw.
        owner.fragment.reloadGroups();
        owner.fragment.handler.sendEmptyMessage(0);
    }
}
