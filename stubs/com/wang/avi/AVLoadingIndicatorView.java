package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the loading indicator library, which no reachable registry serves: a dot that
 * circles while the view shows, faded in and out.
 */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Reads none of the XML attributes and always draws one white dot, unlike the library, whose
     * attributes choose the indicator's style and color.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void hide() {
        animate().cancel();
        setVisibility(GONE);
    }

    public void smoothToShow() {
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f);
    }

    public void smoothToHide() {
        animate().alpha(0f).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double angle = SystemClock.uptimeMillis() % 1000 * 2 * Math.PI / 1000;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(radius + (float) Math.cos(angle) * radius * 0.7f,
                radius + (float) Math.sin(angle) * radius * 0.7f, radius * 0.25f, paint);
        postInvalidateDelayed(16);
    }
}
