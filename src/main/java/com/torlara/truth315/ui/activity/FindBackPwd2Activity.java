/*
 * Runs the second password recovery step. The user enters an email address, which is checked
 * locally and then sent through BindPhoneTask, with the result going to FindBackPwd2Handler.
 * showResultDialog is package-visible and builds a dialog that cannot be cancelled. Its confirm
 * button goes through onClick to close the dialog and finish the activity. The clear button
 * follows the email field's focus and content.
 */
package com.torlara.truth315.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.task.BindPhoneTask;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.TextUtil;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

/**
 * 找回密码第二步 -- 获取邮箱界面
 * 
 */
public class FindBackPwd2Activity extends BaseActivity implements View.OnFocusChangeListener {
    private ImageView backButton;
    private TextView titleText;
    // 获取邮箱号码输入框
    EditText emailEdit;
    private Button submitButton;
    // 邮箱删除按钮
    ImageView clearEmailButton;
    // 邮箱编辑框内容改变监听
    private FindBackPwd2TextWatcher emailWatcher;
    // 请求重置密码回调方法
    private FindBackPwd2Handler emailCallback;

    /**
     * Stays null until showResultDialog runs, which is why closeDialogAndFinish checks it before
     * dismissing.
     */
    private Dialog resultDialog;
    private View dialogView;
    private TextView dialogMessage;
    private Button dialogConfirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_back_pwd_step2);
        initViews();
        initListeners();
    }

    private void initViews() {
        submitButton = (Button) findViewById(R.id.find_back_pwd_submit_btn_1);
        emailEdit = (EditText) findViewById(R.id.email_number_edit);
        backButton = (ImageView) findViewById(R.id.request_setting_back_btn);
        clearEmailButton = (ImageView) findViewById(R.id.clear_email_btn);
        titleText = (TextView) findViewById(R.id.request_setting_title_text);
    }

    /**
     * 显示重置密码邮件发送成功对话框
     */
    void showResultDialog(String email) {
        // A fresh view and dialog are built on every call, replacing the dialog fields set by any
        // earlier call.
        dialogView = getLayoutInflater().inflate(R.layout.custom_dialog_one_button, null);
        dialogMessage = (TextView) dialogView.findViewById(R.id.custom_dialog_one_button_message_text);
        dialogConfirmButton = (Button) dialogView.findViewById(R.id.custom_dialog_one_button_confirm_btn);
        dialogMessage.setText("已将密码修改信息发送至您的邮箱" + email + "，有效时间为24小时，请您及时处理。");
        // The confirm click is handled by this activity's onClick under
        // custom_dialog_one_button_confirm_btn.
        dialogConfirmButton.setOnClickListener(this);
        resultDialog = CommonUtils.createFullWidthDialog(this, dialogView);
        // Back and outside touches cannot close the dialog, so its confirm button is the only way
        // out, and that also finishes the activity.
        resultDialog.setCancelable(false);
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.show();
    }

    /**
     * 更新清除邮箱按钮可见性
     * 
     * @param hasFocus
     *            邮箱输入框当前是否为输入状态
     */
    private void updateClearEmailVisibility(boolean hasFocus) {
        // Visible only while focused with non-blank trimmed text; losing focus always hides it.
        if (hasFocus) {
            String email = emailEdit.getText().toString().trim();
            if (email == null || email.length() <= 0) {
                clearEmailButton.setVisibility(View.INVISIBLE);
            } else {
                clearEmailButton.setVisibility(View.VISIBLE);
            }

        } else {
            clearEmailButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must run after initViews because it dereferences every view field.
     */
    private void initListeners() {
        submitButton.setOnClickListener(this);
        emailWatcher = new FindBackPwd2TextWatcher(this);
        emailEdit.addTextChangedListener(emailWatcher);
        emailEdit.setOnFocusChangeListener(this);
        backButton.setOnClickListener(this);
        clearEmailButton.setOnClickListener(this);
        titleText.setText("找回密码");
        // 创建请求重置密码的回调对象
        emailCallback = new FindBackPwd2Handler(this);
    }

    /**
     * 关闭模式对话框，并结束当前Activity
     */
    private void closeDialogAndFinish() {
        // Guards the case where the dialog was never created or is already closed; the activity
        // finishes either way.
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
        finish();
    }

    /**
     * 获取邮箱以便重置密码
     */
    private void sendResetEmail() {
        // 网络检查
        if (!TimeUtil.isMobileConnected(this) && !TimeUtil.isWifiConnected(this)) {
            ToastUtil.showToast(this, "请检查您的网络连接");
            return;
        }
        // 输入的邮箱号码
        String email = emailEdit.getText().toString().trim();
        // Emptiness is tested before format so each case gets its own toast; text of only spaces
        // trims to "" and hits this branch.
        if (email == null || email.equals("")) {
            ToastUtil.showToast(this, "邮箱号不能为空");
            return;
        }
        // The format rule lives in TextUtil.isEmail; any address it rejects stops here without a
        // request.
        if (!TextUtil.isEmail(email)) {
            ToastUtil.showToast(this, "邮箱号格式错误，请重新输入");
            return;
        }
        ProgressDialogUtil.showProcessingDialog(this);
        // Only the second argument carries data; the first and third are empty strings.
        new BindPhoneTask(this, emailCallback, "", email, "").execute();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the id picks the action, including the
        // dialog's confirm button.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.request_setting_back_btn:
            // 返回键
            goBack();
            break;
        case R.id.find_back_pwd_submit_btn_1:
            // 下一步按钮
            sendResetEmail();
            break;
        case R.id.custom_dialog_one_button_confirm_btn:
            // 修改密码邮件已发送模态对话框中的确定按钮
            closeDialogAndFinish();
            break;
        case R.id.clear_email_btn:
            // 清空输入的邮箱号码
            clearEmail();
            break;
        default:
            break;
        }
    }

    /**
     * 返回上一个Activity
     */
    private void goBack() {
        finish();
    }

    /**
     * 清空输入的邮箱号码
     */
    private void clearEmail() {
        emailEdit.setText("");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
        case R.id.email_number_edit:
            // 邮箱输入框
            updateClearEmailVisibility(hasFocus);
            break;
        default:
            break;
        }
    }
}
