/*
 * Shows the coin balance, a list of recharge items and a QR code for the chosen item, and watches
 * for completed payments. A Handler loop started in onCreate calls checkPayResult every 3000 ms.
 * The first answer is kept as a baseline and each later one is compared with the one before it, so
 * a new payment id triggers a toast and a user info refresh, and that refresh reaches the balance
 * through onUserInfoChanged. While resumed, the activity also listens on the web socket and opens
 * a queue dialog on userWait messages, and onDestroy removes the user info listener and stops the
 * loop.
 */
package com.pridatra.catchtoy.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.NetworkCallback;
import com.pridatra.catchtoy.callback.PayListener;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.bean.RechargeItem;
import com.pridatra.catchtoy.bean.RechargePayItem;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.fragment.LoadingDialogFragment;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.user.UserManager;
import com.pridatra.catchtoy.util.AdLauncher;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.QrCodeUtils;
import com.pridatra.catchtoy.widget.RechargeAdapter;

import java.util.List;

public class RechargeActivity extends BaseActivity implements View.OnClickListener, PayListener, UserManager.UserInfoListener, WSManager.MessageListener {

    private static final String TAG = RechargeActivity.class.getSimpleName();

    @Bind(R.id.rv_coin)
    RecyclerView mCoinRecyclerView;
    @Bind(R.id.balance)
    TextView mBalance;
    @Bind(R.id.iv_code_wx)
    ImageView ivCodeWx;

    private RechargeAdapter coinAdapter;
    private LinearLayoutManager layoutManager;
    private LoadingDialogFragment loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        initViews();
        loadRechargeItems();
        startPolling();
    }

    private void initViews()
    {
        UserManager.getInstance().addUserInfoListener(this);
        // Shows the cached balance right away; onUserInfoChanged replaces it when a refresh
        // finishes.
        mBalance.setText(String.valueOf(UserManager.getInstance().getUserInfo().total_coin));
        coinAdapter = new RechargeAdapter(this);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        mCoinRecyclerView.setLayoutManager(layoutManager);
        mCoinRecyclerView.setAdapter(coinAdapter);
    }

    private void startPolling() {
        payCheckCount = 0;
        pollHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeUserInfoListener(this);
        // Pending poll messages are removed before the handler is dropped, so no queued check runs
        // after destruction.
        pollHandler.removeMessages(0);
        pollHandler = null;
    }

    //获取充值项
    private void loadRechargeItems() {
        ApiClient.getRechargeItems(new NetworkCallback() {
            @Override
            public void onSuccess(int code, String message, String response) {
                if (isDestroyed() || isFinishing()) return;
                // TypeToken carries the List<RechargeItem> element type to Gson, and clearing
                // first makes each response replace the list.
                List<RechargeItem> coins= new Gson().fromJson(response, new TypeToken<List<RechargeItem>>(){}.getType());
                coinAdapter.clear();
                coinAdapter.addData(coins);
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }
        });
    }

    private RechargePayItem lastPayItem;
    /**
     * Counts pay results received since startPolling; only its zero value is tested, to mark the
     * baseline answer.
     */
    private int payCheckCount;

    Handler pollHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Once the activity is finishing or destroyed, no new message is posted, so the loop
            // stops.
            if (isFinishing() || isDestroyed()) return false;
            if (msg.what == 0) {
                checkPayResult();
                // Each check schedules the next one 3000 ms later. The check itself is
                // asynchronous, so a slow answer does not delay the next poll.
                pollHandler.sendEmptyMessageDelayed(0, 3000);
            }
            return false;
        }
    });

    //检测支付结果
    private void checkPayResult()
    {
        ApiClient.queryPayResult(new NetworkCallback() {
                    @Override
                    public void onSuccess(int code, String message, String response) {
                        if (isDestroyed() || isFinishing()) return;
                        RechargePayItem payItem=new Gson().fromJson(response, RechargePayItem.class);
                        Log.e("lz3","payItem==null"+(payItem==null));
                        // With no payment record the answer has no data: an item without an id.
                        if (payItem == null) payItem = new RechargePayItem();
                        // The first answer only records the baseline, so a payment made before
                        // this screen opened is not announced.
                        if (payCheckCount==0)
                        {
                            lastPayItem=payItem;
                            payCheckCount++;
                            return;
                        }
                        // Example: a baseline with an empty id followed by id X fires this branch.
                        // X followed by X again fires neither branch, and X followed by Y fires
                        // the next one. A later empty id fires nothing but becomes the new
                        // baseline.
                        if (TextUtils.isEmpty(lastPayItem.getId()) && !TextUtils.isEmpty(payItem.getId()))
                        {
                            showToast("支付成功" + payItem.getMoney() + "元");
                            UserManager.getInstance().refreshUserInfo();
                        }
                        else if (!TextUtils.isEmpty(lastPayItem.getId()) && !TextUtils.isEmpty(payItem.getId()) &&
                                !payItem.getId().equalsIgnoreCase(lastPayItem.getId())) {
                            showToast("支付成功" + payItem.getMoney() + "元");
                            UserManager.getInstance().refreshUserInfo();
                        }
                        // Each answer becomes the comparison point for the next, so one payment is
                        // announced once.
                        lastPayItem=payItem;
                        payCheckCount++;
                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }
                });
    }


    @Override
    public void onClick(View v) {
        // The switch has no cases, so any click routed here closes the screen.
        switch (v.getId()) {
        }
        onBackPressed();
    }


    @Override
    public void onMessage(int type, String message) {
        Logger.debug(TAG,"type:"+type+"data:"+message);
        switch (type) {
            case -1: // socket error
                Logger.debug(TAG, "WebSocket exception");
                break;
            case 0: // message from server
                // Only messages whose action is userWait lead anywhere; other actions and socket
                // types are only logged.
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
        // A new fragment is built on every call and dropped unused when the tag check finds one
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

    /**
     * Each call creates and shows a fresh dialog. hideLoading dismisses the one from the latest
     * call, so it must follow a showLoading.
     */
    public void showLoading() {
        loadingDialog = new LoadingDialogFragment();
        loadingDialog.setCancelable(false);
        loadingDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        loadingDialog.show(getSupportFragmentManager(), "waiting");
    }

    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on each resume updates the balance once the user comes back to this screen.
        UserManager.getInstance().refreshUserInfo();
        // The socket listener lives only between onResume and onPause, so queue dialogs appear
        // only while this screen is in front. The user info listener, by contrast, lasts from
        // onCreate to onDestroy.
        WSManager.getInstance().addMessageListener(this);
    }

    @Override
    protected void onPause() {
        WSManager.getInstance().removeMessageListener(this);
        super.onPause();
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        // A null user info leaves the shown balance unchanged.
        if (userInfo != null) {
            mBalance.setText(String.valueOf(userInfo.total_coin));
        }
    }

    @Override
    public void onRechargeItem(RechargeItem item) {
        // The QR image for the selected item is rendered at 170 dp converted to pixels.
        ivCodeWx.setImageBitmap(QrCodeUtils.createQrCode(item.getQrcodeContent(), AdLauncher.dpToPx(170)));
    }
}
