package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round knob; a tap flips it and tells the
 * listener 1 for on, 0 for off.
 */
public class SlideSwitch extends View {
    private boolean on;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnSwitchChangedListener listener;

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(!on);
                if (listener != null) {
                    listener.onSwitchChanged(SlideSwitch.this, on ? 1 : 0);
                }
            }
        });
    }

    public void setStatus(boolean on) {
        this.on = on;
        invalidate();
    }

    public boolean getStatus() {
        return on;
    }

    public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        rect.set(0, 0, getWidth(), h);
        paint.setColor(on ? Color.rgb(0x4C, 0xD9, 0x64) : Color.LTGRAY);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        float r = h / 2 - 2;
        canvas.drawCircle(on ? getWidth() - h / 2 : h / 2, h / 2, r, paint);
    }

    public interface OnSwitchChangedListener {
        void onSwitchChanged(SlideSwitch slideSwitch, int on);
    }
}
