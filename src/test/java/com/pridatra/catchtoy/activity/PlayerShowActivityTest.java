/*
 * Tests the player show feed: paging, comments, replies, posting and the send button, as "alice"
 * against a fresh stub. open builds the activity and waits for the first page of 10 shows. item
 * and comment reach a show by adapter position and a comment row by its index inside
 * ll_show_comments. scrollToEnd smooth-scrolls to the last item and idles until scrolling stops;
 * the paging tests rely on this to request the next page. refresh and send wrap the
 * pull-to-refresh and comment-sending steps with their waits.
 */
package com.pridatra.catchtoy.activity;

import static com.pridatra.catchtoy.TestSupport.loginAs;
import static com.pridatra.catchtoy.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.TestSupport;
import com.pridatra.catchtoy.bean.playershow.PlayerShowListEntity;
import com.pridatra.catchtoy.helper.ConfigHelper;
import com.pridatra.catchtoy.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerShowActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestSupport.startBackend();
        loginAs("alice");
    }

    @After
    public void tearDown() {
        TestSupport.resetApp();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static int count(PlayerShowActivity feed) {
        // The adapter's count includes shows that are not laid out, unlike the RecyclerView's
        // child count.
        return feed.recyclePlayerView.getAdapter().getItemCount();
    }

    private static PlayerShowActivity open(Intent intent) {
        PlayerShowActivity feed = Robolectric.buildActivity(PlayerShowActivity.class, intent).setup().get();
        // The first page holds 10 shows.
        waitUntil(() -> count(feed) == 10);
        idle();
        return feed;
    }

    private static View item(PlayerShowActivity feed, int position) {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // callers ask only for positions near the top.
        return feed.recyclePlayerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private static TextView comment(PlayerShowActivity feed, int position, int index) {
        return (TextView) ((ViewGroup) item(feed, position).findViewById(R.id.ll_show_comments)).getChildAt(index);
    }

    /** Flings the list to its end and lets it settle, as a user scrolling to the bottom. */
    private static void scrollToEnd(PlayerShowActivity feed) {
        RecyclerView rv = feed.recyclePlayerView;
        // Scrolls to the last adapter position, count - 1.
        rv.smoothScrollToPosition(count(feed) - 1);
        waitUntil(() -> {
            // Smooth scrolling advances with main-looper frames, so each check idles the looper
            // until the scroll state reports idle.
            idle();
            return rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
        });
    }

    @Test
    public void homeOpensFeedWithFirstPage() {
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        home.tvPlayershow.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerShowActivity.class.getName(), next.getComponent().getClassName());
        PlayerShowActivity feed = open(next);
        assertEquals("小李", text(item(feed, 0), R.id.tv_show_nickname));
        assertEquals("第25次抓中娃娃，开心！", text(item(feed, 0), R.id.tv_show_content));
        // The second show's first comment line combines the commenter's name and the text.
        assertEquals("小李: 好厉害！", comment(feed, 1, 0).getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsNextPagesThenSaysNoMore() {
        // open(null) builds the feed with no starting Intent.
        PlayerShowActivity feed = open(null);
        scrollToEnd(feed);
        // The stub serves pages of 10, 10 and 5 shows. The third scroll finds no more pages, so
        // the toast shows and the count stays at 25.
        waitUntil(() -> count(feed) == 20);
        scrollToEnd(feed);
        waitUntil(() -> count(feed) == 25);
        scrollToEnd(feed);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(25, count(feed));
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        PlayerShowActivity feed = open(null);
        // Pointing the host at a "down/" path makes the next page request fail with the stub's
        // error message.
        ConfigHelper.getInstance().putString("api_host", server.apiUrl() + "down/");
        scrollToEnd(feed);
        waitUntil(() -> "接口不存在".equals(ShadowToast.getTextOfLatestToast()));
        ConfigHelper.getInstance().putString("api_host", server.apiUrl());
        // The host is restored, and the list goes back to the top so the next scrollToEnd is a
        // fresh scroll that reaches the end again.
        feed.recyclePlayerView.scrollToPosition(0);
        idle();
        scrollToEnd(feed);
        // The wait only needs growth past 10; the exact 20 then shows that the failed page was
        // asked for again rather than skipped.
        waitUntil(() -> count(feed) > 10);
        assertEquals(20, count(feed)); // page 2, not page 3's five
    }

    private static void send(PlayerShowActivity feed, String text) {
        feed.etSendComment.setText(text);
        feed.btnSendComment.performClick();
        // Sending hides the comment bar, and the success toast must follow.
        waitUntil(() -> feed.commentLayout.getVisibility() == View.GONE);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    private static void refresh(PlayerShowActivity feed) {
        // Calling onRefresh directly reloads the first page, and the wait ends when the count is
        // back to 10.
        feed.onRefresh();
        waitUntil(() -> count(feed) == 10);
        idle();
    }

    @Test
    public void commentOnShowAndReplyToComment() {
        PlayerShowActivity feed = open(null);
        // The first show's comment button must open the comment bar.
        item(feed, 0).findViewById(R.id.tv_show_comment_btn).performClick();
        assertEquals(View.VISIBLE, feed.commentLayout.getVisibility());
        send(feed, "真不错");
        // Clicking an existing comment makes the next send a reply to its author, shown in the
        // hint.
        comment(feed, 1, 0).performClick();
        assertEquals("回复 小李", feed.etSendComment.getHint().toString());
        send(feed, "谢谢分享");
        refresh(feed);
        // After a refresh, the first show starts with alice's comment, and the second show's
        // second line is alice's reply.
        assertEquals("alice: 真不错", comment(feed, 0, 0).getText().toString());
        assertEquals("alice 回复 小李: 谢谢分享", comment(feed, 1, 1).getText().toString());
    }

    @Test
    public void postShowFromMenuAppearsInFeed() {
        PlayerShowActivity feed = open(null);
        feed.findViewById(R.id.tv_send_player_show).performClick();
        Intent next = shadowOf(feed).getNextStartedActivity();
        PandaSendPlayerShowActvitiy post = Robolectric.buildActivity(PandaSendPlayerShowActvitiy.class, next).setup().get();
        post.etContent.setText("抓到小熊啦");
        post.btnSend.performClick();
        waitUntil(post::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        refresh(feed);
        assertEquals("alice", text(item(feed, 0), R.id.tv_show_nickname));
        assertEquals("抓到小熊啦", text(item(feed, 0), R.id.tv_show_content));
    }

    private static PlayerShowListEntity page(int pageCount) {
        // Builds a list with one show on page 1 and the given pageCount.
        return new Gson().fromJson("{\"showList\":[{\"id\":\"x\"}],\"pages\":{\"page\":1,\"pageCount\":"
                + pageCount + "}}", PlayerShowListEntity.class);
    }

    @Test
    public void moreIsLoadedOnlyWhileThePageIsBeforeThePageCount() {
        PlayerShowActivity feed = open(null);
        // With page 1 of 1 there is nothing more to load.
        feed.onListLoaded(page(1));
        feed.onLoadMore();
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        // Page 1 of 2 allows one more fetch. Each injected page appends its single show, 10 + 1 +
        // 1 = 12, and the fetched page adds 10, giving 22.
        feed.onListLoaded(page(2));
        feed.onLoadMore();
        waitUntil(() -> count(feed) == 22);
        // A refresh forgets hasMore until its first page answers.
        feed.onRefresh();
        // Resetting makes sure the toast checked next comes from this onLoadMore.
        ShadowToast.reset();
        feed.onLoadMore();
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
    }

    private static int background(PlayerShowActivity feed) {
        // getCreatedFromResId gives the drawable resource the background was inflated from, which
        // tells the normal look from the selected one.
        return shadowOf(feed.btnSendComment.getBackground()).getCreatedFromResId();
    }

    @Test
    public void sendButtonIsEnabledAndHighlightedOnlyWithText() {
        PlayerShowActivity feed = open(null);
        // With empty text the button is disabled and normal. Typing enables and highlights it, and
        // clearing the text restores both.
        assertFalse(feed.btnSendComment.isEnabled());
        assertEquals(R.drawable.panda_playershow_list_comment_btn_normal, background(feed));
        feed.etSendComment.setText("好");
        assertTrue(feed.btnSendComment.isEnabled());
        assertEquals(R.drawable.panda_playershow_list_comment_btn_select, background(feed));
        feed.etSendComment.setText("");
        assertFalse(feed.btnSendComment.isEnabled());
        assertEquals(R.drawable.panda_playershow_list_comment_btn_normal, background(feed));
    }
}
