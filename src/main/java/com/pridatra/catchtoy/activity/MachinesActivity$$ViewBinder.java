/*
 * Connects the eight view fields of MachinesActivity to views found by id, and releases them
 * again. bind runs a find-then-cast pair for each field, passing a field label that Butter Knife
 * puts in its error if the view is absent or has the wrong type. unbind sets the same eight fields
 * back to null.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

// Generated code from Butter Knife. Do not modify!
public class MachinesActivity$$ViewBinder<T extends com.pridatra.catchtoy.activity.MachinesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toy_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.toy_icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.toy_name, "field 'mToyName'");
    target.mToyName = finder.castView(view, R.id.toy_name, "field 'mToyName'");
    view = finder.findRequiredView(source, R.id.machines_list, "field 'mMachinesRecyclerView'");
    target.mMachinesRecyclerView = finder.castView(view, R.id.machines_list, "field 'mMachinesRecyclerView'");
    view = finder.findRequiredView(source, R.id.data_empty, "field 'mDataEmptyLayout'");
    target.mDataEmptyLayout = finder.castView(view, R.id.data_empty, "field 'mDataEmptyLayout'");
    view = finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkException'");
    target.mNetworkException = finder.castView(view, R.id.network_exception_layout, "field 'mNetworkException'");
    view = finder.findRequiredView(source, R.id.machines_count, "field 'mMachinesCount'");
    target.mMachinesCount = finder.castView(view, R.id.machines_count, "field 'mMachinesCount'");
    view = finder.findRequiredView(source, R.id.price, "field 'mPrice'");
    target.mPrice = finder.castView(view, R.id.price, "field 'mPrice'");
    // android.R.id.content is the platform's root content frame, not a layout id of this app;
    // MachinesActivity adds its notification views straight into it.
    view = finder.findRequiredView(source, android.R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, android.R.id.content, "field 'mContent'");
  }

  /**
   * Must clear exactly the fields that bind sets, so any field added above needs a matching null
   * here.
   */
  @Override public void unbind(T target) {
    target.mIcon = null;
    target.mToyName = null;
    target.mMachinesRecyclerView = null;
    target.mDataEmptyLayout = null;
    target.mNetworkException = null;
    target.mMachinesCount = null;
    target.mPrice = null;
    target.mContent = null;
  }
}
