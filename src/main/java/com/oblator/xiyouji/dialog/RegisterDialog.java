/*
 * Shows a phone-number registration form as a dialog. A debounced register press opens the local
 * database, validates the inputs, and calls ApiClient.sendAccount; the returned User decides
 * between success, already registered and failure. On success it sets the sign button from the
 * user's sign fields, stores the account in the local user table when that table is empty, updates
 * MainActivity's account center screen, registers the device with the phone number, clears the
 * form and dismisses. The database opened at the start of a register press is closed at the end of
 * that branch whatever the outcome.
 */
package com.oblator.xiyouji.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.market.entity.user.User;
import com.oblator.xiyouji.activity.AccountCenterActivity;
import com.oblator.xiyouji.activity.MainActivity;
import com.oblator.xiyouji.activity.R;
import com.oblator.xiyouji.download.ApiClient;
import com.oblator.xiyouji.download.DownloadDbHelper;

/**
 * 注册对话框
 * 
 */
public final class RegisterDialog extends Dialog implements android.view.View.OnClickListener
{
    private Button registerButton;
    private Button cancelButton;  
    private EditText usernameInput;
    private EditText passwordInput;
    private EditText rePasswordInput;
    private MainActivity activity;
    /**
     * Used only for registerDevice; the on-screen updates go through
     * activity.accountCenterActivity instead.
     */
    private AccountCenterActivity accountCenterActivity;
    private String phoneNum;
    private String password;
    private String rePassword;
    /**
     * Time of the last accepted register press in milliseconds; it is 0 initially, so the first
     * press always proceeds.
     */
    private long lastClickTime;

    public RegisterDialog(MainActivity activity,AccountCenterActivity accountCenterActivity)
    {
        super(activity);
        this.activity = activity;
        this.accountCenterActivity = accountCenterActivity;
    }

    /**
     * 提示信息
     * 
     */
    private void showToast(String message)
    {
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 50);
        toast.show();
    }

    @Override
    public final void onClick(View view)
    {
        boolean isReady = false;
        if (view == registerButton)
        {
            long currentTime =System.currentTimeMillis();
            if (currentTime - lastClickTime < 2000){
                return;
            }
            // The timestamp is recorded before validation, so a rejected press still blocks
            // retries for 2 seconds.
            lastClickTime = currentTime;
            
            // 判断用户输入的是否合法
            DownloadDbHelper dbHelper = new DownloadDbHelper(activity,
                    "yysd");
            // The database is opened on every accepted press, even when validation later fails,
            // and is closed at the end of the register branch.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            phoneNum = usernameInput.getText().toString();
            password = passwordInput.getText().toString();
            rePassword = rePasswordInput.getText().toString();
            // Only the first failing check shows a message; a password mismatch also clears both
            // password fields.
            if (phoneNum.equals(""))
            {
                showToast("请输入手机号");
            }
            else if (phoneNum.length() != 11)
            {
                showToast("请输入正确的手机号码！");
            }
            else if (password.equals(""))
            {
                showToast("请输入密码");
            }
            else if (rePassword.equals(""))
            {
                showToast("请重复密码");
            }
            else if (!rePassword.equals(password))
            {
                showToast("两次输入密码不一致");
                passwordInput.setText("");
                rePasswordInput.setText("");
            }
            else
            {
                isReady = true;
            }

            if (isReady)
            {
                String regUsername = usernameInput.getText().toString();
                String regPassword = passwordInput.getText().toString();
                User user = ApiClient.sendAccount(8, regUsername, regPassword);
                // A null user means the number is already registered, and a score of -1 means
                // failure; anything else counts as success.
                if (user != null && user.getScore() != -1)
                {
                    showToast("注册成功");

                    if (user.getUserSign() != null)
                    {
                        // Both sign fields are parsed as ints, so non-numeric text throws
                        // NumberFormatException. For example, a new time of 20 against a sign of
                        // 19 enables the sign button with the unsign image, while 19 against 19
                        // disables it.
                        int userNewTime = Integer.parseInt(user.getUserNewTime());

                        if (userNewTime > Integer.parseInt(user.getUserSign()))
                        {
                            activity.accountCenterActivity.signButton.setBackgroundResource(R.drawable.unsign);
                            activity.accountCenterActivity.signButton.setEnabled(true);
                        }
                        else
                        {
                            activity.accountCenterActivity.signButton.setBackgroundResource(R.drawable.sign);
                            activity.accountCenterActivity.signButton.setEnabled(false);
                        }
                    }

                    Cursor cursor = null;
                    try
                    {
                        cursor = db.query("user", null, null, null, null, null,
                                null);
                    }
                    catch (Exception error)
                    {
                        error.printStackTrace();
                    } 
                    // A row is inserted only when the user table is empty; if any row exists,
                    // local storage and the account center screen are left unchanged. Errors here
                    // are shown as a toast.
                    try
                    {
                        if (!cursor.moveToNext())
                        {
                            ContentValues cv = new ContentValues();  
                            cv.put("phoneNum", regUsername);  
                            // The password is stored as passwordDigest of the number and password,
                            // and the local score starts at -1.
                            cv.put("password", DownloadDbHelper.passwordDigest(regUsername, regPassword));  
                            cv.put("score", -1);
                            db.insert("user", null, cv);
                           
                            activity.accountCenterActivity.phoneText.setText(regUsername);

                            // The displayed score comes from the server's User, not from the -1
                            // stored locally.
                            activity.accountCenterActivity.scoreText.setText("您的当前积分为："
                                    + user.getScore() + "  分");
                            activity.accountCenterActivity.signButton.setBackgroundResource(R.drawable.unsign);
                            activity.accountCenterActivity.signButton.setEnabled(true);
                        }
                    }
                    catch (Exception error)
                    {
                        showToast(error.getMessage());
                    }

                    cursor.close();
                    // Reads the number here, before the fields are cleared below.
                    accountCenterActivity.registerDevice(usernameInput.getText().toString());                    
                    usernameInput.setText(null);
                    passwordInput.setText(null);
                    rePasswordInput.setText(null);    
                    this.dismiss();
                }
                else if (user == null)
                {
                    showToast("该用户已注册！");
                }
                else
                {
                    showToast("注册失败");
                }
            }
            db.close();
        }
        if (view == cancelButton)
        {
            this.dismiss();
        }
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.register);
        registerButton = (Button)findViewById(R.id.register_btn_register);
        cancelButton = (Button)findViewById(R.id.register_btn_cancel);        
        usernameInput = (EditText)findViewById(R.id.register_et_username);
        passwordInput = (EditText)findViewById(R.id.register_et_password);
        rePasswordInput = (EditText)findViewById(R.id.register_et_repassword);
        registerButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
