package android.support.v4.widget;

import android.content.Context;

/**
 * The support library's circle background for a refresh spinner (package-private there), sized
 * to the given radius in dp.
 */
public class LoadingCircleImageView extends CircleImageView {
    private final int diameter;

    public LoadingCircleImageView(Context context, int color, float radius) {
        super(context, color);
        diameter = (int) (radius * 2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(diameter + getPaddingLeft() + getPaddingRight(),
                diameter + getPaddingTop() + getPaddingBottom());
    }
}
