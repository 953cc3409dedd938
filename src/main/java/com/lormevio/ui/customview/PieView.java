/*
 * Draws a donut chart in which each slice is a 50 px stroked arc whose sweep is proportional to
 * its value, starting at 12 o'clock and going clockwise. Each slice also gets a leader line with a
 * dot and label outside the ring, and a caption with a coloured ring marker in a bottom row of
 * equal columns; optional text sits in the middle. setSlices copies and sorts the data, builds the
 * centre layout from centerText and requests a redraw. onDraw recomputes the total on every pass
 * and draws nothing when it is zero.
 */
package com.lormevio.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PieView extends View {

	/**
	 * Owned by the view and filled only by setSlices; null entries are skipped while drawing.
	 */
	private List<Slice> slices;
	private Paint arcPaint;
	private RectF arcBounds;
	private TextPaint textPaint;
	private String centerText;
	/**
	 * Built in setSlices from centerText; while null, no centre text is drawn.
	 */
	private StaticLayout centerLayout;

	public PieView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		slices = new ArrayList<PieView.Slice>();
		initPaints();
	}

	public PieView(Context context) {
		this(context, null);
	}

	public PieView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initPaints() {
		arcBounds = new RectF();
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(getResources().getDimension(R.dimen.gjj_ts_big));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The width asks for Integer.MAX_VALUE, so it takes the whole spec size under EXACTLY or
		// AT_MOST; the height asks for 500 px.
		setMeasuredDimension(resolveSizeAndState(Integer.MAX_VALUE, widthMeasureSpec, 0),
				resolveSizeAndState(500, heightMeasureSpec, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 计算所有数据的总值
		float total = 0;
		for (Slice slice : slices) {
			if (slice != null) {
				total += slice.value;
			}
		}
		// Covers an empty list or all-zero values, and keeps the sweep division below from
		// dividing by zero.
		if (total == 0) {
			return;
		}
		// 置需要绘制的圆弧路径
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		int contentWidth = viewWidth - paddingLeft - paddingRight;
		int contentHeight = viewHeight - paddingTop - paddingBottom;
		// The radius is capped at 150 px, e.g. 600x400 content gives min(150, 200) = 150.
		int radius = Math.min(150, Math.min(contentWidth, contentHeight) / 2);
		int centerX = paddingLeft + contentWidth / 2;
		// The centre is raised 10 dp above the middle of the content area.
		int centerY = contentHeight / 2 + paddingTop - dipToPx(getContext(), 10);
		arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		// 绘制圆弧
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(50);
		// On a Canvas, -90 degrees is 12 o'clock and positive sweeps run clockwise.
		float start = -90f;
		for (Slice slice : slices) {
			if (slice == null) {
				continue;
			}
			arcPaint.setColor(slice.color);
			// For example, values 30 and 70 give sweeps of 108 and 252 degrees.
			float sweeep = (float) (slice.value / total) * 360f;
			// Each arc is drawn one degree longer than its share, so it overlaps the start of the
			// next arc.
			canvas.drawArc(arcBounds, start, sweeep + 1, false, arcPaint);
			start += sweeep;
		}
		// 绘制图例
		int r2 = radius + 25; // 图例起始位置半径
		float lastValue = 0;
		int size = slices.size();
		for (int i = 0; i < size; i++) {
			Slice slice = slices.get(i);
			if (slice == null) {
				continue;
			}
			arcPaint.setColor(slice.color);
			arcPaint.setStrokeWidth(2);
			// 计算图例的起始线位置
			float fraction = (float) (lastValue + slice.value / 2.0) / total;
			int x1 = computeX(centerX, r2, fraction); // 起始点x
			int y1 = computeY(centerY, r2, fraction); // 起始点y
			float x2;
			float y2;
			float labelX;
			float labelY;
			// 计算终点X值
			if (isBelowLeft(centerX, centerY, x1, y1) || isAboveLeft(centerX, centerY, x1, y1)) {
				// For the first three list positions, a slice with a share of at most 1% gets a
				// fixed horizontal spread of -100, 0 or +100 px instead of offsetX.
				if (i == 0 && !isSignificant(slice.value, total)) {
					x2 = x1 - 100;
				} else if (i == 1 && !isSignificant(slice.value, total)) {
					x2 = x1;
				} else if (i == 2 && !isSignificant(slice.value, total)) {
					x2 = x1 + 100;
				} else {
					x2 = x1 + slice.offsetX;
				}
				// The label is measured with arcPaint at whatever text size it currently holds.
				labelX = (i == 0 && !isSignificant(slice.value, total)) ? x2
						- arcPaint.measureText(slice.label) - 20 : x2 + 5;
			} else {
				x2 = x1 - slice.offsetX;
				labelX = x2 - 40;
			}
			// 计算终点Y值
			if (isBelowLeft(centerX, centerY, x1, y1) || isBelowRight(centerX, centerY, x1, y1)) {
				y2 = y1 - slice.offsetY;
				labelY = y2 - 10;
			} else {
				y2 = y1 + slice.offsetY;
				labelY = y2 + 30;
			}
			// 画线和点
			arcPaint.setStyle(Paint.Style.FILL);
			canvas.drawLine(x1, y1, x2, y2, arcPaint);
			canvas.drawCircle(x2, y2, 6, arcPaint);
			// 画字
			arcPaint.setStrokeWidth(1);
			arcPaint.setTextSize(dipToPx(getContext(), 12));
			arcPaint.setColor(Color.BLACK);
			canvas.drawText(slice.label, labelX, labelY, arcPaint);
			// Only non-null slices advance the running sum, matching how the arcs were laid out.
			lastValue += slice.value;
		}
		// 中心文字
		arcPaint.setColor(Color.BLACK);
		arcPaint.setStrokeWidth(1);
		arcPaint.setStyle(Paint.Style.FILL);
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		if (centerLayout != null) {
			canvas.save();
			// The layout is as wide as the single-line measure, so shifting by half of it centres
			// it horizontally; it is raised by one line height.
			canvas.translate(centerX - textPaint.measureText(centerText) / 2.0f, centerY
					- (fontMetrics.bottom - fontMetrics.top));
			centerLayout.draw(canvas);
			canvas.restore();
		}

		// 图例文字
		int w = contentWidth / slices.size();
		int t = slices.size();
		for (int i = 0; i < t; i++) {
			Slice slice = slices.get(i);
			if (slice == null) {
				continue;
			}
			textPaint.setTextSize(dipToPx(getContext(), 14));
			textPaint.setColor(Color.BLACK);
			Paint.FontMetrics fontMetrics2 = textPaint.getFontMetrics();
			// drawCenteredText puts the caption's vertical middle half a text height plus 5 px
			// above the bottom padding.
			drawCenteredText(canvas, w / 2 + paddingLeft + i * w, viewHeight - paddingBottom
					- ((fontMetrics2.descent - fontMetrics2.ascent) / 2.0f) - 5, slice.caption,
					textPaint);
			arcPaint.setStrokeWidth(4);
			arcPaint.setStyle(Paint.Style.STROKE);
			arcPaint.setColor(slice.color);
			canvas.drawCircle(w / 2 + paddingLeft + i * w, viewHeight - paddingBottom
					- (fontMetrics2.descent - fontMetrics2.ascent) - 5 - 20, 10, arcPaint);
		}
		// centerLayout draws with textPaint, so restoring the size after the 14 dp captions keeps
		// the next draw and setSlices measure at the laid-out size.
		textPaint.setTextSize(getResources().getDimension(R.dimen.gjj_ts_big));
	}

	// fraction is the share of a full turn, measured clockwise from 12 o'clock
	private int computeX(int centerX, int r2, double fraction) {
		// For example, fraction 0.25 gives sin(pi/2) = 1, so x = centerX + r2, the 3 o'clock
		// point.
		return (int) (r2 * Math.sin(2.0 * fraction * Math.PI)) + centerX;
	}

	private int computeY(int center, int r2, double fraction) {
		// Screen y grows downward, so the cosine term is subtracted; fraction 0 gives centerY -
		// r2, the top of the ring.
		return center - (int) (r2 * Math.cos(2.0 * fraction * Math.PI));
	}

	/**
	 * A null or empty list is ignored and the previous slices stay; order 0 sorts ascending by
	 * value and any other value sorts descending.
	 */
	public void setSlices(List<Slice> slices, final int order) {
		if (slices == null || slices.isEmpty()) {
			return;
		}
		this.slices.clear();
		this.slices.addAll(slices);
		// The layout is rebuilt only here, so setCenterText must be called before setSlices for
		// its text to appear.
		if (centerText != null && !centerText.trim().isEmpty()) {
			float width = textPaint.measureText(centerText);
			centerLayout = new StaticLayout(centerText, textPaint, (int) width,
					Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
		}
		sortSlices(order);
		postInvalidate();
	}

	public void setCenterText(String text) {
		if (text != null) {
			// A null argument is ignored; nothing is rebuilt or redrawn here.
			this.centerText = text;
		}
	}

	private void sortSlices(final int order) {
		Collections.sort(this.slices, new Comparator<Slice>() {

			@Override
			public int compare(Slice lhs, Slice rhs) {
				if (lhs.value < rhs.value) {
					return order == 0 ? -1 : 1;

				} else if (lhs.value > rhs.value) {
					return order == 0 ? 1 : -1;

				} else {
					// Collections.sort is stable, so slices with equal values keep their given
					// order.
					return 0;
				}
			}
		});
	}

	private boolean isSignificant(double value, float total) {
		// The share must be strictly above 1%; a value of 1 out of 100 is not significant.
		return value / total > 0.01;
	}

	private boolean isBelowLeft(int cx, int cy, int x, int y) {
		return cx <= x && cy >= y;
	}

	private boolean isAboveLeft(int cx, int cy, int x, int y) {
		return cx < x && cy < y;
	}

	private boolean isBelowRight(int cx, int cy, int x, int y) {
		return cx > x && cy > y;
	}

	private static int dipToPx(Context c, float dip) {
		float density = c.getResources().getDisplayMetrics().density;
		// The result is rounded to the nearest pixel, e.g. 12 dp at density 1.5 gives (int) 18.5 =
		// 18.
		return (int) (dip * density + 0.5f);
	}

	private void drawCenteredText(Canvas canvas, float x, float y, String text, Paint paint) {
		if (text != null && !text.trim().isEmpty()) {
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			// ascent is negative, so this is the offset from the baseline up to the text's
			// vertical middle; subtracting it puts that middle at y.
			float graph = (fontMetrics.ascent + fontMetrics.descent) / 2.0f;
			float textWidth = paint.measureText(text);
			canvas.drawText(text, x - textWidth / 2, y - graph, paint);
		}

	}

	/**
	 * value sets the slice's share of the ring, label sits at the leader line's end, caption goes
	 * in the bottom row, and offsetX and offsetY are the leader line's pixel extent.
	 */
	public static class Slice {
		private String label;
		private String caption;
		public double value;
		public int color;
		public int offsetX = 50;
		public int offsetY = 50;

		public Slice(String label, String caption, double value, int color) {
			this.label = label;
			this.caption = caption;
			this.value = value;
			this.color = color;
		}
	}
}
