package com.torlara.truth315.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressLint("HandlerLeak")
class TelFileHandler extends Handler {
    final TelFileFragment fragment;

    TelFileHandler(TelFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 0 arrives after a reload. It rebinds the rows and shows the status text instead
        // of the list when there are no files.
        switch (msg.what) {
            case 0:
                fragment.adapter.notifyDataSetChanged();
                if (fragment.files.size() > 0) {
                    fragment.listView.setVisibility(View.VISIBLE);
                    fragment.statusText.setText("");
                    fragment.statusText.setVisibility(View.GONE);
                } else {
                    fragment.statusText.setText("暂无文件");
                    fragment.statusText.setVisibility(View.VISIBLE);
                    fragment.listView.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }
}
