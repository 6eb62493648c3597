/*
 * Shows the user's profile: nickname, id, coin balance, invite code, avatar and an optional custom
 * menu list, with rows that open other screens, toggle music and sound effects, and clear the
 * WebView cache. Views are bound in onCreate. onResume rereads user info from UserManager and
 * listens to WSManager until onPause, while the UserManager listener stays registered from
 * onCreate to onDestroy. Nickname and avatar changes both go out through uploadAvatar as one
 * multipart POST, and its reply is handled on the UI thread. Focus changes recolour row texts, and
 * a userWait WebSocket message opens a queue dialog.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.AppException;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.CustomMenu;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.bean.ThemeInfo;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.fragment.ChangeNickDialogFragment;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.helper.ConfigHelper;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.ResponseParser;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.umeng.ChannelManager;
import com.pridatra.catchtoy.update.UpdateChecker;
import com.pridatra.catchtoy.user.UserManager;
import com.pridatra.catchtoy.util.AdLauncher;
import com.pridatra.catchtoy.util.ImageLoader;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.widget.CircleImageView;
import com.pridatra.catchtoy.widget.MenuAdapter;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.b_2;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * The activity is its own click, focus, user-info and WebSocket listener, so each handler below
 * tells sources apart by view id or by message type.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        UserManager.UserInfoListener, WSManager.MessageListener {
    private static final String TAG = "ProfileActivity";
    /**
     * ButterKnife.bind in onCreate fills these fields and the binder's unbind clears them. They
     * are package-private so the binder can assign them, and each id must match the one the binder
     * looks up.
     */
    @Bind(R.id.my_balance)
    RelativeLayout mMyBalance;
    @Bind(R.id.my_balance_title)
    TextView mMyBalanceTitle;
    @Bind(R.id.to_charge_string)
    TextView mMyBalanceTip;
    @Bind(R.id.nick_name)
    TextView mNickName;
    @Bind(R.id.id)
    TextView mId;
    @Bind(R.id.user_icon)
    CircleImageView mIcon;
    @Bind(R.id.balance)
    TextView mBalance;
    @Bind(R.id.logout)
    ImageView mLogout;
    @Bind(R.id.mine_invite)
    TextView mMyInviteCode;
    @Bind(R.id.item_invite)
    RelativeLayout mInviteLayout;
    @Bind(R.id.item_coin_record)
    RelativeLayout mCoinRecord;
    @Bind(R.id.item_bind_invite_code)
    RelativeLayout mBindInviteCode;
    @Bind(R.id.item_my_toys)
    RelativeLayout mMyToys;
    @Bind(R.id.game_music)
    RelativeLayout mBgMusic;
    @Bind(R.id.bg_music_switch)
    Switch mBgMusicSwitch;
    @Bind(R.id.game_effect)
    RelativeLayout mGameEffect;
    @Bind(R.id.game_effect_switch)
    Switch mGameEffectSwitch;
    @Bind(R.id.item_cache)
    RelativeLayout mBtnCache;

    @Bind(R.id.mine_head_layout)
    RelativeLayout headLayout;
    @Bind(R.id.user_icon_border)
    ImageView ivBorder;

    @Bind(R.id.rv_custom_menu)
    RecyclerView rvMenu;
    @Bind(R.id.scroll_view)
    NestedScrollView mScrollview;

    @Bind(R.id.mine_winning_record)
    TextView tvRecordTitle;
    @Bind(R.id.mine_transaction_details)
    TextView tvDetailsTitle;
    @Bind(R.id.item_invite_content)
    TextView tvInviteTitle;
    @Bind(R.id.item_invite_tip)
    TextView tvInviteTip;
    @Bind(R.id.invite_title)
    TextView tvBindTitle;
    @Bind(R.id.game_music_title)
    TextView tvMusicTitle;
    @Bind(R.id.game_effect_title)
    TextView tvEffectTitle;
    @Bind(R.id.mine_cache)
    TextView tvCacheTitle;


    /**
     * Both are created once in initListeners. refreshMenu only hands new data to this same adapter
     * and never replaces it.
     */
    private LinearLayoutManager layoutManager;
    private MenuAdapter menuAdapter;

    /**
     * Created on the first nickname tap and reused afterwards, so the dialog keeps its cancelable
     * flag and style from that first setup.
     */
    private ChangeNickDialogFragment nickDialog;

    public static final int REQUEST_CODE_PICK_PHOTO = 2;
    /**
     * Time of the last id tap that did not show the toast. Starting at 0, the first tap is always
     * far more than 800 ms later, so it only records the time.
     */
    private long lastIdClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // bind needs the content view set just above, and both init calls dereference bound
        // fields, so setContentView, bind and the init calls must stay in this order.
        ButterKnife.bind(this);


        initThemeImages();
        initListeners();
        // Removed only in onDestroy, so user-info changes still reach the activity while it is
        // paused, unlike WebSocket messages.
        UserManager.getInstance().addUserInfoListener(this);
    }

    private void initThemeImages() {
        ThemeInfo themeInfo = ConfigHelper.getInstance().getThemeInfo();
        // With no theme info the border is hidden and the logout icon keeps the image the layout
        // gives it.
        if (themeInfo != null) {
            ivBorder.setVisibility(View.VISIBLE);
            ImageLoader.load(this, themeInfo.getImg_list().getUser_head(), ivBorder);

            ImageLoader.load(this, themeInfo.getImg_list().getQuit(), mLogout);
        } else {
            ivBorder.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        mMyBalance.setOnClickListener(this);
        mLogout.setOnClickListener(this);

        mCoinRecord.setOnClickListener(this);
        mInviteLayout.setOnClickListener(this);
        mBindInviteCode.setOnClickListener(this);
        mMyToys.setOnClickListener(this);
        mGameEffect.setOnClickListener(this);
        mBgMusic.setOnClickListener(this);
        mBtnCache.setOnClickListener(this);

        // The switches read their state from ConfigHelper once here. After that, toggleBgMusic and
        // toggleGameEffect set each switch to the value the toggle returns.
        mBgMusicSwitch.setChecked(ConfigHelper.getInstance().isBgMusicEnabled());
        mGameEffectSwitch.setChecked(ConfigHelper.getInstance().isGameEffectEnabled());

        // The id, avatar and nickname views get click handling but no focus listener, so
        // onFocusChange never recolours them.
        mId.setOnClickListener(this);
        mIcon.setOnClickListener(this);
        mNickName.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(this);
        rvMenu.setLayoutManager(layoutManager);
        menuAdapter = new MenuAdapter(this);
        rvMenu.setAdapter(menuAdapter);

        // Nine views get focus handling, but onFocusChange has a case for only eight of them;
        // logout falls to its default and changes no colours.
        mMyBalance.setOnFocusChangeListener(this);
        mLogout.setOnFocusChangeListener(this);
        mCoinRecord.setOnFocusChangeListener(this);
        mInviteLayout.setOnFocusChangeListener(this);
        mBindInviteCode.setOnFocusChangeListener(this);
        mMyToys.setOnFocusChangeListener(this);
        mGameEffect.setOnFocusChangeListener(this);
        mBgMusic.setOnFocusChangeListener(this);
        mBtnCache.setOnFocusChangeListener(this);
    }

    /**
     * A null or empty list hides the menu; otherwise the list goes to the existing adapter and the
     * menu is shown. Its only caller is refreshUserInfo, so the menu changes only when user info
     * is present.
     */
    private void refreshMenu() {
        List<CustomMenu> list = UserManager.getInstance().getCustomMenus();
        if (list != null && list.size() > 0) {
            rvMenu.setVisibility(View.VISIBLE);
            menuAdapter.setData(list);
        } else {
            rvMenu.setVisibility(View.GONE);
        }
    }

    /**
     * With no user info it returns before touching any view, which leaves the previous texts and
     * the menu as they were. The user id is written twice, once as the id and once as the invite
     * code.
     */
    private void refreshUserInfo() {
        UserInfo info = UserManager.getInstance().getUserInfo();
        if (info == null) {
            return;
        }
        mNickName.setText(info.nickname);
        mId.setText(String.valueOf(info.id));
        // total_coin is formatted into the recharge_count string resource, so that resource's
        // placeholder must suit total_coin's type.
        mBalance.setText(String.format(getString(R.string.recharge_count), info.total_coin));

        mMyInviteCode.setText(String.valueOf(info.id));
        // Glide is given the application context, so this load is not tied to the activity's
        // lifecycle.
        Glide.with(getApplicationContext()).load(info.avatar)
                .into(mIcon);
        refreshMenu();
    }

    /**
     * Ids without a case of their own, such as the layout's back button, fall through to the
     * default branch, which acts like Back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_balance:
                AdLauncher.openRecharge(this);
                break;
            case R.id.logout:
                logout();
                break;
            case R.id.item_coin_record:
                startActivity(new Intent(this, CoinHistoryActivity.class));
                break;
            case R.id.item_invite:
                startActivity(new Intent(this, ShareActivity.class));
                break;
            case R.id.item_bind_invite_code:
                startActivity(new Intent(this, BindInviteCodeActivity.class));
                break;
            case R.id.item_my_toys:
                startActivity(new Intent(this, MyToysActivity.class));
                break;
            case R.id.game_music:
                toggleBgMusic();
                break;
            case R.id.game_effect:
                toggleGameEffect();
                break;
            case R.id.item_cache:
                clearCache();
                break;
            case R.id.id:
                onIdClicked();
                break;
            case R.id.nick_name:
                showChangeNickDialog();
                break;
            case R.id.user_icon:
                openPhotoPicker();
                break;
            default:
                onBackPressed();
                break;
        }
    }

    /**
     * The first call builds the dialog with the current nickname; later calls reset the existing
     * instance instead of building a new one.
     */
    private void showChangeNickDialog() {
        if (nickDialog == null) {
            nickDialog = ChangeNickDialogFragment.newInstance(UserManager.getInstance().getUserInfo().nickname);
            nickDialog.setCancelable(false);
            nickDialog.setStyle(android.support.v4.app.DialogFragment.STYLE_NO_TITLE, 0);
        } else {
            nickDialog.reset();
        }

        // The submit listener is set again on every call, so the latest anonymous listener is the
        // one the dialog uses.
        nickDialog.setOnNickSubmitListener(new ChangeNickDialogFragment.OnNickSubmitListener() {
            @Override
            public void onNickSubmit(String nick) {
                // A nickname change uses the avatar upload path with a null file, so no image part
                // is sent.
                uploadAvatar(null, nick);
            }
        });
        // The add is skipped when the activity is finishing or destroyed, or when the dialog is
        // already added, so repeated taps do not stack dialogs. commitAllowingStateLoss lets the
        // add go through even after state has been saved.
        if (!isDestroyed() && !isFinishing() && !nickDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().add
                    (nickDialog, "changeNick").commitAllowingStateLoss();
        }
    }

    /**
     * The final 233 is the request code that onActivityResult checks before it reads the selected
     * photo paths.
     */
    private void openPhotoPicker() {
        b_2.a()
                .a(1)
                .b(true)
                .a(false)
                .c(true)
                .a(this, 233);
    }

    private void clearCache() {
        WebViewCacheInterceptorInst.getInstance().clearCache();
        showToast(R.string.clearchche_tip);
    }

    /**
     * Setting the switch from the toggle's return value keeps the switch in step with the stored
     * setting.
     */
    private void toggleGameEffect() {
        mGameEffectSwitch.setChecked(ConfigHelper.getInstance().toggleGameEffect());
    }

    private void toggleBgMusic() {
        mBgMusicSwitch.setChecked(ConfigHelper.getInstance().toggleBgMusic());
    }

    /**
     * Only UserManager is called here; this screen moves to login only when onUserInfoChanged
     * later receives null info.
     */
    private void logout() {
        UserManager.getInstance().logout();
    }


    // A second tap within 800 ms shows the channel and the version code.
    public void onIdClicked() {
        // Example: taps at 1000 and 1500 ms give 500 < 800, so the toast shows and lastIdClickTime
        // stays 1000. A third tap at 1700 (700 ms) shows it again, while one at 2000 (1000 ms)
        // only resets the time.
        if (System.currentTimeMillis() - lastIdClickTime < 800) {
            showToast(ChannelManager.getChannel() + "_" + UpdateChecker.getVersionCode());
        } else {
            lastIdClickTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        // User info is reread on every resume, so whatever UserManager holds at that moment is
        // shown.
        refreshUserInfo();
        WSManager.getInstance().addMessageListener(this);
        // Focusing the balance row on each resume also turns its texts white through
        // onFocusChange.
        mMyBalance.requestFocus();
    }

    @Override
    protected void onPause() {
        // This is paired with addMessageListener in onResume, so queue dialogs only appear while the
        // screen is in front.
        WSManager.getInstance().removeMessageListener(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Paired with addUserInfoListener in onCreate.
        UserManager.getInstance().removeUserInfoListener(this);
        super.onDestroy();
    }

    /**
     * Non-null info redraws the profile. Null info opens login and finishes this activity; the
     * toast uses the application context because the activity is already finishing.
     */
    @Override
    public void onUserInfoChanged(UserInfo info) {
        if (info != null) {
            refreshUserInfo();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            Toast.makeText(getApplicationContext(), R.string.logout_success, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMessage(int type, String message) {
        Logger.debug(TAG, "type:" + type + "data:" + message);
        // Type 0 messages must be JSON objects with a string "action" field, and only "userWait"
        // is acted on. Type -1 is only logged, and all other types are ignored.
        switch (type) {
            case 0:
                String action = new JsonParser().parse(message).getAsJsonObject().get("action").getAsString();
                switch (action) {
                    case "userWait":
                        // The whole message is mapped onto QueueOkInfo, not just one nested part
                        // of it.
                        QueueOkInfo info = new Gson().fromJson(message, QueueOkInfo.class);
                        showQueueDialog(info);
                        break;
                    default:
                        break;
                }
                break;
            case -1:
                Logger.debug(TAG, "WebSocket exception");
                break;
            default:
                break;
        }
    }

    private void showQueueDialog(QueueOkInfo info) {
        QueueDialogFragment fragment = QueueDialogFragment.newInstance(info);
        fragment.setStyle(android.support.v4.app.DialogFragment.STYLE_NO_TITLE, 0);
        // A new fragment is built every time but added only when no fragment tagged "queue"
        // exists, so a userWait arriving while a queue dialog is showing is dropped.
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager().beginTransaction().add
                    (fragment, "queue").commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 233 with RESULT_OK are handled, so a cancelled pick does
        // nothing.
        if (resultCode == RESULT_OK && requestCode == 233) {
            //处理返回的照片路径
            if (data != null) {
                // If the "SELECTED_PHOTOS" extra is absent, photos is null and photos.get(0) ends
                // in the NullPointerException branch below.
                ArrayList<String> photos =
                        data.getStringArrayListExtra("SELECTED_PHOTOS");
                try {
                    // Only the first selected photo is used. It passes through the compressor
                    // before being uploaded.
                    File file = new Compressor(this).compressToFile(new File(photos.get(0)));
                    // The empty nickname leaves out the name part, so only the avatar changes.
                    uploadAvatar(file, "");
                } catch (IOException | NullPointerException e) {
                    // The compressor reports a file that is no picture with a NullPointerException.
                    e.printStackTrace();
                    showToast(getString(R.string.change_fail) + e.getMessage());
                }
            }
        }
    }

    /**
     * The loading indicator shown here is hidden in onFailure and onResponse, except when a
     * response arrives after the activity has started finishing, which returns before hideLoading.
     */
    public void uploadAvatar(File file, String nickname) {
        showLoading();
        long time = System.currentTimeMillis();
        // The form always carries the token as "t", adds "name" only for a non-empty nickname and
        // "image" only for a non-null file; a call with neither sends the token alone.
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("t", UserManager.getInstance().getToken());
        if (!TextUtils.isEmpty(nickname)) {
            bodyBuilder.addFormDataPart("name", nickname);
        }
        if (file != null) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            bodyBuilder.addFormDataPart("image", file.getName(), requestBody);
        }

        MultipartBody body = bodyBuilder.build();
        // "time" carries the millisecond timestamp taken above; "c" and "vc" carry the same
        // channel and version code that onIdClicked shows.
        Request request = new Request.Builder()
                .addHeader("Charset", "UTF-8")
                .addHeader("Accept-Language", "zh-CN,zh;q=0.8")
                .addHeader("time", String.valueOf(time))
                .addHeader("c", ChannelManager.getChannel())
                .addHeader("User-Agent", "catchtoy.app.android")
                .addHeader("vc", String.valueOf(UpdateChecker.getVersionCode()))
                .url(ApiClient.CHANGE_PROFILE_URL)
                .post(body)
                .build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideLoading();
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Once the activity is going away, the response is closed without touching its
                // views.
                if (isDestroyed() || isFinishing()) {
                    response.close();
                    return;
                }
                hideLoading();
                // string() reads the whole body on the callback thread, and only the parsing and
                // toasts below run on the UI thread.
                final String responseText = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleUploadResponse(responseText);
                    }
                });
            }
        });
    }

    /**
     * Code 0 means success. Re-requesting the user info then refreshes this screen through
     * onUserInfoChanged. Any other code shows the server's "info" text after the failure message;
     * an unreadable answer shows the failure message alone.
     */
    private void handleUploadResponse(String res) {
        try {
            JSONObject resp = ResponseParser.parse(res);
            // optInt gives 0 when "code" is absent, which takes the success branch; optString
            // gives an empty info in that case.
            int code = resp.optInt("code");
            String info = resp.optString("info");
            if (code == 0) {
                showToast(R.string.change_suc);
                UserManager.getInstance().refreshUserInfo();
            } else {
                showToast(getString(R.string.change_fail) + info);
            }
        } catch (AppException e) {
            showToast(R.string.change_fail);
        }
    }

    /**
     * Gaining focus turns a row's texts white. Losing focus restores textColorItemMine for titles
     * and color_item_count_text_color for the balance, the invite code and the tips.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.my_balance:
                if (hasFocus) {
                    mBalance.setTextColor(Color.WHITE);
                    mMyBalanceTitle.setTextColor(Color.WHITE);
                    mMyBalanceTip.setTextColor(Color.WHITE);
                } else {
                    mMyBalanceTitle.setTextColor(getResources().getColor(R.color.textColorItemMine));
                    mBalance.setTextColor(getResources().getColor(R.color.color_item_count_text_color));
                    mMyBalanceTip.setTextColor(getResources().getColor(R.color.color_item_count_text_color));

                }
                break;
            case R.id.item_cache:
                if (hasFocus) {
                    tvCacheTitle.setTextColor(Color.WHITE);
                } else {
                    tvCacheTitle.setTextColor(getResources().getColor(R.color.textColorItemMine));

                }
                break;
            case R.id.item_bind_invite_code:
                if (hasFocus) {
                    tvBindTitle.setTextColor(Color.WHITE);
                } else {
                    tvBindTitle.setTextColor(getResources().getColor(R.color.textColorItemMine));

                }
                break;
            case R.id.item_invite:
                if (hasFocus) {
                    tvInviteTip.setTextColor(Color.WHITE);
                    mMyInviteCode.setTextColor(Color.WHITE);
                    tvInviteTitle.setTextColor(Color.WHITE);
                } else {
                    tvInviteTitle.setTextColor(getResources().getColor(R.color.textColorItemMine));
                    mMyInviteCode.setTextColor(getResources().getColor(R.color.color_item_count_text_color));
                    tvInviteTip.setTextColor(getResources().getColor(R.color.color_item_count_text_color));

                }
                break;
            case R.id.item_coin_record:
                if (hasFocus) {
                    tvRecordTitle.setTextColor(Color.WHITE);
                } else {
                    tvRecordTitle.setTextColor(getResources().getColor(R.color.textColorItemMine));

                }
                break;
            // The my-toys row recolours tvDetailsTitle, the view bound to
            // mine_transaction_details.
            case R.id.item_my_toys:
                if (hasFocus) {
                    tvDetailsTitle.setTextColor(Color.WHITE);
                } else {
                    tvDetailsTitle.setTextColor(getResources().getColor(R.color.textColorItemMine));

                }
                break;
            case R.id.game_music:
                if (hasFocus) {
                    tvMusicTitle.setTextColor(Color.WHITE);
                } else {
                    tvMusicTitle.setTextColor(getResources().getColor(R.color.textColorItemMine));

                }
                break;
            case R.id.game_effect:
                if (hasFocus) {
                    tvEffectTitle.setTextColor(Color.WHITE);
                } else {
                    tvEffectTitle.setTextColor(getResources().getColor(R.color.textColorItemMine));

                }
                break;
            default:
                break;
        }
    }


}
