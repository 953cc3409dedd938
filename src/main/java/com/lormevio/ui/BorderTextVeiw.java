package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 底部带分割线的 TextView，用作列表行
 */
public class BorderTextVeiw extends TextView {

    private final Paint linePaint = new Paint();
    private boolean showBottomLine;
    private int lineStart;

    public BorderTextVeiw(Context context) {
        this(context, null);
    }

    public BorderTextVeiw(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(1);
    }

    /**
     * @param showBottomLine 是否画底部分割线
     * @param lineColor      分割线颜色，null 时为浅灰
     */
    public void setParams(boolean showBottomLine, Integer lineColor) {
        this.showBottomLine = showBottomLine;
        linePaint.setColor(lineColor == null ? Color.parseColor("#E0E0E0") : lineColor);
        invalidate();
    }

    /**
     * @param indentLine 分割线是否也从左内边距处开始，否则通栏
     */
    public void setPaddingLeft(int paddingLeft, boolean indentLine) {
        setPadding(paddingLeft, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        lineStart = indentLine ? paddingLeft : 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBottomLine) {
            canvas.drawLine(lineStart, getHeight() - 1, getWidth(), getHeight() - 1, linePaint);
        }
    }
}
