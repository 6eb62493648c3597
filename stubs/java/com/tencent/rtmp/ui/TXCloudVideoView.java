// Stand-in for the machine camera's live video view (Tencent LiteAV), which is not rebuilt:
// instead of the picture it shows the address being played, or "无信号".
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TXCloudVideoView extends FrameLayout {
    private static final String NO_SIGNAL = "无信号";

    private final TextView label;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setText(NO_SIGNAL);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Called by the player; null means nothing is playing.
     */
    public void setPlayingAddress(String url) {
        label.setText(url == null ? NO_SIGNAL : url);
    }

    public void onDestroy() {
        label.setText(NO_SIGNAL);
    }
}
