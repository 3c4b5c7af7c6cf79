package com.torlara.truth315.ui.fragment;

class ReloadAllTask implements Runnable {
    final UploadMessageHandler owner;

    ReloadAllTask(UploadMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Reloads the groups off the main thread, then posts message 0 to rebuild the list.
        owner.fragment.reloadGroups();
        owner.fragment.handler.sendEmptyMessage(0);
    }
}
