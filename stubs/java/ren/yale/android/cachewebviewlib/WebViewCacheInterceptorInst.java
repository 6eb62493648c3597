// Stand-in for CacheWebView's WebViewCacheInterceptorInst (library not served): clears the app's web cache folders.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.util.Log;

import com.pridatra.catchtoy.AppContext;

import java.io.File;

public class WebViewCacheInterceptorInst {
    private static final String TAG = "WebViewCache";
    /** The interceptor's own folder under the cache dir. */
    public static final String CACHE_DIR_NAME = "cache_path_name";
    /** The folders WebView itself caches into under the cache dir. */
    private static final String[] WEBVIEW_CACHE_DIRS = {"WebView", "org.chromium.android_webview"};

    private static WebViewCacheInterceptorInst instance;

    public static synchronized WebViewCacheInterceptorInst getInstance() {
        if (instance == null) {
            instance = new WebViewCacheInterceptorInst();
        }
        return instance;
    }

    /** Deletes the interceptor's cache folder and WebView's cache folders with everything in them. */
    public void clearCache() {
        Context context = AppContext.getInstance();
        File cacheDir = context.getCacheDir();
        delete(new File(cacheDir, CACHE_DIR_NAME));
        for (String name : WEBVIEW_CACHE_DIRS) {
            delete(new File(cacheDir, name));
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (file.exists() && !file.delete()) {
            Log.w(TAG, "cannot delete " + file);
        }
    }
}
