package com.torlara.truth315.ui.fragment;

class ReloadDoneTask implements Runnable {
    final UploadMessageHandler owner;

    ReloadDoneTask(UploadMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Reloads the groups on this worker thread, then posts message 0 to redraw.
        owner.fragment.reloadGroups();
        owner.fragment.handler.sendEmptyMessage(0);
    }
}
