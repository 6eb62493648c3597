/*
 * Checks the path from a toy to its machine and into the game room, against the stub as user
 * "tester". The test fetches the toy list, opens MachinesActivity for the second toy and checks
 * that the second machine is idle. Tapping that machine must start PlayActivity in MODE_DEFAULT
 * for room 202, which then plays the front camera's stream and shows the price. The text helper
 * reads the label inside a TXCloudVideoView, and PlayActivityTest reuses it.
 */
package com.pridatra.catchtoy.activity;

import static com.pridatra.catchtoy.TestSupport.loginAs;
import static com.pridatra.catchtoy.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.TestSupport;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.bean.ToyInfo;
import com.pridatra.catchtoy.network.ApiClient;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MachinesActivityTest {

    @After
    public void tearDown() {
        TestSupport.resetApp();
    }

    @Test
    public void choosingAMachineOpensItsGameRoom() {
        TestSupport.startBackend();
        loginAs("tester");
        // Fetches the toy list of category "1" through ApiClient as JSON, which Gson then parses
        // into an array.
        String toys = GameRoom.call(cb -> { ApiClient.getToyList("1", cb); return null; });
        // Index 1 selects the second toy of the list.
        ToyInfo toy = new Gson().fromJson(toys, ToyInfo[].class)[1];
        MachinesActivity machines = Robolectric.buildActivity(MachinesActivity.class,
                new Intent().putExtra("data", toy)).setup().get();
        assertEquals("兔子抱枕", machines.mToyName.getText().toString());
        waitUntil(() -> {
            // Idling 50 ms per check lets the machine list load and lay out its rows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return machines.mMachinesRecyclerView.getChildCount() == 2;
        });
        TextView state = (TextView) machines.mMachinesRecyclerView.getChildAt(1).findViewById(R.id.machine_state);
        assertEquals("空闲", state.getText().toString());

        machines.mMachinesRecyclerView.getChildAt(1).performClick();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(machines).getNextStartedActivity()) != null);
        assertEquals(PlayActivity.MODE_DEFAULT, next[0].getIntExtra(PlayActivity.EXTRA_FROM, 0));
        RoomInfo room = next[0].getParcelableExtra(PlayActivity.EXTRA_ROOM_INFO);
        assertEquals("202", room.getRoomInfo().getId());

        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, next[0]).setup().get();
        // The video view's label must end with the front camera's stream path of room 202.
        waitUntil(() -> play.mVideoView.getChildCount() > 0 && text(play.mVideoView).endsWith("/live/room202_front"));
        assertEquals("20 币/次", play.mPrice.getText().toString());
    }

    /**
     * Casts the first child without checking it, so callers first make sure the view has a child.
     */
    static String text(TXCloudVideoView view) {
        return ((TextView) view.getChildAt(0)).getText().toString();
    }
}
