/*
 * Connects StartActivity's view fields to the views in its inflated layout and releases them
 * again; ButterKnife.bind(this) in the activity reaches bind, and unbind clears the same seven
 * fields.
 */
package com.pridatra.catchtoy.activity;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * <p>{@link butterknife.ButterKnife.ViewBinder ViewBinder} for {@link StartActivity}.</p>
 */
public class StartActivity$$ViewBinder<T extends StartActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Looks up each id in source through the finder; findRequiredView fails with the quoted field
     * text when the layout lacks that id, and castView converts the view to the field's type, so a
     * layout change must keep every id and its view type.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mStartBg = finder.castView(finder.findRequiredView(source, R.id.start_bg, "field 'mStartBg'"), R.id.start_bg, "field 'mStartBg'");
        target.mStartBg2 = finder.castView(finder.findRequiredView(source, R.id.start_bg2, "field 'mStartBg2'"), R.id.start_bg2, "field 'mStartBg2'");
        target.mStartBgAd = finder.castView(finder.findRequiredView(source, R.id.start_bg_ad, "field 'mStartBgAd'"), R.id.start_bg_ad, "field 'mStartBgAd'");
        target.mLayout = finder.castView(finder.findRequiredView(source, R.id.start_rl, "field 'mLayout'"), R.id.start_rl, "field 'mLayout'");
        target.mCountDownTextView = finder.castView(finder.findRequiredView(source, R.id.start_skip_count_down, "field 'mCountDownTextView'"), R.id.start_skip_count_down, "field 'mCountDownTextView'");
        target.adLayout = finder.castView(finder.findRequiredView(source, R.id.start_ad_layout, "field 'adLayout'"), R.id.start_ad_layout, "field 'adLayout'");
        target.ivDBLogo=finder.castView(finder.findRequiredView(source, R.id.dangbei_logo, "field 'ivDBLogo'"), R.id.dangbei_logo, "field 'ivDBLogo'");
    }

    /**
     * Sets the same seven fields back to null so the activity holds no views after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.mStartBg = null;
        target.mStartBg2 = null;
        target.mStartBgAd = null;
        target.mLayout = null;
        target.mCountDownTextView = null;
        target.adLayout = null;
        target.ivDBLogo=null;
    }
}
