package com.pridatra.catchtoy.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.AppContext;

/**
 * Loads image addresses into views with Glide.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    /** Drops Glide's memory cache, so images whose address stayed the same are fetched anew. */
    public static void refresh() {
        Runnable clear = new Runnable() {
            @Override
            public void run() {
                Glide.get(AppContext.getInstance()).clearMemory();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            clear.run();
        } else {
            new Handler(Looper.getMainLooper()).post(clear);
        }
    }
}
