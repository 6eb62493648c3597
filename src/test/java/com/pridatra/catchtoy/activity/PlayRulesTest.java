/*
 * Checks the rules PlayActivity keeps for claw controls during a round. setUp logs in as "tester",
 * opens room 101 and starts a round, so each test begins with the controls active. tap and touch
 * press the buttons, and WSManager.lastAction shows the last message sent. assertSame compares
 * identity, so any newly sent message fails the check even when its text repeats the old one.
 */
package com.pridatra.catchtoy.activity;

import static com.pridatra.catchtoy.TestSupport.loginAs;
import static com.pridatra.catchtoy.TestSupport.waitUntil;
import static com.pridatra.catchtoy.activity.GameRoom.pause;
import static com.pridatra.catchtoy.activity.GameRoom.tap;
import static com.pridatra.catchtoy.activity.GameRoom.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.TestSupport;
import com.pridatra.catchtoy.network.websocket.WSManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {
    private PlayActivity room;
    private String me;

    @Before
    public void setUp() {
        me = TestSupport.startBackend().userId("tester");
        loginAs("tester");
        room = GameRoom.open("101", json -> json);
        GameRoom.play(room);
    }

    @After
    public void tearDown() {
        TestSupport.resetApp();
    }

    @Test
    public void theRightCameraTurnsTheDirections() {
        // With the front camera, up sends up.
        assertEquals("up", tap(room.mUpButton));
        // The first switch selects the top camera, where directions are sent as pressed. pause()
        // keeps the next tap outside the drop window.
        room.findViewById(R.id.change_cam).performClick();
        pause();
        assertEquals("down", tap(room.mDownButton)); // top camera: as pressed
        // The second switch selects the right camera, which turns each direction a quarter: down
        // sends right, left sends down, right sends up and up sends left. pressed[i] and sent[i]
        // must stay aligned.
        room.findViewById(R.id.change_cam).performClick();
        View[] pressed = {room.mDownButton, room.mLeftButton, room.mRightButton, room.mUpButton};
        String[] sent = {"right", "down", "up", "left"};
        for (int i = 0; i < pressed.length; i++) {
            pause();
            assertEquals(sent[i], tap(pressed[i]));
        }
    }

    @Test
    public void controlsCloserThan350msApartAreDropped() {
        assertEquals("right", tap(room.mRightButton));
        // A second tap straight after the first is dropped, which tap reports as an empty string.
        assertEquals("", tap(room.mRightButton));
        pause();
        assertEquals("right", tap(room.mRightButton));
    }

    @Test
    public void stopIsSentOnceAndNotAfterTheGrab() {
        tap(room.mLeftButton);
        // lastAction is kept so that assertSame can later prove nothing new was sent.
        String stop = WSManager.lastAction;
        // Tapping a direction ends with a stop once the button is released.
        assertEquals("stop", GameRoom.sentControl());
        // A cancel arriving after that release must not send a second stop.
        touch(room.mLeftButton, MotionEvent.ACTION_CANCEL);
        assertSame(stop, WSManager.lastAction);

        pause();
        tap(room.mGoButton);
        String grab = WSManager.lastAction;
        pause();
        // After the grab, pressing and releasing a direction must send nothing.
        touch(room.mUpButton, MotionEvent.ACTION_DOWN);
        touch(room.mUpButton, MotionEvent.ACTION_UP);
        assertSame(grab, WSManager.lastAction);
    }

    @Test
    public void theGrabIsSentOncePerRound() {
        assertEquals("grab", tap(room.mGoButton));
        String grab = WSManager.lastAction;
        // The go button is held down while 31 seconds of looper time pass, and no second grab may
        // be sent even when the countdown runs out.
        touch(room.mGoButton, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // past the round's countdown
        assertSame(grab, WSManager.lastAction);

        // The round's result appears, and continue starts a new round in which a grab is accepted
        // again.
        PlayActivityTest.resultTitle(room);
        room.getSupportFragmentManager().findFragmentByTag("result").getView()
                .findViewById(R.id.catch_result_continue).performClick();
        waitUntil(() -> room.mPlaying.getVisibility() == View.VISIBLE);
        assertEquals("grab", tap(room.mGoButton));
    }

    @Test
    public void resultsForAnotherRoomOrUserAreIgnored() {
        // Each pair is {roomId, userId}: the wrong room with this user, then room 101 with another
        // user. Four actions times two pairs make eight messages.
        String[][] others = {{"999", me}, {"101", "10999"}};
        for (String action : new String[]{"prizeYes", "prizeNo", "gameError", "gameInitError"}) {
            for (String[] other : others) {
                // The messages are fed to onMessage directly, bypassing the socket.
                room.onMessage(0, "{\"action\":\"" + action + "\",\"info\":\"\",\"data\":{\"roomId\":\"" + other[0]
                        + "\",\"userId\":\"" + other[1] + "\",\"token\":\"x\"}}");
            }
        }
        // None of the eight messages may end the round: there is no result dialog, the game is
        // still started and the controls are still visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(room.getSupportFragmentManager().findFragmentByTag("result"));
        assertTrue(room.gameStarted);
        assertEquals(View.VISIBLE, room.mPlaying.getVisibility());
    }
}
