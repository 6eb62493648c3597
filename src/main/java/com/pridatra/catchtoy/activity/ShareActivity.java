/*
 * Shows the signed-in user's id as an invite code and passes activity results on to the UMeng
 * share API. While resumed, it listens on the shared web socket and opens a single queue dialog
 * when a userWait message arrives. onPause removes that listener again.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.user.UserManager;
import com.pridatra.catchtoy.util.Logger;
import com.umeng.socialize.UMShareAPI;

public class ShareActivity extends BaseActivity implements View.OnClickListener, WSManager.MessageListener {

    private static final String TAG= ShareActivity.class.getSimpleName();

    @Bind(R.id.tv_invitecode)
    TextView tvCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        showInviteCode();
    }

    private void registerSocket() {
        WSManager.getInstance().addMessageListener(this);
    }

    private void showInviteCode()
    {
        // The invite code is the user's id, read once in onCreate from the cached user info.
        String code = UserManager.getInstance().getUserInfo().id;
        tvCode.setText(code);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and removing in onPause keeps socket messages from reaching this screen
        // while it is in the background.
        registerSocket();
    }

    @Override
    protected void onPause() {
        WSManager.getInstance().removeMessageListener(this);
        super.onPause();
    }

    @Override
    public void onMessage(int type, String message) {
        Logger.debug(TAG, "type:" + type + "data:" + message);
        switch (type) {
            case -1: // socket error
                Logger.debug(TAG, "WebSocket exception");
                break;
            case 0: // message from server
                // Parsing expects a JSON object with a string action field, and only userWait is
                // acted on.
                String action = new JsonParser().parse(message).getAsJsonObject().get("action").getAsString();
                switch (action) {
                    case "userWait":
                        QueueOkInfo queueok = new Gson().fromJson(message, QueueOkInfo.class);
                        showQueueDialog(queueok);
                        break;
                }
                break;
        }
    }


    /**
     * While a queue dialog is added, further userWait messages add no other.
     */
    private void showQueueDialog(QueueOkInfo queueok) {
        // A fresh fragment is built on each call and dropped unused when one tagged queue is
        // already added.
        QueueDialogFragment queueDialog = QueueDialogFragment.newInstance(queueok);
        queueDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(queueDialog, "queue")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        // No case matches, so any click routed here closes the screen.
        switch (v.getId()) {
        }
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs the result of the activity it launched to finish its own callbacks,
        // so every result is forwarded after the superclass has handled it.
        UMShareAPI.get(this).onActivityResult( requestCode, resultCode, data);
    }
}
