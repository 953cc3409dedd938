/*
 * Draws up to four bitmap icons around text that is itself drawn centred in the view, instead of
 * using the standard compound drawables. The constructor reads the four drawables from styled
 * attributes, and setImageDrawable or setImageDrawableRes can replace them later. onDraw places
 * each bitmap relative to the view centre, the measured text size and the compound drawable
 * padding. It shifts the text vertically when only a top or only a bottom icon is present, then
 * translates the canvas so the inherited text drawing lands centred.
 */
package com.lormevio.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import com.gjj.sbgj.R;

public class DrawableCenterTextView extends AppCompatTextView {

    /**
     * Held apart from the compound drawables; onDraw reads them and draws only those that are
     * BitmapDrawable, so null means no icon on that side.
     */
    private Drawable    drawableLeft = null;
    private Drawable    drawableTop = null;
    private Drawable    drawableRight = null;
    private Drawable    drawableBottom = null;

    public DrawableCenterTextView(Context context) {
        this(context,null);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = null;
        try {
            // Indices 0 to 3 are read as left, top, right and bottom, so they depend on the order
            // of the DrawableCenterTextView styleable entries; recycle runs in finally even if
            // reading throws.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableCenterTextView);
            drawableLeft = typedArray.getDrawable(0);
            drawableTop = typedArray.getDrawable(1);
            drawableRight = typedArray.getDrawable(2);
            drawableBottom = typedArray.getDrawable(3);
        } finally {
            if (null != typedArray) {
                typedArray.recycle();
            }
        }
        // Font padding is off and gravity is start/top because onDraw centres the text itself with
        // a translate: the text must start at the origin and its height must match descent minus
        // ascent.
        setIncludeFontPadding(false);
        setGravity(Gravity.START|Gravity.TOP);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int size = getCompoundDrawablePadding();
        int w=getWidth();   // 控件宽度
        int h=getHeight();  // 控件高度

        TextPaint textPaint = getPaint();
        // Width of the whole text measured as one line; the icon and text x positions assume it
        // fits on a single line.
        float textWidth=textPaint.measureText(getText().toString()); // 字体宽度
        Paint.FontMetrics fontMetrics=textPaint.getFontMetrics();
        float textHeight=fontMetrics.descent-fontMetrics.ascent;    // 字体高度

        // 文字在Y轴的偏移量
        int topOffset = 0;

        // 处理上下
        if (drawableTop instanceof BitmapDrawable && drawableBottom instanceof BitmapDrawable) {
            // Like the single-side branches, the top-and-bottom and left-and-right branches draw
            // only bitmap drawables; other drawable types are skipped.
            Bitmap topBitmap = ((BitmapDrawable)drawableTop).getBitmap();
            // Top and bottom icons sit one padding away from the centred text band: with h 100,
            // text height 20, padding 5 and a 24-tall icon, the top icon spans y 11 to 35 and the
            // bottom one starts at 65.
            canvas.drawBitmap(topBitmap,(w-drawableTop.getIntrinsicWidth())/2
                    ,h/2 - textHeight/2 - drawableTop.getIntrinsicHeight() -size
                    ,null);

            Bitmap bottomBitmap = ((BitmapDrawable)drawableBottom).getBitmap();
            canvas.drawBitmap(bottomBitmap,(w-drawableBottom.getIntrinsicWidth())/2
                    ,h/2 + textHeight/2 + size
                    ,null);

        } else if (null != drawableTop && drawableTop instanceof BitmapDrawable) {
            Bitmap topBitmap = ((BitmapDrawable)drawableTop).getBitmap();

            // With only a top icon the text moves down by half its height plus the padding. With h
            // 100, text height 20, padding 5 and a 24-tall icon: offset 15, icon drawn from y 21
            // to 45, text translated to y 55.
            topOffset = (int)textHeight / 2 + size ;
            canvas.drawBitmap(topBitmap,(w-drawableTop.getIntrinsicWidth())/2
                    ,h/2 - drawableTop.getIntrinsicHeight() -size
                    ,null);

        } else if (null != drawableBottom && drawableBottom instanceof BitmapDrawable) {
            Bitmap bottomBitmap = ((BitmapDrawable)drawableBottom).getBitmap();
            // With only a bottom icon the offset is padding minus half the text height, e.g. 5 -
            // 10 = -5, so the text starts at y 35 while the icon starts at 50 + 10 + 5 = 65.
            topOffset += size - (int)textHeight / 2;

            canvas.drawBitmap(bottomBitmap,(w-drawableBottom.getIntrinsicWidth())/2
                    ,h/2 + textHeight/2 + size
                    ,null);

        }

        if (drawableLeft instanceof BitmapDrawable && drawableRight instanceof BitmapDrawable) {
            Bitmap leftBitmap = ((BitmapDrawable)drawableLeft).getBitmap();
            // The left icon ends one padding before the text's left edge: with w 200, text width
            // 60, icon 24 wide and padding 5 it spans x 41 to 65 while the text starts at 70; a
            // right icon would start at 135.
            canvas.drawBitmap(leftBitmap
                    ,w/2 - textWidth/2 - drawableLeft.getIntrinsicWidth() - size
                    ,(h-drawableLeft.getIntrinsicHeight())/2
                     ,null);

            Bitmap rightBitmap = ((BitmapDrawable)drawableRight).getBitmap();
            canvas.drawBitmap(rightBitmap,w/2 + textWidth/2 + size,(h-drawableRight.getIntrinsicHeight())/2,null);
        } else if (drawableLeft instanceof BitmapDrawable) {
            Bitmap leftBitmap = ((BitmapDrawable)drawableLeft).getBitmap();
            canvas.drawBitmap(leftBitmap
                    ,w/2 - textWidth/2 - drawableLeft.getIntrinsicWidth() - size
                    ,(h-drawableLeft.getIntrinsicHeight())/2
                    ,null);
        } else if (drawableRight instanceof BitmapDrawable) {
            Bitmap rightBitmap = ((BitmapDrawable)drawableRight).getBitmap();
            canvas.drawBitmap(rightBitmap,w/2 + textWidth/2 + size,(h-drawableRight.getIntrinsicHeight())/2,null);
        }

        //根据实际效果调整文字在Y轴移动的位置，这里默认移动至控件中间位置
        canvas.save();
        // Centres the text box in the view, plus topOffset, then lets the superclass draw at this
        // translated origin; save/restore keeps the translation from affecting later drawing.
        canvas.translate(0+(w-textWidth)/2, topOffset + (h-textHeight)/2);
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * Replaces all four icons at once; null clears a side, and the new set is used the next time
     * onDraw runs.
     */
    public void setImageDrawable(Drawable left,Drawable top
    , Drawable right, Drawable bottom) {
        drawableLeft    =   left;
        drawableTop     =   top;
        drawableRight   =   right;
        drawableBottom  =   bottom;
    }

    /**
     * A resource id of 0 clears that side; any other id is loaded through Resources.getDrawable.
     */
    public void setImageDrawableRes(int leftRourceId, int topResourceId
    , int rightResourceId, int bottomResourceId) {
        drawableLeft = 0 == leftRourceId ? null : this.getResources().getDrawable(leftRourceId);
        drawableTop = 0 == topResourceId ? null : this.getResources().getDrawable(topResourceId);
        drawableRight = 0 == rightResourceId ? null : this.getResources().getDrawable(rightResourceId);
        drawableBottom = 0 == bottomResourceId ? null : this.getResources().getDrawable(bottomResourceId);
    }
}
