/*
 * Clips the ImageView's normal drawing to a circle that is rebuilt on every draw from the current
 * size and padding.
 */
package com.pridatra.catchtoy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image is drawn clipped to the largest circle that fits its content area.
 */
public class CircleImageView extends ImageView {
    /**
     * Reused across draws and reset each time, so no Path is allocated per frame.
     */
    private final Path circle = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        circle.reset();
        // The circle is centered in the padded area, with a radius of half the shorter side: a 200
        // x 120 content area gets radius 60.
        circle.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
                Math.min(width, height) / 2f, Path.Direction.CW);
        // Save and restore bracket the clip so it does not carry over into later drawing on the
        // same canvas.
        int saved = canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
