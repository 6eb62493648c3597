/*
 * Logs in with the trimmed account name through UserManager and on success replaces itself with
 * MainActivity2. A click disables the button and shows the loading dialog. Both callbacks hide the
 * dialog again; only failure enables the button and toasts the backend's message.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.NetworkCallback;
import com.pridatra.catchtoy.user.UserManager;

/**
 * Logs the user in with his account name, then opens the home screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.et_account)
    EditText etAccount;
    @Bind(R.id.btn_login)
    Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The backend checks the account and names what is wrong.
        String account = etAccount.getText().toString().trim();
        // Disabled before the request so repeated taps cannot start a second login while one runs.
        btnLogin.setEnabled(false);
        showLoading();
        UserManager.getInstance().login(account, new NetworkCallback() {
            @Override
            public void onSuccess(int code, String info, String data) {
                hideLoading();
                startActivity(new Intent(LoginActivity.this, MainActivity2.class));
                // Finishing after starting the next screen takes the login screen off the back
                // stack, so back does not return to it.
                finish();
            }

            @Override
            public void onFailure(int code, String info) {
                hideLoading();
                btnLogin.setEnabled(true);
                showToast(info);
            }
        });
    }
}
