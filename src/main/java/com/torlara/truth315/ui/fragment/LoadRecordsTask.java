package com.torlara.truth315.ui.fragment;

class LoadRecordsTask implements Runnable {
    final TelFileFragment fragment;

    LoadRecordsTask(TelFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.files.clear();
        // Replaces the list with the account's files for "1001", then posts message 0.
        fragment.files = fragment.database.getFilesInFolder(
                fragment.app.getAccount(),
                "1001"
        );
        fragment.itemClickListener.sendEmptyMessage(0);
    }
}
