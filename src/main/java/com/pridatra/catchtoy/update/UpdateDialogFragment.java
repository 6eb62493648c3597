/*
 * A DialogFragment with an update message and two buttons: the positive one asks UpdateChecker to
 * open the download address, and the negative one dismisses the dialog.
 */
package com.pridatra.catchtoy.update;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.pridatra.catchtoy.R;

/**
 * Tells the user that a new version is out and offers to get it.
 */
public class UpdateDialogFragment extends DialogFragment {

    /**
     * The dialog is built in onCreateDialog, so the fragment manager recreates it after a
     * configuration change.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.update_message)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If no app opens the address, installUpdate() only logs it, and the
                        // dialog still closes after the button press.
                        UpdateChecker.installUpdate(getActivity());
                    }
                })
                .setNegativeButton(R.string.update_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .create();
    }
}
