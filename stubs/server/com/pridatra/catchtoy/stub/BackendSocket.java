// Stands in for the app's backend websocket (/ws) that pushes room, queue and game messages and commands
// the claw machines: one listener per connection, acting on BackendState (a plain in-memory stand-in).
package com.pridatra.catchtoy.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

class BackendSocket extends WebSocketListener {
    private final BackendState state;
    private WebSocket ws;
    String userId, roomCode;

    BackendSocket(BackendState state) {
        this.state = state;
    }

    void send(Object msg) {
        if (ws != null) ws.send(state.gson.toJson(msg));
    }

    void close() {
        if (ws != null) ws.close(1001, "server shutdown");
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        synchronized (state) {
            ws = webSocket;
            state.sockets.add(this);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        JsonObject msg, data;
        try {
            msg = JsonParser.parseString(text).getAsJsonObject();
            data = msg.has("data") && msg.get("data").isJsonObject() ? msg.getAsJsonObject("data") : new JsonObject();
        } catch (RuntimeException e) {
            return; // not a JSON object: ignored
        }
        String action = str(msg, "action");
        synchronized (state) {
            if ("appClientRoom".equals(action)) {
                state.join(this, str(data, "userId"), str(data, "roomCode"));
            } else if ("gameInit".equals(action)) {
                state.gameInit(this, str(data, "roomId"), str(data, "userId"));
            } else if ("gameControl".equals(action)) {
                state.gameControl(this, str(data, "roomId"), str(data, "userId"), str(data, "token"), str(data, "control"));
            }
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
        onClosed(webSocket, code, reason);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        leave();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        leave();
    }

    private void leave() {
        synchronized (state) {
            if (state.sockets.remove(this)) state.roomChanged(roomCode);
        }
    }
}
