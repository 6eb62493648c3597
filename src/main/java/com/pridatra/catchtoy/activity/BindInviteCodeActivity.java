/*
 * Sends the trimmed invite code to the backend and closes the screen once the code is accepted.
 * onCreate binds the views and sends button clicks to onClick, which calls bindCode. The button
 * stays disabled until the answer comes: success toasts, reloads the user and finishes, and
 * failure turns the button back on and toasts the backend's message.
 */
package com.pridatra.catchtoy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.NetworkCallback;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.user.UserManager;

/**
 * Binds a friend's invite code to the user. The backend judges the code; its message is shown on failure.
 */
public class BindInviteCodeActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.et_invite_code)
    EditText mCodeInput;
    @Bind(R.id.btn_bind_invite_code)
    Button mBindButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_invite_code);
        // Must come after setContentView, because the views are looked up in the layout just set.
        ButterKnife.bind(this);
        mBindButton.setOnClickListener(this);
    }

    private void bindCode() {
        // Disabled first so a second tap cannot send the code again while the request runs; only
        // the failure path enables it again.
        mBindButton.setEnabled(false);
        ApiClient.bindInviteCode(mCodeInput.getText().toString().trim(), new NetworkCallback() {
            @Override
            public void onSuccess(int code, String info, String data) {
                showToast(R.string.bind_invite_success);
                // Reloads the user data so the app shows it as the backend has it after the bind.
                UserManager.getInstance().refreshUserInfo();
                finish();
            }

            @Override
            public void onFailure(int code, String info) {
                mBindButton.setEnabled(true);
                showToast(info);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind_invite_code:
                bindCode();
                break;
            // Any other view that has this listener acts as the back button.
            default:
                onBackPressed();
                break;
        }
    }
}
