/*
 * Shows the machine rooms for one toy in a four-column grid, with the toy's picture, name, room
 * count and price above it. The ToyInfo comes from the intent extras, or after recreation from a
 * JSON copy kept in ConfigHelper. Each onResume reloads the rooms through ApiClient and joins the
 * toy's room over the shared WSManager socket as a message listener; onPause saves the grid's
 * scroll position and unregisters. Socket messages open a queue dialog for "userWait" and slide-in
 * notices for "broadcast" into two views layered over the content frame.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.os.Bundle;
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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.NetworkCallback;
import com.pridatra.catchtoy.bean.NotificationData;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.bean.RoomListInfo;
import com.pridatra.catchtoy.bean.ToyInfo;
import com.pridatra.catchtoy.bean.WsPack;
import com.pridatra.catchtoy.user.UserManager;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.helper.ConfigHelper;
import com.pridatra.catchtoy.helper.NotificationHelper;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.AdLauncher;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.widget.CircleImageView;
import com.pridatra.catchtoy.widget.CustomTVRecyclerView;
import com.pridatra.catchtoy.widget.FocusGridLayoutManager;
import com.pridatra.catchtoy.widget.RoomListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets WSManager messages only between onResume and onPause; any click routed to onClick other
 * than the network-error layout closes the screen through onBackPressed.
 */
public class MachinesActivity extends BaseActivity implements View.OnClickListener, WSManager.MessageListener {

    private static final String TAG = "MachinesActivity";

    @Bind(R.id.toy_icon)
    CircleImageView mIcon;

    @Bind(R.id.toy_name)
    TextView mToyName;

    @Bind(R.id.machines_list)
    CustomTVRecyclerView mMachinesRecyclerView;

    @Bind(R.id.data_empty)
    RelativeLayout mDataEmptyLayout;

    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;

    @Bind(R.id.machines_count)
    TextView mMachinesCount;

    @Bind(R.id.price)
    TextView mPrice;

    @Bind(android.R.id.content)
    FrameLayout mContent;

    /**
     * Set in initViews and read throughout: its id drives the room request and the socket room
     * code.
     */
    private ToyInfo toyInfo;
    private RoomListAdapter adapter;
    private FocusGridLayoutManager layoutManager;

    /**
     * -1 means no position saved yet; restoreScrollState scrolls only once saveScrollState has set
     * both.
     */
    private int scrollOffset = -1;
    private int scrollPosition = -1;
    /**
     * Replaced on each loadRoomList; the callback fills whatever list this field holds when the
     * answer arrives.
     */
    private List<RoomListInfo.RoomListBean> roomList;

    private LinearLayout leftNotificationView;
    private LinearLayout rightNotificationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machines);
        ButterKnife.bind(this);
        initViews(savedInstanceState);
    }

    /**
     * Registers for socket messages and sends an appClientRoom pack carrying the current user's
     * id, avatar and nickname, serialized with Gson. onResume calls it each time, re-adding the
     * listener that onPause removed.
     */
    private void sendRoomJoin() {

        //监听
        WSManager.getInstance().addMessageListener(this);

        WsPack wsPack = new WsPack();
        wsPack.setAction("appClientRoom");
        wsPack.setFrom("androidClient");
        wsPack.setTo("appServer");
        wsPack.setSendAt(System.currentTimeMillis());
        wsPack.setSignType("md5");
        wsPack.setSign("");

        //data内容
        WsPack.DataBean wsData = new WsPack.DataBean();
        wsData.setUserId(UserManager.getInstance().getUserInfo().id);
        wsData.setAvatar(UserManager.getInstance().getUserInfo().avatar);
        // The room code is the toy id prefixed with "goods:", so toy id 12 gives "goods:12".
        wsData.setRoomCode("goods:" + toyInfo.id);
        wsData.setNickname(UserManager.getInstance().getUserInfo().nickname);

        wsPack.setData(wsData);
        wsPack.setCode(0);
        wsPack.setInfo("");

        String message = new Gson().toJson(wsPack);

        WSManager.getInstance().send(message);
    }


    /**
     * Picks the ToyInfo source by whether the activity is being recreated: with saved state it
     * reads the JSON stored under "toy_info", otherwise it takes the "data" parcelable and stores
     * its JSON there for a later recreation.
     */
    private void initViews(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            toyInfo = ToyInfo.fromJsonString(ConfigHelper.getInstance().getString("toy_info"));
        } else {
            Bundle data = getIntent().getExtras();
            if (data != null) {
                toyInfo = data.getParcelable("data");
                ConfigHelper.getInstance().putString("toy_info", toyInfo.toJson());//将值保存
            }
        }

        mNetworkException.setOnClickListener(this);

        layoutManager = new FocusGridLayoutManager(this, 4);
        mMachinesRecyclerView.setLayoutManager(layoutManager);
        adapter = new RoomListAdapter(toyInfo, this);
        mMachinesRecyclerView.setAdapter(adapter);

        Glide.with(this).load(toyInfo.image).into(mIcon);

        mToyName.setText(toyInfo.name);
        // Count and price are passed to the string templates as text, so a coin value of 20 fills
        // the price template with "20".
        mMachinesCount.setText(String.format(getString(R.string.item_machine_count_content), String.valueOf(toyInfo.totalRoomNumber)));
        mPrice.setText(String.format(getString(R.string.item_price), String.valueOf(toyInfo.coin)));

        addNotificationViews();
    }


    /**
     * 加载下人通知view
     */
    private void addNotificationViews() {
        // Inflated without a parent, so the layouts' own root params are dropped; the FrameLayout
        // params built below take their place.
        leftNotificationView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_notification_left_in_app, null);
        rightNotificationView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_notification_right_in_app, null);
        FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // Both notices sit 117dp below the top, converted to pixels for the screen density;
        // gravity then pins one to each side.
        leftParams.setMargins(0, AdLauncher.dpToPx(getApplicationContext(), 117.0F), 0, 0);
        rightParams.setMargins(0, AdLauncher.dpToPx(getApplicationContext(), 117.0F), 0, 0);

        leftParams.gravity = Gravity.LEFT;
        rightParams.gravity = Gravity.RIGHT;

        mContent.addView(leftNotificationView, leftParams);
        mContent.addView(rightNotificationView, rightParams);
    }

    /**
     * Empties the adapter first so rooms from the previous load are not shown while the request is
     * pending.
     */
    private void loadRoomList() {
        //加载之前情况列表
        adapter.clear();
        roomList = new ArrayList<>();

        //加载房间
        ApiClient.getRoomList(toyInfo.id, new NetworkCallback() {
            @Override
            public void onSuccess(int code, String msg, String response) {
                // Ignores answers that arrive once the screen is closing.
                if (isDestroyed() || isFinishing()) return;

                // An earlier load may answer too; each answer replaces the list, not adds to it.
                roomList.clear();
                // A parse failure is only logged; the list stays empty and the empty layout is
                // shown.
                try {
                    RoomListInfo info = new Gson().fromJson(response, RoomListInfo.class);
                    roomList.addAll(info.getRoomList());
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }

                // The empty layout is hidden again when rooms arrive, since an earlier load may
                // have shown it; the grid then returns to the position saved at the last onPause.
                if (roomList == null || roomList.size() == 0) {
                    mDataEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    mDataEmptyLayout.setVisibility(View.GONE);
                    adapter.setData(roomList);
                    restoreScrollState();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Without connectivity the tappable error layout appears so the user can retry
                // through onClick; otherwise the server message is toasted.
                if (!NetworkUtil.isNetworkAvailable()) {
                    mNetworkException.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        loadRoomList();
        sendRoomJoin();
    }

    @Override
    protected void onPause() {
        saveScrollState();

        // Paired with addMessageListener in sendRoomJoin, which onResume calls again, so messages reach
        // this screen only while it is in the foreground.
        WSManager.getInstance().removeMessageListener(this);//取消监听

        super.onPause();
    }

    /**
     * Records the adapter position and top pixel offset of the first attached child; with an empty
     * grid there is no child and the earlier values are kept.
     */
    private void saveScrollState() {
        View v = layoutManager.getChildAt(0);
        if (v != null) {
            scrollOffset = v.getTop();
            scrollPosition = layoutManager.getPosition(v);
        }
    }

    /**
     * Puts that item back at the same offset, e.g. position 8 at top -40 shows the third row
     * partly scrolled out.
     */
    private void restoreScrollState() {
        if (scrollOffset != -1 && scrollPosition != -1) {
            layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the error layout before retrying; a new failure without network shows it
            // again.
            case R.id.network_exception_layout:
                mNetworkException.setVisibility(View.GONE);
                loadRoomList(); // 加载网络
                break;
            default:
                onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onMessage(int type, String data) {

        Logger.info(TAG, "type:" + type + "data:" + data);

        switch (type) {
            // Type -1 is only logged; types other than -1 and 0 are ignored.
            case -1:
                Logger.info(TAG, "WebSocket exception");
                break;
            case 0:

                JsonParser parser = new JsonParser();
                // The "action" field of the JSON object selects the handling; "goods" is accepted
                // but does nothing, and unlisted actions are dropped.
                JsonObject jsonObject = parser.parse(data).getAsJsonObject();

                String key = jsonObject.get("action").getAsString();

                switch (key) {
                    case "goods":
                        break;

                    case "userWait":
                        QueueOkInfo queueOkInfo = new Gson().fromJson(data, QueueOkInfo.class);
                        showQueueDialog(queueOkInfo);
                        break;

                    case "broadcast": //全局公告
                        NotificationData notificationData = new Gson().fromJson(data, NotificationData.class);
                        // NotificationHelper animates the notice into the two views added over the
                        // content frame.
                        NotificationHelper.getInstance(this).show(this, notificationData, leftNotificationView, rightNotificationView);
                        break;
                }
                break;
        }
    }

    /**
     * Adds the dialog under tag "queue" only if none is present, so repeated userWait messages
     * show one dialog; commitAllowingStateLoss lets it commit even after state was saved.
     */
    private void showQueueDialog(QueueOkInfo data) {
        QueueDialogFragment newFragment = QueueDialogFragment.newInstance(data);
        newFragment.setStyle(QueueDialogFragment.STYLE_NO_TITLE, 0);
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(newFragment, "queue")
                    .commitAllowingStateLoss();
        }
    }

}
