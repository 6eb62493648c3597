/*
 * Drives the home screen and the screens around it under Robolectric against a backend stub that
 * setUp starts fresh for each test, with tearDown resetting the app afterwards. Each test builds
 * activities, acts on their views, then waits on a condition or reads the next started Intent from
 * the Robolectric shadows. nextStarted advances the main looper so that delayed launches can run.
 * homeOnSocket adds a wait until WSManager's socket has written everything queued so far.
 * otherHoldsRoom101 has a second user take room 101, so the app's own user can queue behind that
 * user or watch that user's game.
 */
package com.pridatra.catchtoy.activity;

import static com.pridatra.catchtoy.TestSupport.loginAs;
import static com.pridatra.catchtoy.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.TestSupport;
import com.pridatra.catchtoy.bean.HomeRoomCategoryEntity;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.bean.ToyInfo;
import com.pridatra.catchtoy.fragment.HomeToysListFragment;
import com.pridatra.catchtoy.helper.ConfigHelper;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.stub.BackendServer;
import com.pridatra.catchtoy.user.UserManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * OkHttp client separate from the app's own, used to open a second websocket to the stub as
     * the other user in the win broadcast test.
     */
    private final OkHttpClient http = new OkHttpClient();
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.resetApp();
    }

    /** Lets time pass until the activity starts another one. */
    static Intent nextStarted(Activity activity) {
        // A one-element array lets the lambda hand back the Intent it found, since a lambda can
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            // Idling the main looper 100 ms per check lets posted delayed work run, such as a
            // timed launch; without it such a launch never happens and the wait cannot succeed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the Intent it returns, so the first non-null result
            // is kept in the array rather than read again.
            return (next[0] = shadowOf(activity).getNextStartedActivity()) != null;
        });
        return next[0];
    }

    private static MainActivity2 home() {
        // Logging in before the activity is built means MainActivity2 starts with user "me"
        // already signed in.
        loginAs("me");
        return Robolectric.buildActivity(MainActivity2.class).setup().get();
    }

    /** Home, once its room join has left the app (so pushes reach it). */
    private static MainActivity2 homeOnSocket() throws Exception {
        MainActivity2 home = home();
        // Reflection reads the private socket field of the WSManager singleton, because the test
        // needs the live OkHttp WebSocket.
        Field socket = WSManager.class.getDeclaredField("socket");
        socket.setAccessible(true);
        WebSocket ws = (WebSocket) socket.get(WSManager.getInstance());
        // OkHttp's queueSize counts bytes enqueued but not yet transmitted, so zero means every
        // message the app has sent so far has been written.
        waitUntil(() -> ws.queueSize() == 0);
        return home;
    }

    private GameRoom.OtherUser otherHoldsRoom101() throws Exception {
        // This user talks to the stub's API URL directly under the name "other" and is independent
        // of the app's logged-in user.
        GameRoom.OtherUser other = new GameRoom.OtherUser(server.apiUrl(), "other");
        // Queuing first for room 101 makes this user hold the machine, so any later joinQueue from
        // the app lands behind this user.
        other.post("room/queue", "roomId", "101");
        return other;
    }

    @Test
    public void launcherLogsInAndHomeShowsCategoriesAndToysAndTheNextSplashItsAd() {
        // Configures an ad on the stub, which the second StartActivity at the end of this test
        // must show.
        server.setAd(2, "recharge", "");
        // Both permissions are granted on the application before StartActivity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The Intent that StartActivity launches is fed into a new LoginActivity, chaining the
        // screens as a device would.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(start)).setup().get();
        login.etAccount.setText("me");
        login.btnLogin.performClick();
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class, nextStarted(login)).setup().get();
        // The tab layout's first child is the strip that holds one view per tab, so its child
        // count equals the number of categories shown.
        ViewGroup tabs = (ViewGroup) home.mTabLayoutHome.getChildAt(0);
        waitUntil(() -> tabs.getChildCount() == 2);
        assertEquals("新品上架", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, home.mTabLayoutHome.getVisibility());
        RecyclerView toys = (RecyclerView) home.findViewById(R.id.rv_home_toys);
        // Two rows appear once the first category's toys load. Clicking the first row must start a
        // screen that carries its ToyInfo parcel under "data".
        waitUntil(() -> toys.getChildCount() == 2);
        toys.getChildAt(0).performClick();
        ToyInfo toy = shadowOf(home).getNextStartedActivity().getParcelableExtra("data");
        assertEquals("小熊公仔", toy.name);
        // A fresh launch of StartActivity must end with a drawable in its background ad view,
        // which is the ad configured on the stub at the start.
        StartActivity next = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitUntil(() -> next.mStartBgAd.getDrawable() != null);
    }

    @Test
    public void loginFailureShowsTheBackendsMessage() {
        // This LoginActivity is built without loginAs, and its account field is left empty before
        // the click. The toast must match and the activity must stay open.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.btnLogin.performClick();
        waitUntil(() -> "请输入账号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void bottomButtonsOpenTheirScreensAndLoggingOutClosesHome() {
        MainActivity2 home = home();
        // buttons[i] must start screens[i], so the two arrays have to stay in the same order
        // whenever a button is added.
        View[] buttons = {home.tvPerson, home.tvPlayershow, home.tvCharge};
        Class<?>[] screens = {ProfileActivity.class, PlayerShowActivity.class, RechargeActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The assertion runs right after logout with no wait, so home must already be finishing
        // when logout returns.
        UserManager.getInstance().logout();
        assertTrue(home.isFinishing());
    }

    @Test
    public void userWaitOpensTheQueueDialogAndPlayOpensTheReservedRoom() throws Exception {
        MainActivity2 home = homeOnSocket();
        GameRoom.OtherUser other = otherHoldsRoom101();
        // Queues the app's user for room 101 through ApiClient directly, behind the other user who
        // holds it.
        GameRoom.call(cb -> { ApiClient.joinQueue("101", cb); return null; });
        // Cancelling the other user's hold frees the machine, which must make home show a fragment
        // tagged "queue".
        other.post("room/cancel", "roomId", "101");
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("queue") != null);
        View dialog = home.getSupportFragmentManager().findFragmentByTag("queue").getView();
        // The queue dialog's message must name the toy of room 101.
        assertTrue(((TextView) dialog.findViewById(R.id.queue_message)).getText().toString().contains("小熊公仔"));
        dialog.findViewById(R.id.queue_play).performClick();
        Intent[] play = new Intent[1];
        waitUntil(() -> (play[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // getIntExtra falls back to 0 when the extra is missing, so the match proves that
        // MODE_QUEUED was actually set.
        assertEquals(PlayActivity.MODE_QUEUED, play[0].getIntExtra(PlayActivity.EXTRA_FROM, 0));
        RoomInfo room = play[0].getParcelableExtra(PlayActivity.EXTRA_ROOM_INFO);
        // A queuing index of 0 means the app's user is at the front of room 101's queue.
        assertEquals(0, room.getRoomInfo().getRoomStat().getMyQueuingIndex());
    }

    @Test
    public void aWinBroadcastShowsABannerForAFewSeconds() throws Exception {
        MainActivity2 home = homeOnSocket();
        // The other user takes room 101 before playing it over a separate socket below.
        otherHoldsRoom101();
        LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();
        // Every text frame from the stub is put on a blocking queue, so the test can wait for the
        // gameInit reply.
        WebSocket ws = http.newWebSocket(new Request.Builder().url(server.wsUrl()).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                answers.add(text);
            }
        });
        // Message template whose %s slots are filled, in order, with the action, the token and the
        // control; the userId is the stub's id for "other".
        String game = "{\"action\":\"%s\",\"data\":{\"userId\":\"" + server.userId("other")
                + "\",\"roomId\":\"101\",\"token\":\"%s\",\"control\":\"%s\"}}";
        ws.send(String.format(game, "gameInit", "", ""));
        // Waits up to 10 seconds for the first reply and takes the game token from it. A timeout
        // yields null, and the JSONObject constructor then fails the test.
        String token = new JSONObject(answers.poll(10, TimeUnit.SECONDS)).getJSONObject("data").getString("token");
        // prize holds the prize cell as {x, y}: prize[0] "right" moves then prize[1] "up" moves
        // bring the claw there from the start. For example, {2, 1} sends right, right, up.
        int[] prize = server.prize("101");
        for (int i = 0; i < prize[0] + prize[1]; i++) {
            ws.send(String.format(game, "gameControl", token, i < prize[0] ? "right" : "up"));
        }
        // Grabbing over the prize wins the round, which must show home a banner naming the other
        // user and the toy.
        ws.send(String.format(game, "gameControl", token, "grab"));
        // The content frame holds the layout, then the left and the right banner.
        View[] banner = new View[1];
        // Takes child 1 if it is visible, otherwise child 2, and the wait ends once the chosen
        // banner is visible.
        waitUntil(() -> (banner[0] = home.mContent.getChildAt(1).getVisibility() == View.VISIBLE
                ? home.mContent.getChildAt(1) : home.mContent.getChildAt(2)).getVisibility() == View.VISIBLE);
        assertEquals("恭喜other抓中了小熊公仔",
                ((TextView) banner[0].findViewById(R.id.notification_content)).getText().toString());
        // Five seconds of looper time must be enough for the banner to hide itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, banner[0].getVisibility());
        // Closes the test's own websocket so that it does not outlive the test.
        ws.cancel();
    }

    @Test
    public void oneCategoryHidesTheTabStripAndItsPageStillLoads() {
        // Stores exactly one category in UserManager before home is built, so home starts from
        // that single entry.
        UserManager.getInstance().setRoomCategories(Collections.singletonList(
                new Gson().fromJson("{\"id\":\"2\",\"name\":\"新品上架\"}", HomeRoomCategoryEntity.class)));
        MainActivity2 home = home();
        assertEquals(View.GONE, home.mTabLayoutHome.getVisibility());
        // The adapter's first page must still be added and load its two toys even though no tab
        // strip is shown.
        HomeToysListFragment page = (HomeToysListFragment) home.tabAdapter.getItem(0);
        waitUntil(() -> page.isAdded() && ((RecyclerView) page.getView()).getChildCount() == 2);
    }

    @Test
    public void failedCategoriesShowRetryWhenOfflineElseTheEmptyLayout() {
        // Port 1 on localhost refuses connections, so every category request from home fails.
        ConfigHelper.getInstance().putString("api_host", "http://localhost:1/api/");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored later in the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the app counts as offline. The failed load must then show the
        // retry view and keep the empty layout hidden.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        waitUntil(() -> home.mNetworkException.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.mDataEmptyLayout.getVisibility());
        // Back online, a retry against the still-unreachable host must give the empty layout
        // instead of the retry view.
        shadowOf(cm).setActiveNetworkInfo(online);
        home.mNetworkException.performClick();
        waitUntil(() -> home.mDataEmptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.mNetworkException.getVisibility());
    }

    @Test
    public void backWarnsAgainOnceTwoSecondsHavePassed() throws InterruptedException {
        MainActivity2 home = home();
        // Each of the two presses falls outside the previous one's window, so each must warn again
        // and leave home open.
        for (int press = 0; press < 2; press++) {
            // Resetting first makes sure the toast checked next came from this press.
            ShadowToast.reset();
            home.onBackPressed();
            assertEquals(home.getString(R.string.exit_message), ShadowToast.getTextOfLatestToast());
            assertFalse(home.isFinishing());
            Thread.sleep(2100); // wall-clock window; a press inside it ends the process
        }
    }
}
