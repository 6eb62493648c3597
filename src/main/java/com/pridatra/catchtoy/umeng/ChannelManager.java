package com.pridatra.catchtoy.umeng;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pridatra.catchtoy.AppContext;
import com.umeng.analytics.MobclickAgent;

/**
 * The release channel and the analytics events.
 */
public class ChannelManager {
    /**
     * The channel that the manifest's UMENG_CHANNEL meta-data names, "" when none.
     */
    public static String getChannel() {
        try {
            ApplicationInfo info = AppContext.getInstance().getPackageManager().getApplicationInfo(
                    AppContext.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null) {
                return info.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always there.
        }
        return "";
    }

    public static void onEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }
}
