package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ScreenUtil;

import java.util.List;

/**
 * 短信详情页面
 */
public class SmsUploadDetailActivity extends BaseActivity {

    // 返回按钮
    private ImageView backButton;
    // 标题
    private TextView titleView;
    // 详情列表
    ListView messageList;
    // 消息处理程序
    @SuppressLint("HandlerLeak")
    Handler handler = new DetailHandler(this);
    // 短信列表
    List messages;
    // 分组编号
    int groupId;
    // 联系人名称
    private String contactName;
    // 电话号码
    private String phoneNumber;
    // 详情适配器
    DetailAdapter messageAdapter;

    /**
     * 加载布局
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setTextSize(ScreenUtil.scaleToScreen(this, 24.0F));
        messageList = (ListView) findViewById(R.id.message_list);
        messageAdapter = new DetailAdapter(this);
    }

    /**
     * 加载短信动作
     */
    private void loadMessages() {
        Intent intent = getIntent();
        if (intent != null) {
            groupId = intent.getIntExtra("groupId", 0);
            contactName = intent.getStringExtra("contactName");
            phoneNumber = intent.getStringExtra("phoneNumber");
            titleView.setText(new StringBuilder(String.valueOf(phoneNumber))
                    .append("(").append(contactName).append(")").toString());
        }
        ProgressDialogUtil.showProcessingDialog(this);
        new Thread(new LoadDetailRunnable(this)).start();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        // 单击返回按钮 
        case R.id.back_button:
            finish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_detail_layout);
        initViews();
        loadMessages();
    }
}
