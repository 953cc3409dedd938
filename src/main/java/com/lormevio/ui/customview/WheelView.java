package com.lormevio.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lormevio.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker wheel: five rows show, the middle one is the current item; dragging up or down turns
 * the wheel and it settles on the nearest row when released.
 */
public class WheelView extends View {
    private static final int VISIBLE = 5;
    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentPos;
    private float offset;
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(CommonUtils.dpToPx(16.0F));
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        setCurrentPos(currentPos);
    }

    /** Positions outside the items are moved to the nearest end. */
    public void setCurrentPos(int pos) {
        currentPos = Math.max(0, Math.min(pos, items.size() - 1));
        offset = 0;
        invalidate();
    }

    public int getCurrentPos() {
        return currentPos;
    }

    private float rowHeight() {
        return (float) getHeight() / VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float center = getHeight() / 2f;
        for (int i = -VISIBLE / 2 - 1; i <= VISIBLE / 2 + 1; i++) {
            int index = currentPos + i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = center + i * row + offset;
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(items.get(index), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, center - row / 2, getWidth(), center - row / 2, paint);
        canvas.drawLine(0, center + row / 2, getWidth(), center + row / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                float row = rowHeight();
                while (offset > row / 2 && currentPos > 0) {
                    currentPos--;
                    offset -= row;
                }
                while (offset < -row / 2 && currentPos < items.size() - 1) {
                    currentPos++;
                    offset += row;
                }
                invalidate();
                break;
            default:
                offset = 0;
                invalidate();
                break;
        }
        return true;
    }
}
