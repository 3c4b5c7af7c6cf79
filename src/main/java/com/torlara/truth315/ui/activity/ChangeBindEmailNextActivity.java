/*
 * Screen that collects a new email address and the account password, checks them on the device,
 * and then submits the change in the background. initViews wires every button to onClick and
 * attaches text watchers to both fields. onClick routes the next button to submitBind, which stops
 * at the first failed check with a toast. When every check passes, submitBind shows a progress
 * dialog and starts ModifyEmailTask with the account held by the application object, and the task
 * reports to bindCallback, which wraps this activity.
 */
package com.torlara.truth315.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.task.ModifyEmailTask;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.TextUtil;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

/**
 * 换绑邮箱界面
 */
public class ChangeBindEmailNextActivity extends BaseActivity
{
    private ImageView backButton;
    
    private TextView titleText;
    
    private EditText emailEdit;
    
    /**
     * Package-private, unlike the private fields around it, so other classes in this package can
     * reach this field and the two clear buttons below.
     */
    EditText passwordEdit;
    
    ImageView clearEmailButton;
    
    ImageView clearPasswordButton;
    
    private Button nextButton;
    
    private Button cancelButton;
    
    private ChangeBindEmailTextWatcher emailWatcher;
    
    private ChangeBindEmailNextLengthWatcher passwordWatcher;
    
    private MyApplication app;
    
    private ChangeBindEmailNextHandler bindCallback;
    
    private void initViews()
    {
        backButton = (ImageView)findViewById(R.id.title_btn_back);
        titleText = (TextView)findViewById(R.id.title_tv);
        emailEdit = (EditText)findViewById(R.id.change_bind_email_email_edit);
        passwordEdit = (EditText)findViewById(R.id.change_bind_email_password_edit);
        clearEmailButton = (ImageView)findViewById(R.id.change_bind_email_clear_email_btn);
        clearPasswordButton = (ImageView)findViewById(R.id.change_bind_email_clear_password_btn);
        nextButton = (Button)findViewById(R.id.change_bind_email_next_btn);
        cancelButton = (Button)findViewById(R.id.change_bind_email_cancel_btn);
        
        backButton.setOnClickListener(this);
        clearEmailButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        
        titleText.setText(R.string.change_bind_email);
        
        emailWatcher = new ChangeBindEmailTextWatcher(this);
        passwordWatcher = new ChangeBindEmailNextLengthWatcher(this, this);
        emailEdit.addTextChangedListener(emailWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        
        // The application object supplies the account that submitBind passes to ModifyEmailTask.
        app = (MyApplication)getApplication();
        bindCallback = new ChangeBindEmailNextHandler(this);
    }
    
    private void submitBind()
    {
        // Network is checked first: with neither mobile data nor Wi-Fi connected, only the
        // connection toast appears and no field is validated.
        if (TimeUtil.isMobileConnected(this) || TimeUtil.isWifiConnected(this))
        {
            // Both values are trimmed, so input of spaces only counts as empty and surrounding
            // spaces never reach the task.
            String email = emailEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            
            if (email == null || "".equals(email))
            {
                ToastUtil.showToast(this, "邮箱号不能为空，请输入邮箱");
            }
            else
            {
                if (password == null || "".equals(password))
                {
                    ToastUtil.showToast(this, "密码不能为空，请输入密码");
                }
                else
                {
                    
                    // Length is tested on the trimmed password: " abc12 " has 5 characters after
                    // trimming and is rejected, while "abc123" passes.
                    if (password.length() < 6)
                    {
                        ToastUtil.showToast(this, "密码长度少于6位，请重新输入");
                    }
                    else
                    {
                        
                        // Format is checked last, so an empty email always gets the empty message
                        // and a short password is reported before a malformed email.
                        if (!TextUtil.isEmail(email))
                        {
                            ToastUtil.showToast(this, "邮箱号格式错误，请重新输入");
                        }
                        else
                        {
                            // The progress dialog opens before the task is launched on the already
                            // validated email and password.
                            ProgressDialogUtil.showProcessingDialog(this);
                            new ModifyEmailTask(this, bindCallback, app.getAccount(), email, password).execute();
                        }
                    }
                }
            }
        }
        else
        {
            ToastUtil.showToast(this, "请检查您的网络连接");
        }
    }
    
    private void goBack()
    {
        finish();
    }
    
    private void clearEmail()
    {
        emailEdit.setText("");
    }
    
    private void clearPassword()
    {
        passwordEdit.setText("");
    }
    
    @Override
    public void onClick(View v)
    {
        // BaseActivity handles the click first; ids not listed in this switch get no further
        // handling here.
        super.onClick(v);
        
        switch (v.getId())
        {
            case R.id.title_btn_back:
            {
                goBack();
                break;
            }
            case R.id.change_bind_email_clear_email_btn:
            {
                clearEmail();
                break;
            }
            case R.id.change_bind_email_clear_password_btn:
            {
                clearPassword();
                break;
            }
            case R.id.change_bind_email_next_btn:
            {
                submitBind();
                break;
            }
            // Cancel behaves like the title back button: the screen finishes with nothing
            // submitted.
            case R.id.change_bind_email_cancel_btn:
            {
                goBack();
                break;
            }
            
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The layout must be set before initViews, or each findViewById there returns null and the
        // first listener call throws.
        setContentView(R.layout.change_bind_email_next);
        initViews();
    }
}
