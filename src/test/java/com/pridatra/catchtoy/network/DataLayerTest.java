/*
 * Exercises the network and storage layer without screens: UserManager login state and listeners,
 * ApiClient calls against the stub backend, ResponseParser, the WSManager websocket and
 * ConfigHelper settings. record turns each answer into a short string in answers, "ok data" or
 * "fail code info", so tests wait on the list's size and match prefixes. Callbacks arrive off the
 * test thread, hence waitUntil before each check.
 */
package com.pridatra.catchtoy.network;

import static com.pridatra.catchtoy.TestSupport.loginAs;
import static com.pridatra.catchtoy.TestSupport.resetApp;
import static com.pridatra.catchtoy.TestSupport.startBackend;
import static com.pridatra.catchtoy.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pridatra.catchtoy.AppException;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.callback.NetworkCallback;
import com.pridatra.catchtoy.helper.ConfigHelper;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.stub.BackendServer;
import com.pridatra.catchtoy.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private BackendServer server;
    private final List<String> answers = new ArrayList<>();
    /**
     * Shared by several tests; onSuccess keeps only data and onFailure only code and info.
     */
    private final NetworkCallback record = new NetworkCallback() {
        @Override
        public void onSuccess(int code, String info, String data) {
            answers.add("ok " + data);
        }

        @Override
        public void onFailure(int code, String info) {
            answers.add("fail " + code + " " + info);
        }
    };

    @Before
    public void setUp() {
        server = startBackend();
    }

    @After
    public void tearDown() {
        resetApp();
    }

    @Test
    public void loginKeepsUserAndTokenAcrossRestartAndLogoutTellsListeners() {
        loginAs("alice");
        String id = UserManager.getInstance().getUserInfo().id;
        // Closing the socket, resetting and starting a new backend imitates an app restart; login
        // must then come back from stored data.
        WSManager.getInstance().close();
        resetApp();
        server = startBackend();

        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals(id, UserManager.getInstance().getUserInfo().id);
        final List<UserInfo> told = new ArrayList<>();
        // logout tells each listener once, with a null user.
        UserManager.getInstance().addUserInfoListener(told::add);
        UserManager.getInstance().logout();
        assertEquals(1, told.size());
        assertNull(told.get(0));
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void refreshReloadsTheUserAndUnknownTokenFails() {
        loginAs("bob");
        String id = UserManager.getInstance().getUserInfo().id;
        // The backend's coin count changes to 7 and the refresh must pass it to listeners.
        server.setCoins(id, 7);
        final List<UserInfo> told = new ArrayList<>();
        UserManager.getInstance().addUserInfoListener(told::add);
        UserManager.getInstance().refreshUserInfo();
        waitUntil(() -> !told.isEmpty());
        assertEquals(7, told.get(0).total_coin);

        // An unknown stored token makes getUserInfo fail with the backend's 401.
        ConfigHelper.getInstance().putString("token", "forged");
        ApiClient.getUserInfo(record);
        waitUntil(() -> !answers.isEmpty());
        assertTrue(answers.get(0), answers.get(0).startsWith("fail 401"));
    }

    @Test
    public void categoriesReachUserManagerBeforeTheCallbackAndHostsAreTaken() {
        loginAs("carol");
        // The callback reads UserManager's categories; a count of 2 proves they were stored before
        // onSuccess ran.
        ApiClient.fetchRoomCategories(new NetworkCallback() {
            @Override
            public void onSuccess(int code, String info, String data) {
                answers.add("categories " + UserManager.getInstance().getRoomCategories().size());
            }

            @Override
            public void onFailure(int code, String info) {
                answers.add("fail");
            }
        });
        // A dead ws_host is stored first so the test sees getAllHost overwrite it with the
        // backend's websocket URL.
        ConfigHelper.getInstance().putString("ws_host", "ws://localhost:1/ws");
        ApiClient.getAllHost(record);
        waitUntil(() -> answers.size() == 2);
        assertTrue(answers.contains("categories 2"));
        assertEquals(server.wsUrl(), ConfigHelper.getInstance().getString("ws_host"));
    }

    @Test
    public void refusedConnectionAndUnreadableAnswerAreFailures() throws Exception {
        // With the backend down, the call fails with code -1 instead of an HTTP status.
        server.shutdown();
        ApiClient.sendLaunchStats(record);
        waitUntil(() -> !answers.isEmpty());
        assertTrue(answers.get(0).startsWith("fail -1"));
        try {
            // A body that is not JSON must throw AppException rather than return.
            ResponseParser.parse("<html>");
            throw new AssertionError("parsed");
        } catch (AppException expected) {
            // not JSON
        }
    }

    @Test
    public void socketKeepsLastActionDeliversMessagesAndReportsFailure() {
        loginAs("dave");
        final List<String> messages = new ArrayList<>();
        // Listeners get a type and the raw text; type 0 marks a delivered message and -1 a
        // failure.
        WSManager.getInstance().addMessageListener((type, text) -> messages.add(type + " " + text));
        String join = "{\"action\":\"appClientRoom\",\"data\":{\"userId\":\""
                + UserManager.getInstance().getUserInfo().id + "\",\"roomCode\":\"room:101\"}}";
        // send records the message as lastAction at once, before any answer.
        WSManager.getInstance().send(join);
        assertEquals(join, WSManager.lastAction);
        waitUntil(() -> !messages.isEmpty());
        assertTrue(messages.get(0), messages.get(0).startsWith("0 {\"action\":\"userList\""));

        // With backend and socket both gone, sending again must end in a -1 failure to listeners.
        server.shutdown();
        WSManager.getInstance().close();
        WSManager.getInstance().send(join);
        waitUntil(() -> messages.get(messages.size() - 1).startsWith("-1"));
    }

    @Test
    public void settingsDefaultOnAndConfigNamesThemeAndGrabCode() {
        // Fresh settings: no theme yet, music and effects on, and toggling returns the new value,
        // false.
        assertNull(ConfigHelper.getInstance().getThemeInfo());
        assertTrue(ConfigHelper.getInstance().isBgMusicEnabled());
        assertFalse(ConfigHelper.getInstance().toggleBgMusic());
        assertFalse(ConfigHelper.getInstance().isBgMusicEnabled());
        assertTrue(ConfigHelper.getInstance().isGameEffectEnabled());

        ApiClient.fetchConfig(record);
        waitUntil(() -> !answers.isEmpty());
        // substring(3) strips the "ok " prefix that record added, leaving the raw config data.
        ConfigHelper.getInstance().saveConfig(answers.get(0).substring(3));
        // The saved config names grab as the control code and gives theme image URLs on the
        // backend.
        assertEquals("grab", ConfigHelper.getInstance().getControlCode());
        assertTrue(ConfigHelper.getInstance().getThemeInfo().getImg_list().getUser_head().startsWith(server.apiUrl()));
    }
}
