/*
 * Fills the list and empty-text fields of a CoinHistoryActivity from its layout and empties them
 * again. Each view is required, so binding stops with an error when an id is missing from the
 * source.
 */
package com.pridatra.catchtoy.activity;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class CoinHistoryActivity$$ViewBinder<T extends CoinHistoryActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mListView = finder.castView(finder.findRequiredView(source, R.id.lv_coin_history, "field 'mListView'"), R.id.lv_coin_history, "field 'mListView'");
        target.mEmpty = finder.castView(finder.findRequiredView(source, R.id.coin_history_empty, "field 'mEmpty'"), R.id.coin_history_empty, "field 'mEmpty'");
    }

    @Override
    public void unbind(T target) {
        target.mListView = null;
        target.mEmpty = null;
    }
}
