/*
 * Fills the poster field of a WinActivity from its layout and empties it again; the view is
 * required, so binding stops with an error when the id is missing.
 */
package com.pridatra.catchtoy.activity;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * <p>{@link butterknife.ButterKnife.ViewBinder ViewBinder} for {@link WinActivity}.</p>
 */
public class WinActivity$$ViewBinder<T extends WinActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mPoster = finder.castView(finder.findRequiredView(source, R.id.win_poster, "field 'mPoster'"), R.id.win_poster, "field 'mPoster'");
    }

    @Override
    public void unbind(T target) {
        target.mPoster = null;
    }
}
