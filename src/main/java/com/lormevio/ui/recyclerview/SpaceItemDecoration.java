package com.lormevio.ui.recyclerview;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gap between the rows (orientation 1, vertical) or columns (0, horizontal) of a list, filled
 * with a colour or with the theme's list divider, inset by a padding.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final Paint paint = new Paint();
    private int dividerSize;
    private boolean defaultDivider;
    private Drawable divider;
    private boolean skipLast;
    private final Rect padding = new Rect();

    public SpaceItemDecoration() {
        this(LinearLayoutManager.VERTICAL, 0);
    }

    public SpaceItemDecoration(int orientation, int color) {
        this.orientation = orientation;
        paint.setColor(color);
    }

    /** Draws the theme's android:listDivider; its own thickness is used unless a size is set. */
    public void useDefaultDivider() {
        defaultDivider = true;
    }

    /** No gap after the last item. */
    public void skipLastItem() {
        skipLast = true;
    }

    public void setDividerSize(int size) {
        this.dividerSize = size;
    }

    /** Insets of the drawn gap: left/right across a vertical list, top/bottom across a horizontal one. */
    public void setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
    }

    private Drawable divider(RecyclerView parent) {
        if (defaultDivider && divider == null) {
            TypedArray a = parent.getContext().obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            divider = a.getDrawable(0);
            a.recycle();
        }
        return divider;
    }

    private int size(RecyclerView parent) {
        Drawable d = divider(parent);
        if (dividerSize > 0 || d == null) {
            return dividerSize;
        }
        return orientation == LinearLayoutManager.VERTICAL ? d.getIntrinsicHeight() : d.getIntrinsicWidth();
    }

    private boolean hasGap(View child, RecyclerView parent) {
        if (!skipLast) {
            return true;
        }
        int position = parent.getChildAdapterPosition(child);
        return position != RecyclerView.NO_POSITION && position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasGap(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size(parent));
        } else {
            outRect.set(0, 0, size(parent), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Drawable d = divider(parent);
        if (d == null && paint.getColor() == 0) {
            return;
        }
        int size = size(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasGap(child, parent)) {
                continue;
            }
            Rect r = new Rect();
            if (orientation == LinearLayoutManager.VERTICAL) {
                r.set(parent.getPaddingLeft() + padding.left, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight() - padding.right, child.getBottom() + size);
            } else {
                r.set(child.getRight(), parent.getPaddingTop() + padding.top,
                        child.getRight() + size, parent.getHeight() - parent.getPaddingBottom() - padding.bottom);
            }
            if (d != null) {
                d.setBounds(r);
                d.draw(c);
            } else {
                c.drawRect(r, paint);
            }
        }
    }
}
