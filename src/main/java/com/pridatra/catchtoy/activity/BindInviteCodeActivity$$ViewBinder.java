/*
 * Fills the two view fields of a BindInviteCodeActivity from its layout and empties them again.
 * bind looks up each id in the given source and stops with an error when the view is missing.
 * unbind sets both fields back to null.
 */
package com.pridatra.catchtoy.activity;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class BindInviteCodeActivity$$ViewBinder<T extends BindInviteCodeActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mCodeInput = finder.castView(finder.findRequiredView(source, R.id.et_invite_code, "field 'mCodeInput'"), R.id.et_invite_code, "field 'mCodeInput'");
        target.mBindButton = finder.castView(finder.findRequiredView(source, R.id.btn_bind_invite_code, "field 'mBindButton'"), R.id.btn_bind_invite_code, "field 'mBindButton'");
    }

    @Override
    public void unbind(T target) {
        target.mCodeInput = null;
        target.mBindButton = null;
    }
}
