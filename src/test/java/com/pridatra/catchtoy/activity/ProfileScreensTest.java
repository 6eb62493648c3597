/*
 * Opens each screen reached from the profile's rows and checks it against the stub backend's data
 * for alice. Setup repeats the route of ProfileActivityTest: start the backend, log in, tap from
 * home to the profile; open then taps a row and builds the screen from the intent it started. List
 * screens fill their adapters asynchronously, so tests wait for an adapter before reading rows
 * through text. winToy plays a real round over the backend's websocket so that a toy is won before
 * the toys screen opens.
 */
package com.pridatra.catchtoy.activity;

import static com.pridatra.catchtoy.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.TestSupport;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.stub.BackendServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The screens the profile's rows open. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    private BackendServer server;
    private ProfileActivity profile;

    @Before
    public void setUp() {
        server = TestSupport.startBackend();
        TestSupport.loginAs("alice");
        profile = ProfileActivityTest.openProfile();
    }

    @After
    public void tearDown() {
        TestSupport.resetApp();
    }

    /** Taps a profile row and starts the screen it asks for. */
    private <T extends Activity> T open(View row, Class<T> type) {
        // The profile stays created behind the new screen, so later checks can still read its
        // views.
        row.performClick();
        return ProfileActivityTest.follow(profile, type);
    }

    private static String text(ListView list, int position, int id) {
        // Asks the adapter for the row view directly with no convertView, so the text can be read
        // even when the ListView has laid out no rows.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void coinHistoryListsTheRecords() {
        CoinHistoryActivity history = open(profile.mCoinRecord, CoinHistoryActivity.class);
        waitUntil(() -> history.mListView.getAdapter() != null);
        // Alice's history holds one record, the new-user gift of 100 coins.
        assertEquals(1, history.mListView.getAdapter().getCount());
        assertEquals("新用户赠送", text(history.mListView, 0, R.id.coin_record_title));
        assertEquals("+100", text(history.mListView, 0, R.id.coin_record_coin));
    }

    @Test
    public void bindInviteCode() {
        // bob's user id serves as the invite code alice enters.
        String inviter = server.userId("bob");
        BindInviteCodeActivity bind = open(profile.mBindInviteCode, BindInviteCodeActivity.class);

        // An empty code goes to the backend, whose message is shown; the screen stays.
        bind.mBindButton.performClick();
        // The button coming back on marks the empty-code request as answered, so the toast can be
        // checked.
        waitUntil(() -> bind.mBindButton.isEnabled());
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());

        bind.mCodeInput.setText(inviter);
        bind.mBindButton.performClick();
        // A valid code finishes the bind screen once the backend accepts it.
        waitUntil(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Binding adds 10 coins to alice on the backend, 100 to 110, and the profile still running
        // behind must show the new balance.
        assertEquals(110, server.coins(server.userId("alice")));
        waitUntil(() -> "110 币".equals(profile.mBalance.getText().toString()));
    }

    @Test
    public void myToysListsAWonToy() throws Exception {
        winToy("101");
        MyToysActivity toys = open(profile.mMyToys, MyToysActivity.class);
        waitUntil(() -> toys.mListView.getAdapter() != null);
        assertEquals(1, toys.mListView.getAdapter().getCount());
        // The row shows the name the backend gives room 101's prize.
        assertEquals("小熊公仔", text(toys.mListView, 0, R.id.toy_name));
    }

    @Test
    public void shareShowsTheInviteCode() {
        ShareActivity share = open(profile.mInviteLayout, ShareActivity.class);
        // The invite code shown is alice's own user id, the same kind of value the bind test
        // enters for bob.
        assertEquals(server.userId("alice"), share.tvCode.getText().toString());
    }

    /** Plays a round in the room as the game goes: reserve, start, steer over the prize, grab. */
    private void winToy(String room) throws Exception {
        // Reserves a place in the room's queue through the app's own ApiClient before the
        // websocket round starts.
        GameRoom.call(cb -> { ApiClient.joinQueue(room, cb); return null; });
        // Websocket messages arrive on OkHttp's thread; the blocking queue hands them to the test
        // thread in order.
        BlockingQueue<String> in = new LinkedBlockingQueue<>();
        WebSocket ws = new OkHttpClient().newWebSocket(new Request.Builder().url(server.wsUrl()).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        in.add(text);
                    }
                });
        // head is the shared start of every message's data object, left open so each send can add
        // fields and close it.
        String head = "{\"data\":{\"roomId\":\"" + room + "\",\"userId\":\"" + server.userId("alice") + "\"";
        ws.send(head + "},\"action\":\"gameInit\"}");
        // The gameInit answer carries a token that every control message must include; poll waits
        // up to 10 s, and a timeout makes the parse fail the test.
        String token = new JSONObject(in.poll(10, TimeUnit.SECONDS)).getJSONObject("data").getString("token");
        String move = head + ",\"token\":\"" + token + "\",\"control\":\"%s\"},\"action\":\"gameControl\"}";
        // prize holds the steps to the prize: with {2, 3} the loops send right twice, then up
        // three times, then grab.
        int[] prize = server.prize(room);
        for (int i = 0; i < prize[0]; i++) ws.send(String.format(move, "right"));
        for (int i = 0; i < prize[1]; i++) ws.send(String.format(move, "up"));
        ws.send(String.format(move, "grab"));
        String result;
        // Skips other messages until one mentions prize; prizeYes means the grab won the toy.
        do {
            result = in.poll(10, TimeUnit.SECONDS);
        } while (!result.contains("prize"));
        assertTrue(result.contains("prizeYes"));
        // Closes with the normal-closure code 1000.
        ws.close(1000, null);
    }
}
