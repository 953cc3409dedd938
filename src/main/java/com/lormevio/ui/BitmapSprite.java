/*
 * Animates one bitmap frame by frame: update moves it and changes its scale from the elapsed time,
 * and draw renders it through a matrix built from those values. On a touch-down the sprite jumps
 * back to its start point and restarts its grow-then-shrink cycle.
 */
package com.lormevio.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

public class BitmapSprite {
    public float translateX;
    public float translateY;
    private float startX;
    private float startY;
    private int pivotX;
    private int pivotY;
    private long duration;
    public float scale = 1.5f;
    public int alpha = 255;

    public float velocityX = 0;// 速度
    public float velocityY = 0;// 速度

    public float accelerationX = 0;// 加速度
    public float accelerationY = 0;// 加速度

    int state = 0;

    private long elapsedTime = 0;//已过时间(ms)

    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    protected Bitmap bitmap;

    protected BitmapSprite() {

    }

    public BitmapSprite(Bitmap bitmap) {
        this();
        this.bitmap = bitmap;
    }

    public boolean isRunning() {
        return elapsedTime < duration;
    }

    /**
     * Each call shifts the sprite up by twice accelerationY. Scale stays 0.2 for the first 50 ms,
     * then is multiplied by 1.3 per call until a third of duration, then by 0.9; three growth
     * calls give 0.2 × 1.3³ ≈ 0.44. The method always returns true.
     */
    public boolean update(int touchEventStatus, long elapsedMillis) {
        translateY = translateY - 2 * accelerationY;

        if (touchEventStatus == MotionEvent.ACTION_DOWN) {
            translateX = startX;
            translateY = startY;
            elapsedTime = 0;
            scale = 0.2f;
        }
        if (elapsedTime < 50) {
            scale = 0.2f;
        } else if (elapsedTime < duration / 3) {
            scale *= 1.3f;
        } else {
            scale *= 0.9f;
        }
        // Time is added after the scale is chosen, so each frame's phase comes from the time
        // before that frame.
        elapsedTime += elapsedMillis;

        return true;
    }

    public void draw(Canvas canvas) {
        matrix.reset();
        // Scale is applied around the pivot first and the translation after it, so the offset
        // itself is not scaled.
        matrix.postScale(scale, scale, pivotX, pivotY);
        matrix.postTranslate(translateX, translateY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
