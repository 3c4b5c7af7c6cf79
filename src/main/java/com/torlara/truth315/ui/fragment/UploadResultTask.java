package com.torlara.truth315.ui.fragment;

import android.os.Bundle;

class UploadResultTask implements Runnable {
    final UploadMessageHandler owner;

    private final Bundle bundle;

    UploadResultTask(UploadMessageHandler owner, Bundle bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        // Runs on its own thread. Because applyUploadResult is synchronized, results apply one at
        // a time.
        owner.applyUploadResult(bundle);
    }
}
