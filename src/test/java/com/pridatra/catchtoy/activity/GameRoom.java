package com.pridatra.catchtoy.activity;

import static com.pridatra.catchtoy.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.callback.NetworkCallback;
import com.pridatra.catchtoy.helper.ConfigHelper;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.function.Function;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Game room steps shared by the play tests. */
final class GameRoom {
    private GameRoom() {
    }

    /** The answer data of an ApiClient call, as JSON text. */
    static String call(Function<NetworkCallback, Void> request) {
        String[] data = new String[1];
        request.apply(new NetworkCallback() {
            @Override
            public void onSuccess(int code, String info, String answer) {
                data[0] = answer;
            }

            @Override
            public void onFailure(int code, String info) {
                throw new AssertionError(info);
            }
        });
        waitUntil(() -> data[0] != null);
        return data[0];
    }

    /** Opens a room the way the machine list does, from the room/info answer (optionally edited). */
    static PlayActivity open(String roomId, Function<String, String> edit) {
        ConfigHelper.getInstance().saveConfig(call(cb -> { ApiClient.fetchConfig(cb); return null; }));
        String json = edit.apply(call(cb -> { ApiClient.fetchRoomInfo(roomId, cb); return null; }));
        RoomInfo info = new Gson().fromJson(json, RoomInfo.class);
        Intent intent = new Intent().putExtra(PlayActivity.EXTRA_FROM, PlayActivity.MODE_DEFAULT)
                .putExtra(PlayActivity.EXTRA_ROOM_INFO, info);
        return Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
    }

    /** Presses play and waits for the game to start. */
    static void play(PlayActivity room) {
        room.mPlayButton.performClick();
        waitUntil(() -> room.mPlaying.getVisibility() == View.VISIBLE);
    }

    static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses and releases a button; returns the control sent on the press ("" for none). */
    static String tap(View v) {
        WSManager.lastAction = "";
        touch(v, MotionEvent.ACTION_DOWN);
        String sent = sentControl();
        touch(v, MotionEvent.ACTION_UP);
        return sent;
    }

    static String sentControl() {
        String last = WSManager.lastAction;
        return last.isEmpty() ? "" : new JsonParser().parse(last).getAsJsonObject()
                .getAsJsonObject("data").get("control").getAsString();
    }

    /** Lets more than the 350 ms control interval pass (the throttle reads wall-clock time). */
    static void pause() {
        try {
            Thread.sleep(400);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Another user on plain HTTP: logs in and calls the API with his token. */
    static final class OtherUser {
        private final OkHttpClient client = new OkHttpClient();
        private final String api;
        private String token = "";

        OtherUser(String api, String account) throws Exception {
            this.api = api;
            token = post("user/login", "account", account).getString("token");
        }

        JSONObject post(String path, String... params) throws Exception {
            FormBody.Builder form = new FormBody.Builder().add("t", token);
            for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1]);
            String body = client.newCall(new Request.Builder().url(api + path).post(form.build()).build())
                    .execute().body().string();
            JSONObject answer = new JSONObject(body);
            if (answer.getInt("code") != 0) throw new AssertionError(answer.getString("info"));
            return answer.getJSONObject("data");
        }
    }
}
