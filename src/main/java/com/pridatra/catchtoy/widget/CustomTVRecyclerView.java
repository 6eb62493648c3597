/*
 * A RecyclerView subclass that only forwards the three standard view constructors, so it can be
 * inflated from layout XML and behaves as a plain RecyclerView.
 */
package com.pridatra.catchtoy.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The machine list's RecyclerView.
 */
public class CustomTVRecyclerView extends RecyclerView {

    public CustomTVRecyclerView(Context context) {
        super(context);
    }

    public CustomTVRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTVRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
