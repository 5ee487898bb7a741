package com.github.glomadrian.velocimeterlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the velocimeter library's gauge, which no reachable registry serves: an arc whose
 * sweep is the value's share of max.
 */
public class VelocimeterView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float value;
    private int max = 100;

    public VelocimeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(24);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(24, 24, getWidth() - 24, getHeight() - 24);
        paint.setColor(Color.DKGRAY);
        canvas.drawArc(bounds, 135, 270, false, paint);
        paint.setColor(Color.GREEN);
        canvas.drawArc(bounds, 135, 270 * Math.max(0, Math.min(1, value / max)), false, paint);
    }
}
