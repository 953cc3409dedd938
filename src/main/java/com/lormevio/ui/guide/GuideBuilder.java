package com.lormevio.ui.guide;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Lays a coloured mask over the whole activity with guide items on it: a picture placed beside
 * an anchor view of the screen, or a view placed by gravity. A tap anywhere removes the mask.
 */
public class GuideBuilder {
    private final Activity activity;
    private int maskColor;
    private GuideItem[] items = new GuideItem[0];

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public GuideBuilder setMaskColor(int color) {
        this.maskColor = color;
        return this;
    }

    public View inflateLayout(int layoutId) {
        return activity.getLayoutInflater().inflate(layoutId, null);
    }

    public GuideBuilder setItems(GuideItem... items) {
        this.items = items;
        return this;
    }

    /** With animated true the mask fades in. */
    public void show(boolean animated) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final FrameLayout mask = new FrameLayout(activity);
        mask.setBackgroundColor(maskColor);
        int[] maskOnScreen = new int[2];
        decor.getLocationOnScreen(maskOnScreen);
        for (GuideItem item : items) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = item.view;
            if (item.anchor != null) {
                ImageView image = new ImageView(activity);
                image.setImageResource(item.drawableRes);
                view = image;
                int[] anchorOnScreen = new int[2];
                item.anchor.getLocationOnScreen(anchorOnScreen);
                int x = anchorOnScreen[0] - maskOnScreen[0];
                int y = anchorOnScreen[1] - maskOnScreen[1];
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.leftMargin = (item.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT
                        ? x + item.anchor.getWidth() : x;
                lp.topMargin = (item.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                        ? y + item.anchor.getHeight() : y;
            } else {
                lp.gravity = item.gravity;
            }
            mask.addView(view, lp);
        }
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(mask);
            }
        });
        decor.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (animated) {
            mask.setAlpha(0f);
            mask.animate().alpha(1f).setDuration(300L);
        }
    }

    public static class GuideItem {
        final int drawableRes;
        final int gravity;
        final View anchor;
        final View view;

        /** A picture placed by gravity at the side of the anchor, e.g. BOTTOM|LEFT below its left edge. */
        public GuideItem(int drawableRes, int gravity, View anchor) {
            this.drawableRes = drawableRes;
            this.gravity = gravity;
            this.anchor = anchor;
            this.view = null;
        }

        public GuideItem(View view, int gravity) {
            this.drawableRes = 0;
            this.gravity = gravity;
            this.anchor = null;
            this.view = view;
        }
    }
}
