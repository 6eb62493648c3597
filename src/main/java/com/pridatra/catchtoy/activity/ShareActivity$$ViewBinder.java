/*
 * Connects ShareActivity to its layout by finding the invite code text view by id and casting it
 * into tvCode; unbind sets tvCode back to null, and a missing id makes binding throw.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class ShareActivity$$ViewBinder<T extends ShareActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_invitecode, "field 'tvCode'");
    target.tvCode = finder.castView(view, R.id.tv_invitecode, "field 'tvCode'");
  }

  @Override public void unbind(T target) {
    target.tvCode = null;
  }
}
