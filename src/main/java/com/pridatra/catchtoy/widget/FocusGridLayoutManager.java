/*
 * A GridLayoutManager that adds nothing and only passes the context and span count to its parent.
 */
package com.pridatra.catchtoy.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The machine list's grid.
 */
public class FocusGridLayoutManager extends GridLayoutManager {

    public FocusGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
