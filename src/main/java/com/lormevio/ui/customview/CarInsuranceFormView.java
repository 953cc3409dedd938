/*
 * Draws a ring chart of segments laid clockwise from 12 o'clock, with gradient or solid strokes,
 * leader lines and labels, plus an optional pointer and percentage in the centre. setPieData turns
 * entries into PieSegment fractions, then either animates sweepAngle from 0 to 720 or jumps it to
 * 720. draw uses 0 to 360 to grow the arcs and 360 to 720 to grow the leaders and fade in their
 * text. Label positions are computed by layoutLabels on the first frame that needs them and cached
 * in the segments.
 */
package com.lormevio.ui.customview;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.lormevio.ui.customview.FundFormPieView.PieEntry;
import com.lormevio.util.AppHelper;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.List;

public class CarInsuranceFormView extends View {

  /**
   * fraction is the segment's share of the circle, from 0 to 1; the Point fields stay null until
   * layoutLabels fills them.
   */
  private static class PieSegment {

    String valueText;
    String nameText;
    final int startColor;
    final int endColor;
    final int textColor;
    final float fraction;

    public PieSegment(String valueText, String nameText, int startColor, int endColor, int textColor, float fraction) {
      this.valueText = valueText;
      this.nameText = nameText;
      this.startColor = startColor;
      this.endColor = endColor;
      this.textColor = textColor;
      this.fraction = fraction;
    }

    private Point valuePoint, namePoint, lineStart, lineMid, lineEnd;
  }

  /**
   * sweepAngle runs from 0 to this value; 540, for example, draws full arcs and leaders half way.
   */
  private final int maxAngle = 720;
  private float sweepAngle = 0;
  /**
   * A negative value, as by default, hides the pointer and centre text.
   */
  private float signPercent = -1;

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  private int defaultColor;
  private int textSize, smallTextSize, leaderLength, labelOffset, labelColor;
  private float radiusRatio, elbowRatio, strokeRatio;
  private float textDiagonal;
  /**
   * Canvas angles run clockwise from 3 o'clock, so -90 is 12 o'clock.
   */
  private float startAngle = -90;

  private RectF arcBounds = new RectF();

  private ArrayList<PieSegment> segments = new ArrayList<>();

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    // For a 610 px shorter side the default ratios give a 39 px stroke, a 100.5 px radius to the
    // stroke's centre line and a 115 px horizontal leader leg.
    final int shortSide = Math.min(getWidth(), getHeight());
    final float strokeWidthPx = shortSide * strokeRatio;
    final float elbowLinePx = shortSide * elbowRatio;
    final float radiusPx = shortSide * radiusRatio - strokeWidthPx / 2;
    int x0 = getWidth() / 2, y0 = getHeight() / 2;

    if (getWidth() <= 0 || getHeight() <= 0) {
      paint.setStyle(Style.STROKE);
      paint.setColor(defaultColor);
      paint.setStrokeWidth(strokeWidthPx);
      canvas.drawCircle(x0, y0, radiusPx, paint);
      return;
    }

    if (sweepAngle <= 0) {
      return;
    }

    arcBounds.set(x0 - radiusPx, y0 - radiusPx, x0 + radiusPx, y0 + radiusPx);
    float currentAngle = startAngle;
    float signAngle = signPercent * 360;
    // Arcs stop at 360; the part of sweepAngle above that only drives leader progress.
    float showSweepAngle = Math.min(360, sweepAngle);

    for (int i = 0, count = segments.size(); i < count; i++) {
      PieSegment seg = segments.get(i);
      paint.setStyle(Style.STROKE);
      if (seg.startColor == seg.endColor) {
        paint.setColor(seg.startColor);
      } else {
        // The gradient goes from startColor to endColor over the segment's own fraction of the
        // turn, then to transparent; the rotation starts it 10 degrees before the arc.
        SweepGradient sweepGradient = new SweepGradient(x0, y0, new int[]{seg.startColor, seg.endColor, Color.TRANSPARENT},
                new float[]{0, seg.fraction, 1});
        Matrix matrix = new Matrix();
        matrix.setRotate(currentAngle - 10, x0, y0);
        sweepGradient.setLocalMatrix(matrix);
        paint.setShader(sweepGradient);
        paint.setStrokeCap(Cap.ROUND);
      }
      paint.setStrokeWidth(strokeWidthPx);
      // This local shadows the field, so this.sweepAngle below is still the animation value; the
      // extra degree in drawArc overlaps the next segment.
      float sweepAngle = showSweepAngle * seg.fraction;
      if (sweepAngle > 0) {
        canvas.drawArc(arcBounds, currentAngle, sweepAngle + 1, false, paint);
      }
      // Cleared so leaders and the pointer get plain colors.
      paint.setShader(null);
      if (showSweepAngle >= 360 && !TextUtils.isEmpty(seg.valueText)) {
        // One layoutLabels call places every segment, using the ring's outer radius; the result
        // stays until buildSegments replaces the segments.
        if (seg.lineStart == null) {
          layoutLabels(this.startAngle, arcBounds.centerX(), arcBounds.centerY(), arcBounds.width() / 2 + strokeWidthPx / 2, elbowLinePx);
        }
        // Leader progress: sweepAngle 360 gives 0, and 720 gives 1.
        drawLeader(canvas, paint, seg, (this.sweepAngle - 360) / 360);
      }
      //---画指针
      float tempAngle = signPercent * showSweepAngle + this.startAngle;
      // Only the segment whose arc holds the pointer angle draws the pointer, in that segment's
      // text color. signPercent 0.25 at full sweep points to 3 o'clock and reads 25.0%; half way
      // through the sweep it reads 12.5%.
      if (signPercent >= 0 && tempAngle >= currentAngle &&
              tempAngle < currentAngle + sweepAngle) {
        paint.setColor(seg.textColor);
        paint.setStyle(Style.FILL);
        float length = AppHelper.dpToPx(getContext(), 21.5f);
        float width = AppHelper.dpToPx(getContext(), 13f);
        Path path = new Path();
        // The triangle is built pointing up, with its tip 2 px inside the ring's inner edge and
        // its base 21.5 dp in from the stroke's centre line, then turned by the pointer's angle
        // from the top.
        path.moveTo(x0, y0 - radiusPx + strokeWidthPx / 2 + 2);
        path.lineTo(x0 - width / 2, y0 - radiusPx + length);
        path.lineTo(x0 + width / 2, y0 - radiusPx + length);
        path.close();
        Matrix matrix = new Matrix();
        matrix.setRotate(tempAngle - this.startAngle, x0, y0);
        canvas.save();
        canvas.concat(matrix);
        canvas.drawPath(path, paint);
        canvas.restore();
        paint.setColor(
                ContextCompat.getColor(getContext(), R.color.gjj_arena_pie_content_color));
        paint.setTextSize(AppHelper.dpToPx(getContext(), 25f));
        float per = (float) (signPercent * (showSweepAngle / 360.0 * 100.0));// 为了保留一位小数点
        // The baseline sits 8 dp below the centre: half the 25 dp text size minus 4.5 dp.
        canvas.drawText(String.format("%.1f", per) + "%", x0, y0 + AppHelper
                .dpToPx(getContext(), 25f) / 2 - AppHelper.dpToPx(getContext(), 4.5f), paint);
        paint.setAlpha(255);
      }
      //-----end
      currentAngle += sweepAngle;
    }
  }

  public CarInsuranceFormView(Context context) {
    super(context);
    initAttributes(context, null);
  }

  public CarInsuranceFormView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
  }

  public CarInsuranceFormView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public CarInsuranceFormView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initAttributes(context, attrs);
  }

  /**
   * Attribute indices follow R.styleable.FundFormPieView. Defaults are raw pixels, not
   * dp.
   */
  private void initAttributes(Context context, AttributeSet attrs) {
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FundFormPieView);

    this.leaderLength = ta.getDimensionPixelSize(0, 50);
    this.textSize = ta.getDimensionPixelSize(1, 20);
    this.smallTextSize = getResources().getDimensionPixelSize(R.dimen.gjj_ts_smallest);
    this.labelOffset = ta.getDimensionPixelOffset(3, 10);
    this.labelColor = ta.getColor(2, Color.BLACK);
    this.radiusRatio = ta.getFloat(4, 0.19672132f);
    this.strokeRatio = ta.getFloat(8, 0.06393442f);
    this.elbowRatio = ta.getFloat(9, 0.18852459f);
    this.sweepAngle = ta.getFloat(6, 100.0f);

    ta.recycle();

    this.defaultColor = ContextCompat.getColor(context, R.color.black_333333);
    paint.setTextAlign(Align.CENTER);
    paint.setTextSize(this.textSize);
    final float textWidth = paint.measureText("12%") / 2;
    final float textHeight = this.textSize / 2;
    this.textDiagonal = (float) Math.sqrt(textWidth * textWidth + textHeight * textHeight);
  }
     public void setSignPercent(float signPercent){
       this.signPercent = signPercent;
  }

  /**
   * Null or empty data clears the ring; otherwise buildSegments may rewrite the entries' weights
   * in place.
   */
  public void setPieData(List<PieEntry> pieEntryList, boolean animate) {
    if (pieEntryList == null || pieEntryList.size() == 0) {
      segments.clear();
      postInvalidate();
      return;
    }
    buildSegments(animate, pieEntryList.toArray(new PieEntry[pieEntryList.size()]));
  }

  private void buildSegments(boolean animate, PieEntry... pieEntries) {
    // 权重小于0.01的按0.01处理，差额从足够大的扇区中均摊扣除
    float deficit = 0;
    int adjustableCount = 0;
    for (int i = 0; i < pieEntries.length; i++) {
      if (pieEntries[i].getWeight() < 0.01f) {
        deficit += 0.01f - pieEntries[i].getWeight();
        pieEntries[i].setWeight(0.01f);
      }
    }
    // An entry gives up its share only if it could absorb the whole deficit and stay above 0.01;
    // weights 0.005, 0.5 and 0.495 become 0.01, 0.4975 and 0.4925.
    if (deficit > 0) {
      for (int i = 0; i < pieEntries.length; i++) {
        if (pieEntries[i].getWeight() > 0.01f && pieEntries[i].getWeight() - deficit > 0.01f) {
          adjustableCount++;
        }
      }
      // Here the segments stay unchanged, though the small weights were already raised in the
      // caller's entries.
      if (adjustableCount <= 0) {
        return;
      }
      float share = (float) (deficit / (adjustableCount * 1.0));
      for (int i = 0; i < pieEntries.length; i++) {
        float weight = pieEntries[i].getWeight();
        if (weight > 0.01f && weight - deficit > 0.01f) {
          pieEntries[i].setWeight(weight - share);
        }
      }
    }
    // Dividing by the sum makes the fractions add up to 1 at any weight scale.
    double sum = 0;
    for (int i = 0, length = pieEntries.length; i < length; i++) {
      sum += pieEntries[i].getWeight();
    }
    ArrayList<PieSegment> segList = new ArrayList<>(Math.min(12, pieEntries.length));
    // The last entry becomes the first segment clockwise from the top.
    for (int i = pieEntries.length - 1; i >= 0; i--) {
      PieEntry pe = pieEntries[i];
      float percent = (float) (pe.getWeight() / sum);
      if (percent == 0) {
        continue;
      }
      int startColor = pe.getColor();
      int endColor = pe.getTextColor();
      int textColor = pe.textSize;
      // Plain Color.BLACK means defaultColor here, and a zero text color means labelColor.
      if (startColor == Color.BLACK) {
        startColor = defaultColor;
      }
      if (endColor == Color.BLACK) {
        endColor = defaultColor;
      }
      if (textColor == 0) {
        textColor = labelColor;
      }
      segList.add(new PieSegment(pe.getValueText(), pe.getName(), startColor, endColor, textColor, percent));
    }

    this.segments.clear();
    this.segments.addAll(segList);
    // sweepAngle 720 shows full arcs, leaders and text at once.
    if (animate) {
      startAnimation();
    } else {
      finishAnimation();
      invalidate();
    }
  }

  Rect bounds = new Rect();

  /**
   * Draw leaders and their labels
   */
  private void drawLeader(Canvas canvas, Paint paint, PieSegment seg, float operateAngle) {
    if (seg.lineStart == null) {
      return;
    }

    paint.setStyle(Style.STROKE);
    if (seg.startColor == seg.endColor) {
      paint.setColor(seg.startColor);
    } else {
      paint.setColor(seg.textColor);
    }
    paint.setStrokeWidth(2);
    // Up to p 0.25 the first leg grows from lineStart toward lineMid, half drawn at p 0.125; up to
    // p 0.5 one line runs from lineStart to a point moving from lineMid toward lineEnd.
    if (operateAngle <= 0.5) {
      operateAngle = operateAngle * 2;
      if (operateAngle <= 0.5) {
        float operateAngle1 = operateAngle * 2;
        float x1 = seg.lineStart.x + operateAngle1 * (seg.lineMid.x - seg.lineStart.x);
        float y1 = seg.lineStart.y + operateAngle1 * (seg.lineMid.y - seg.lineStart.y);
        canvas.drawLine(seg.lineStart.x, seg.lineStart.y, x1, y1, paint);
      } else {
        float y1 = seg.lineMid.y;
        float x1 = seg.lineMid.x + (operateAngle - 0.5f) * 2 * (seg.lineEnd.x - seg.lineMid.x);
        canvas.drawLine(seg.lineStart.x, seg.lineStart.y, x1, y1, paint);
      }
    } else {
      // Past 0.5 both legs, the end dot and the labels are drawn, with text alpha rising as 255 ×
      // (2p − 1), which is 127 at p 0.75.
      canvas.drawLine(seg.lineStart.x, seg.lineStart.y, seg.lineMid.x, seg.lineMid.y, paint);
      canvas.drawLine(seg.lineMid.x, seg.lineMid.y, seg.lineEnd.x, seg.lineEnd.y, paint);
      paint.setStyle(Style.FILL);
      canvas.drawCircle(seg.lineEnd.x, seg.lineEnd.y, AppHelper.dpToPx(getContext(), 2.5f), paint);
      paint.setStyle(Style.FILL);
      paint.setColor(seg.textColor);
      paint.setAlpha((int) (255 * (operateAngle * 2 - 1)));
      paint.setTextSize(textSize);
      canvas.drawText(seg.valueText, seg.valuePoint.x, seg.valuePoint.y, paint);
      paint.setColor(seg.startColor);
      paint.setTextSize(smallTextSize);
      canvas.drawText(seg.nameText, seg.namePoint.x, seg.namePoint.y, paint);
      // Paint is shared with draw, so color and size return to the label defaults.
      paint.setColor(labelColor);
      paint.setTextSize(textSize);
    }
  }


  /**
   * 计算各扇区引线及文字的位置
   */
  private void layoutLabels(float startAngle, float x0, float y0, float radiusPx, float elbowLinePx) {
    int length = this.leaderLength;
    int lLength = length / 2;
    int count = segments.size();
    // Leaders start on the outer edge and bend about 0.7 leaderLength further out; anchorR is
    // about 1.5 leaderLength out.
    float anchorR = radiusPx + lLength * 3;
    float canvasR1 = radiusPx, canvasR2 = radiusPx + length * 0.7f;
    float textR = lLength + anchorR + textDiagonal;
    // A label needs lengthSum degrees, twice atan(half leader length over anchorR): about 16.3 for
    // radius 100 and leaderLength 50, a fraction of 0.045 of the circle.
    double lengthSum = Math.toDegrees(Math.atan2(lLength, anchorR)) * 2;
    float nonLabelPercent = (float) (lengthSum / 360);
    float degrees = 0;
    int index = count;
    for (int i = count - 1; i >= 0; i--) {//从尾部向前累加，直到现有百分比不小于理论百分比，确定index
      degrees += segments.get(i).fraction;
      if (degrees >= nonLabelPercent * (count - i)) {
        index = i;
        break;
      }
    }
    // If no tail run is wide enough, index stays count and every segment is labeled at its own
    // mid-angle.
    if (index != count) {
      final float endRemainPercent = (nonLabelPercent * (count - index - 1) - degrees);
      final float totalDegree = (segments.get(index).fraction + endRemainPercent) * 0.5f;
      // When the fan start is below half of segment index's excess over the spacing, that segment
      // is labeled at its own mid-angle instead.
      if (totalDegree < (segments.get(index).fraction - nonLabelPercent) * 0.5f) {
        index++;
      }
      // With spacing 0.045, fractions 0.97, 0.01, 0.01 and 0.01 give index 0 and then 1, so
      // segments 3, 2 and 1 get label angles near -71, -87 and -103 degrees.
      float endDegree = totalDegree * 360f + this.startAngle;
      float beginDegree = startAngle;
      // lineStart uses each tail segment's true mid-angle, found by walking back from the start
      // angle; the elbow, leg and text use the fan angle, which steps lengthSum counter-clockwise.
      for (int i = count - 1; i >= index; i--) {
        PieSegment seg = segments.get(i);
        double angle = Math.toRadians(beginDegree - seg.fraction * 360f / 2f);
        double parentAngle = Math.toRadians(endDegree);
        seg.lineStart = new Point((int) (x0 + canvasR1 * Math.cos(angle)), (int) (y0 + Math.sin(angle) * canvasR1));
        seg.lineMid = new Point((int) (x0 + canvasR2 * Math.cos(parentAngle)), (int) (y0 + canvasR2 * Math.sin(parentAngle)));
        // The leg points right when the label angle's cosine is non-negative, otherwise left.
        seg.lineEnd = new Point((int) (x0 + canvasR2 * Math.cos(parentAngle) + (Math.cos(parentAngle) >= 0 ? elbowLinePx : -elbowLinePx)),
                (int) (y0 + canvasR2 * Math.sin(parentAngle)));
        boolean isOnRight = Math.cos(parentAngle) >= 0;
        int x = (int) (x0 + anchorR * Math.cos(parentAngle));
        int y = (int) (y0 + anchorR * Math.sin(parentAngle));
        paint.setTextSize(textSize);
        float hw = paint.measureText(seg.valueText) / 2;
        float hh = textSize / 2;
        paint.setTextSize(smallTextSize);
        float nhw = paint.measureText(seg.nameText) / 2;
        float nhh = smallTextSize / 2;
        // With CENTER alignment the text's outer edge stops 2 px short of lineEnd; the value
        // baseline is half a text size above the leg, and the name baseline is three small
        // half-sizes below.
        seg.valuePoint = new Point((int) (isOnRight ? (seg.lineEnd.x - hw - 2) : (seg.lineEnd.x + hw + 2)), (int) (seg.lineEnd.y - hh));
        seg.namePoint = new Point((int) (isOnRight ? (seg.lineEnd.x - nhw - 2) : (seg.lineEnd.x + nhw + 2)), (int) (seg.lineEnd.y + nhh * 3));
        paint.setTextSize(textSize);
        beginDegree -= seg.fraction * 360f;
        endDegree = (float) (endDegree - lengthSum);
      }
    }
    // Head segments use their own mid-angles; only the parameter startAngle advances, not the
    // field.
    for (int i = 0; i < index; i++) {
      PieSegment seg = segments.get(i);
      double angle = Math.toRadians(startAngle + seg.fraction * 360 / 2);
      int textX = (int) (x0 + anchorR * Math.cos(angle));
      int textY = (int) (y0 + anchorR * Math.sin(angle));
      seg.lineStart = new Point((int) (x0 + canvasR1 * Math.cos(angle)), (int) (y0 + canvasR1 * Math.sin(angle)));
      seg.lineMid = new Point((int) (x0 + canvasR2 * Math.cos(angle)), (int) (y0 + canvasR2 * Math.sin(angle)));
      seg.lineEnd = new Point((int) (x0 + canvasR2 * Math.cos(angle) + (Math.cos(angle) >= 0.0 ? elbowLinePx : -elbowLinePx)),
              (int) (y0 + canvasR2 * Math.sin(angle)));
      boolean isOnRight = Math.cos(angle) >= 0;
      paint.setTextSize(textSize);
      float hw = paint.measureText(seg.valueText) / 2;
      float hh = textSize / 2;
      paint.setTextSize(smallTextSize);
      float nhw = paint.measureText(seg.nameText) / 2;
      float nhh = smallTextSize / 2;
      seg.valuePoint = new Point((int) (isOnRight ? (seg.lineEnd.x - hw - 2) : (seg.lineEnd.x + hw + 2)), (int) (seg.lineEnd.y
              - hh));
      seg.namePoint = new Point((int) (isOnRight ? (seg.lineEnd.x - nhw - 2) : (seg.lineEnd.x + nhw + 2)), (int) (seg.lineEnd.y + nhh * 3));
      paint.setTextSize(textSize);
      startAngle += seg.fraction * 360;
    }
  }

  ValueAnimator animator;

  /**
   * One animator is built and reused; each frame writes its value to sweepAngle and redraws, and a
   * repeat call ends any run before starting again.
   */
  public void startAnimation() {
    sweepAngle = 0;
    if (animator == null) {
      // Keyframes split the timeline evenly, and with AccelerateInterpolator 360 arrives near 1060
      // ms, not 750.
      animator = ValueAnimator.ofFloat(0, 360, maxAngle).setDuration(1500);
      animator.setInterpolator(new AccelerateInterpolator());
      animator.addUpdateListener(new AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          sweepAngle = (Float) animation.getAnimatedValue();
          postInvalidate();
        }
      });
    } else {
      animator.end();
    }
    animator.start();
    this.postInvalidate();
  }

  /**
   * Callers redraw themselves afterwards, as buildSegments does.
   */
  public void finishAnimation() {
    if (animator != null && animator.isRunning()) {
      animator.end();
    }
    sweepAngle = maxAngle;
  }

  /**
   * A running animator overwrites this value on its next frame.
   */
  public void setAnimProgress(float progress) {
    sweepAngle = progress;
    postInvalidate();
  }

  @Override
  protected void onDetachedFromWindow() {
    if (animator != null && animator.isRunning()) {
      animator.cancel();
    }
    super.onDetachedFromWindow();
  }
}
