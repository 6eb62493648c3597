/*
 * Checks the recharge screen's payment flow against the stub backend: the screen lists three coin
 * items, shows a QR code for the chosen item and polls for payments on a 3-second schedule. A test
 * pays by fetching the decoded QR address itself, then advances the main looper to let the next
 * poll run. The private payCheckCount field, read by reflection, counts answered polls, so a test
 * can wait for exactly one more. The first poll after opening is a baseline: payments made before
 * it are not announced.
 */
package com.pridatra.catchtoy.activity;

import static com.pridatra.catchtoy.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.TestSupport;
import com.pridatra.catchtoy.stub.BackendServer;
import com.pridatra.catchtoy.user.UserManager;

import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargeActivityTest {
    private BackendServer server;
    /**
     * Kept so a test can take the screen through pause, stop and destroy.
     */
    private ActivityController<RechargeActivity> screen;
    private RechargeActivity recharge;

    @Before
    public void setUp() {
        server = TestSupport.startBackend();
        TestSupport.loginAs("alice");
    }

    @After
    public void tearDown() {
        TestSupport.resetApp();
    }

    /** Home screen → its recharge button → the recharge screen; waits for the items and the baseline poll. */
    private void openRecharge() {
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        home.findViewById(R.id.tv_btn_charge).performClick();
        screen = ProfileActivityTest.followController(home, RechargeActivity.class);
        recharge = screen.get();
        // Ready means all 3 items are bound and exactly one poll, the baseline, has been answered.
        waitUntil(() -> recharge.mCoinRecyclerView.getAdapter().getItemCount() == 3 && polls() == 1);
    }

    /** Answered payment polls so far. */
    private int polls() {
        // Reads a private field by name, so renaming it in RechargeActivity breaks this helper.
        return ReflectionHelpers.<Integer>getField(recharge, "payCheckCount");
    }

    /** Lets the 3-second poll run once more and waits for its answer. */
    private void nextPoll() {
        int before = polls();
        // Advancing the paused looper 3 s fires the scheduled poll; its answer comes back on
        // another thread, hence the wait for the count to rise.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> polls() > before);
    }

    private static void pay(String url) throws Exception {
        // Runs synchronously and closes the response, so the payment is on the backend before the
        // next poll.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().close();
    }

    @Test
    public void payingThroughTheChosenItemsQrCode() throws Exception {
        openRecharge(); // alice has paid nothing yet: the baseline poll answers no data
        // 100 ms lets the list lay out; child 1 is the second item, which the decoded address
        // names as item=2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        recharge.mCoinRecyclerView.getChildAt(1).performClick();

        // Reads the QR image's pixels and decodes them with ZXing, so the check is on the drawn
        // code rather than on the string given to the encoder.
        Bitmap qr = ((BitmapDrawable) recharge.ivCodeWx.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals(server.apiUrl() + "pay?uid=" + server.userId("alice") + "&item=2", url);

        pay(url);
        nextPoll();
        // Item 2 is announced as 30 yuan and lifts alice's balance from 100 to 400 coins.
        assertEquals("支付成功30元", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> "400".equals(recharge.mBalance.getText().toString()));
    }

    @Test
    public void onlyPaymentsAfterTheBaselineAreAnnouncedOnce() throws Exception {
        String payUrl = server.apiUrl() + "pay?uid=" + server.userId("alice") + "&item=";
        // Paid before the screen opens, item 1 falls before the baseline poll and must never be
        // announced.
        pay(payUrl + "1");
        openRecharge();
        int shown = ShadowToast.shownToastCount();
        nextPoll();
        assertEquals(shown, ShadowToast.shownToastCount());

        pay(payUrl + "3");
        // Two polls after paying item 3: the first announces 68 yuan, the second must not repeat
        // it, so the count rises by exactly one.
        nextPoll();
        nextPoll();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("支付成功68元", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedRechargeScreenNoLongerHearsBalanceChanges() {
        openRecharge();
        // After destroy the balance keeps 100 although the user now has 7, showing the screen no
        // longer listens to UserManager.
        screen.pause().stop().destroy();
        server.setCoins(server.userId("alice"), 7);
        UserManager.getInstance().refreshUserInfo();
        waitUntil(() -> UserManager.getInstance().getUserInfo().total_coin == 7);
        assertEquals("100", recharge.mBalance.getText().toString());
    }
}
