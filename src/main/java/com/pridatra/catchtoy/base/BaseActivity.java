/*
 * Screen base class with toasts and a loading dialog. Each method posts its work with
 * runOnUiThread, so network callbacks can call them from other threads. showLoading and
 * hideLoading share one LoadingDialogFragment, created on first use and added or removed as a
 * fragment.
 */
package com.pridatra.catchtoy.base;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.pridatra.catchtoy.fragment.LoadingDialogFragment;

/**
 * Base of every screen: toasts and a loading dialog, both safe to call from any thread.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Created lazily by showLoading and kept for the life of the activity.
     */
    private LoadingDialogFragment loadingDialog;

    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The application context is used, so the toast does not hold on to this activity.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built once and reused; not cancelable, so the user cannot close it with back or
                // a tap outside.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialogFragment();
                    loadingDialog.setCancelable(false);
                    loadingDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                }
                // isAdded stops a second add of the same fragment; commitAllowingStateLoss lets
                // the add go through even after the activity saved its state.
                if (!isFinishing() && !loadingDialog.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .add(loadingDialog, "loading").commitAllowingStateLoss();
                }
            }
        });
    }

    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when the dialog was never created or is not attached.
                if (loadingDialog != null && loadingDialog.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .remove(loadingDialog).commitAllowingStateLoss();
                }
            }
        });
    }
}
