// Stand-in for Umeng's share service UMShareAPI (not served): keeps and logs the results handed to it.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UMShareAPI {
    private static final String TAG = "UMShareAPI";
    private static UMShareAPI instance;

    private int lastRequestCode;
    private int lastResultCode;
    private Intent lastData;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** No share platform is wired in, so a result is only kept and logged. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
        lastResultCode = resultCode;
        lastData = data;
        Log.d(TAG, "onActivityResult request=" + requestCode + " result=" + resultCode + " data=" + data);
    }
}
