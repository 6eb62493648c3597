/*
 * Puts a message's text into one of two banner layouts and hides it after SHOW_MILLIS, taking left
 * and right by turns through one shared instance. Each show tags its banner with a new object, and
 * the main-thread timer hides the banner only while that object is still its tag.
 */
package com.pridatra.catchtoy.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.NotificationData;

/**
 * Shows the in-app broadcast banners, taking turns between the left and the right one.
 */
public class NotificationHelper {
    private static final long SHOW_MILLIS = 4000;

    private static NotificationHelper instance;

    private boolean nextLeft = true;

    /**
     * The context is not used, and the first call creates the instance that later calls get.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    public void show(Context context, NotificationData data, LinearLayout left, LinearLayout right) {
        if (data == null || data.getData() == null) {
            return;
        }
        // The side flips before the null check, so a missing banner still uses its turn: calls 1,
        // 2 and 3 go left, right, left.
        final LinearLayout banner = nextLeft ? left : right;
        nextLeft = !nextLeft;
        if (banner == null) {
            return;
        }
        TextView content = (TextView) banner.findViewById(R.id.notification_content);
        content.setText(data.getData().getContent());
        banner.setVisibility(View.VISIBLE);
        // A newer message on the same banner restarts its time; only the last one hides it.
        final Object token = new Object();
        banner.setTag(token);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (banner.getTag() == token) {
                    banner.setVisibility(View.GONE);
                }
            }
        }, SHOW_MILLIS);
    }
}
