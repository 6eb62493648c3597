/*
 * Wires the views of MainActivity2's layout into its fields and clears them again. bind looks up
 * each view by resource id in the given source and casts it to the field's type. unbind sets every
 * bound field back to null so the activity stops holding the views. The quoted field names appear
 * in the error raised when a required view is missing or has the wrong type.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class MainActivity2$$ViewBinder<T extends MainActivity2> implements ButterKnife.ViewBinder<T> {
 /**
  * Each required view must exist under its id in the source; the first one missing ends binding
  * with an error, and fields assigned before it keep their views.
  */
 @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.data_empty, "field 'mDataEmptyLayout'");
    target.mDataEmptyLayout = finder.castView(view, R.id.data_empty, "field 'mDataEmptyLayout'");
    view = finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkException'");
    target.mNetworkException = finder.castView(view, R.id.network_exception_layout, "field 'mNetworkException'");
    view = finder.findRequiredView(source, R.id.tablayout_home_page, "field 'mTabLayoutHome'");
    target.mTabLayoutHome = finder.castView(view, R.id.tablayout_home_page, "field 'mTabLayoutHome'");
    view = finder.findRequiredView(source, R.id.viewpager_home_page, "field 'mViewPagerHome'");
    target.mViewPagerHome = finder.castView(view, R.id.viewpager_home_page, "field 'mViewPagerHome'");
    view = finder.findRequiredView(source, R.id.tv_btn_person, "field 'tvPerson'");
    target.tvPerson = finder.castView(view, R.id.tv_btn_person, "field 'tvPerson'");
    view = finder.findRequiredView(source, R.id.tv_btn_playershow, "field 'tvPlayershow'");
    target.tvPlayershow = finder.castView(view, R.id.tv_btn_playershow, "field 'tvPlayershow'");
    view = finder.findRequiredView(source, R.id.tv_btn_home, "field 'tvHome'");
    target.tvHome = finder.castView(view, R.id.tv_btn_home, "field 'tvHome'");
    view = finder.findRequiredView(source, R.id.tv_btn_charge, "field 'tvCharge'");
    target.tvCharge = finder.castView(view, R.id.tv_btn_charge, "field 'tvCharge'");
    // This is the platform's root content frame rather than a view from the app's own layout.
    view = finder.findRequiredView(source, android.R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, android.R.id.content, "field 'mContent'");
  }

  /**
   * Nulls the same nine fields that bind assigns, so each field bound above is also cleared here.
   */
  @Override public void unbind(T target) {
    target.mDataEmptyLayout = null;
    target.mNetworkException = null;
    target.mTabLayoutHome = null;
    target.mViewPagerHome = null;
    target.tvPerson = null;
    target.tvPlayershow = null;
    target.tvHome = null;
    target.tvCharge = null;
    target.mContent = null;
  }
}
