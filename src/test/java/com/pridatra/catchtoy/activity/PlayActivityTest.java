/*
 * Tests PlayActivity, the game room screen, against the stub as user "tester", whose stub id setUp
 * keeps in me. GameRoom.open opens a room through a hook that may rewrite the room JSON, and
 * GameRoom.play starts a round. tap presses a control and returns the control word that was sent,
 * or an empty string when none was sent. resultTitle waits for the fragment tagged "result".
 * queueBehindRival sets up a rival who holds room 101 and the app's user queued behind him, which
 * the reservation tests build on.
 */
package com.pridatra.catchtoy.activity;

import static com.pridatra.catchtoy.TestSupport.loginAs;
import static com.pridatra.catchtoy.TestSupport.waitUntil;
import static com.pridatra.catchtoy.activity.GameRoom.pause;
import static com.pridatra.catchtoy.activity.GameRoom.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.TestSupport;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    private BackendServer server;
    private String me;

    @Before
    public void setUp() {
        server = TestSupport.startBackend();
        loginAs("tester");
        me = server.userId("tester");
    }

    @After
    public void tearDown() {
        TestSupport.resetApp();
    }

    /** The result dialog's title once it shows. */
    static String resultTitle(PlayActivity room) {
        // A one-element array lets the wait's lambda pass the fragment out.
        Fragment[] result = new Fragment[1];
        // Both the fragment and its view are required, since a fragment can be found by its tag
        // before its view exists.
        waitUntil(() -> (result[0] = room.getSupportFragmentManager().findFragmentByTag("result")) != null
                && result[0].getView() != null);
        return ((TextView) result[0].getView().findViewById(R.id.catch_result_title)).getText().toString();
    }

    @Test
    public void aRoundIsWonOnlyOverThePrizeAndEachCostsThePrice() {
        int[] prize = server.prize("101");
        // A prize at the origin would make the first, unmoved grab win, and the test depends on
        // that grab losing.
        assertTrue(prize[0] + prize[1] > 0); // the claw starts at (0, 0)
        PlayActivity room = GameRoom.open("101", json -> json);
        GameRoom.play(room);
        // Grabbing at once, without moving the claw, misses the prize.
        assertEquals("grab", tap(room.mGoButton));
        assertEquals("很遗憾,没有抓中", resultTitle(room));

        // Continue starts another round, which the wait sees once the playing controls are visible
        // again.
        room.getSupportFragmentManager().findFragmentByTag("result").getView()
                .findViewById(R.id.catch_result_continue).performClick();
        waitUntil(() -> room.mPlaying.getVisibility() == View.VISIBLE);
        // pause() sits in the loop's update step, so it runs after each tap and keeps taps from
        // falling inside the drop window for fast controls.
        for (int i = 0; i < prize[0]; i++, pause()) assertEquals("right", tap(room.mRightButton));
        for (int i = 0; i < prize[1]; i++, pause()) assertEquals("up", tap(room.mUpButton));
        tap(room.mGoButton);
        assertEquals("恭喜你,抓中了!", resultTitle(room));
        // Two rounds at 10 coins each: 100 - 2 * 10 = 80 on the stub, and the balance label must
        // catch up to the same value.
        assertEquals(100 - 2 * 10, server.coins(me));
        waitUntil(() -> "余额:80".equals(room.mBalance.getText().toString()));

        room.getSupportFragmentManager().findFragmentByTag("result").getView()
                .findViewById(R.id.catch_result_share).performClick();
        // Share must start WinActivity, passing the poster URL built from the stub's API URL.
        Intent win = shadowOf(room).getNextStartedActivity();
        assertEquals(WinActivity.class.getName(), win.getComponent().getClassName());
        assertEquals(server.apiUrl() + "img/poster1.png", win.getStringExtra("poster"));
    }

    @Test
    public void theMusicPlayerThatResumeReplacesIsReleased() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Returning a default MediaInfo for every source lets ShadowMediaPlayer accept any data
        // source. The create listener records each player's shadow in creation order.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        GameRoom.open("101", json -> json); // onCreate starts a track, onResume another
        // Exactly two players are created. The first must be released (END) and the second left
        // STARTED.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    }

    @Test
    public void tooFewCoinsAsksForARecharge() {
        // Five coins are below the 10 a round costs.
        server.setCoins(me, 5);
        PlayActivity room = GameRoom.open("101", json -> json);
        waitUntil(() -> "余额:5".equals(room.mBalance.getText().toString()));
        // Play must show the recharge toast, start RechargeActivity and leave the stub's coin
        // count unchanged.
        room.mPlayButton.performClick();
        assertEquals(room.getString(R.string.need_charge), ShadowToast.getTextOfLatestToast());
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, server.coins(me));
    }

    /** Another user holds room 101; the app's user queues behind him. */
    private PlayActivity queueBehindRival(GameRoom.OtherUser rival) throws Exception {
        // The rival queues first, so he is at index 0 and holds the machine.
        assertEquals(0, rival.post("room/queue", "roomId", "101").getInt("myQueuingIndex"));
        PlayActivity room = GameRoom.open("101", json -> json);
        waitUntil(() -> GameRoom.call(cb -> { ApiClient.getRoomUsers("101", cb); return null; })
                .contains("\"userCount\":1")); // its socket is in the room
        // Play is pressed only after the app is in the room, so it queues behind the rival instead
        // of starting a round.
        room.mPlayButton.performClick();
        waitUntil(() -> "我排在第 1 位".equals(room.mQueueInfo.getText().toString()));
        return room;
    }

    @Test
    public void aQueuedUserIsCalledWhenTheMachineFrees() throws Exception {
        GameRoom.OtherUser rival = new GameRoom.OtherUser(server.apiUrl(), "rival");
        PlayActivity room = queueBehindRival(rival);
        // The rival's cancel frees the machine. instanceof is also false for null, so the wait
        // covers both a missing dialog and one of the wrong type.
        rival.post("room/cancel", "roomId", "101");
        waitUntil(() -> room.getSupportFragmentManager().findFragmentByTag("queue") instanceof QueueDialogFragment);
    }

    @Test
    public void pressingAgainCancelsTheReservation() throws Exception {
        PlayActivity room = queueBehindRival(new GameRoom.OtherUser(server.apiUrl(), "rival"));
        // A second press on play while the user is queued must withdraw the reservation.
        room.mPlayButton.performClick();
        // Either the label no longer shows a queue position, or it is hidden altogether.
        waitUntil(() -> !room.mQueueInfo.getText().toString().startsWith("我排在")
                || room.mQueueInfo.getVisibility() == View.GONE);
        String users = GameRoom.call(cb -> { ApiClient.getRoomUsers("101", cb); return null; });
        // The stub reports -1 when the app's user is no longer queued for room 101.
        assertEquals(-1, new JsonParser().parse(users).getAsJsonObject()
                .getAsJsonObject("roomStat").get("myQueuingIndex").getAsInt());
    }

    @Test
    public void anUnreadableCameraSwitchesToTheNext() {
        String[] top = new String[1];
        // The hook records the second camera's live URL, then breaks the first camera's URL before
        // the room sees the JSON.
        PlayActivity room = GameRoom.open("101", json -> {
            JsonObject info = new JsonParser().parse(json).getAsJsonObject();
            JsonObject front = info.getAsJsonObject("machineInfo").getAsJsonArray("camera").get(0).getAsJsonObject();
            top[0] = info.getAsJsonObject("machineInfo").getAsJsonArray("camera").get(1).getAsJsonObject()
                    .get("live").getAsString();
            front.addProperty("live", "rtmp:///broken");
            return info.toString();
        });
        // The video view must end on the second camera's stream with the loading view hidden.
        waitUntil(() -> top[0].equals(MachinesActivityTest.text(room.mVideoView))
                && room.mLoading.getVisibility() == View.GONE);
    }
}
