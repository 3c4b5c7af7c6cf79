package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.httpmanager.Crypt2;
import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.model.SmsContact;
import com.torlara.truth315.model.SmsMessage;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 短信上传页面
 */
public class SmsUploadActivity extends BaseActivity {

    // 返回按钮
    private ImageView backButton;
    // 标题
    private TextView titleView;
    // 传送列表按钮
    private ImageView transmissionButton;
    // 搜索布局
    private FrameLayout searchLayout;
    // 联系人列表
    ListView contactList;
    // 搜索结果
    ListView searchList;
    // 搜索文本输入框
    private EditText searchInput;
    // 清除按钮
    private ImageView clearButton;
    // 取消按钮
    private Button cancelButton;
    // 本地文件存储
    private LocalFileDao smsStore;
    // 提示 
    TextView tipView;
    // 联系人列表
    List contacts = new ArrayList();
    // 搜索结果列表 
    List searchResults = new ArrayList();
    // 联系人列表适配器
    SmsUploadAdapter contactAdapter;
    // 搜索列表适配器
    SmsUploadAdapter searchAdapter;
    // 蒙版
    View maskView;
    // 搜索按钮
    private ImageView searchButton;
    // 同步按钮
    private ImageView syncButton;
    // 应用
    private MyApplication app;
    // 所有上传文件列表
    ArrayList uploadFiles;
    // 记录数量
    int selectedCount;
    // 处理程序消息类型
    private final int msgRefresh = 1;
    private final int msgShowEmpty = 2;
    private final int msgSearch = 3;
    private final int msgSync = 4;
    private final int msgSaved = 5;
    private final int msgFailed = 6;
    private final int msgDone = 7;
    // 页面大小 
    int pageSize = 20;
    // 是否还有更多
    boolean hasMore = true;
    // 页号 
    int currentPage = 0;
    // 搜索关键词
    String keyword;
    // 同步提示
    private TextView hintText;
    // 消息处理程序
    @SuppressLint("HandlerLeak")
    public Handler handler = new SmsUploadHandler(this);
    
    /**
     * 初始化布局
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.contact_title);
        backButton = (ImageView) findViewById(R.id.contact_back);
        transmissionButton = (ImageView) findViewById(R.id.contact_button);
        searchLayout = (FrameLayout) findViewById(R.id.contact_search_layout);
        searchInput = (EditText) findViewById(R.id.contact_search_text);
        clearButton = (ImageView) findViewById(R.id.contact_search_btn_clear);
        cancelButton = (Button) findViewById(R.id.contact_search_cancel);
        tipView = (TextView) findViewById(R.id.tip_text);
        maskView = findViewById(R.id.contact_mask);
        searchButton = (ImageView) findViewById(R.id.contact_search_button);
        syncButton = (ImageView) findViewById(R.id.btn_sync);
        hintText = (TextView) findViewById(R.id.sync_hint);
        backButton.setOnClickListener(this);
        transmissionButton.setOnClickListener(this);
        transmissionButton.setVisibility(View.VISIBLE);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new SmsUploadSearchWatcher(this));
        searchButton.setOnClickListener(this);
        syncButton.setOnClickListener(this);
        titleView.setText(R.string.sms_contact_title);
        syncButton.setBackgroundResource(R.drawable.btn_sync_selector);
        hintText.setText(R.string.sync_hint);
        contactList = (ListView) findViewById(R.id.contact_list);
        contactAdapter = new SmsUploadAdapter(this, contacts);
        contactList.setAdapter(contactAdapter);
        searchList = (ListView) findViewById(R.id.search_list);
        searchAdapter = new SmsUploadAdapter(this, searchResults);
        searchList.setAdapter(searchAdapter);
        contactList.setOnItemClickListener(new SmsUploadSmsItemClickListener(this));
        searchList.setOnItemClickListener(new SmsUploadFailedItemClickListener(this));
        contactList.setOnScrollListener(new SmsUploadScrollListener(this));
    }
    
    /**
     * 输出短信
     *
     * @param contact 联系人
     * @param messages 短信列表
     * @param out 输出流
     * @throws IOException IO异常
     */
    void writeMessages(SmsContact contact, List messages, ByteArrayOutputStream out) throws IOException {
        StringBuffer buf = new StringBuffer();
        String lineSeparator = System.getProperty("line.separator");
        Iterator i = messages.iterator();
        while (i.hasNext()) {
            SmsMessage message = (SmsMessage) i.next();
            buf.append(message.getDate());
            if (message.isReceived()) {
                buf.append("接收到");
                buf.append(contact.getName());
                buf.append("的短信：");
                buf.append(lineSeparator);
            } else {
                buf.append("发送给");
                buf.append(contact.getName());
                buf.append("的短信：");
                buf.append(lineSeparator);
            }
            buf.append(message.getBody());
            buf.append(lineSeparator);
            buf.append(lineSeparator);
        }
        out.write(buf.toString().getBytes());
    }
    
    /**
     * 保存上传记录
     *
     * @param smsFile 文件
     * @param time 时间
     */
    private void saveUploadRecord(File smsFile, long time) {
        UploadFile uploadFile = new UploadFile();
        uploadFile.setAccount(app.getAccount());
        uploadFile.setFileName(smsFile.getName());
        uploadFile.setFileSize(smsFile.length());
        int index = smsFile.getAbsolutePath().lastIndexOf("/");
        String dir = smsFile.getAbsolutePath().substring(0, index + 1);
        Crypt2 crypt2 = new Crypt2();
        byte[] fileId = crypt2.GenerateFileID((dir + "\u0000").getBytes(), (smsFile.getName() + "\u0000").getBytes(), (app.getAccount() + "\u0000").getBytes());
        uploadFile.setFileId(new String(fileId));
        uploadFile.setServiceCode("1009");
        uploadFile.setLocalPath(smsFile.getAbsolutePath());
        uploadFile.setRemotePath("Root\\短信上传");
        uploadFile.setCreateTime(time);
        uploadFile.setRemark("");
        uploadFile.setDescription("");
        uploadFile.setState(1);
        uploadFile.setKeyBytes("".getBytes());
        uploadFile.setExtra("");
        if (smsStore.insert(uploadFile)) {
            uploadFiles.add(uploadFile);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        smsStore = LocalFileDao.getInstance(this);
        app = (MyApplication) getApplication();
        ProgressDialogUtil.showProcessingDialog(this);
        new Thread(new SmsUploadLoadRunnable(this)).start();
    }
    
    /**
     * 同步联系人
     */
    private void syncContacts() {
        if (uploadFiles != null) {
            uploadFiles.clear();
        }
        uploadFiles = new ArrayList();
        int onlyWifi = UserInfoStore.getInstance(this).getOnlyWifi(app.getAccount());
        if (onlyWifi == 0) {
            if (!TimeUtil.isMobileConnected(this) && !TimeUtil.isWifiConnected(this)) {
                ToastUtil.showToast(this, "当前网络不可用");
                return;
            }
        } else if (onlyWifi == 1) {
            if (!TimeUtil.isWifiConnected(this)) {
                ToastUtil.showToast(this, "wifi不可用");
                return;
            }
        }
        if (!TimeUtil.isExternalStorageMounted()) {
            ToastUtil.showToast(this, "SD卡不可用");
            return;
        }
        new Thread(new SmsExportRunnable(this)).start();
    }
    
    /**
     * 追加文件
     *
     * @param file        文件
     * @param content     内容
     * @param createTime  创建时间
     */
    public void appendFile(File file, byte[] content, long createTime) {
        FileOutputStream fos = null;
        try {
            if (content.length > 0) {
                fos = new FileOutputStream(file, true);
                byte[] cipher = HttpRequester.getInstance(this).encrypt(content);
                fos.write(app.getRc2KeyString().getBytes("gb2312"));
                fos.flush();
                fos.write(cipher);
                fos.flush();
                saveUploadRecord(file, createTime);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 过滤联系人
     * @param keyword 关键字
     */
    public void filterContacts(String keyword) {
        searchResults.clear();
        if (keyword == null || keyword.equals("")) {
            // 发送显示联系人Handler消息
            handler.sendEmptyMessage(msgRefresh);
            clearButton.setVisibility(View.INVISIBLE);
            return;
        }
        for (int i = 0; i < contacts.size(); i++) {
            SmsContact contact = (SmsContact) contacts.get(i);
            if (contact.getName().equals(keyword) 
                    || contact.getName().contains(keyword)) {
                searchResults.add(contact);
            } else if (contact.getNumber().equals(keyword) 
                    || contact.getNumber().contains(keyword)) {
                searchResults.add(contact);
            }
        }
        // 发送搜索结果Handler消息
        handler.sendEmptyMessage(msgShowEmpty);
        clearButton.setVisibility(View.VISIBLE);
    }

    /**
     * 按钮点击动作 
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // 单击返回按钮
        case R.id.contact_back:
            finish();
            break;
        // 单击传送列表按钮
        case R.id.contact_button: 
            Intent intent = new Intent(this, TransmissionActivity.class);
            intent.putExtra("tab", 1);
            startActivity(intent);
            break;
        // 单击清除搜索文本按钮 
        case R.id.contact_search_btn_clear:
            keyword = "";
            searchInput.setText(keyword);
            clearButton.setVisibility(View.INVISIBLE);
            break;
        // 单击搜索按钮 
        case R.id.contact_search_button:
            if (selectedCount <= 0) {
                return;
            }
            if (searchLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            maskView.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
            searchInput.setFocusable(true);
            searchInput.requestFocus();
            new Handler().postDelayed(new ShowSoftInputRunnable(this), 200);
            break;
        // 单击取消按钮
        case R.id.contact_search_cancel:
            keyword = "";
            searchInput.setText(keyword);
            searchLayout.setVisibility(View.GONE);
            InputMethodManager manager = 
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(searchInput.getWindowToken(), 
                    InputMethodManager.HIDE_NOT_ALWAYS);
            break;
        // 单击同步按钮
        case R.id.btn_sync:
            syncContacts();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_list_layout);
        initViews();
        initData();
    }
}
