/*
 * Fills the activity's photoList from the local database with the current user's files in folder
 * "1003", then signals message 1 when any were found or 2 when none.
 */
package com.torlara.truth315.ui.activity;

import com.torlara.truth315.database.LocalFileDao;

/**
 * load the truth-315 list from local database
 *
 *
 */
class PortraitTruth315Loader implements Runnable {
    final PortraitTruth315Activity activity;

    PortraitTruth315Loader(PortraitTruth315Activity pActivity) {
        activity = pActivity;
    }

    @Override
    public void run() {
        activity.photoList.clear();
        // Replaces the list reference rather than filling the cleared one, so readers must fetch
        // it through the activity after this runs.
        activity.photoList = LocalFileDao.getInstance(activity).getFilesInFolder(activity.application.getUserId(), "1003");
        if (activity.photoList.size() > 0) {
            activity.listHelper.sendEmptyMessage(1);
        } else {
            activity.listHelper.sendEmptyMessage(2);
        }
    }
}
