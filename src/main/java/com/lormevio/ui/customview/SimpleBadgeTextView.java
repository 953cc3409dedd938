/*
 * Extends a TextView to paint a badge just beyond the upper right of its own text: a circle for
 * one character, otherwise a rounded rectangle with the text centred on it. showDot and showText
 * store the badge text and set the visible flag, while hide and hideDelayed clear it. Hiding still
 * runs both draw steps but with transparent colour. Setters convert dp to pixels when called,
 * except the corner radius, which is converted at draw time, and the badge text size, which is
 * stored in sp and converted on each draw.
 */
package com.lormevio.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.FontMetrics;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

public class SimpleBadgeTextView extends AppCompatTextView {

	private TextPaint paint;
	private Context context;
	private RectF bounds;

	/**
	 * Stays null until showDot or showText; hiding keeps the text.
	 */
	private String text;
	private boolean visible;
	/**
	 * Holds the most recently posted hide runnable so detaching can remove it.
	 */
	private Runnable hideTask;

	private int badgeColor = Color.RED;
	private int badgeTextColor = Color.WHITE;
	private float badgeTextSize = 12f;
	private float offsetX = 0f;
	private float offsetY = 0f;
	private float extraRadius;
	private int cornerRadius = 6;
	/**
	 * These are badge-rectangle paddings in pixels and do not change the view's own padding.
	 */
	private float paddingLeft;
	private float paddingTop;
	private float paddingRight;
	private float paddingBottom;

	public SimpleBadgeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SimpleBadgeTextView(Context context) {
		this(context, null);
	}

	public SimpleBadgeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initPaint();
	}

	private void initPaint() {
		paint = new TextPaint();
		paint.setAntiAlias(true);
		bounds = new RectF();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Without badge text, only the TextView's normal content is drawn.
		if (text == null || text.length() <= 0) {
			return;
		}

		int viewWidth = getWidth();
		int viewHeight = getHeight();

		int cx = viewWidth / 2;
		int cy = viewHeight / 2;

		paint.setTextSize(getTextSize());

		String digit = getText().toString();
		float textWidth = paint.measureText(digit);
		FontMetrics fontMetrics = paint.getFontMetrics();
		float textHeight = fontMetrics.bottom - fontMetrics.top;
		// Both offsets are 8 dp times sin 45 degrees, about 5.66 dp; e.g. width 200, text width 40
		// and density 2 give 100 + 20 + 16.5 * 0.707, about 131.7, with zero offsets.
		float x = cx + textWidth / 2f + dpToPx(8f) * (float) Math.sin(Math.toRadians(45f))
				+ offsetX + getCompoundDrawablePadding();
		float y = cy - textHeight / 2F - dpToPx(8f) * (float) Math.sin(Math.toRadians(45f))
				+ offsetY;
		drawBackground(canvas, x, y);
		drawBadgeText(canvas, x, y);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops a pending hideDelayed callback so it does not run after detach.
		removeCallbacks(hideTask);
	}

	private void drawBackground(Canvas canvas, float cx, float cy) {
		paint.setColor(visible ? badgeColor : Color.TRANSPARENT);
		paint.setTextSize(spToPx(badgeTextSize));
		float h1 = paint.measureText(text);
		FontMetrics fontMetrics = paint.getFontMetrics();
		float h2 = fontMetrics.descent - fontMetrics.ascent;
		// For a circle, the radius is half of the larger of text width and height, plus 1 dp and
		// extraRadius.
		float distance = Math.max(h1, h2) / 2;
		if (text.length() == 1) {
			canvas.drawCircle(cx, cy, dpToPx(1) + distance + extraRadius, paint);
		} else {
			// The rectangle is centred on (cx, cy); it is the text width plus 4 dp on each side
			// and the text height, widened by the badge paddings.
			bounds.set(cx - h1 / 2F - dpToPx(4f) - paddingLeft, cy - h2 / 2F - paddingTop, h1 / 2F
					+ cx + dpToPx(4f) + paddingRight, h2 / 2F + cy + paddingBottom);
			canvas.drawRoundRect(bounds, dpToPx(cornerRadius), dpToPx(cornerRadius), paint);
		}
	}

	private void drawBadgeText(Canvas canvas, float x, float y) {
		paint.setColor(visible ? badgeTextColor : Color.TRANSPARENT);
		paint.setTextSize(spToPx(badgeTextSize));
		FontMetrics fontMetrics = paint.getFontMetrics();
		float ctextHeight = fontMetrics.bottom;
		x -= paint.measureText(text) / 2f;
		// Moving the baseline by the mean of top and bottom puts the glyphs' vertical middle at y,
		// the same centre used by drawBackground.
		y -= (fontMetrics.top + ctextHeight) / 2f;
		canvas.drawText(text, x, y, paint);
	}

	public SimpleBadgeTextView setOffset(float dipOfOffsetX, float dipOfOffsetY) {
		offsetX = dpToPx(dipOfOffsetX);
		offsetY = dpToPx(dipOfOffsetY);
		return this;
	}

	public void setCorner(int dpOfCorner) {
		this.cornerRadius = dpOfCorner;
	}

	public SimpleBadgeTextView setExtraRadius(float dp) {
		extraRadius = dpToPx(dp);
		return this;
	}

	/**
	 * This float overload is separate from the View's int setPadding and affects only the rounded
	 * rectangle.
	 */
	public void setPadding(float left, float top, float right, float bottom) {
		paddingLeft = dpToPx(left);
		paddingTop = dpToPx(top);
		paddingRight = dpToPx(right);
		paddingBottom = dpToPx(bottom);
	}

	public SimpleBadgeTextView setBadgeColor(int color) {
		badgeColor = color;
		return this;
	}

	public void setBadgeTextColor(int textColor) {
		this.badgeTextColor = textColor;
	}

	/**
	 * Zero or negative sizes are ignored.
	 */
	public void setBadgeTextSize(float badgeTextSize) {
		if (badgeTextSize > 0) {
			this.badgeTextSize = badgeTextSize;
		}
	}

	public void showDot() {
		visible = true;
		// A single space takes the one-character circle branch and shows no visible glyph.
		text = " ";
		invalidate();
	}

	public void showText(String text) {
		// Null or empty text is ignored and leaves the current badge unchanged.
		if (text != null && text.length() > 0) {
			visible = true;
			this.text = text;
			invalidate();
		}
	}

	public void hide() {
		if (visible) {
			visible = false;
			invalidate();
		}
	}

	/**
	 * This does nothing while hidden; a delay of zero or less hides at once, otherwise a runnable
	 * posted on this view clears the flag later.
	 */
	public void hideDelayed(long delayMs) {
		if (visible) {
			if (delayMs <= 0) {
				hide();
			} else {
				this.postDelayed(hideTask = new Runnable() {

					@Override
					public void run() {
						visible = false;
						invalidate();
					}
				}, delayMs);
			}
		}
	}

	private float dpToPx(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 but keeps the float, so the value is not rounded; 8 dp at density 2 gives 16.5.
		return (dpValue * scale + 0.5f);
	}

	private float spToPx(float spValue) {
		// scaledDensity includes the user's font scale, so the badge text follows system text-size
		// settings.
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (spValue * scale + 0.5f);
	}
}
