/*
 * Sends the trimmed text of the input as a player show and closes the screen once the backend
 * accepts it. The button's listener calls sendShow, which disables the button for the time of the
 * request. Success toasts and finishes; failure enables the button again and toasts the backend's
 * message.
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

/**
 * Posts a player show (text only). The feed shows it after its next refresh.
 */
public class PandaSendPlayerShowActvitiy extends BaseActivity {

    @Bind(R.id.et_send_player_show) EditText etContent;
    @Bind(R.id.btn_send_player_show) Button btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_player_show);
        ButterKnife.bind(this);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so an input of only spaces is sent as an empty string and the backend
                // decides whether it is accepted.
                sendShow(etContent.getText().toString().trim());
            }
        });
    }

    private void sendShow(String content) {
        // Disabled while the request runs so a double tap posts once.
        btnSend.setEnabled(false);
        ApiClient.sendPlayerShow(content, new NetworkCallback() {
            @Override
            public void onSuccess(int code, String info, String data) {
                // Both callbacks do nothing once the screen is closed, so no toast or view change
                // follows a late answer.
                if (isDestroyed() || isFinishing()) return;
                showToast(R.string.player_show_publish_suc);
                finish();
            }

            @Override
            public void onFailure(int code, String info) {
                if (isDestroyed() || isFinishing()) return;
                // Enabled again so the user can correct the text and retry.
                btnSend.setEnabled(true);
                showToast(info);
            }
        });
    }
}
