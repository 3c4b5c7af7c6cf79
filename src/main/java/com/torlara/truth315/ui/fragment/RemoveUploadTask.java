package com.torlara.truth315.ui.fragment;

class RemoveUploadTask implements Runnable {
    final UploadMessageHandler owner;

    private final String fileName;

    RemoveUploadTask(UploadMessageHandler owner, String fileName) {
        this.owner = owner;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // Removes only the first pending entry with this name, and posts message 1 only when one
        // was found.
        for (int i = 0; i < owner.fragment.groups.get(0).size(); i++) {
            if (owner.fragment.groups.get(0).get(i).getFileName().equals(fileName)) {
                owner.fragment.groups.get(0).remove(i);
                owner.fragment.handler.sendEmptyMessage(1);
                break;
            }
        }
    }
}
