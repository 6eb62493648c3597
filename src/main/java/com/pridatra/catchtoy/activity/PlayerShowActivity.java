/*
 * Shows a paged, pull-to-refresh list of player posts with a bottom bar for replying to them.
 * loadPage asks ApiClient.getPlayerShowList for one page, and its callback parses the JSON with
 * Gson and hands it to onListLoaded or onLoadError, which reset the loading flags and decide
 * hasMore. LoadDataScrollController turns a swipe or a scroll to the end into onRefresh or
 * onLoadMore, and these share the page counter with the callbacks. Tapping reply in the adapter
 * opens the comment bar and records which post and user to answer; the send button posts the text
 * through sendComment.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.NetworkCallback;
import com.pridatra.catchtoy.bean.playershow.PlayerShowCommitEntity;
import com.pridatra.catchtoy.bean.playershow.PlayerShowEntity;
import com.pridatra.catchtoy.bean.playershow.PlayerShowListEntity;
import com.pridatra.catchtoy.fragment.LoadingDialogFragment;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.util.AdLauncher;
import com.pridatra.catchtoy.widget.playershow.LoadDataScrollController;
import com.pridatra.catchtoy.widget.playershow.PlayerShowAdapter;

public class PlayerShowActivity extends BaseActivity implements TextWatcher, View.OnClickListener,LoadDataScrollController.PagingListener,
        PlayerShowAdapter.OnCommentClickListener{

    @Bind(R.id.rv_player_list) RecyclerView recyclePlayerView;
    @Bind(R.id.swipe_refresh_widget) SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.empty_layout) RelativeLayout emptyLayout;
    @Bind(R.id.rl_comment_layout) RelativeLayout commentLayout;
    @Bind(R.id.tv_player_show_btn) Button btnSendComment;
    @Bind(R.id.et_player_show_comment) EditText etSendComment;

    private LinearLayoutManager layoutManager;
    private LoadDataScrollController scrollController;
    /**
     * Set by onListLoaded when the current page is below the server's page count; onLoadMore
     * requests nothing while it is false, and onRefresh clears it.
     */
    private boolean hasMore;
    /**
     * One-based index of the last page requested. onRefresh resets it to 1, onLoadMore advances
     * it by one and a failed load takes it back, so the next load-more asks for that page again.
     */
    private int page = 1;
    private PlayerShowAdapter adapter;
    private LoadingDialogFragment loadingDialog;
    /**
     * Post and user targeted by the next sent comment; onReplyClick fills both and onClick passes
     * them to sendComment.
     */
    private String commentId,replyUserId;

    private void initExtras() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playershow);
        // Binding must come before setupViews, which uses every bound view.
        ButterKnife.bind(this);
        initExtras();
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_circle, menu);
        MenuItem item=menu.findItem(R.id.action_matches_list);
        item.setVisible(true);
        // The item is shown with an action view, so the click is handled on that view and starts
        // PandaSendPlayerShowActvitiy.
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PlayerShowActivity.this,PandaSendPlayerShowActvitiy.class);
                startActivity(intent);
            }
        });
        return true;
    }

    private void setupViews()
    {
        layoutManager = new LinearLayoutManager(this);
        recyclePlayerView.setLayoutManager(layoutManager);
        // One controller serves as both the swipe-refresh listener and the scroll listener, and it
        // reports back to this activity through onRefresh and onLoadMore.
        scrollController = new LoadDataScrollController(this);
        mRefreshLayout.setOnRefreshListener(scrollController);
        recyclePlayerView.addOnScrollListener(scrollController);
        adapter=new PlayerShowAdapter(this,this);
        recyclePlayerView.setAdapter(adapter);
        loadPage(page);
        recyclePlayerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AdLauncher.hideKeyboard(PlayerShowActivity.this,v);
                commentLayout.setVisibility(View.GONE);
                // Returning false leaves the touch unconsumed, so the list still scrolls after the
                // keyboard and comment bar are hidden.
                return false;
            }
        });
        btnSendComment.setOnClickListener(this);
        // The send button starts disabled until afterTextChanged sees text in the field.
        btnSendComment.setEnabled(false);
        etSendComment.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after each edit, so the button state and its background follow the field: any
        // character enables it, and clearing the field disables it again.
        if (s.length() > 0)
        {
            btnSendComment.setEnabled(true);
            btnSendComment.setBackgroundResource(R.drawable.panda_playershow_list_comment_btn_select);
        }
        else
        {
            btnSendComment.setEnabled(false);
            btnSendComment.setBackgroundResource(R.drawable.panda_playershow_list_comment_btn_normal);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_player_show_btn:
                String comment=etSendComment.getText().toString().trim();
                sendComment(commentId,replyUserId,comment);
                break;
            default:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Old rows are dropped before page 1 is requested, so the response replaces the list
        // instead of being appended to it.
        adapter.clear();
        page = 1;
        loadPage(page);
        hasMore = false;
        // Tells the controller a load is in flight; onListLoaded and onLoadError set this back to
        // false.
        scrollController.setLoading(true);
    }

    @Override
    public void onLoadMore() {
        // Example: with pageCount 3 and page 2 loaded, hasMore is true, so page becomes 3 and is
        // requested. After page 3 loads, hasMore turns false and the next call only shows the
        // no-more toast.
        if (hasMore) {
            page += 1;
            loadPage(page);
            scrollController.setLoading(true);
        } else {
            showToast(R.string.no_more);
        }
    }

    @Override
    public void onReplyClick(final View view, final PlayerShowEntity entity, int position, PlayerShowCommitEntity replyEntity) {
        commentId=entity.getId();
        commentLayout.setVisibility(View.VISIBLE);
        AdLauncher.showKeyboard(this);
        etSendComment.requestFocus();
        // A null replyEntity means the reply goes to the post itself, with no target user and no
        // hint; otherwise the hint names the user being answered.
        if (replyEntity==null)
        {
            replyUserId="";
            etSendComment.setHint("");
        }
        else
        {
            replyUserId=replyEntity.getUser_id();
            String reply = String.format(getResources().getString(R.string.comment_playershow_reply),replyEntity.getNickname());
            etSendComment.setHint(reply);
        }
        // The 200 ms delay lets the bar made visible above be laid out before its screen position
        // is read.
        commentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location=new int[2];
                view.getLocationOnScreen(location);
                int[] commentLocation=new int[2];
                commentLayout.getLocationOnScreen(commentLocation);
                // Scrolls by the gap between the tapped view's top and the bar's top, plus 30 dp.
                // Example: view at y 1500, bar at y 1200 and 30 dp equal to 90 px give a scroll of
                // 390 px, which moves the tapped row up above the bar.
                recyclePlayerView.smoothScrollBy(0,location[1]-commentLocation[1]+ AdLauncher.dpToPx(30));
            }
        },200);
    }

    /////////////////////////////网络请求///////////////////////////////////
    public void showLoading() {
        // One dialog instance is reused. The isAdded check keeps a second call from adding it
        // twice, and commitAllowingStateLoss lets the transaction run even after the activity's
        // state has been saved.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogFragment();
            loadingDialog.setCancelable(false);
            loadingDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        }
        if (!loadingDialog.isAdded()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(loadingDialog, "waiting")
                    .commitAllowingStateLoss();
        }
    }

    public void hideLoading() {
        if (isDestroyed() || isFinishing()) return;
        if (loadingDialog == null || !loadingDialog.isAdded()) return;
        getSupportFragmentManager().beginTransaction().remove(loadingDialog).commitAllowingStateLoss();
    }

    public void loadPage(int page) {
        showLoading();
        ApiClient.getPlayerShowList(new NetworkCallback() {
            @Override
            public void onSuccess(int code, String message, String response) {
                // Callbacks that arrive after the activity is finishing or destroyed are dropped
                // before any view is touched.
                if (isDestroyed() || isFinishing()) return;
                hideLoading();
                PlayerShowListEntity entity = new Gson().fromJson(response,PlayerShowListEntity.class);
                onListLoaded(entity);

            }

            @Override
            public void onFailure(int code, String message) {
                if (isDestroyed() || isFinishing()) return;
                hideLoading();
                onLoadError(message);
            }
        }, page);
    }

    public void onListLoaded(PlayerShowListEntity entity)
    {
        scrollController.setLoading(false);
        mRefreshLayout.setRefreshing(false);
        adapter.addData(entity.getShowList());
        // hasMore changes only when the list holds rows, so an empty result keeps the previous
        // value. Example: page 1 of pageCount 1 sets it false, and page 1 of 4 sets it true.
        if (adapter.getItemCount() != 0) {
            if (page < entity.getPages().getPageCount()) {
                hasMore = true;
            } else {
                hasMore = false;
            }
        }
    }

    public void onLoadError(String message) {
        if (page > 1) page--;
        scrollController.setLoading(false);
        mRefreshLayout.setRefreshing(false);
        showToast(message);
    }

    public void sendComment(String id,String user_id,final String comment)
    {
        // The ids are passed on exactly as onReplyClick stored them. Only success hides the bar; a
        // failure just shows the server message.
        ApiClient.commentPlayerShow(id, user_id, comment, new NetworkCallback() {
            @Override
            public void onSuccess(int code, String message, String response) {
                if (isDestroyed() || isFinishing()) return;
                onCommentSuccess();
            }

            @Override
            public void onFailure(int code, String message) {
                showMessage(message);
            }
        });
    }

    public void onCommentSuccess()
    {
        // Clearing the text also disables the send button through afterTextChanged.
        showToast(R.string.title_player_show_comment_suc);
        AdLauncher.hideKeyboard(this,recyclePlayerView);
        etSendComment.setText("");
        commentLayout.setVisibility(View.GONE);
    }

    public void showMessage(String message) {
        showToast(message);
    }


}
