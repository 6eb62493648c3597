package com.pridatra.catchtoy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pridatra.catchtoy.callback.NetworkCallback;
import com.pridatra.catchtoy.helper.ConfigHelper;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.stub.BackendServer;
import com.pridatra.catchtoy.user.UserManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Joins the app to the backend stand-in for a test, and waits for the answers.
 */
public final class TestSupport {
    private static BackendServer server;

    private TestSupport() {
    }

    /**
     * Starts the stand-in and points the app's address settings at it.
     */
    public static BackendServer startBackend() {
        server = new BackendServer();
        server.start();
        ConfigHelper.getInstance().putString("api_host", server.apiUrl());
        ConfigHelper.getInstance().putString("ws_host", server.wsUrl());
        return server;
    }

    public static void loginAs(String account) {
        final boolean[] done = {false};
        UserManager.getInstance().login(account, new NetworkCallback() {
            @Override
            public void onSuccess(int code, String info, String data) {
                done[0] = true;
            }

            @Override
            public void onFailure(int code, String info) {
                throw new AssertionError("login failed: " + info);
            }
        });
        waitUntil(() -> done[0]);
    }

    /**
     * Runs the main looper's posted work until the condition holds, for 10 s at most.
     */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Closes the socket, stops the stand-in and forgets the singletons, which outlive a test.
     */
    public static void resetApp() {
        WSManager.getInstance().close();
        WSManager.lastAction = "";
        for (Class<?> type : new Class<?>[]{WSManager.class, UserManager.class, ConfigHelper.class}) {
            try {
                Field field = type.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        if (server != null) {
            server.shutdown();
            server = null;
        }
    }
}
