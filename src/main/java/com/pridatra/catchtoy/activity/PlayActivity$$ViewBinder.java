/*
 * Copies 34 views out of a PlayActivity layout into that activity's matching fields, and clears
 * the same fields again. bind must run before the activity reads any of these fields. unbind sets
 * each field to null so the target no longer holds on to its views. Every field is required, so a
 * layout missing any one of these ids cannot be bound at all.
 */
package com.pridatra.catchtoy.activity;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * The type bound T lets bind and unbind write straight into PlayActivity's package-visible fields,
 * so those fields must stay non-private for this class to compile.
 */
public class PlayActivity$$ViewBinder<T extends com.pridatra.catchtoy.activity.PlayActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Unchecked is suppressed because castView casts each found view to whatever type the receiving
   * field declares.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // The description string is used only in failure messages, so it must name the same field that
    // the line assigns.
    target.mPlayerViewContainer = finder.castView(finder.findRequiredView(source, R.id.player, "field 'mPlayerViewContainer'"), R.id.player, "field 'mPlayerViewContainer'");
    target.mPlaying = finder.castView(finder.findRequiredView(source, R.id.playing, "field 'mPlaying'"), R.id.playing, "field 'mPlaying'");
    target.mPlayButton = finder.castView(finder.findRequiredView(source, R.id.to_play, "field 'mPlayButton'"), R.id.to_play, "field 'mPlayButton'");
    target.mGoButton = finder.castView(finder.findRequiredView(source, R.id.go, "field 'mGoButton'"), R.id.go, "field 'mGoButton'");
    target.mWaiting = finder.castView(finder.findRequiredView(source, R.id.waiting, "field 'mWaiting'"), R.id.waiting, "field 'mWaiting'");
    target.mScrollView = finder.castView(finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'"), R.id.scroll_view, "field 'mScrollView'");
    target.mPlayingContent = finder.castView(finder.findRequiredView(source, R.id.playing_content, "field 'mPlayingContent'"), R.id.playing_content, "field 'mPlayingContent'");
    target.mGoodsImg = finder.castView(finder.findRequiredView(source, R.id.room_goods, "field 'mGoodsImg'"), R.id.room_goods, "field 'mGoodsImg'");
    target.mPreviewBg = finder.castView(finder.findRequiredView(source, R.id.preview_layout_bg, "field 'mPreviewBg'"), R.id.preview_layout_bg, "field 'mPreviewBg'");
    target.mPreviewLayout = finder.castView(finder.findRequiredView(source, R.id.preview_layout, "field 'mPreviewLayout'"), R.id.preview_layout, "field 'mPreviewLayout'");
    target.mPreviewText = finder.castView(finder.findRequiredView(source, R.id.preview_tv, "field 'mPreviewText'"), R.id.preview_tv, "field 'mPreviewText'");
    target.mVideoView = finder.castView(finder.findRequiredView(source, R.id.video_view, "field 'mVideoView'"), R.id.video_view, "field 'mVideoView'");
    target.mLeftButton = finder.castView(finder.findRequiredView(source, R.id.control_left, "field 'mLeftButton'"), R.id.control_left, "field 'mLeftButton'");
    target.mRightButton = finder.castView(finder.findRequiredView(source, R.id.control_right, "field 'mRightButton'"), R.id.control_right, "field 'mRightButton'");
    target.mUpButton = finder.castView(finder.findRequiredView(source, R.id.control_up, "field 'mUpButton'"), R.id.control_up, "field 'mUpButton'");
    target.mDownButton = finder.castView(finder.findRequiredView(source, R.id.control_down, "field 'mDownButton'"), R.id.control_down, "field 'mDownButton'");
    target.mPrice = finder.castView(finder.findRequiredView(source, R.id.price, "field 'mPrice'"), R.id.price, "field 'mPrice'");
    target.mBalance = finder.castView(finder.findRequiredView(source, R.id.balance, "field 'mBalance'"), R.id.balance, "field 'mBalance'");
    target.mLoading = finder.castView(finder.findRequiredView(source, R.id.loading, "field 'mLoading'"), R.id.loading, "field 'mLoading'");
    target.mPlayingMemberIcon = finder.castView(finder.findRequiredView(source, R.id.playing_member, "field 'mPlayingMemberIcon'"), R.id.playing_member, "field 'mPlayingMemberIcon'");
    target.mPlayingMemberNickName = finder.castView(finder.findRequiredView(source, R.id.playing_member_nick_name, "field 'mPlayingMemberNickName'"), R.id.playing_member_nick_name, "field 'mPlayingMemberNickName'");
    target.mPlayingLayout = finder.castView(finder.findRequiredView(source, R.id.playing_member_layout, "field 'mPlayingLayout'"), R.id.playing_member_layout, "field 'mPlayingLayout'");
    target.mPlayCounter = finder.castView(finder.findRequiredView(source, R.id.counter, "field 'mPlayCounter'"), R.id.counter, "field 'mPlayCounter'");
    target.mQueueInfo = finder.castView(finder.findRequiredView(source, R.id.queue_info, "field 'mQueueInfo'"), R.id.queue_info, "field 'mQueueInfo'");
    target.mMoneyInfoLayout = finder.castView(finder.findRequiredView(source, R.id.money_info, "field 'mMoneyInfoLayout'"), R.id.money_info, "field 'mMoneyInfoLayout'");
    target.mMemberCount = finder.castView(finder.findRequiredView(source, R.id.member_count, "field 'mMemberCount'"), R.id.member_count, "field 'mMemberCount'");
    target.mMember1 = finder.castView(finder.findRequiredView(source, R.id.room_member_1, "field 'mMember1'"), R.id.room_member_1, "field 'mMember1'");
    target.mMember2 = finder.castView(finder.findRequiredView(source, R.id.room_member_2, "field 'mMember2'"), R.id.room_member_2, "field 'mMember2'");
    target.mMember3 = finder.castView(finder.findRequiredView(source, R.id.room_member_3, "field 'mMember3'"), R.id.room_member_3, "field 'mMember3'");
    // This lookup uses the platform id android.R.id.content rather than an app id, so it binds the
    // window's root content frame, which the activity later adds overlay views to.
    target.mContent = finder.castView(finder.findRequiredView(source, android.R.id.content, "field 'mContent'"), android.R.id.content, "field 'mContent'");
    target.mControlLayout = finder.castView(finder.findRequiredView(source, R.id.control_layout, "field 'mControlLayout'"), R.id.control_layout, "field 'mControlLayout'");
    target.mPlayerBg = finder.castView(finder.findRequiredView(source, R.id.player_bg_layout, "field 'mPlayerBg'"), R.id.player_bg_layout, "field 'mPlayerBg'");
    target.mImageRecyclerView = finder.castView(finder.findRequiredView(source, R.id.image_recycler_view, "field 'mImageRecyclerView'"), R.id.image_recycler_view, "field 'mImageRecyclerView'");
    target.mRecordRecyclerView = finder.castView(finder.findRequiredView(source, R.id.record_recycler_view, "field 'mRecordRecyclerView'"), R.id.record_recycler_view, "field 'mRecordRecyclerView'");
  }

  /**
   * Assigns null to each field that bind set, in the same order, so a stale reference to a view is
   * not kept after the activity unbinds.
   */
  @Override
  public void unbind(T target) {
    target.mPlayerViewContainer = null;
    target.mPlaying = null;
    target.mPlayButton = null;
    target.mGoButton = null;
    target.mWaiting = null;
    target.mScrollView = null;
    target.mPlayingContent = null;
    target.mGoodsImg = null;
    target.mPreviewBg = null;
    target.mPreviewLayout = null;
    target.mPreviewText = null;
    target.mVideoView = null;
    target.mLeftButton = null;
    target.mRightButton = null;
    target.mUpButton = null;
    target.mDownButton = null;
    target.mPrice = null;
    target.mBalance = null;
    target.mLoading = null;
    target.mPlayingMemberIcon = null;
    target.mPlayingMemberNickName = null;
    target.mPlayingLayout = null;
    target.mPlayCounter = null;
    target.mQueueInfo = null;
    target.mMoneyInfoLayout = null;
    target.mMemberCount = null;
    target.mMember1 = null;
    target.mMember2 = null;
    target.mMember3 = null;
    target.mContent = null;
    target.mControlLayout = null;
    target.mPlayerBg = null;
    target.mImageRecyclerView = null;
    target.mRecordRecyclerView = null;
  }
}
