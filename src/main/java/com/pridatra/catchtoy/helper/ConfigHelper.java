package com.pridatra.catchtoy.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.bean.ThemeInfo;

/**
 * Settings kept across restarts: the backend's config, the music and sound switches, and saved
 * values such as the last room.
 */
public class ConfigHelper {
    private static final String KEY_CONFIG = "config";
    private static final String KEY_BG_MUSIC = "bg_music";
    private static final String KEY_GAME_EFFECT = "game_effect";
    private static final String KEY_WIN_TOKEN = "win_token";
    private static ConfigHelper instance;

    public static synchronized ConfigHelper getInstance() {
        if (instance == null) {
            instance = new ConfigHelper();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Keeps the config answer of the backend as it came.
     */
    public void saveConfig(String data) {
        putString(KEY_CONFIG, data);
    }

    private Config config() {
        String json = getString(KEY_CONFIG);
        Config config = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, Config.class);
        return config == null ? new Config() : config;
    }

    public ThemeInfo getThemeInfo() {
        return config().theme;
    }

    /**
     * The control value that makes the claw grab, as the config names it.
     */
    public String getControlCode() {
        return config().control_code;
    }

    public boolean isBgMusicEnabled() {
        return prefs().getBoolean(KEY_BG_MUSIC, true);
    }

    public boolean isGameEffectEnabled() {
        return prefs().getBoolean(KEY_GAME_EFFECT, true);
    }

    public boolean toggleBgMusic() {
        return toggle(KEY_BG_MUSIC);
    }

    public boolean toggleGameEffect() {
        return toggle(KEY_GAME_EFFECT);
    }

    private boolean toggle(String key) {
        boolean enabled = !prefs().getBoolean(key, true);
        prefs().edit().putBoolean(key, enabled).apply();
        return enabled;
    }

    /**
     * Keeps the token of the last won round.
     */
    public void saveToken(String token) {
        putString(KEY_WIN_TOKEN, token);
    }

    private static class Config {
        String control_code;
        ThemeInfo theme;
    }
}
