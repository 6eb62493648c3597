/*
 * Static helpers for navigation and input. handleActivityInfo() maps an ActivityInfo type to a
 * browser intent or to one of the app's screens. dpToPx() converts sizes. The broadcast helper
 * uses the context set by init(), or AppContext when init() was never called.
 */
package com.pridatra.catchtoy.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.activity.PlayerShowActivity;
import com.pridatra.catchtoy.activity.ProfileActivity;
import com.pridatra.catchtoy.activity.RechargeActivity;
import com.pridatra.catchtoy.bean.ActivityInfo;

/**
 * Opens the screens that ads, pushes and buttons point at, plus small screen helpers.
 */
public class AdLauncher {
    private static final String TAG = "AdLauncher";
    private static final long BACK_PRESS_WINDOW_MS = 2000;

    private static Context appContext;

    public static void init(Context context) {
        // The application context is kept, not the given one, so this static field keeps no
        // activity alive.
        appContext = context.getApplicationContext();
    }

    private static Context appContext() {
        return appContext != null ? appContext : AppContext.getInstance();
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(int dp) {
        return dpToPx(appContext(), dp);
    }

    public static void openRecharge(Activity activity) {
        activity.startActivity(new Intent(activity, RechargeActivity.class));
    }

    public static void handleActivityInfo(Activity activity, ActivityInfo info) {
        if (info == null || info.getType() == null) {
            return;
        }
        // Types are matched exactly, including case, and a web type without a url does nothing.
        switch (info.getType()) {
            case "web":
                if (TextUtils.isEmpty(info.getUrl())) {
                    return;
                }
                try {
                    // When no app handles the address, the error is logged and the caller goes on.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
                } catch (ActivityNotFoundException e) {
                    Logger.error(TAG, "no app opens " + info.getUrl());
                }
                break;
            case "recharge":
                openRecharge(activity);
                break;
            case "playershow":
                activity.startActivity(new Intent(activity, PlayerShowActivity.class));
                break;
            case "profile":
                activity.startActivity(new Intent(activity, ProfileActivity.class));
                break;
            default:
                Logger.info(TAG, "unknown activity type " + info.getType());
        }
    }

    /** True when more than two seconds have passed since the given time. */
    public static boolean isBackPressExpired(long lastPressTime) {
        // The test is strictly greater, so a press exactly 2000 ms later is still inside the
        // window; a last press at 1000 with now at 3500 gives 2500 > 2000, which is true.
        return System.currentTimeMillis() - lastPressTime > BACK_PRESS_WINDOW_MS;
    }

    public static void sendAction(String action) {
        // A bare action with no extras or target, sent from the application context.
        appContext().sendBroadcast(new Intent(action));
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard whether it was shown explicitly or implicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Shows the keyboard for the view that has focus once the caller's focus change is done. */
    public static void showKeyboard(final Activity activity) {
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Posting to the decor view delays the focus lookup until the current message ends, so a
        // requestFocus() the caller has just made is seen.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                View focus = activity.getCurrentFocus();
                if (focus != null) {
                    imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }
}
