/*
 * Connects ProfileActivity's view fields to the views of its inflated layout, and releases them
 * again. bind walks a fixed list of ids, looks each one up in source through ButterKnife's Finder,
 * casts the view to the field's declared type and stores it on the target. unbind sets the same
 * fields back to null. The activity calls ButterKnife.bind right after setContentView, so every id
 * listed here must already exist in that content view. Each entry must agree with an @Bind field
 * in the activity by name, id and type.
 */
package com.pridatra.catchtoy.activity;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * T is bounded by ProfileActivity so the binder can write that class's package-private fields
 * directly; a subclass of the activity is accepted as the target too.
 */
public class ProfileActivity$$ViewBinder<T extends ProfileActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Each lookup passes the id twice along with a field description that is used only in error
     * messages. findRequiredView throws when source has no view with that id, and castView throws
     * when the view's class does not fit the field. One missing or mistyped view therefore stops
     * binding at that line, and every field after it stays unset.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mMyBalance = finder.castView(finder.findRequiredView(source, R.id.my_balance, "field 'mMyBalance'"), R.id.my_balance, "field 'mMyBalance'");
        target.mMyBalanceTitle = finder.castView(finder.findRequiredView(source, R.id.my_balance_title, "field 'mMyBalanceTitle'"), R.id.my_balance_title, "field 'mMyBalanceTitle'");
        // mMyBalanceTip is looked up under to_charge_string, so the layout must provide that id
        // whatever the field is called.
        target.mMyBalanceTip = finder.castView(finder.findRequiredView(source, R.id.to_charge_string, "field 'mMyBalanceTip'"), R.id.to_charge_string, "field 'mMyBalanceTip'");
        target.mNickName = finder.castView(finder.findRequiredView(source, R.id.nick_name, "field 'mNickName'"), R.id.nick_name, "field 'mNickName'");
        target.mId = finder.castView(finder.findRequiredView(source, R.id.id, "field 'mId'"), R.id.id, "field 'mId'");
        target.mIcon = finder.castView(finder.findRequiredView(source, R.id.user_icon, "field 'mIcon'"), R.id.user_icon, "field 'mIcon'");
        // mBalance (balance) and mMyBalance (my_balance) are separate views: the activity writes
        // the coin count into the first and uses the second as the clickable, focusable row.
        target.mBalance = finder.castView(finder.findRequiredView(source, R.id.balance, "field 'mBalance'"), R.id.balance, "field 'mBalance'");
        target.mLogout = finder.castView(finder.findRequiredView(source, R.id.logout, "field 'mLogout'"), R.id.logout, "field 'mLogout'");
        target.mMyInviteCode = finder.castView(finder.findRequiredView(source, R.id.mine_invite, "field 'mMyInviteCode'"), R.id.mine_invite, "field 'mMyInviteCode'");
        target.mInviteLayout = finder.castView(finder.findRequiredView(source, R.id.item_invite, "field 'mInviteLayout'"), R.id.item_invite, "field 'mInviteLayout'");
        target.mCoinRecord = finder.castView(finder.findRequiredView(source, R.id.item_coin_record, "field 'mCoinRecord'"), R.id.item_coin_record, "field 'mCoinRecord'");
        target.mBindInviteCode = finder.castView(finder.findRequiredView(source, R.id.item_bind_invite_code, "field 'mBindInviteCode'"), R.id.item_bind_invite_code, "field 'mBindInviteCode'");
        target.mMyToys = finder.castView(finder.findRequiredView(source, R.id.item_my_toys, "field 'mMyToys'"), R.id.item_my_toys, "field 'mMyToys'");
        target.mBgMusic = finder.castView(finder.findRequiredView(source, R.id.game_music, "field 'mBgMusic'"), R.id.game_music, "field 'mBgMusic'");
        target.mBgMusicSwitch = finder.castView(finder.findRequiredView(source, R.id.bg_music_switch, "field 'mBgMusicSwitch'"), R.id.bg_music_switch, "field 'mBgMusicSwitch'");
        target.mGameEffect = finder.castView(finder.findRequiredView(source, R.id.game_effect, "field 'mGameEffect'"), R.id.game_effect, "field 'mGameEffect'");
        target.mGameEffectSwitch = finder.castView(finder.findRequiredView(source, R.id.game_effect_switch, "field 'mGameEffectSwitch'"), R.id.game_effect_switch, "field 'mGameEffectSwitch'");
        target.mBtnCache = finder.castView(finder.findRequiredView(source, R.id.item_cache, "field 'mBtnCache'"), R.id.item_cache, "field 'mBtnCache'");


        // The border view is bound even when the activity later hides it; setting visibility to
        // GONE does not stop it from being found here.
        target.headLayout = finder.castView(finder.findRequiredView(source, R.id.mine_head_layout, "field 'headLayout'"), R.id.mine_head_layout, "field 'headLayout'");
        target.ivBorder = finder.castView(finder.findRequiredView(source, R.id.user_icon_border, "field 'ivBorder'"), R.id.user_icon_border, "field 'ivBorder'");

        target.rvMenu = finder.castView(finder.findRequiredView(source, R.id.rv_custom_menu, "field 'rvMenu'"), R.id.rv_custom_menu, "field 'rvMenu'");

        target.mScrollview = finder.castView(finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollview'"), R.id.scroll_view, "field 'mScrollview'");

        // The activity uses the titles from here down only to recolour text on focus.
        // tvDetailsTitle, found under mine_transaction_details, is the one recoloured for the
        // my-toys row.
        target.tvRecordTitle = finder.castView(finder.findRequiredView(source, R.id.mine_winning_record, "field 'tvRecordTitle'"), R.id.mine_winning_record, "field 'tvRecordTitle'");
        target.tvDetailsTitle = finder.castView(finder.findRequiredView(source, R.id.mine_transaction_details, "field 'tvDetailsTitle'"), R.id.mine_transaction_details, "field 'tvDetailsTitle'");
        target.tvInviteTitle = finder.castView(finder.findRequiredView(source, R.id.item_invite_content, "field 'tvInviteTitle'"), R.id.item_invite_content, "field 'tvInviteTitle'");
        target.tvInviteTip = finder.castView(finder.findRequiredView(source, R.id.item_invite_tip, "field 'tvInviteTip'"), R.id.item_invite_tip, "field 'tvInviteTip'");
        target.tvBindTitle = finder.castView(finder.findRequiredView(source, R.id.invite_title, "field 'tvBindTitle'"), R.id.invite_title, "field 'tvBindTitle'");
        target.tvMusicTitle = finder.castView(finder.findRequiredView(source, R.id.game_music_title, "field 'tvMusicTitle'"), R.id.game_music_title, "field 'tvMusicTitle'");
        target.tvEffectTitle = finder.castView(finder.findRequiredView(source, R.id.game_effect_title, "field 'tvEffectTitle'"), R.id.game_effect_title, "field 'tvEffectTitle'");
        target.tvCacheTitle = finder.castView(finder.findRequiredView(source, R.id.mine_cache, "field 'tvCacheTitle'"), R.id.mine_cache, "field 'tvCacheTitle'");

    }

    /**
     * Clears every field that bind set, in the same grouping. A field added to bind must also be
     * added here, or it keeps holding its view after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.mMyBalance = null;
        target.mMyBalanceTitle = null;
        target.mMyBalanceTip = null;
        target.mNickName = null;
        target.mId = null;
        target.mIcon = null;
        target.mBalance = null;
        target.mLogout = null;
        target.mMyInviteCode = null;
        target.mInviteLayout = null;
        target.mCoinRecord = null;
        target.mBindInviteCode = null;
        target.mMyToys = null;
        target.mBgMusic = null;
        target.mBgMusicSwitch = null;
        target.mGameEffect = null;
        target.mGameEffectSwitch = null;
        target.mBtnCache = null;

        target.headLayout = null;
        target.ivBorder = null;
        target.rvMenu = null;
        target.mScrollview = null;

        target.tvRecordTitle = null;
        target.tvDetailsTitle = null;
        target.tvInviteTitle = null;
        target.tvInviteTip = null;
        target.tvBindTitle = null;
        target.tvMusicTitle = null;
        target.tvEffectTitle = null;
        target.tvCacheTitle = null;
    }
}
