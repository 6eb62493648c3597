/*
 * Hosts the home screen: a tab strip over a ViewPager of room categories, bottom buttons that open
 * profile, player show and recharge, and in-app notification banners laid over the content frame.
 * onCreate binds views, wires listeners, fetches config and settings, and loads categories either
 * from UserManager's cache or from the API. Each onResume sends a room-join packet over the shared
 * WebSocket and registers for its messages, refreshes the visible toy list, and then either
 * handles a pending push payload or checks for an update and an activity popup. onPause stops that
 * refresh and unregisters from the socket, so socket messages are handled only between resume and
 * pause.
 */
package com.pridatra.catchtoy.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.NetworkCallback;
import com.pridatra.catchtoy.bean.ActivityInfo;
import com.pridatra.catchtoy.bean.HomeRoomCategoryEntity;
import com.pridatra.catchtoy.bean.NotificationData;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.bean.WsPack;
import com.pridatra.catchtoy.fragment.ActivityDialogFragment;
import com.pridatra.catchtoy.fragment.HomeToysListFragment;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.helper.ConfigHelper;
import com.pridatra.catchtoy.helper.NotificationHelper;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.update.UpdateChecker;
import com.pridatra.catchtoy.update.UpdateDialogFragment;
import com.pridatra.catchtoy.user.UserManager;
import com.pridatra.catchtoy.util.AdLauncher;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.widget.HomeTabAdapter;
import com.pridatra.catchtoy.widget.tvtablayout.TvTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MainActivity2 extends BaseActivity implements View.OnClickListener,
        UserManager.UserInfoListener, WSManager.MessageListener {
    private static final String LOG_TAG = MainActivity2.class.getSimpleName();

    /**
     * Bound fields are not private because the binder in the same package assigns them directly;
     * each id must exist in activity_main3 or binding fails.
     */
    @Bind(R.id.tv_btn_person)
    TextView tvPerson;
    @Bind(R.id.tv_btn_playershow)
    TextView tvPlayershow;
    @Bind(R.id.tv_btn_home)
    TextView tvHome;
    @Bind(R.id.tv_btn_charge)
    TextView tvCharge;

    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;
    @Bind(R.id.data_empty)
    RelativeLayout mDataEmptyLayout;
    @Bind(R.id.tablayout_home_page)
    TvTabLayout mTabLayoutHome;
    @Bind(R.id.viewpager_home_page)
    ViewPager mViewPagerHome;
    /**
     * The banners from addNotificationViews are added to this frame as overlays.
     */
    @Bind(android.R.id.content)
    FrameLayout mContent;

    /**
     * Built in showRoomCategories and null until categories have loaded, so onResume and onPause
     * check it before reaching the current page.
     */
    HomeTabAdapter tabAdapter;
    /**
     * Created once and cleared on reload, so the same list instance is refilled on each retry.
     */
    private List<HomeRoomCategoryEntity> roomCategories;
    private LinearLayout leftNotificationView;
    private LinearLayout rightNotificationView;
    /**
     * Time of the last back press that only showed the exit toast; starts at 0.
     */
    private long lastBackPressTime;

    /**
     * Push payload from the launching or a new intent; onResume acts on it once and then clears
     * it.
     */
    private String pushData;

    private int selectedTabIndex = -1;
    /**
     * Set by updateMatchStatus, which invalidates the options menu after each change.
     */
    private boolean matchOpened;
    private int pendingRoomIndex = -1;

    /**
     * ButterKnife.bind must run right after setContentView, since every later step uses the bound
     * views. The push payload is read here and in onNewIntent but acted on only in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
        ButterKnife.bind(this);

        initViewState();
        initPresenters();

        initBottomTabs();

        mNetworkException.setOnClickListener(this);
        UserManager.getInstance().addUserInfoListener(this);
        fetchConfig();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pushData = extras.getString("push_data");
            Logger.debug(LOG_TAG, pushData);
        }

        // Banners are added here, so they already exist when onResume registers for broadcast
        // messages.
        addNotificationViews();
        ApiClient.init(2);
        AdLauncher.init(getApplicationContext());
        loadRoomCategories();
        fetchSettings();
    }

    /**
     * Three of the four bottom buttons get click handlers; the home button gets none and only
     * takes the initial focus.
     */
    private void initBottomTabs() {

        tvPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity2.this, ProfileActivity.class));
            }
        });

        tvPlayershow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity2.this, PlayerShowActivity.class));
            }
        });

        tvCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLauncher.openRecharge(MainActivity2.this);
            }
        });
        tvHome.requestFocus();

    }

    /**
     * Requests settings with false as the second argument; both callbacks ignore the outcome.
     */
    private void fetchSettings() {
        ApiClient.fetchSettings(new NetworkCallback() {
            @Override
            public void onFailure(int apiCode, String apiString) {

            }

            @Override
            public void onSuccess(int apiCode, String apiString, String data) {

            }
        }, false);


    }

    /**
     * Inflates the left and right banner layouts without a parent, then adds both to the content
     * frame at wrap-content size with a 169 dp top margin converted by AdLauncher.dpToPx. Left or
     * right gravity puts them on opposite edges at the same height. NotificationHelper later fills
     * these two views for broadcast messages.
     */
    private void addNotificationViews() {
        leftNotificationView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_notification_left_in_app, null);
        rightNotificationView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_notification_right_in_app, null);
        FrameLayout.LayoutParams lParam = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams rParam = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParam.setMargins(0, AdLauncher.dpToPx(getApplicationContext(), 169.0F), 0, 0);
        rParam.setMargins(0, AdLauncher.dpToPx(getApplicationContext(), 169.0F), 0, 0);
        lParam.gravity = Gravity.LEFT;
        rParam.gravity = Gravity.RIGHT;
        mContent.addView(leftNotificationView, lParam);
        mContent.addView(rightNotificationView, rParam);
    }

    /**
     * Cycles the text colour between the two ARGB values once every 1000 ms, restarting without
     * end; each animation frame writes the interpolated colour into the given view.
     */
    private void startTextColorAnimation(final TextView textView) {
        ValueAnimator valueAnimator = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            valueAnimator = ValueAnimator.ofArgb(0xFF24E54D, 0xFF2BA3FF);
        valueAnimator.setDuration(1000);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setTextColor((Integer) animation.getAnimatedValue());
            }
        });
    }


    /**
     * Hands the raw config payload to ConfigHelper on success; failures are ignored.
     */
    private void fetchConfig() {
        ApiClient.fetchConfig(new NetworkCallback() {
            @Override
            public void onSuccess(int apiCode, String apiString, String data) {
                ConfigHelper.getInstance().saveConfig(data);
            }

            @Override
            public void onFailure(int apiCode, String apiString) {

            }
        });
    }

    /**
     * Does nothing unless a user is logged in. The listener is registered before the join is sent,
     * so replies reach onMessage. onPause removes the listener, so messages are handled only
     * while resumed, and each resume re-sends the join.
     */
    private void sendRoomJoin() {

        if (UserManager.getInstance().getUserInfo() != null) {
            WSManager.getInstance().addMessageListener(this);

            WsPack wsPack = new WsPack();
            // The packet addresses appServer with action appClientRoom and room code index, and
            // names the user by id, avatar and nickname; the signature is sent empty with type
            // md5.
            wsPack.setAction("appClientRoom");
            wsPack.setFrom("androidClient");
            wsPack.setTo("appServer");
            wsPack.setSendAt(System.currentTimeMillis());
            wsPack.setSignType("md5");
            wsPack.setSign("");
            WsPack.DataBean dataBean = new WsPack.DataBean();
            dataBean.setUserId(UserManager.getInstance().getUserInfo().id);
            dataBean.setAvatar(UserManager.getInstance().getUserInfo().avatar);
            dataBean.setRoomCode("index");
            dataBean.setNickname(UserManager.getInstance().getUserInfo().nickname);
            wsPack.setData(dataBean);
            wsPack.setCode(0);
            wsPack.setInfo("");

            WSManager.getInstance().send(new Gson().toJson(wsPack));
        }

        // Runs on every call, whether or not a user is logged in.
        Logger.info(LOG_TAG, Build.CPU_ABI);
    }

    /**
     * Fills roomCategories and shows them, using UserManager's list when it already holds one and
     * otherwise fetching from the API. onSuccess ignores its data argument and reads the list back
     * from UserManager. On failure the network-error layout appears when there is no connection,
     * otherwise the empty-data layout; tapping the network-error layout calls this again through
     * onClick.
     */
    private void loadRoomCategories() {
        if (roomCategories == null)
            roomCategories = new ArrayList<>();
        else roomCategories.clear();
        if (UserManager.getInstance().getRoomCategories() == null) {
            ApiClient.fetchRoomCategories(new NetworkCallback() {

                @Override
                public void onSuccess(int apiCode, String apiString, String data) {
                    roomCategories.addAll(UserManager.getInstance().getRoomCategories());
                    showRoomCategories(roomCategories);
                }

                @Override
                public void onFailure(int apiCode, String apiString) {
                    if (!NetworkUtil.isNetworkAvailable()) {
                        mNetworkException.setVisibility(View.VISIBLE);
                    } else mDataEmptyLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            roomCategories.addAll(UserManager.getInstance().getRoomCategories());
            showRoomCategories(roomCategories);
        }

    }

    /**
     * Hides both error layouts and builds a fresh adapter on each call, so a retry replaces the
     * pages. The tab strip is hidden only for exactly one category: one gives GONE, while zero or
     * two give VISIBLE.
     */
    public void showRoomCategories(List<HomeRoomCategoryEntity> categoryEntities) {
        // builds tab indicators
        mDataEmptyLayout.setVisibility(View.GONE);
        mNetworkException.setVisibility(View.GONE);
        tabAdapter = new HomeTabAdapter(this, getSupportFragmentManager(), categoryEntities);
        mViewPagerHome.setAdapter(tabAdapter);
        mTabLayoutHome.setupWithViewPager(mViewPagerHome);
        if (categoryEntities.size() == 1) mTabLayoutHome.setVisibility(View.GONE);
        else mTabLayoutHome.setVisibility(View.VISIBLE);
    }

    /**
     * Matches on raw text, so the comma must follow the digit directly: ..."toCode":7,"x":1 sets
     * matchOpened, while ..."toCode":7} or "toCode": 7, clears it. Both branches invalidate the
     * options menu so it is rebuilt against the new flag.
     */
    private void updateMatchStatus(String json) {
        if (json.contains("\"toCode\":6,") || json.contains("\"toCode\":7,")) {
            Logger.debug(LOG_TAG, "Match opened!");
            matchOpened = true;
            supportInvalidateOptionsMenu();
        } else {
            Logger.debug(LOG_TAG, "Match closed!");
            matchOpened = false;
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * Only stores the payload; the onResume that follows a new intent acts on it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            pushData = extras.getString("push_data");
            Logger.debug(LOG_TAG, pushData);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendRoomJoin();
        // show latest room list.
        if (tabAdapter != null && tabAdapter.getCategories() != null && tabAdapter.getCategories().size() > 0)
            ((HomeToysListFragment) tabAdapter.getItem(mViewPagerHome.getCurrentItem())).refreshRooms();

        // With no push payload, the activity popup is requested only when checkAppUpdate finds no
        // update, so the update dialog and the popup are not both requested in one resume. A
        // payload is parsed as ActivityInfo, handed to AdLauncher, and cleared so a later resume
        // does not act on it again.
        if (TextUtils.isEmpty(pushData)) {
            if (checkAppUpdate()) showActivityPopup();
        } else {
            Logger.debug(LOG_TAG, "From push------>"
                    + pushData);
            ActivityInfo activityInfo = new Gson().fromJson(pushData, ActivityInfo.class);
            AdLauncher.handleActivityInfo(this, activityInfo);
            pushData = null;
        }
    }

    /**
     * Returns true when no update is pending. Otherwise it posts the update dialog on the pager
     * 3000 ms later and returns false; the delayed task checks that the activity is still alive
     * because it may run after the user has left. commitAllowingStateLoss lets the dialog be added
     * even after state has been saved.
     */
    private boolean checkAppUpdate() {
        if (UpdateChecker.hasUpdate()) {
            mViewPagerHome.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed() && !isFinishing()) {
                        UpdateDialogFragment updateDialogFragment = new UpdateDialogFragment();
                        if (!updateDialogFragment.isAdded())
                            getSupportFragmentManager().beginTransaction().
                                    add(updateDialogFragment, "update").commitAllowingStateLoss();
                    }
                }
            }, 3 * 1000);
            return false;
        }
        return true;
    }

    /**
     * Parses the response as ActivityInfo and shows it in a dialog tagged pop, skipping it if the
     * activity is destroyed or finishing by the time the response arrives; failures show nothing.
     */
    private void showActivityPopup() {
        ApiClient.fetchActivityInfo(new NetworkCallback() {
            @Override
            public void onSuccess(int apiCode, String apiString, String data) {
                // parse data
                ActivityInfo info = new Gson().fromJson(data, ActivityInfo.class);
                ActivityDialogFragment dialogFragment = ActivityDialogFragment.newInstance(info);
                if (!isDestroyed() && !isFinishing()) {
                    if (!dialogFragment.isAdded())
                        getSupportFragmentManager().beginTransaction().
                                add(dialogFragment, "pop").commitAllowingStateLoss();
                }
            }

            @Override
            public void onFailure(int apiCode, String apiString) {

            }
        });
    }

    /**
     * Undoes onResume: stops the current page's refresh and unregisters from socket messages
     * before super runs.
     */
    @Override
    protected void onPause() {
        if (tabAdapter != null)
            ((HomeToysListFragment) tabAdapter.getItem(mViewPagerHome.getCurrentItem())).stopRefresh();
        WSManager.getInstance().removeMessageListener(this);
        super.onPause();

    }

    /**
     * Balances the listener added in onCreate, so UserManager stops calling back into a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        UserManager.getInstance().removeUserInfoListener(this);
        super.onDestroy();

    }

    /**
     * When AdLauncher.isBackPressExpired reports the stored time as expired, only the exit toast
     * shows and the time is recorded. Otherwise the press broadcasts an action, finishes the
     * activity, closes the socket and ends the process with System.exit(0).
     */
    @Override
    public void onBackPressed() {

        if (AdLauncher.isBackPressExpired(lastBackPressTime)) {
            Toast.makeText(getApplicationContext(),
                    R.string.exit_message, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            AdLauncher.sendAction("com.pridatra.catchtoy.COME_NI_NOTIFICATION");
            finish();
            WSManager.getInstance().close();
            System.exit(0);
        }
    }

    /**
     * A null user info finishes the activity; any non-null change is ignored.
     */
    @Override
    public void onUserInfoChanged(UserInfo info) {
        if (info == null) {
            finish();
        }
    }


    /**
     * Only the network-error layout is registered with this listener; tapping it hides it and
     * retries loading the categories.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.network_exception_layout) {
            mNetworkException.setVisibility(View.GONE);
            loadRoomCategories();
        }
    }

    /**
     * Reads an integer roomId from the response JSON and enters that room. On failure it shows the
     * network toast when offline, otherwise a generic try-again message.
     */
    private void fetchRoomIdAndEnter() {
        ApiClient.fetchRoomId(new NetworkCallback() {
            @Override
            public void onSuccess(int apiCode, String apiString, String data) {
                int roomId = new JsonParser().parse(data).getAsJsonObject().get("roomId").getAsInt();
                enterRoom(String.valueOf(roomId));
            }

            @Override
            public void onFailure(int apiCode, String apiString) {
                if (!NetworkUtil.isNetworkAvailable())
                    Toast.makeText(getApplicationContext(), R.string.network_exception, Toast.LENGTH_SHORT).show();
                else Toast.makeText(getApplicationContext(), "获取数据错误,请稍后再试",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches room info inside an AsyncTask and, when JSON comes back, opens PlayActivity in
     * queued mode with the parsed RoomInfo. The activity is started from the application context,
     * which requires FLAG_ACTIVITY_NEW_TASK.
     */
    private void enterRoom(final String roomId) {
        new AsyncTask() {

            private String roomJson = null;

            @Override
            protected Object doInBackground(Object[] params) {
                return requestRoom((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                onRoomLoaded((String) o);
            }


            // Returns whatever roomJson holds when fetchRoomInfo returns; onPostExecute then
            // passes that value to onRoomLoaded on the main thread.
            protected String requestRoom(Void... params) {
                ApiClient.fetchRoomInfo(roomId, new NetworkCallback() {
                    @Override
                    public void onSuccess(int apiCode, String apiString, String data) {
                        Logger.info(LOG_TAG, data);
                        roomJson = data;
                    }

                    @Override
                    public void onFailure(final int apiCode, final String apiString) {
                        // Failure toasts are posted to the main looper, so they can be shown
                        // whatever thread runs this callback.
                        new Handler(AppContext.getInstance().getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (!NetworkUtil.isNetworkAvailable())
                                    Toast.makeText(AppContext.getInstance(), R.string.network_exception, Toast.LENGTH_SHORT).show();
                                else Toast.makeText(AppContext.getInstance(), "获取数据失败,请稍后再试",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });


                        Logger.info(LOG_TAG, apiCode + ":" + apiString);
                    }
                });

                return roomJson;
            }

            protected void onRoomLoaded(String roomJson) {
                // Null or empty JSON is only logged, and no room is opened.
                if (!TextUtils.isEmpty(roomJson)) {
                    RoomInfo roomInfo = new Gson().fromJson(roomJson, RoomInfo.class);
                    Intent gotoRoom = new Intent(AppContext.getInstance(), PlayActivity.class);
                    gotoRoom.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle args = new Bundle();
                    args.putInt(PlayActivity.EXTRA_FROM, PlayActivity.MODE_QUEUED);
                    args.putParcelable(PlayActivity.EXTRA_ROOM_INFO, roomInfo);
                    gotoRoom.putExtras(args);
                    AppContext.getInstance().startActivity(gotoRoom);
                } else {
                    Logger.info(LOG_TAG, "get Room info error");
                }
            }
        }.execute(new Void[0]);
    }


    /**
     * what -1 marks a socket error and is only logged. what 0 carries a JSON message whose action
     * field picks the handling: userWait opens the queue dialog and broadcast shows a banner in
     * the views from addNotificationViews. Other what values and other actions are ignored.
     */
    @Override
    public void onMessage(int what, String data) {
        Logger.info(LOG_TAG, "type:" + what + "data:" + data);
        switch (what) {
            case -1:
                Logger.info(LOG_TAG, "WebSocket exception");

                break;
            case 0:
                // The message must be a JSON object with a string action field; without one, get
                // returns null and getAsString throws.
                String action = new JsonParser().parse(data).getAsJsonObject().get("action").getAsString();
                switch (action) {
                    case "index":
                        break;
                    case "userWait":
                        // show queue dialog
                        QueueOkInfo queueOkInfo = new Gson().fromJson(data, QueueOkInfo.class);
                        showQueueDialog(queueOkInfo);
                        break;

                    case "broadcast":
                        NotificationHelper.getInstance(this).show(this,
                                new Gson().fromJson(data, NotificationData.class),
                                leftNotificationView, rightNotificationView);
                        break;
                }
                break;
        }


    }

    /**
     * The tag lookup stops a second queue dialog from being added while one tagged queue is still
     * attached; the style drops the dialog title.
     */
    private void showQueueDialog(QueueOkInfo queueOkInfo) {
        QueueDialogFragment dialogFragment = QueueDialogFragment.newInstance(queueOkInfo);
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        if (getSupportFragmentManager().findFragmentByTag("queue") == null)
            getSupportFragmentManager().beginTransaction().
                    add(dialogFragment, "queue").commitAllowingStateLoss();
    }


    /**
     * initViewState and initPresenters run in onCreate before the bottom tabs are wired, and both
     * have empty bodies.
     */
    private void initViewState() {
    }

    private void initPresenters() {

    }

    private void initOptionalViews() {

    }
}
