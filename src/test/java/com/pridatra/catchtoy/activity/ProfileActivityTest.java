/*
 * Drives the profile screen under Robolectric against a stub backend. Each test starts the
 * backend, logs in as alice and reaches the profile by tapping the home screen's person button, so
 * the screen opens from the same intent the app builds. Taps on its views are then checked against
 * what changes in the backend, in UserManager and ConfigHelper, in started intents and in the
 * latest toast. Network answers come back off the main thread, so results are awaited with
 * waitUntil or by idling the main looper. The static follow helpers are reused by the other screen
 * tests to open screens the same way.
 */
package com.pridatra.catchtoy.activity;

import static com.pridatra.catchtoy.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.TestSupport;
import com.pridatra.catchtoy.fragment.ChangeNickDialogFragment;
import com.pridatra.catchtoy.helper.ConfigHelper;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.stub.BackendServer;
import com.pridatra.catchtoy.user.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode gives Bitmap real pixel data and real PNG bytes, which the avatar tests
 * need to write a file that can be decoded as an image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileActivityTest {
    /**
     * Both fields are set fresh in setUp for every test; server supplies the user ids and URLs the
     * assertions compare against.
     */
    private BackendServer server;
    private ProfileActivity profile;

    /** Starts the screen that from asked for last. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Drops the controller, for tests that never need to pause or destroy the opened screen.
        return followController(from, type).get();
    }

    /** As follow, keeping the controller that moves the screen through its lifecycle. */
    static <T extends Activity> ActivityController<T> followController(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent from the shadow, so it is not seen again by a
        // later check.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails on the screen name before building anything if the tap started a different screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the captured intent lets the new screen read the extras the app put there;
        // setup takes it through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Home screen → its "person" button → the profile, as the app goes there. */
    static ProfileActivity openProfile() {
        // Home is fully set up so its click listeners exist before the tap.
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        home.findViewById(R.id.tv_btn_person).performClick();
        return follow(home, ProfileActivity.class);
    }

    @Before
    public void setUp() {
        // The backend must be up before loginAs, and the login must come before openProfile so the
        // profile shows alice's data.
        server = TestSupport.startBackend();
        TestSupport.loginAs("alice");
        profile = openProfile();
    }

    @After
    public void tearDown() {
        TestSupport.resetApp();
    }

    @Test
    public void showsTheUser() {
        assertEquals("alice", profile.mNickName.getText().toString());
        assertEquals(server.userId("alice"), profile.mId.getText().toString());
        // The balance text is the coin count followed by 币; 100 is alice's starting balance on the
        // stub backend.
        assertEquals("100 币", profile.mBalance.getText().toString());
    }

    @Test
    public void logoutReturnsToLogin() {
        // One tap must start the login screen, finish the profile, clear the logged-in user and
        // show the logout toast.
        profile.mLogout.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profile.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals(profile.getString(R.string.logout_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchRowsStoreTheSettings() {
        // Reads the stored settings first so the test holds whatever the defaults are; each row
        // click flips its setting once, and both the stored value and the switch must follow.
        boolean music = ConfigHelper.getInstance().isBgMusicEnabled();
        boolean effect = ConfigHelper.getInstance().isGameEffectEnabled();
        profile.mBgMusic.performClick();
        profile.mGameEffect.performClick();
        assertEquals(!music, ConfigHelper.getInstance().isBgMusicEnabled());
        assertEquals(!music, profile.mBgMusicSwitch.isChecked());
        assertEquals(!effect, ConfigHelper.getInstance().isGameEffectEnabled());
        assertEquals(!effect, profile.mGameEffectSwitch.isChecked());
    }

    @Test
    public void clearCacheDeletesTheWebCache() throws Exception {
        // The web cache lives in the cache_path_name folder under the cache dir; clearing must
        // remove the folder itself, not just its files.
        File cached = new File(profile.getCacheDir(), "cache_path_name/page.html");
        // mkdirs and createNewFile both return true only when folder and file are new, so a
        // leftover cache from an earlier run fails here.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        profile.mBtnCache.performClick();
        assertFalse(cached.getParentFile().exists());
        assertEquals(profile.getString(R.string.clearchche_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doubleTapOnIdShowsChannelAndVersion() {
        // The first tap shows no toast; only the second, with no clock advance between taps, shows
        // the channel string official_1.
        profile.mId.performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        profile.mId.performClick();
        assertEquals("official_1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customMenuOpensItsUrl() {
        // Advancing the paused main looper 100 ms lets the menu list lay out its rows; until then
        // getChildAt(0) has no row to tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        profile.rvMenu.getChildAt(0).performClick();
        Intent view = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The first menu entry opens the stub backend's help page in a view intent.
        assertEquals(Uri.parse(server.apiUrl() + "help"), view.getData());
    }

    @Test
    public void nicknameChangeIsUploadedAndShown() {
        profile.mNickName.performClick();
        // Idling runs the pending fragment transaction so the dialog is findable under its
        // changeNick tag.
        shadowOf(Looper.getMainLooper()).idle();
        ChangeNickDialogFragment dialog = (ChangeNickDialogFragment)
                profile.getSupportFragmentManager().findFragmentByTag("changeNick");
        EditText input = dialog.getView().findViewById(R.id.et_nick);
        // The dialog opens with the current nickname already filled in.
        assertEquals("alice", input.getText().toString());
        input.setText("小爱");
        dialog.getView().findViewById(R.id.btn_nick_ok).performClick();
        // The upload answer arrives on another thread, so the test waits for the new name to
        // appear before checking the toast.
        waitUntil(() -> "小爱".equals(profile.mNickName.getText().toString()));
        assertEquals(profile.getString(R.string.change_suc), ShadowToast.getTextOfLatestToast());
        // Shown again, the reused dialog starts empty.
        profile.mNickName.performClick();
        // The same dialog instance is asked for its field again, rather than reusing input, to see
        // what the reshown view holds.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((EditText) dialog.getView().findViewById(R.id.et_nick)).getText().toString());
    }

    /** Taps the avatar and answers the picker with the given file. */
    private void pickPhoto(File photo) {
        // The avatar tap starts a picker for a result; answering with RESULT_OK and a one-entry
        // SELECTED_PHOTOS list hands that path to the screen as a picker would.
        profile.mIcon.performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
    }

    @Test
    public void avatarIsCompressedAndUploaded() throws Exception {
        // A blank 64×48 ARGB bitmap written as lossless PNG gives a real image file to pick.
        File photo = new File(profile.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickPhoto(photo);
        // The picked PNG reaches the backend as the compressor's JPEG.
        waitUntil(() -> UserManager.getInstance().getUserInfo().avatar.endsWith(".jpg"));
    }

    @Test
    public void aPickedFileThatIsNoPictureIsNotUploaded() throws Exception {
        // Remembered before the pick so the test can show the avatar stayed the same.
        String avatar = UserManager.getInstance().getUserInfo().avatar;
        // A .jpg name over plain text bytes checks that the screen looks at the content, not the
        // file extension.
        File text = new File(profile.getCacheDir(), "note.jpg");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("no picture".getBytes("UTF-8"));
        }
        pickPhoto(text);
        // Runs the main-thread work the pick queued so the failure toast is shown.
        shadowOf(Looper.getMainLooper()).idle();
        // The toast begins with the change_fail text; startsWith lets any text after it pass.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(profile.getString(R.string.change_fail)));
        assertEquals(avatar, UserManager.getInstance().getUserInfo().avatar);
    }

    @Test
    public void uploadSendsTheNameOnlyWhenGiven() throws Exception {
        // Two queued code 0 answers, one per upload, let both calls finish while the recorder
        // keeps their request bodies.
        MockWebServer recorder = new MockWebServer();
        for (int i = 0; i < 2; i++) recorder.enqueue(new MockResponse().setBody("{\"code\":0}"));
        recorder.start();
        // Points the profile endpoint at the recorder so the multipart bodies can be read.
        ApiClient.CHANGE_PROFILE_URL = recorder.url("/api/user/profile").toString();
        File image = new File(profile.getCacheDir(), "a.jpg");
        assertTrue(image.createNewFile());
        // takeRequest blocks until each upload arrives, so the two bodies are read in call order.
        profile.uploadAvatar(image, "");
        String imageOnly = recorder.takeRequest().getBody().readUtf8();
        profile.uploadAvatar(null, "小爱");
        String nameOnly = recorder.takeRequest().getBody().readUtf8();
        recorder.shutdown();
        // Parts are matched by their Content-Disposition name: an empty name string leaves out the
        // name part, a null file leaves out the image part.
        assertFalse(imageOnly.contains("name=\"name\""));
        assertTrue(imageOnly.contains("name=\"image\""));
        assertTrue(nameOnly.contains("name=\"name\""));
        assertFalse(nameOnly.contains("name=\"image\""));
    }
}
