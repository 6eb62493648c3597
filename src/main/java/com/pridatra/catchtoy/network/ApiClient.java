/*
 * Builds form posts to backend paths and hands each answer to a NetworkCallback on the main
 * thread. post() adds the stored token and the platform from init(), takes the host from
 * ConfigHelper's api_host or the built-in string on every request, then passes OkHttp's answer
 * through ResponseParser to answer(). getAllHost() and fetchRoomCategories() wrap the caller's
 * callback to store hosts or categories before passing the result on, so later requests use the
 * addresses getAllHost() stored.
 */
package com.pridatra.catchtoy.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.AppException;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.HomeRoomCategoryEntity;
import com.pridatra.catchtoy.callback.NetworkCallback;
import com.pridatra.catchtoy.helper.ConfigHelper;
import com.pridatra.catchtoy.user.UserManager;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The backend's HTTP API. Every call posts a form with the user's token ("t") and hands the
 * answer {code, info, data} to its callback on the main thread: code 0 is a success, any other
 * code and a failed connection are failures.
 */
public class ApiClient {
    /**
     * The profile change address (a multipart post); it follows the API address in use.
     */
    public static String CHANGE_PROFILE_URL;
    /**
     * One client shared by every request here, so the requests share its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Sent as "p" on every request; it stays 0 until init() is called.
     */
    private static int platform;

    public static void init(int platform) {
        ApiClient.platform = platform;
    }

    /**
     * The API address: the one the backend or a setting named last, else the built-in one.
     */
    private static String host() {
        // Read on every request, so an address stored by getAllHost() takes effect on the next
        // post without a restart.
        String host = ConfigHelper.getInstance().getString("api_host");
        if (TextUtils.isEmpty(host)) {
            host = AppContext.getInstance().getString(R.string.api_host);
        }
        // CHANGE_PROFILE_URL is set here as a side effect, so it stays null until the first
        // request is built and then follows the host of the latest one.
        CHANGE_PROFILE_URL = host + "user/profile";
        return host;
    }

    /**
     * params are name, value pairs.
     */
    private static void post(String path, final NetworkCallback callback, String... params) {
        // An empty "t" is sent while no token is stored.
        String token = UserManager.getInstance().getToken();
        FormBody.Builder form = new FormBody.Builder()
                .add("t", token == null ? "" : token)
                .add("p", String.valueOf(platform));
        // Params are read in pairs, and a trailing name without a value is dropped: ("roomId",
        // "7", "x") sends only roomId=7. A null value is sent as empty text.
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        Request request = new Request.Builder().url(host() + path).post(form.build()).build();
        // enqueue runs the call on OkHttp's background threads, so both branches below reach the
        // callback only through answer().
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A connection failure reports code -1 with the exception message, which becomes
                // the text "null" when the exception has none.
                answer(callback, -1, String.valueOf(e.getMessage()), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    JSONObject json = ResponseParser.parse(body);
                    // Absent or JSON-null data becomes "", and any other data becomes its JSON
                    // text: {"code":0,"info":"ok","data":{"id":3}} gives onSuccess(0, "ok",
                    // "{\"id\":3}"). An absent code reads as -1, which is a failure.
                    Object data = json.opt("data");
                    answer(callback, json.optInt("code", -1), json.optString("info"),
                            data == null || data == JSONObject.NULL ? "" : data.toString());
                } catch (AppException e) {
                    // A body that is not JSON also ends as code -1, carrying the parser's message.
                    answer(callback, -1, e.getMessage(), null);
                }
            }
        });
    }

    private static void answer(final NetworkCallback callback, final int code, final String info,
                               final String data) {
        // Posting to the main looper lets callbacks touch views; the callback runs as a later
        // main-thread message.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only code 0 counts as success, and the failure callback gets no data.
                if (code == 0) {
                    callback.onSuccess(code, info, data);
                } else {
                    callback.onFailure(code, info);
                }
            }
        });
    }

    public static void login(String account, NetworkCallback callback) {
        post("user/login", callback, "account", account);
    }

    public static void getUserInfo(NetworkCallback callback) {
        post("user/info", callback);
    }

    public static void getCoinHistory(NetworkCallback callback) {
        post("user/coins", callback);
    }

    public static void bindInviteCode(String code, NetworkCallback callback) {
        post("user/bind", callback, "code", code);
    }

    public static void getMyToys(NetworkCallback callback) {
        post("user/toys", callback);
    }

    public static void requestInitData(NetworkCallback callback) {
        post("app/init", callback);
    }

    public static void sendLaunchStats(NetworkCallback callback) {
        post("app/launch", callback);
    }

    /**
     * Takes the API and websocket addresses that the backend names before the callback runs.
     */
    public static void getAllHost(final NetworkCallback callback) {
        // The wrapper runs on the main thread, through answer(), before the caller's callback.
        post("app/hosts", new NetworkCallback() {
            @Override
            public void onSuccess(int code, String info, String data) {
                // It starts as an empty object, so the optString checks below find nothing when
                // parsing fails.
                JSONObject hosts = new JSONObject();
                try {
                    hosts = new JSONObject(data);
                } catch (Exception e) {
                    // An answer without addresses keeps the ones in use.
                }
                // Only non-empty addresses are stored: host() reads api_host on the next request,
                // and WSManager reads ws_host only when it opens a new socket.
                if (!TextUtils.isEmpty(hosts.optString("api"))) {
                    ConfigHelper.getInstance().putString("api_host", hosts.optString("api"));
                }
                if (!TextUtils.isEmpty(hosts.optString("ws"))) {
                    ConfigHelper.getInstance().putString("ws_host", hosts.optString("ws"));
                }
                // The caller is told after the addresses are stored, so any request it starts from
                // here already uses the new API address.
                callback.onSuccess(code, info, data);
            }

            @Override
            public void onFailure(int code, String info) {
                callback.onFailure(code, info);
            }
        });
    }

    public static void fetchSettings(NetworkCallback callback, boolean refresh) {
        // The flag is sent as the text "true" or "false".
        post("app/settings", callback, "refresh", String.valueOf(refresh));
    }

    public static void fetchConfig(NetworkCallback callback) {
        post("app/config", callback);
    }

    public static void checkVersion(NetworkCallback callback) {
        post("app/version", callback);
    }

    public static void fetchActivityInfo(NetworkCallback callback) {
        post("app/activity", callback);
    }

    /**
     * Puts the categories into UserManager before the callback runs.
     */
    public static void fetchRoomCategories(final NetworkCallback callback) {
        post("room/categories", new NetworkCallback() {
            @Override
            public void onSuccess(int code, String info, String data) {
                // Gson parses the data text into the category list, which is stored before the
                // caller runs, so the callback can read it from UserManager.getRoomCategories().
                List<HomeRoomCategoryEntity> categories = new Gson().fromJson(data,
                        new TypeToken<List<HomeRoomCategoryEntity>>() {
                        }.getType());
                UserManager.getInstance().setRoomCategories(categories);
                callback.onSuccess(code, info, data);
            }

            @Override
            public void onFailure(int code, String info) {
                callback.onFailure(code, info);
            }
        });
    }

    public static void getToyList(String categoryId, NetworkCallback callback) {
        post("toy/list", callback, "category", categoryId);
    }

    public static void getRoomList(String goodsId, NetworkCallback callback) {
        post("room/list", callback, "goodsId", goodsId);
    }

    public static void fetchRoomId(NetworkCallback callback) {
        post("room/random", callback);
    }

    public static void fetchRoomInfo(String roomId, NetworkCallback callback) {
        post("room/info", callback, "roomId", roomId);
    }

    public static void getRoomUsers(String roomId, NetworkCallback callback) {
        post("room/users", callback, "roomId", roomId);
    }

    public static void getCatchHistory(String roomId, NetworkCallback callback) {
        post("room/history", callback, "roomId", roomId);
    }

    public static void joinQueue(String roomId, NetworkCallback callback) {
        post("room/queue", callback, "roomId", roomId);
    }

    public static void cancelQueue(String roomId, NetworkCallback callback) {
        post("room/cancel", callback, "roomId", roomId);
    }

    public static void getPlayerShowList(NetworkCallback callback, int page) {
        post("show/list", callback, "page", String.valueOf(page));
    }

    public static void commentPlayerShow(String id, String userId, String comment,
                                         NetworkCallback callback) {
        post("show/comment", callback, "id", id, "user_id", userId, "content", comment);
    }

    public static void sendPlayerShow(String content, NetworkCallback callback) {
        post("show/send", callback, "content", content);
    }

    public static void getRechargeItems(NetworkCallback callback) {
        post("recharge/items", callback);
    }

    public static void queryPayResult(NetworkCallback callback) {
        // The request carries only the token and the platform, with no order id.
        post("recharge/last", callback);
    }
}
