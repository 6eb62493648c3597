/*
 * Fills the list and empty-text fields of a MyToysActivity from its layout and empties them again.
 * Each view is required, so binding stops with an error when an id is missing.
 */
package com.pridatra.catchtoy.activity;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class MyToysActivity$$ViewBinder<T extends MyToysActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mListView = finder.castView(finder.findRequiredView(source, R.id.lv_my_toys, "field 'mListView'"), R.id.lv_my_toys, "field 'mListView'");
        target.mEmpty = finder.castView(finder.findRequiredView(source, R.id.my_toys_empty, "field 'mEmpty'"), R.id.my_toys_empty, "field 'mEmpty'");
    }

    @Override
    public void unbind(T target) {
        target.mListView = null;
        target.mEmpty = null;
    }
}
