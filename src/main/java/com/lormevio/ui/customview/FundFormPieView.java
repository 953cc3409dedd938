/*
 * Draws a ring chart whose slices grow in over an animation, then gives each named slice a bent
 * leader line with a name and a value text. setEntries turns weights into circle shares through
 * buildSlices, stores them in reverse order, and then starts or skips the animation. A single
 * progress value drives draw: 0 to 360 sweeps the ring, and 360 to 720 animates the leader lines
 * and fades in the names. Label geometry is computed on the first full-ring frame by
 * computeLabelPositions and cached in each PieSlice until new slices are built. The paint is
 * shared, so each drawing step sets the style, colour and text size it needs.
 */
package com.lormevio.ui.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.List;

public class FundFormPieView extends View {

    /**
     * The default is 50 px. Half of it sets the spacing angle between crowded labels, and 1.2
     * times it is how far elbows sit beyond the ring.
     */
    private int labelOffset;

    private int valueTextSize;
    private int labelTextSize;

    private int textColor;

    private int offset;

    private float labelRadius;

    /**
     * This is the outer ring radius as a share of the smaller view side: a 400 px view gives about
     * 118 px.
     */
    private float radiusRatio;

    private int ringWidth;

    /**
     * This is the length of each horizontal leader leg as a share of the smaller side, about 75 px
     * in a 400 px view.
     */
    private final float leaderRatio = 0.18852459f;

    private ValueAnimator animator;

    /**
     * In draw, values from 0 to 360 are the total degrees the ring has swept, and 360 to 720 is
     * the label phase. The styled attribute sets the starting value, with a default of 100.
     */
    private float progress = 0f;

    private int defaultColor;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Angles are in degrees clockwise from 3 o'clock, so -75 starts the first slice 15 degrees
     * clockwise of 12 o'clock.
     */
    private float startAngle = -75;
    private RectF arcBounds = new RectF();


    private ArrayList<PieSlice> slices = new ArrayList<PieSlice>();


    public FundFormPieView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public FundFormPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FundFormPieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FundFormPieView);
        labelOffset = typedArray.getDimensionPixelSize(0, 50);
        valueTextSize = typedArray.getDimensionPixelSize(1, 20);
        labelTextSize = getResources().getDimensionPixelSize(R.dimen.gjj_ts_smallest);
        offset = typedArray.getDimensionPixelOffset(3, 10);
        textColor = typedArray.getColor(2, 0xff000000);
        radiusRatio = typedArray.getFloat(4, 0.29508197f);
        ringWidth = typedArray.getDimensionPixelSize(5, 40);
        progress = typedArray.getFloat(6, 100);
        typedArray.recycle();

        defaultColor = 0xff0000ff;
        // The centre alignment stays on the paint, so every text x coordinate in this view is the
        // midpoint of the text.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(valueTextSize);
        float width = paint.measureText("12%") / 2;
        float height = (valueTextSize / 2);

        labelRadius = (float) Math.sqrt((width * width) + (height * height));

    }

    public void setEntries(List<PieEntry> pieEntries, boolean animate) {
        if (pieEntries == null || pieEntries.size() == 0) {
            slices.clear();
            postInvalidate();
            return;
        }
        buildSlices(animate, pieEntries.toArray(new PieEntry[pieEntries.size()]));
    }


    private void buildSlices(boolean animate, PieEntry... entries) {
        double accumulated = 0;
        if (entries.length >= 2) {
            // With two or more entries, a first or second weight below 0.01 is forced to 0.01 and
            // the other weight of the pair to 0.99. For example, weights 0 and 5 become 0.01 and
            // 0.99. The passed entry objects themselves are changed.
            if (entries[0].getWeight() < 0.01f) {
                entries[0].setWeight(0.01f);
                entries[1].setWeight(0.99f);
            } else if (entries[1].getWeight() < 0.01f) {
                entries[1].setWeight(0.01f);
                entries[0].setWeight(0.99f);
            }
        }

        ArrayList<PieSlice> slices = new ArrayList<>(Math.min(12, entries.length));
        double sum = 0;
        for (PieEntry entry : entries) {
            sum += entry.getWeight();
        }
        //逆序放入列表
        for (int i = entries.length - 1; i >= 0; i--) {
            PieEntry entry = entries[i];
            int index = slices.size();
            // This holds the slice's share of the full circle, from 0 to 1, not an angle: weights
            // 1 and 3 give 0.25 and 0.75. Zero-weight entries get no slice.
            float sweepAngle = (float) (entry.getWeight() / sum);
            if (sweepAngle == 0)
                continue;
            int color = entry.getColor();
            if (color == Color.BLACK) {
                color = defaultColor;
            }
            accumulated += entry.getWeight();
            slices.add(new PieSlice(entry.getName(), entry.getValueText(), color, sweepAngle));
        }

        this.slices.clear();
        this.slices.addAll(slices);
        if (animate) {
            playEntryAnimation();
        } else {
            finishAnimation();
            invalidate();
        }

    }

    @Override
    public void draw(Canvas canvas) {
        // Painting after super.draw puts the chart over the view's own content. A progress of 0 or
        // less draws nothing.
        super.draw(canvas);
        if (progress <= 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int centerX = width / 2;
        int centerY = height / 2;

        int bounds = Math.min(width, height);

        float pieRadius = bounds * radiusRatio;

        // The stroke is centred on this radius, so with ringWidth 40 the ring spans from pieRadius
        // - 40 to pieRadius.
        final float radius = pieRadius - ringWidth / 2;

        arcBounds.set(centerX - radius, centerY - radius,
                centerX + radius, centerY + radius);

        float startAngle = this.startAngle;
        // Capping progress at 360 makes each slice sweep fraction × progress degrees, so all
        // slices grow together and their sweeps sum to progress. The extra degree passed to
        // drawArc overlaps neighbouring slices to hide seams.
        float progress = Math.min(360, this.progress);
        final int count = slices.size();
        for (int i = 0; i < count; i++) {
            PieSlice slice = slices.get(i);
            paint.setColor(slice.color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ringWidth);
            float fillAngle = slice.fraction * progress;


            //绘制饼图
            canvas.drawArc(arcBounds, startAngle, fillAngle + 1, false, paint);


            //绘制标注
            startAngle += fillAngle;
            //执行完整动画
            if (progress >= 360 && !TextUtils.isEmpty(slice.name)) {
                // Positions are computed for all slices at once, from the fixed start angle and at
                // the outer ring edge (arc radius plus half the stroke). Later frames reuse them
                // until buildSlices creates new slices.
                if (slice.anchorPoint == null) {
                    computeLabelPositions(this.startAngle, arcBounds.centerX(), arcBounds.centerY(), arcBounds.width() / 2 + ringWidth / 2, bounds * leaderRatio);
                }
                // The label fraction runs from 0 at progress 360 to 1 at progress 720; a progress
                // of 630 gives 0.75.
                drawSliceLabel(canvas, paint, slice, (float) ((this.progress - 360) / 360f));
            }

        }


    }


    public void playEntryAnimation() {
        // to restart animation
        this.progress = 0;
        // One animator is created and then reused. It maps 700 ms linearly onto 0 to 720, so the
        // ring takes the first 350 ms and the labels take the rest. An animator that is already
        // running is ended before it is restarted.
        if (animator == null) {
            //0~360绘制圆环，360~720绘制标注
            animator = ValueAnimator.ofFloat(0, 360, 720).setDuration(700);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    FundFormPieView.this.progress = (float) animator.getAnimatedValue();
                    FundFormPieView.this.postInvalidate();
                }
            });
        } else {
            animator.end();
        }
        animator.start();
        postInvalidate();
    }

    /**
     * A progress of 720 ends the label phase, so the next draw shows the ring and all labels
     * complete. This is how setEntries shows the chart without animation.
     */
    public void finishAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        progress = 720;
    }

    /**
     * Callers can set the phase directly. Values up to 360 draw a partial ring without labels, and
     * larger values also draw labels at (value − 360) / 360.
     */
    public void setAnimProgress(float value) {
        this.progress = value;
        postInvalidate();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    private void drawSliceLabel(Canvas canvas, Paint paint, PieSlice slice, float fraction) {
        if (slice.anchorPoint == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(slice.color);
        paint.setStrokeWidth(2);
        // From 0 to 0.25, the first leg grows from the anchor toward the elbow. From 0.25 to 0.5,
        // a point advances along the horizontal leg. Above 0.5, both legs, the end dot and the
        // texts are drawn.
        if (fraction <= 0.5) {
            fraction *= 2;
            if (fraction <= 0.5) {  //线段第一段
                fraction *= 2;
                float x = slice.anchorPoint.x + fraction * (slice.elbowPoint.x - slice.anchorPoint.x);
                float y = slice.anchorPoint.y + fraction * (slice.elbowPoint.y - slice.anchorPoint.y);
                canvas.drawLine(slice.anchorPoint.x, slice.anchorPoint.y,
                        x, y, paint);
            } else {
                fraction = (fraction - 0.5f) * 2;
                float x = slice.elbowPoint.x + fraction * (slice.endPoint.x - slice.elbowPoint.x);
                float y = slice.elbowPoint.y;
                //线段第二段
                canvas.drawLine(slice.anchorPoint.x, slice.anchorPoint.y, x, y, paint);
            }

        } else {
            //全部绘制
            canvas.drawLine(slice.anchorPoint.x, slice.anchorPoint.y, slice.elbowPoint.x, slice.elbowPoint.y, paint);
            canvas.drawLine(slice.elbowPoint.x, slice.elbowPoint.y, slice.endPoint.x, slice.endPoint.y, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(slice.endPoint.x, slice.endPoint.y, 6, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            // The alpha rises from 0 at fraction 0.5 to 255 at fraction 1; a fraction of 0.75
            // gives 127.
            paint.setAlpha((int) ((fraction * 2 - 1) * 255));
            paint.setTextSize(valueTextSize);
            canvas.drawText(slice.name, slice.namePosition.x, slice.namePosition.y, paint);
            paint.setColor(slice.color);
            paint.setTextSize(labelTextSize);
            canvas.drawText(slice.valueText, slice.valuePosition.x, slice.valuePosition.y, paint);
            paint.setColor(textColor);
            paint.setTextSize(valueTextSize);
        }

    }

    private void computeLabelPositions(float startAngle, float centerX, float centerY, float radius,
                                       float lineLength) {
        int height = labelOffset / 2;
        int slicesCount = slices.size();
        float labelRadius = radius + (height * 3);
        float lineRadius = radius + labelOffset * 1.2f;
        float fullWidth = height + labelRadius + this.labelRadius;
        // Twice the angle subtended by height at labelRadius is the minimum spacing between two
        // labels. Height 25 at 193 px gives about 14.8 degrees, so minFraction is about 0.041.
        double angleDelta = Math.toDegrees(Math.atan2(height, labelRadius)) * 2;
        //如果两个标注覆盖时的扇形角度
        float minFraction = (float) (angleDelta / 360f);
        float fraction = 0;
        int startCheckIndex = slicesCount - 1;

        //反向遍历，判断标注是否重叠
        for (startCheckIndex = slicesCount - 1; startCheckIndex >= 0; startCheckIndex--) {
            PieSlice slice = slices.get(startCheckIndex);
            fraction += slice.fraction;

            // Walking back from the last slice, the loop stops at the first index k where slices k
            // to the end together span at least one minFraction per slice. If no such k exists,
            // every slice gets a plain midpoint label.
            if (fraction >= (slicesCount - startCheckIndex) * minFraction) {
                //累计角度已足够容纳标注
                break;
            }
        }
        if (startCheckIndex < 0) {
            startCheckIndex = slicesCount;
        }


        if (startCheckIndex != slicesCount) {
            // This reduces to half of (the number of slices after k × minFraction − their combined
            // fraction), which is half the overflow of the crowded tail. With fractions 0.94, 0.03
            // and 0.03, the loop stops at k = 0 and this gives 0.5 × (0.082 − 0.06) = 0.011.
            float fractionRelative = 0.5f * (slices.get(startCheckIndex).fraction + ((slicesCount - startCheckIndex - 1) * minFraction - fraction));

            //反方向调整图中标注
            if (fractionRelative < (slices.get(startCheckIndex).fraction - minFraction) * 0.5f) {
                startCheckIndex += 1;
            }
            // The last slice's label goes half the overflow clockwise past the start angle, and
            // each earlier label goes angleDelta further back. In the example these are -71.0 and
            // then -85.8 degrees.
            float angle = fractionRelative * 360 + this.startAngle;
            float sliceAngle = startAngle;

            //index的相反方向 所以 -1,-angleDelta
            for (int i = slicesCount - 1; i >= startCheckIndex; i--, angle = (float) (angle - angleDelta)) {
                PieSlice slice = slices.get(i);
                //计算环形section中点坐标
                double midAngleRad = Math.toRadians(sliceAngle - 360 * slice.fraction / 2);
                double angleRad = Math.toRadians(angle);
                int anchorCenterX = (int) (centerX + radius * Math.cos(midAngleRad));
                int anchorCenterY = (int) (centerY + radius * Math.sin(midAngleRad));

                slice.anchorPoint = new Point(anchorCenterX, anchorCenterY);

                int elbowCenterX = (int) (centerX + lineRadius * Math.cos(angleRad));
                int elbowCenterY = (int) (centerY + lineRadius * Math.sin(angleRad));

                slice.elbowPoint = new Point(elbowCenterX, elbowCenterY);
                //计算折线末端坐标，位于左半边时向左延伸
                int endX = (int) (centerX + lineRadius * Math.cos(angleRad) + (isRightHalf(angleRad) ? lineLength : -lineLength));
                int endY = elbowCenterY;
                slice.endPoint = new Point(endX, endY);
                boolean isLeading = isRightHalf(angleRad);
                float labelX = (int) (centerX + labelRadius * Math.cos(angleRad));
                float labelY = (int) (centerY + labelRadius * Math.sin(angleRad));

                float nameTextLength;
                float valueTextHeight = this.labelTextSize / 2;
                paint.setTextSize(valueTextSize);
                nameTextLength = paint.measureText(slice.name) / 2;

                float valueTextLength;
                paint.setTextSize(this.labelTextSize);
                valueTextLength = paint.measureText(slice.valueText) / 2;


                float nameTextHeight = valueTextSize / 2;

                // Because the text is centred, the name ends 2 px short of the leg end on the
                // right half and starts 2 px inside it on the left half, sitting above the leg.
                // The value sits a full labelTextSize below the leg.
                slice.namePosition = new Point((int) (isLeading ? (endX - nameTextLength - 2) : (endX + nameTextLength + 2)), (int) (endY - nameTextHeight + 5));

                slice.valuePosition = new Point((int) (isLeading ? (endX - valueTextLength - 2) : (endX + valueTextLength + 2)), (int) (endY + valueTextHeight + valueTextHeight));
                paint.setTextSize(valueTextSize);

                sliceAngle -= slice.fraction * 360;
            }
        }

        for (int i = 0; i < startCheckIndex; i++) {
            PieSlice slice = slices.get(i);
            //计算环形section中点坐标
            double midAngleRad = Math.toRadians(startAngle + 360 * slice.fraction / 2);
            int labelX = (int) (centerX + labelRadius * Math.cos(midAngleRad));
            int labelY = (int) (centerY + labelRadius * Math.sin(midAngleRad));
            slice.anchorPoint = new Point((int) (centerX + radius * Math.cos(midAngleRad)), (int) (centerY + radius * Math.sin(midAngleRad)));
            int elbowCenterX = (int) (centerX + lineRadius * Math.cos(midAngleRad));
            int elbowCenterY = (int) (centerY + lineRadius * Math.sin(midAngleRad));

            slice.elbowPoint = new Point(elbowCenterX, elbowCenterY);
            //计算折线末端坐标，位于左半边时向左延伸
            int endX = (int) (centerX + lineRadius * Math.cos(midAngleRad) + (isRightHalf(midAngleRad) ? lineLength : -lineLength));
            int endY = elbowCenterY;
            slice.endPoint = new Point(endX, endY);


            boolean isLeading = isRightHalf(midAngleRad);

            float nameTextLength;
            float valueTextHeight = this.labelTextSize / 2;
            paint.setTextSize(valueTextSize);
            nameTextLength = paint.measureText(slice.name) / 2;

            float valueTextLength;
            paint.setTextSize(this.labelTextSize);
            valueTextLength = paint.measureText(slice.valueText) / 2;


            float nameTextHeight = valueTextSize / 2;

            slice.namePosition = new Point((int) (isLeading ? (endX - nameTextLength - 2) : (endX + nameTextLength + 2)), (int) (endY - nameTextHeight + 5));

            slice.valuePosition = new Point((int) (isLeading ? (endX - valueTextLength - 2) : (endX + valueTextLength + 2)), (int) (endY + valueTextHeight + valueTextHeight));

            paint.setTextSize(valueTextSize);

            startAngle += slice.fraction * 360;
        }
    }

    private static boolean isRightHalf(double angleRad) {
        return Math.cos(angleRad) >= 0.0D;
    }

    /**
     * fraction is the slice's share of the full circle, from 0 to 1. A null name or value text
     * becomes empty so that measuring and the empty-name check work. The five points stay null
     * until computeLabelPositions fills them.
     */
    private static class PieSlice {
        String name; //标注名称
        String valueText; //标注文本
        final float fraction;
        final int color;

        private Point anchorPoint; //折线起点坐标（圆环外沿）
        private Point elbowPoint; //折线弯曲点坐标
        private Point endPoint;  //折线末端坐标
        private Point namePosition; //标题绘制坐标
        private Point valuePosition; //数值绘制坐标

        public PieSlice(String name, String valueText, int color, float fraction) {
            this.name = name == null ? "" : name;
            this.valueText = valueText == null ? "" : valueText;
            this.color = color;
            this.fraction = fraction;
        }
    }


    public static class PieEntry implements Comparable {
        public String name;
        public String valueText;
        public float weight;
        public int color;
        public int textColor;
        public int textSize;

        @Override
        public int compareTo(Object o) {
            return compareWeight((PieEntry) o);
        }

        public PieEntry(String name, String valueText, float weight, int color, int textColor, int textSize) {
            this.name = name;
            this.valueText = valueText;
            this.weight = weight;
            this.color = color;
            this.textColor = textColor;
            this.textSize = textSize;
        }

        public PieEntry(String name, String valueText, float weight, int color, int textColor) {
            this.name = name;
            this.valueText = valueText;
            this.weight = weight;
            this.color = color;
            this.textColor = textColor;
            this.textSize = 0;
        }


        public String getName() {
            return name;
        }

        public String getValueText() {
            return valueText;
        }


        public float getWeight() {
            return weight;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }

        public int getColor() {
            return color;
        }

        public int getTextColor() {
            return textColor;
        }

        /**
         * This returns the sign of the weight difference, so entries sort by ascending weight.
         * compareTo casts its argument, so it accepts only a PieEntry.
         */
        public int compareWeight(PieEntry o) {
            float result = (this.weight - o.weight);
            return result > 0 ? 1 : (result == 0 ? 0 : -1);
        }
    }
}
