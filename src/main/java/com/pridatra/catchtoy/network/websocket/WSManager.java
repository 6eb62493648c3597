/*
 * Holds at most one OkHttp websocket, which start() or send() opens to the ws_host in ConfigHelper
 * or else the built-in address. Callbacks arrive on OkHttp threads, and deliver() moves them to
 * the main thread. A server close, a failure or close() clears the socket, so the next send()
 * connects anew.
 */
package com.pridatra.catchtoy.network.websocket;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.helper.ConfigHelper;
import com.pridatra.catchtoy.util.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The one websocket to the backend. Each text message reaches every listener as type 0, a
 * failure as type -1, on the main thread. A send after a failure connects again.
 */
public class WSManager {
    private static final String TAG = "WSManager";
    /**
     * The text last sent, "" before anything is sent.
     */
    public static String lastAction = "";
    private static WSManager instance;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Copy-on-write, so a listener may remove itself while deliver() is iterating.
     */
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
    private WebSocket socket;

    public static synchronized WSManager getInstance() {
        if (instance == null) {
            instance = new WSManager();
        }
        return instance;
    }

    /**
     * The address is read only when no socket exists, so a new ws_host takes effect at the next
     * connection.
     */
    public synchronized void start() {
        if (socket != null) {
            return;
        }
        String host = ConfigHelper.getInstance().getString("ws_host");
        if (TextUtils.isEmpty(host)) {
            host = AppContext.getInstance().getString(R.string.ws_host);
        }
        socket = client.newWebSocket(new Request.Builder().url(host).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                deliver(0, text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // The close handshake is answered with code 1000, normal closure, and listeners
                // are not told of it.
                forget(webSocket);
                webSocket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                forget(webSocket);
                deliver(-1, String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Clears the socket only when the callback is for the current one, so a late event from an
     * older socket cannot drop the socket that replaced it.
     */
    private synchronized void forget(WebSocket webSocket) {
        if (socket == webSocket) {
            socket = null;
        }
    }

    private void deliver(final int type, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : listeners) {
                    listener.onMessage(type, text);
                }
            }
        });
    }

    public void send(String text) {
        // It is recorded before sending, so it holds the text even when the send fails.
        lastAction = text;
        WebSocket webSocket;
        // Starting and reading the socket under one lock means the socket read here is the one
        // start() just ensured.
        synchronized (this) {
            start();
            webSocket = socket;
        }
        // OkHttp returns false when the socket is closing or closed, or when its send queue is
        // full; the text is then logged and dropped.
        if (!webSocket.send(text)) {
            Logger.error(TAG, "not sent: " + text);
        }
    }

    public synchronized void close() {
        if (socket != null) {
            socket.close(1000, "bye");
            socket = null;
        }
    }

    public void addMessageListener(MessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    public interface MessageListener {
        void onMessage(int type, String text);
    }
}
