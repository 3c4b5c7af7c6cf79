/*
 * Screen for setting a new password in one of two modes, chosen by the isFromFindBack intent
 * extra. In the default mode the user also gives the old password, and submitChange validates the
 * old, new and confirmation fields before running ActivateTask. In find-back mode the old-password
 * checks are skipped, new_password_layout is hidden, and VerifyCodeTask runs with the mobileNumber
 * extra instead, and both tasks report to changeCallback. Focus changes drive the per-field clear
 * buttons, and tapping the change_password_layout row flips the show-password checkbox, whose
 * listener is ChangePasswordVisibilityListener.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.task.ActivateTask;
import com.torlara.truth315.task.VerifyCodeTask;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

/**
 * 修改密码
 */
@SuppressLint("HandlerLeak")
public class ChangePasswordActivity extends BaseActivity implements View.OnFocusChangeListener
{
    private ImageView backButton;
    
    private TextView titleText;
    
    /**
     * Package-private, like the other unmarked fields below, so other classes in this package can
     * reach it.
     */
    EditText oldPasswordEdit;
    
    EditText newPasswordEdit;
    
    EditText confirmPasswordEdit;
    
    ImageView clearOldButton;
    
    ImageView clearNewButton;
    
    ImageView clearConfirmButton;
    
    /**
     * Holds the change_password_layout view; a tap on it toggles the show-password checkbox
     * through onClick.
     */
    LinearLayout oldPasswordLayout;
    
    LinearLayout newPasswordLayout;
    
    private CheckBox showPasswordCheck;
    
    private Button submitButton;
    
    private ChangePasswordVisibilityListener showPasswordListener;
    
    private ChangePasswordOldWatcher oldPasswordWatcher;
    
    private ChangePasswordNewWatcher newPasswordWatcher;
    
    private ChangePasswordConfirmWatcher confirmPasswordWatcher;
    
    /**
     * True in the find-back flow; it decides which fields submitChange checks and which task it
     * runs.
     */
    private boolean fromFindBack;
    
    private String mobileNumber;
    
    private ChangePasswordHandler changeCallback;
    
    UserInfoStore settingsManager;
    
    MyApplication app;
    
    private void initViews()
    {
        backButton = (ImageView)findViewById(R.id.title_btn_back);
        titleText = (TextView)findViewById(R.id.title_tv);
        oldPasswordEdit = (EditText)findViewById(R.id.change_password_old_edit);
        newPasswordEdit = (EditText)findViewById(R.id.change_password_new_edit);
        confirmPasswordEdit = (EditText)findViewById(R.id.change_password_confirm_edit);
        clearOldButton = (ImageView)findViewById(R.id.change_password_old_clear_btn);
        clearNewButton = (ImageView)findViewById(R.id.change_password_new_clear_btn);
        clearConfirmButton = (ImageView)findViewById(R.id.change_password_confirm_clear_btn);
        showPasswordCheck = (CheckBox)findViewById(R.id.change_password_check);
        oldPasswordLayout = (LinearLayout)findViewById(R.id.change_password_layout);
        newPasswordLayout = (LinearLayout)findViewById(R.id.new_password_layout);
        submitButton = (Button)findViewById(R.id.change_password_submit_btn);
        
        backButton.setOnClickListener(this);
        titleText.setText(R.string.change_password);
        submitButton.setOnClickListener(this);
        clearOldButton.setOnClickListener(this);
        clearNewButton.setOnClickListener(this);
        clearConfirmButton.setOnClickListener(this);
        // Of the two layouts, only this row gets a click listener.
        oldPasswordLayout.setOnClickListener(this);
        
        showPasswordListener = new ChangePasswordVisibilityListener(this);
        showPasswordCheck.setOnCheckedChangeListener(showPasswordListener);
        
        oldPasswordWatcher = new ChangePasswordOldWatcher(this, this);
        newPasswordWatcher = new ChangePasswordNewWatcher(this, this);
        confirmPasswordWatcher = new ChangePasswordConfirmWatcher(this, this);
        oldPasswordEdit.addTextChangedListener(oldPasswordWatcher);
        newPasswordEdit.addTextChangedListener(newPasswordWatcher);
        confirmPasswordEdit.addTextChangedListener(confirmPasswordWatcher);
        
        // All three fields share onFocusChange, which tells them apart by view id.
        oldPasswordEdit.setOnFocusChangeListener(this);
        newPasswordEdit.setOnFocusChangeListener(this);
        confirmPasswordEdit.setOnFocusChangeListener(this);
        
        // 获取传入数据
        fromFindBack = getIntent().getBooleanExtra("isFromFindBack", false);
        // getStringExtra gives null when no number was passed; only the find-back branch of
        // submitChange uses this value.
        mobileNumber = getIntent().getStringExtra("mobileNumber");
        changeCallback = new ChangePasswordHandler(this);
        
        // In find-back mode new_password_layout is hidden, and submitChange skips the old-password
        // checks in the same mode.
        if (fromFindBack)
        {
            newPasswordLayout.setVisibility(View.GONE);
        }
        else
        {
            newPasswordLayout.setVisibility(View.VISIBLE);
        }
        settingsManager = UserInfoStore.getInstance(getApplicationContext());
        app = (MyApplication)getApplication();
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        switch (v.getId())
        {
            case R.id.change_password_old_edit:
                toggleOldClear(hasFocus);
                break;
            case R.id.change_password_new_edit:
                toggleNewClear(hasFocus);
                break;
            case R.id.change_password_confirm_edit:
                toggleConfirmClear(hasFocus);
                break;
        }
    }
    
    /**
     * The clear button shows only while the field has focus and its trimmed text is non-empty.
     * INVISIBLE keeps the button's space, so the row does not shift. A focused field holding three
     * spaces trims to empty and keeps the button hidden.
     */
    private void toggleOldClear(boolean hasFocus)
    {
        if (hasFocus)
        {
            String password = oldPasswordEdit.getText().toString().trim();
            
            if (password != null && password.length() > 0)
            {
                clearOldButton.setVisibility(View.VISIBLE);
            }
            else
            {
                clearOldButton.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            clearOldButton.setVisibility(View.INVISIBLE);
        }
    }
    
    private void submitChange()
    {
        // All three inputs are trimmed before any check, so spaces around a password are never
        // sent.
        String oldPassword = oldPasswordEdit.getText().toString().trim();
        String newPassword = newPasswordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();
        
        // Old-password checks apply only outside find-back mode. Each failed check shows one toast
        // and returns, so only the first problem is reported.
        if (!fromFindBack)
        {
            if (oldPassword == null || "".equals(oldPassword))
            {
                ToastUtil.showToast(this, "旧密码不能为空");
                return;
            }
            if (oldPassword.length() < 6)
            {
                ToastUtil.showToast(this, "旧密码长度少于6位");
                return;
            }
        }
        // Order decides which message appears: both new fields are tested for emptiness before
        // either length, and equality is tested last. New "abc12" with confirm "abc123" fails on
        // length with the new-password message, not on mismatch.
        if (newPassword == null || "".equals(newPassword))
        {
            ToastUtil.showToast(this, "新密码不能为空");
            return;
        }
        if (confirmPassword == null || "".equals(confirmPassword))
        {
            ToastUtil.showToast(this, "确认新密码不能为空");
            return;
        }
        if (newPassword.length() < 6)
        {
            ToastUtil.showToast(this, "新密码长度少于6位");
            return;
        }
        if (confirmPassword.length() < 6)
        {
            ToastUtil.showToast(this, "确认新密码长度少于6位");
            return;
        }
        // Equality is exact and case-sensitive after trimming, so "Abc123" and "abc123" count as
        // different.
        if (!newPassword.equals(confirmPassword))
        {
            ToastUtil.showToast(this, "两次输入的新密码不一致");
            return;
        }
        
        // Find-back submission needs no old password and sends the mobile number with the new
        // password.
        if (fromFindBack)
        {
            ProgressDialogUtil.showProcessingDialog(this);
            new VerifyCodeTask(this, changeCallback, mobileNumber, newPassword).execute();
        }
        else
        {
            // Reuse of the old password is rejected only in this branch, since the find-back path
            // has no old password to compare.
            if (oldPassword.equals(newPassword))
            {
                ToastUtil.showToast(this, "新密码不能与旧密码相同");
                return;
            }
            ProgressDialogUtil.showProcessingDialog(this);
            // Arguments go new password first, then old password.
            new ActivateTask(this, changeCallback, newPassword, oldPassword).execute();
        }
    }
    
    private void toggleNewClear(boolean hasFocus)
    {
        if (hasFocus)
        {
            String password = newPasswordEdit.getText().toString().trim();
            
            if (password != null && password.length() > 0)
            {
                clearNewButton.setVisibility(View.VISIBLE);
            }
            else
            {
                clearNewButton.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            clearNewButton.setVisibility(View.INVISIBLE);
        }
    }
    
    private void toggleConfirmClear(boolean hasFocus)
    {
        if (hasFocus)
        {
            String password = confirmPasswordEdit.getText().toString().trim();
            
            if (password != null && password.length() > 0)
            {
                clearConfirmButton.setVisibility(View.VISIBLE);
            }
            else
            {
                clearConfirmButton.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            clearConfirmButton.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * setChecked fires the checkbox's OnCheckedChangeListener when the state changes, so this has
     * the same effect as tapping the checkbox itself.
     */
    private void toggleShowPassword()
    {
        if (showPasswordCheck.isChecked())
        {
            showPasswordCheck.setChecked(false);
        }
        else
        {
            showPasswordCheck.setChecked(true);
        }
    }
    
    private void clearOld()
    {
        oldPasswordEdit.setText("");
    }
    
    private void clearNew()
    {
        newPasswordEdit.setText("");
    }
    
    private void clearConfirm()
    {
        confirmPasswordEdit.setText("");
    }
    
    @Override
    public void onClick(View v)
    {
        // The base class sees every click first; ids not matched below get no further handling
        // here.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.title_btn_back:
                finish();
                break;
            case R.id.change_password_old_clear_btn:
                clearOld();
                break;
            case R.id.change_password_new_clear_btn:
                clearNew();
                break;
            case R.id.change_password_confirm_clear_btn:
                clearConfirm();
                break;
            case R.id.change_password_layout:
                toggleShowPassword();
                break;
            case R.id.change_password_submit_btn:
                submitChange();
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The layout must be set before initViews, or every findViewById there returns null and
        // the first listener call throws.
        this.setContentView(R.layout.change_password);
        
        initViews();
    }
}
