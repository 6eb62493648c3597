/*
 * Fills the account input and login button fields of a LoginActivity from its layout and empties
 * them again. Both views are required, so binding stops with an error when either id is missing.
 */
package com.pridatra.catchtoy.activity;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * <p>{@link butterknife.ButterKnife.ViewBinder ViewBinder} for {@link LoginActivity}.</p>
 */
public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.etAccount = finder.castView(finder.findRequiredView(source, R.id.et_account, "field 'etAccount'"), R.id.et_account, "field 'etAccount'");
        target.btnLogin = finder.castView(finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'"), R.id.btn_login, "field 'btnLogin'");
    }

    @Override
    public void unbind(T target) {
        target.etAccount = null;
        target.btnLogin = null;
    }
}
