// The launcher that plays Android's part for a run of the app (Robolectric is the host): it starts the backend
// stand-in, opens StartActivity, grants the permissions asked for, runs started services, follows each started
// screen, plays the user on the login screen, and prints every screen that opens with its visible texts.
package com.pridatra.catchtoy.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.catchtoy.activity.LoginActivity;
import com.pridatra.catchtoy.activity.MainActivity2;
import com.pridatra.catchtoy.activity.StartActivity;
import com.pridatra.catchtoy.helper.ConfigHelper;
import com.pridatra.catchtoy.network.websocket.WSManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    private static final String ACCOUNT = "player1";
    private static final int SETTLE_STEPS = 20; // a screen is printed after 2 s of app time (or when it is left)

    private ActivityController<? extends Activity> controller;
    private boolean printed;
    private int toasts;
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void run() throws Exception {
        BackendServer server = new BackendServer();
        server.start();
        try {
            ConfigHelper.getInstance().putString("api_host", server.apiUrl());
            ConfigHelper.getInstance().putString("ws_host", server.wsUrl());
            System.out.println("[launcher] backend at " + server.apiUrl() + " and " + server.wsUrl());
            open(Robolectric.buildActivity(StartActivity.class));
            int steps = 0;
            for (int i = 0; i < 600; i++) { // 60 s of app time at most
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20); // lets answers from the backend arrive
                Activity current = controller.get();
                grantRequestedPermissions(current);
                runStartedServices();
                printToasts();
                Intent next = shadowOf(current).getNextStartedActivity();
                // The system's permission screen is answered by grantRequestedPermissions.
                if (next != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    follow(next);
                    steps = 0;
                    continue;
                }
                if (++steps != SETTLE_STEPS) continue;
                if (!printed) print();
                if (current instanceof LoginActivity) login(current);
                if (current instanceof MainActivity2) return;
            }
            throw new AssertionError("the home screen did not open; last screen: " + controller.get().getClass().getSimpleName());
        } finally {
            WSManager.getInstance().close();
            server.shutdown();
        }
    }

    private void open(ActivityController<? extends Activity> next) {
        ActivityController<? extends Activity> previous = controller;
        if (previous != null) previous.pause();
        controller = next.setup();
        printed = false;
        if (previous != null) {
            previous.stop();
            if (previous.get().isFinishing()) previous.destroy();
        }
    }

    /** Opens the app's screen an intent names; anything else (a web address, an installer) is only shown. */
    private void follow(Intent intent) throws ClassNotFoundException {
        if (!printed) print();
        String target = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (target == null || !target.startsWith("com.pridatra.catchtoy.")) {
            System.out.println("[launcher] intent not for the app: " + intent);
            return;
        }
        open(Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent));
    }

    /** The device's permission dialog: the user allows all. */
    private void grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) return;
        answered = request;
        // Every requested permission is granted at once with no prompt, unlike Android, where the
        // user sees the system dialog and may deny any of them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
        System.out.println("[device] granted " + TextUtils.join(", ", request.requestedPermissions));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            System.out.println("[device] starting service " + intent.getComponent().getShortClassName());
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Each started service is created and given one start command only when the launcher
            // polls for it, unlike Android, where the system runs a started service by itself.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** Plays the user: types an account into the screen's text field and presses its button. */
    private void login(Activity activity) {
        View root = activity.getWindow().getDecorView();
        EditText field = find(root, EditText.class);
        Button button = find(root, Button.class);
        System.out.println("[user] types \"" + ACCOUNT + "\" and presses \"" + button.getText() + "\"");
        field.setText(ACCOUNT);
        button.performClick();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        T found = type.isInstance(view) ? type.cast(view) : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), type);
        }
        return found;
    }

    private void print() {
        printed = true;
        Activity activity = controller.get();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        for (String text : texts) System.out.println("  " + text);
    }

    /** Visible texts: a TextView's text, an EditText's hint (and what is typed in it). */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            out.add("[" + (TextUtils.isEmpty(edit.getHint()) ? "" : edit.getHint()) + "] " + edit.getText());
        } else if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private void printToasts() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
    }
}
