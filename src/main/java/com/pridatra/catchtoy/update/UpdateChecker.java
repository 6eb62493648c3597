/*
 * Compares the version answer stored by setVersionInfo() with the installed versionCode.
 * hasUpdate() needs an answer that parses, a higher versionCode and a non-empty url;
 * hasForcedUpdate() also needs force. installUpdate() opens the url in whatever app handles it.
 */
package com.pridatra.catchtoy.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.helper.ConfigHelper;
import com.pridatra.catchtoy.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Knows the newest version the backend offers. The answer is kept in ConfigHelper, so the splash
 * screen of the next start can act on it before a new check has answered.
 */
public class UpdateChecker {
    private static final String TAG = "UpdateChecker";
    private static final String KEY_VERSION = "version_info";

    public static int getVersionCode() {
        try {
            AppContext context = AppContext.getInstance();
            // Returns 0 when the package is not found, so any positive offered versionCode counts
            // as newer.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Keeps the data of app/version: {"versionCode","versionName","url","force"}. */
    public static void setVersionInfo(String data) {
        ConfigHelper.getInstance().putString(KEY_VERSION, data);
    }

    public static boolean hasUpdate() {
        JSONObject info = versionInfo();
        // An absent versionCode reads as 0 and is never newer: a stored 12 against an installed
        // 11, with a url, gives true, and 11 against 11 gives false.
        return info != null && info.optInt("versionCode") > getVersionCode()
                && !TextUtils.isEmpty(info.optString("url"));
    }

    public static boolean hasForcedUpdate() {
        // The stored text is read and parsed a second time, and force reads as false when absent.
        return hasUpdate() && versionInfo().optBoolean("force");
    }

    /** Opens the new version's download address. */
    public static void installUpdate(Activity activity) {
        JSONObject info = versionInfo();
        if (info == null || TextUtils.isEmpty(info.optString("url"))) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.optString("url"))));
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "no app opens " + info.optString("url"));
        }
    }

    private static JSONObject versionInfo() {
        String data = ConfigHelper.getInstance().getString(KEY_VERSION);
        // Empty text and text that does not parse both count as no answer.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            return null;
        }
    }
}
