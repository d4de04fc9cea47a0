/*
 * Draws three rings that grow from the centre to half the view's smaller side and fade as they
 * grow, redrawing every 40 ms while started.
 */
package com.calsalio.bindlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings that grow from the centre and fade while the scan runs.
 */
public class CircleWaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private float phase;

    public CircleWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setWaveColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        float max = Math.min(getWidth(), getHeight()) / 2f;
        int color = paint.getColor();
        for (int i = 0; i < 3; i++) {
            // The rings are a third apart: at phase 0.5 they sit at 0.5, 0.83 and 0.17 of the
            // radius, with alpha 127, 42 and 212.
            float f = (phase + i / 3f) % 1f;
            paint.setAlpha((int) (255 * (1 - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * f, paint);
        }
        // setAlpha changed the colour, so the saved colour, with its own alpha, is put back after
        // the rings.
        paint.setColor(color);
        // At 0.02 a frame and 40 ms a frame, a ring crosses in 50 frames, about 2 s; stop ends the
        // loop because the early return posts nothing.
        phase = (phase + 0.02f) % 1f;
        postInvalidateDelayed(40);
    }
}
