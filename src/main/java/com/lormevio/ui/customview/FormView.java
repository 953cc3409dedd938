/*
 * Draws a table grid: rows share the content height evenly, and columns share the content width by
 * the widest row's cell count. Each cell is painted as a border-coloured rectangle, an inset
 * background and optional centred text. setData appends rows and schedules a redraw, and onDraw
 * recomputes the whole layout from the rows on every frame. Spans stretch a cell over neighbouring
 * slots, and cells with a zero span are skipped, so they act as placeholders for covered slots.
 */
package com.lormevio.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格视图
 */

public class FormView extends View {
    private List<Row> rows = new ArrayList<>();
    private int color;
    private int strokeWidth;
    private float textSize;
    private Paint paint;

    public FormView(Context context) {
        this(context, null);
    }

    public FormView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by styleable position: 0 is the border colour (default opaque
        // black), 1 the border width as a plain int, and 2 the text size.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FormView);
        color = typedArray.getColor(0, 0xff000000);
        strokeWidth = typedArray.getInt(1, 1);
        textSize = typedArray.getDimension(2, getResources().getDimension(R.dimen.gjj_ts_small));
        typedArray.recycle();
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // MAX_VALUE makes resolveSize take whatever width the parent allows. The height is 400 px
        // unless the parent sets an exact or smaller bound.
        final int desiredWidth = Integer.MAX_VALUE;
        final int desiredHeight = 400;

        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int yLength = rows.size();
        int xLength = getMaxColumnLength();
        //没有数据时不绘制
        if (yLength == 0 || xLength == 0) {
            return;
        }
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Integer division drops remainders: a 400 px content height over 3 rows gives 133 px rows
        // and leaves 1 px unused.
        int baseHeight = contentHeight / yLength;
        int baseWidth = contentWidth / xLength;
        for (int yIndex = 0; yIndex < yLength; yIndex++) {
            if (rows.get(yIndex) == null || rows.get(yIndex).cells == null)
                continue;
            for (int xIndex = 0; xIndex < xLength && xIndex < rows.get(yIndex).cells.size(); xIndex++) {
                // A row shorter than xLength stops at its own last cell; the remaining columns stay
                // empty.
                Cell cell = rows.get(yIndex).cells.get(xIndex);
                // A cell with columnSpan 2 at column 1 also covers column 2, so the row's next
                // cell needs a zero span to keep it from being painted over that area.
                if (cell == null || cell.rowSpan == 0 || cell.columnSpan == 0)
                    continue;
                //绘制边框
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(color);
                // The background drawn next is inset by strokeWidth on each side, which leaves a
                // frame in the border colour. With baseWidth 100, no padding and strokeWidth 1, a
                // cell in column 2 gets a border from x 200 to 300 and a background from 201 to
                // 299.
                canvas.drawRect(xIndex * baseWidth + paddingLeft, yIndex * baseHeight + paddingTop, (xIndex + cell.columnSpan) * baseWidth + paddingLeft, (yIndex + cell.rowSpan) * baseHeight + paddingTop, paint);
                //绘制背景
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(0);
                paint.setColor(cell.color);
                canvas.drawRect(xIndex * baseWidth + paddingLeft + strokeWidth, yIndex * baseHeight + paddingTop + strokeWidth, (xIndex + cell.columnSpan) * baseWidth + paddingLeft - strokeWidth, (yIndex + cell.rowSpan) * baseHeight + paddingTop - strokeWidth, paint);
                //绘制文字
                if (cell.text == null || cell.text.trim().isEmpty()) {
                    continue;
                }
                paint.setColor(0xff000000);
                paint.setTextSize(textSize);
                drawCenteredText(canvas, (paddingLeft + (baseWidth * cell.columnSpan) / 2.0f) + (baseWidth * xIndex),
                        (paddingTop + (baseHeight * cell.rowSpan) / 2.0f) + (baseHeight * yIndex),
                        cell.text, paint);
            }
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xff000000);
    }

    /**
     * A null or empty list changes nothing; any other list is appended to the rows already held.
     * postInvalidate allows this to be called off the UI thread.
     */
    public void setData(List<Row> rows) {
        if (rows == null || rows.isEmpty())
            return;
        this.rows.addAll(rows);
        postInvalidate();
    }

    /**
     * Null rows and null cell lists count as zero, but null cells inside a list still count, so
     * the longest list sets the column count.
     */
    private int getMaxColumnLength() {
        int result = 0;
        for (Row row : rows) {
            if (row == null)
                continue;
            if (row.cells != null && result < row.cells.size()) {
                result = row.cells.size();
            }
        }
        return result;

    }

    public static class Cell {
        public Cell(String text) {
            this.text = text;
        }

        public Cell(String text, float columnSpan, float rowSpan) {
            this.text = text;
            this.columnSpan = columnSpan;
            this.rowSpan = rowSpan;
        }

        public Cell(String text, int color) {
            this.text = text;
            this.color = color;
        }

        public float columnSpan = 1;
        public float rowSpan = 1;
        public int color = 0xffffffff;
        public String text;

    }

    public static class Row {
        public Row(List<Cell> cells) {
            this.cells = cells;
        }

        public List<Cell> cells = new ArrayList<>();
    }

    /**
     * 将文字纵向居中显示在指定坐标
     *
     * @param canvas 画布
     * @param x      指定中心x坐标
     * @param y      指定中心y坐标
     * @param text   文字
     * @param paint  画笔
     */
    private void drawCenteredText(Canvas canvas, float x, float y, String text, Paint paint) {
        if (text == null || text.trim().isEmpty())
            return;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ascent is negative and descent positive. With ascent -28 and descent 8 the baseline sits
        // at y + 10, so the glyphs span y - 18 to y + 18 and are centred on y.
        float fontHalfHeight = -(fontMetrics.ascent + fontMetrics.descent) / 2f;
        float xPos = x - paint.measureText(text) / 2;
        canvas.drawText(text, xPos, y + fontHalfHeight, paint);
    }

}
