/*
 * Shows the bundled help.html asset in a WebView with a fixed title; the back button finishes the
 * screen.
 */
package com.torlara.truth315.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.ui.base.BaseActivity;

/**
 * 帮助界面
 * 
 */
public class HelpActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleText;
    private WebView helpWebView;

    /**
     * 实例化控件对象
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.request_setting_back_btn);
        titleText = (TextView) findViewById(R.id.request_setting_title_text);
        helpWebView = (WebView) findViewById(R.id.help_webview);
        // Set before loadUrl so the page is decoded as UTF-8.
        helpWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        backButton.setOnClickListener(this);
        titleText.setText("使用说明");
        helpWebView.loadUrl("file:///android_asset/help.html");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.request_setting_back_btn:
            // 返回按钮
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, once the screen is going away.
        helpWebView.freeMemory();
    }
}
