package com.torlara.truth315.ui.fragment;

class ReloadQueueTask implements Runnable {
    final UploadMessageHandler owner;

    ReloadQueueTask(UploadMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Reloads the groups off the main thread, then posts message 0 to redraw.
        owner.fragment.reloadGroups();
        owner.fragment.handler.sendEmptyMessage(0);
    }
}
