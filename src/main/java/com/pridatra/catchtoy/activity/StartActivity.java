/*
 * Shows a splash screen that counts down and then opens the main screen for a logged-in user or
 * the login screen otherwise. Each onResume fires three ApiClient requests, and the host-list
 * reply, success or failure, calls proceedAfterPermissions. That method either requests storage
 * and phone-state permissions, resumed in onRequestPermissionsResult, or schedules a forced
 * update, or starts the countdown. The countdown length comes from the theme's ad seconds when an
 * ad is set, and the skip text and ad image let the user leave early.
 */
package com.pridatra.catchtoy.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.NetworkCallback;
import com.pridatra.catchtoy.bean.ActivityInfo;
import com.pridatra.catchtoy.bean.ThemeInfo;
import com.pridatra.catchtoy.user.UserManager;
import com.pridatra.catchtoy.helper.ConfigHelper;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.umeng.ChannelManager;
import com.pridatra.catchtoy.update.CheckNewVersionService;
import com.pridatra.catchtoy.update.UpdateChecker;
import com.pridatra.catchtoy.util.AdLauncher;
import com.pridatra.catchtoy.util.ImageLoader;
import com.pridatra.catchtoy.util.Logger;

public class StartActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.start_ad_layout)
    RelativeLayout adLayout;
    @Bind(R.id.dangbei_logo)
    ImageView ivDBLogo;
    /**
     * Read in startCountDown; onClick relies on it to know whether an ad was shown, so it stays
     * null until a countdown starts.
     */
    private ThemeInfo themeInfo;

    @Bind(R.id.start_bg)
    ImageView mStartBg;

    @Bind(R.id.start_bg2)
    ImageView mStartBg2;

    @Bind(R.id.start_bg_ad)
    ImageView mStartBgAd;

    @Bind(R.id.start_rl)
    RelativeLayout mLayout;

    @Bind(R.id.start_skip_count_down)
    TextView mCountDownTextView;
    /**
     * Non-null once a countdown has started, which is what keeps startCountDown from running
     * twice; cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * The "push_data" extra of the launching intent, handed on to the main screen by
     * enterMainOrLogin.
     */
    private String pushData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Binding must follow setContentView, because the binder looks the views up in the
        // inflated layout.
        ButterKnife.bind(this);
        initLayout();
        WSManager.getInstance().start();
        AppContext.getInstance().init();

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            pushData = bundle.getString("push_data");
        }

        mCountDownTextView.setOnClickListener(this);
        mStartBgAd.setOnClickListener(this);

        // Only the "tv1" channel shows ivDBLogo; every other channel hides it.
        if(ChannelManager.getChannel().equalsIgnoreCase("tv1")){
            ivDBLogo.setVisibility(View.VISIBLE);
        }else{
            ivDBLogo.setVisibility(View.GONE);
        }
    }

    private void initLayout() {
    }

    private void startCountDown() {
        // A grant and the resume after it both come here; a running countdown is kept.
        if (countDownTimer != null) return;
        // 素材数据获取
        themeInfo = ConfigHelper.getInstance().getThemeInfo();

        // Splash length when no ad is set: 3000 ms, so the screen switches after 2000 ms.
        int startDelay = 3000;


        if (themeInfo != null && themeInfo.getA_ad() != null) {
            // 这边的开启动画，跟广告展示
            startDelay = (themeInfo.getA_ad().getSeconds() + 1) * 1000;
            ImageLoader.load(this, themeInfo.getA_ad().getImage(), mStartBgAd);
        }

        countDownTimer = new CountDownTimer(startDelay, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCountDownTextView.setVisibility(View.VISIBLE);
                // Shows whole seconds left, rounded down by integer division; the string resource
                // supplies the format.
                mCountDownTextView.setText(String.format(getString(R.string.start_time), (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                mCountDownTextView.setText(String.format(getString(R.string.start_time), 0));
            }
        };

        countDownTimer.start();

        // The switch is posted 1000 ms before the timer would reach onFinish.
        mStartBg.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A skip or ad click may already have finished the activity; this check stops a
                // second launch of main or login.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                enterMainOrLogin();
                StartActivity.this.finish();
            }
        }, startDelay - 1000);
    }

    private void enterMainOrLogin() {
        if (UserManager.getInstance().isLoggedIn()) {
            // jump to main
            Intent i = new Intent(this, MainActivity2.class);
            // The push payload is passed on only when it is non-empty; otherwise the main screen
            // starts without extras.
            if (!TextUtils.isEmpty(pushData)) {
                Logger.debug("Push data", pushData);
                Bundle bundle = new Bundle();
                bundle.putString("push_data", pushData);
                i.putExtras(bundle);
                startActivity(i);
            } else {
                startActivity(i);
            }
        } else {
            // jump to login
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    private boolean checkPermissions() {
        // Below API 23 permissions come with the install, so the update service starts and true is
        // returned at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission
                    (getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                startUpdateService();
                return true;
            } else {
                // Request code 120 must match the check in onRequestPermissionsResult; false tells
                // the caller to wait for that callback.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                        .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 120);
                return false;
            }
        }
        startUpdateService();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 120) {
            // Counting stops at the first denial, so grantNum equals the length only when every
            // result is granted; an empty result array also counts as all granted.
            int grantNum = 0;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    grantNum++;
                } else {
                    break;
                }
            }
            if (grantNum == grantResults.length) {
                startUpdateService();
                startCountDown();
            } else {
                // Any denial ends the splash after a short toast, so the app does not go on
                // without both permissions.
                Toast.makeText(getApplicationContext(), "请授予权限", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including when the permission dialog closes, so these requests may
        // be sent more than once per launch.
        requestInitData();
        sendLaunchStats();
        // The host-list reply is what moves the splash forward; until it arrives no countdown
        // starts.
        fetchHosts();
    }

    private void startUpdateService() {
        // From API 26 on, the update service is started as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, CheckNewVersionService.class));
        } else {
            startService(new Intent(this, CheckNewVersionService.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Stops ticks that would touch views after destruction; the posted switch guards itself
        // with isDestroyed.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void requestInitData() {
        ApiClient.requestInitData(new NetworkCallback() {
            // Both outcomes of this request are ignored here.
            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onSuccess(int code, String message, String data) {

            }
        });
    }

    private void sendLaunchStats() {
        ApiClient.sendLaunchStats(new NetworkCallback() {
            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onSuccess(int code, String message, String data) {
                // Only a successful report triggers ImageLoader.refresh.
                ImageLoader.refresh();
            }
        });
    }

    private void fetchHosts() {
        ApiClient.getAllHost(new NetworkCallback() {
            @Override
            public void onFailure(int code, String message) {
                Logger.debug("ApiVisitor", "getAllHostonError");
                // Failure proceeds just like success, so the splash is not stuck when the host
                // list cannot be fetched.
                proceedAfterPermissions();
            }

            @Override
            public void onSuccess(int code, String message, String data) {
                Logger.debug("ApiVisitor", "getAllHostonComplete");
                proceedAfterPermissions();
            }
        });
    }

    private void proceedAfterPermissions() {
        if (checkPermissions()) {
            // A forced update takes the place of navigation: after one second the install is
            // started and the splash finishes.
            if (UpdateChecker.hasForcedUpdate()) {
                // do update
                mStartBg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UpdateChecker.installUpdate(StartActivity.this);
                        Toast.makeText(getApplicationContext(), "需安装新版应用", Toast.LENGTH_SHORT)
                                .show();
                        finish();
                    }
                }, 1000);
            } else {
                // 刷新一下用户信息
                UserManager.getInstance().refreshUserInfo();

                // start count down
                startCountDown();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_bg_ad:
                // A click on the ad image does nothing when no ad is set or no countdown has
                // started yet, since themeInfo is only filled there.
                if (themeInfo == null || themeInfo.getA_ad() == null) {
                    return;
                }
                // Main or login opens before AdLauncher handles the ad, and the splash finishes
                // after both.
                enterMainOrLogin();
                AdLauncher.handleActivityInfo(StartActivity.this, new ActivityInfo(themeInfo.getA_ad()));
                finish();
                break;

            case R.id.start_skip_count_down:
                // Skip leaves at once; the posted switch then finds the activity finishing and
                // does nothing.
                enterMainOrLogin();
                finish();
                break;
        }
    }
}
