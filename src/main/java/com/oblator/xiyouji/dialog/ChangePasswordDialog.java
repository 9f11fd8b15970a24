/*
 * Shows a password-change form as a dialog over MainActivity. onCreate binds the four inputs and
 * two buttons and registers this dialog as their click listener. onClick then debounces confirm
 * presses, reads the inputs, checks them in a fixed order, and calls ApiClient.changePassword only
 * when every check passes. A null password in the reply is treated as a rejection and clears the
 * phone and old password; any other reply clears every input and dismisses. Cancel just dismisses.
 */
package com.oblator.xiyouji.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblator.xiyouji.activity.MainActivity;
import com.oblator.xiyouji.activity.R;
import com.oblator.xiyouji.download.ApiClient;

public final class ChangePasswordDialog extends Dialog implements android.view.View.OnClickListener
{
    private TextView titleText;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText reNewPasswordInput;
    private EditText phoneInput;
    private Button confirmButton;
    private Button cancelButton;
    private MainActivity activity;
    private String oldPassword;
    private String newPassword;
    private String reNewPassword;
    private String phone;
    /**
     * Time of the last accepted confirm press in milliseconds; it starts at 0, so the first press
     * always passes the 2-second check.
     */
    private long lastClickTime;

    public ChangePasswordDialog(MainActivity activity)
    {
        super(activity);
        this.activity = activity;
    }

    private void showToast(String message)
    {
        Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 50);
        toast.show();
    }

    @Override
    public final void onClick(View view)
    {
        boolean isReady = false;
        if (view == confirmButton)
        {
            long currentTime =System.currentTimeMillis();
            if (currentTime - lastClickTime < 2000){
                return;
            }
            // The timestamp is recorded before validation, so even a press that fails a check
            // blocks another attempt for 2 seconds; e.g. presses at 10000 and 11500 ms differ by
            // 1500, and the second is ignored.
            lastClickTime = currentTime;

            oldPassword = oldPasswordInput.getText().toString();
            newPassword = newPasswordInput.getText().toString();
            reNewPassword = reNewPasswordInput.getText().toString();
            phone = phoneInput.getText().toString();
            // Checks run top to bottom and only the first failure shows a toast. The phone check
            // counts characters, so any 11-character text passes.
            if (phone.equals(""))
            {
                showToast("请输入手机号码");
            }
            else if (phone.length() != 11)
            {
                showToast("请输入正确的手机号码！(11位)");
            }
            else if (oldPassword.equals(""))
            {
                showToast("请输入旧密码");
            }
            else if (newPassword.equals(""))
            {
                showToast("请输入新密码");
            }
            else if (newPassword.equals(oldPassword))
            {
                showToast("新密码与原密码相同");
            }
            else if (reNewPassword.equals(""))
            {
                showToast("请重复新密码");
                reNewPasswordInput.setText("");
            }
            else if (!newPassword.equals(reNewPassword))
            {
                showToast("两次输入的密码不一致,请重新输入");
                newPasswordInput.setText("");
                reNewPasswordInput.setText("");
            }
            else
            {
                isReady = true;
            }
            if (isReady)
            {
                // Runs only when every check passed; the returned object's password decides the
                // outcome, with null meaning the phone or old password was refused.
                if (ApiClient.changePassword(phone,
                        oldPassword, newPassword).getPassword() == null)
                {
                    showToast("手机号或密码错误");
                    phoneInput.setText("");
                    oldPasswordInput.setText("");
                }
                else
                {
                    showToast("密码修改成功");
                    phoneInput.setText("");
                    oldPasswordInput.setText("");
                    newPasswordInput.setText("");
                    reNewPasswordInput.setText("");
                    this.dismiss();
                }
            }
        }
        // This is not an else branch: the view is compared against each button by identity, and
        // only one can match.
        if (view == cancelButton)
        {
            this.dismiss();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.repassword);
        titleText = (TextView)findViewById(R.id.repassword_title);
        // The title height is one eleventh of MainActivity.screenHeight using integer division,
        // e.g. 1280 / 11 = 116 pixels.
        titleText.getLayoutParams().height = (MainActivity.screenHeight/11);
        oldPasswordInput = (EditText)findViewById(R.id.register_et_oldpassword);
        newPasswordInput = (EditText)findViewById(R.id.register_et_newpassword);
        reNewPasswordInput = (EditText)findViewById(R.id.register_et_renewpassword);
        phoneInput = (EditText)findViewById(R.id.register_et_phonenum);
        confirmButton = (Button)findViewById(R.id.register_btn_changepassword);
        cancelButton = (Button)findViewById(R.id.register_btn_cancelchangepassword);      
        // Listeners are set only after every view is found, because onClick compares against these
        // fields.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);      
    }
}
