/*
 * Connects RechargeActivity to its layout: bind looks up the balance text, the coin list and the
 * QR image by id in the source and casts each into its target field, and unbind nulls those three
 * fields. A missing id makes findRequiredView throw, naming the field.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class RechargeActivity$$ViewBinder<T extends RechargeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.balance, "field 'mBalance'");
    target.mBalance = finder.castView(view, R.id.balance, "field 'mBalance'");
    view = finder.findRequiredView(source, R.id.rv_coin, "field 'mCoinRecyclerView'");
    target.mCoinRecyclerView = finder.castView(view, R.id.rv_coin, "field 'mCoinRecyclerView'");
    view = finder.findRequiredView(source, R.id.iv_code_wx, "field 'ivCodeWx'");
    target.ivCodeWx = finder.castView(view, R.id.iv_code_wx, "field 'ivCodeWx'");
  }

  @Override public void unbind(T target) {
    target.mBalance = null;
    target.mCoinRecyclerView = null;
    target.ivCodeWx = null;
  }
}
