/*
 * Connects PlayerShowActivity to its layout: bind looks up six views by resource id in the given
 * source and stores each, cast to its field's type, on the target. unbind sets the same six fields
 * back to null, so the activity no longer holds those views. ButterKnife.bind in the activity is
 * what drives the bind call.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class PlayerShowActivity$$ViewBinder<T extends PlayerShowActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent instead of returning null, and the quoted
    // field name appears in that error, so a layout missing any of these ids fails at bind time
    // rather than at first use.
    view = finder.findRequiredView(source, R.id.rv_player_list, "field 'recyclePlayerView'");
    target.recyclePlayerView = finder.castView(view, R.id.rv_player_list, "field 'recyclePlayerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_widget, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_widget, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    target.emptyLayout = finder.castView(view, R.id.empty_layout, "field 'emptyLayout'");
    view = finder.findRequiredView(source, R.id.rl_comment_layout, "field 'commentLayout'");
    target.commentLayout = finder.castView(view, R.id.rl_comment_layout, "field 'commentLayout'");
    view = finder.findRequiredView(source, R.id.tv_player_show_btn, "field 'btnSendComment'");
    target.btnSendComment = finder.castView(view, R.id.tv_player_show_btn, "field 'btnSendComment'");
    view = finder.findRequiredView(source, R.id.et_player_show_comment, "field 'etSendComment'");
    target.etSendComment = finder.castView(view, R.id.et_player_show_comment, "field 'etSendComment'");
  }

  @Override public void unbind(T target) {
    target.recyclePlayerView = null;
    target.mRefreshLayout = null;
    target.emptyLayout = null;
    target.commentLayout = null;
    target.btnSendComment = null;
    target.etSendComment = null;
  }
}
