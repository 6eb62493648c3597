/*
 * Fills the content input and send button fields of a PandaSendPlayerShowActvitiy from its layout
 * and empties them again. Both views are required, so binding stops with an error when an id is
 * missing from the source.
 */
package com.pridatra.catchtoy.activity;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * <p>{@link butterknife.ButterKnife.ViewBinder ViewBinder} for {@link PandaSendPlayerShowActvitiy}.</p>
 */
public class PandaSendPlayerShowActvitiy$$ViewBinder<T extends PandaSendPlayerShowActvitiy> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.etContent = finder.castView(finder.findRequiredView(source, R.id.et_send_player_show, "field 'etContent'"), R.id.et_send_player_show, "field 'etContent'");
        target.btnSend = finder.castView(finder.findRequiredView(source, R.id.btn_send_player_show, "field 'btnSend'"), R.id.btn_send_player_show, "field 'btnSend'");
    }

    @Override
    public void unbind(T target) {
        target.etContent = null;
        target.btnSend = null;
    }
}
