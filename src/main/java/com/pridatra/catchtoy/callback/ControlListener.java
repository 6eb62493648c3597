package com.pridatra.catchtoy.callback;

/**
 * The user's choice when his turn in a room comes.
 */
public interface ControlListener {
    void onPlayRequested();

    void onCancel();
}
