/*
 * Covers the launch path: the update-check service, the update and activity dialogs on the home
 * screen, push data handling, and the splash screen's permission and channel logic. checkVersion
 * sets the version the backend advertises and runs CheckNewVersionService until it stops itself,
 * so its result is in place before the home or splash screen starts. Dialogs come up
 * asynchronously and are found by fragment tag through dialog, which waits until they are added.
 */
package com.pridatra.catchtoy.activity;

import static com.pridatra.catchtoy.TestSupport.loginAs;
import static com.pridatra.catchtoy.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.TestSupport;
import com.pridatra.catchtoy.stub.BackendServer;
import com.pridatra.catchtoy.update.CheckNewVersionService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.resetApp();
    }

    /** Runs the update check as StartActivity starts it, until the service stops itself. */
    private void checkVersion(int versionCode, boolean force) {
        server.setVersion(versionCode, force);
        // The service must post a foreground notification; waiting for its stopSelf means the
        // check has finished.
        CheckNewVersionService service = Robolectric.buildService(CheckNewVersionService.class).create()
                .startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        waitUntil(() -> shadowOf(service).isStoppedBySelf());
    }

    private MainActivity2 home(Intent intent) {
        // Every home screen here is opened logged in as me.
        loginAs("me");
        return Robolectric.buildActivity(MainActivity2.class, intent).setup().get();
    }

    private static DialogFragment dialog(MainActivity2 home, String tag) {
        FragmentManager fm = home.getSupportFragmentManager();
        // Waits for the fragment to be both found and added before its dialog or view is used.
        waitUntil(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).isAdded());
        return (DialogFragment) fm.findFragmentByTag(tag);
    }

    private static String started(MainActivity2 home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aNewVersionIsOfferedOnHomeAndUpdateOpensItsAddress() {
        checkVersion(2, false);
        MainActivity2 home = home(null);
        // Three seconds on the looper lets the home screen's delayed dialogs come up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlertDialog prompt = (AlertDialog) dialog(home, "update").getDialog();
        // With an update offered, the activity popup is not shown alongside it.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("pop"));
        // The update button opens the backend's download address in a view intent.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.apiUrl() + "download/catchtoy.apk", view.getDataString());
    }

    @Test
    public void aPushIsActedOnElseTheActivityPopupShowsAndOpensItsTarget() {
        // push_data with type playershow makes home open PlayerShowActivity; a second home without
        // push data then shows the pop dialog, whose tap opens recharge.
        MainActivity2 pushed = home(new Intent(app, MainActivity2.class).putExtra("push_data", "{\"type\":\"playershow\"}"));
        assertEquals(PlayerShowActivity.class.getName(), started(pushed));
        MainActivity2 home = home(null);
        View popup = dialog(home, "pop").getView();
        assertEquals("充值送金币", ((TextView) popup.findViewById(R.id.activity_title)).getText().toString());
        popup.performClick();
        assertEquals(RechargeActivity.class.getName(), started(home));
    }

    @Test
    public void aForcedUpdateIsInstalledInsteadOfGoingOn() {
        checkVersion(2, true);
        // With a forced update and both permissions granted, the splash opens the installer
        // address, toasts and finishes; five more seconds start nothing else.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(Intent.ACTION_VIEW, HomeScreenTest.nextStarted(start).getAction());
        assertEquals("需安装新版应用", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void theLogoShowsOnlyOnChannelTv1() {
        // The logo's visibility is read from the manifest's channel metadata in onCreate: hidden
        // on the default channel, shown on TV1; each check builds a new StartActivity after the
        // patch.
        assertEquals(View.GONE, Robolectric.buildActivity(StartActivity.class).create().get().ivDBLogo.getVisibility());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "TV1");
        assertEquals(View.VISIBLE, Robolectric.buildActivity(StartActivity.class).create().get().ivDBLogo.getVisibility());
    }

    @Test
    public void aDeniedPermissionEndsTheSplash() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitUntil(() -> shadowOf(start).getLastRequestedPermission() != null);
        // Answers the splash's permission request with the second permission denied, which alone
        // is enough to end the splash with a toast.
        start.onRequestPermissionsResult(120, shadowOf(start).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("请授予权限", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isFinishing());
    }
}
