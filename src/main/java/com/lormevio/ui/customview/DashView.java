/*
 * Draws one dashed horizontal line across the view's vertical middle. The constructor reads color,
 * dash length, stroke width, gap and phase once into a stroke Paint, and onDraw traces the line
 * into a path and strokes it.
 */
package com.lormevio.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.gjj.sbgj.R;

/**
 * 虚线View
 */
public class DashView extends View {

	private Paint paint;
	private Path path;
	public DashView(Context context) {
		this(context, null);
	}

	public DashView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DashView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray ta = null;
		float dashWidth, dashGap, dashPhase, strokeWidth;
		int color;
		// Attribute indices follow R.styleable.DashView. The defaults are raw pixels,
		// not dp. ta is recycled even if reading throws.
		try {
			ta = context.obtainStyledAttributes(attrs, R.styleable.DashView);
			color = ta.getColor(0, Color.BLACK);
			dashWidth = ta.getDimension(1, 8);
			strokeWidth = ta.getDimension(2, 2);
			dashGap = ta.getDimension(3, 10);
			dashPhase = ta.getDimension(4, 0);
		} finally {
			if (ta != null) {
				ta.recycle();
			}
		}
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		// DashPathEffect alternates the on and off lengths, so the defaults draw an 8 px dash
		// every 18 px, and the phase shifts where the pattern begins.
		paint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashGap}, dashPhase));
		path = new Path();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth(),
		height = getHeight();
		// The y coordinate is half the height in integer division: for a 5 px tall view the line
		// runs at y 2.
		path.moveTo(0, height / 2);
		path.lineTo(width, height / 2);
		canvas.drawPath(path, paint);
	}
}
