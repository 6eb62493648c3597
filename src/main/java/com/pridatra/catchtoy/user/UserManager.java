/*
 * Keeps the login token and the user, as JSON, in ConfigHelper, and restores the user when the
 * instance is first made. login() and refreshUserInfo() wrap ApiClient calls and end in
 * setUserInfo(), which stores the user and tells each listener; logout() clears the token, the
 * categories and the user. The stored token is what ApiClient.post() sends as "t" on every
 * request.
 */
package com.pridatra.catchtoy.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.pridatra.catchtoy.bean.CustomMenu;
import com.pridatra.catchtoy.bean.HomeRoomCategoryEntity;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.callback.NetworkCallback;
import com.pridatra.catchtoy.helper.ConfigHelper;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.util.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The logged-in user and his token, kept across restarts, and the room categories loaded for
 * him. Listeners hear of every change of the user, and of a logout as null.
 */
public class UserManager {
    private static final String TAG = "UserManager";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER = "user";
    private static UserManager instance;
    /**
     * Copy-on-write, so a listener may unregister itself during onUserInfoChanged().
     */
    private final List<UserInfoListener> listeners = new CopyOnWriteArrayList<>();
    private UserInfo userInfo;
    /**
     * Filled by ApiClient.fetchRoomCategories() and held only in memory, so it is null after a
     * restart until fetched again.
     */
    private List<HomeRoomCategoryEntity> roomCategories;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
            // Only the user is restored here; getToken() reads the token from ConfigHelper on
            // every call.
            String saved = ConfigHelper.getInstance().getString(KEY_USER);
            if (!TextUtils.isEmpty(saved)) {
                instance.userInfo = new Gson().fromJson(saved, UserInfo.class);
            }
        }
        return instance;
    }

    public void login(String account, final NetworkCallback callback) {
        ApiClient.login(account, new NetworkCallback() {
            @Override
            public void onSuccess(int code, String info, String data) {
                LoginData login = new Gson().fromJson(data, LoginData.class);
                // The token is stored before setUserInfo(), so listeners and the caller already
                // see isLoggedIn() as true.
                ConfigHelper.getInstance().putString(KEY_TOKEN, login.token);
                setUserInfo(login.user);
                callback.onSuccess(code, info, data);
            }

            @Override
            public void onFailure(int code, String info) {
                callback.onFailure(code, info);
            }
        });
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    public String getToken() {
        return ConfigHelper.getInstance().getString(KEY_TOKEN);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Reloads the user from the backend and tells the listeners. Does nothing when logged out.
     */
    public void refreshUserInfo() {
        if (!isLoggedIn()) {
            return;
        }
        ApiClient.getUserInfo(new NetworkCallback() {
            @Override
            public void onSuccess(int code, String info, String data) {
                // Checked again when the answer arrives, so a logout during the request is not
                // undone by a late user.
                if (isLoggedIn()) {
                    setUserInfo(new Gson().fromJson(data, UserInfo.class));
                }
            }

            @Override
            public void onFailure(int code, String info) {
                Logger.info(TAG, "user info not loaded: " + code + " " + info);
            }
        });
    }

    public void logout() {
        // Clearing the token makes isLoggedIn() false, which also stops refreshUserInfo().
        ConfigHelper.getInstance().putString(KEY_TOKEN, null);
        roomCategories = null;
        setUserInfo(null);
    }

    /**
     * Runs on the caller's thread, which for login() and refreshUserInfo() is the main thread,
     * through ApiClient.
     */
    private void setUserInfo(UserInfo info) {
        userInfo = info;
        ConfigHelper.getInstance().putString(KEY_USER, info == null ? null : new Gson().toJson(info));
        for (UserInfoListener listener : listeners) {
            listener.onUserInfoChanged(info);
        }
    }

    public List<HomeRoomCategoryEntity> getRoomCategories() {
        return roomCategories;
    }

    public void setRoomCategories(List<HomeRoomCategoryEntity> roomCategories) {
        this.roomCategories = roomCategories;
    }

    public List<CustomMenu> getCustomMenus() {
        // Null when no user is held; otherwise the menus that came with the user.
        return userInfo == null ? null : userInfo.menus;
    }

    public void addUserInfoListener(UserInfoListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeUserInfoListener(UserInfoListener listener) {
        listeners.remove(listener);
    }

    public interface UserInfoListener {
        void onUserInfoChanged(UserInfo info);
    }

    /**
     * The shape of the login data, {"token": ..., "user": {...}}, which Gson fills by field name.
     */
    private static class LoginData {
        String token;
        UserInfo user;
    }
}
