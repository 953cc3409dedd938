/*
 * Pull-up footer that stretches its content when a scrolling container forwards drags past the
 * bottom edge. The container calls onFooterDragStart on touch down, onFooterDrag on each move and
 * onFooterRelease on lift; setFooterEventEnabled turns stretching on only while the container sits
 * at its bottom. Each drag turns finger travel into a damped scale between 1 and stretchLimit,
 * sets the content offset to initialHeight times that scale, and resizes header and footer params
 * through applyStretch. On release, a scale above releaseRatio fires the refresh listener, and the
 * offset then animates back to initialHeight. setPullStretchContentClient must run before any
 * drag, since every callback reads contentClient and initialHeight.
 */
package com.lormevio.ui.PullRefreshLayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.gjj.sbgj.R;

public class PullStretchLayout extends LinearLayout implements PullFooterListener {
    /**
     * Quintic ease-out, 1 + (x - 1)^5: x = 0 gives 0, x = 0.5 gives 0.96875 and x = 1 gives 1, so
     * most of the return happens early.
     */
    private static final Interpolator stretchInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float x) {
            return (float) (1.0f + ((x -= 1.0f) * x * x * x * x));
        }
    };
    private PullStretchContent contentClient;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private int initialHeight;
    private float downX;
    private float downY;
    /**
     * Last clamped drag scale in [1, stretchLimit]; decides refresh on release and sets the start
     * value and duration of the return animation.
     */
    private float pullScale;
    /**
     * Scale carried from one drag event to the next; rewritten by every accepted move.
     */
    private float startScale;
    private boolean stretchEnabled = false;
    private boolean isPulling;
    private ScrollViewListener scrollViewListener = null;
    protected int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private final float stretchLimit = 2f;
    private final float releaseRatio = 1.42f;
    /**
     * Cleared when a drag leaves the offset off initialHeight; set again on drag start, on falling
     * to initialHeight or below, and at the end of the return animation.
     */
    private boolean settled = false;

    public PullStretchLayout(Context context) {
        super(context);
    }

    public PullStretchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Caches the resting height once; all scales are relative to it.
     */
    public void setPullStretchContentClient(PullStretchContent contentClient) {
        this.contentClient = contentClient;
        initialHeight = this.contentClient.getInitialHeight();
    }

    public void setPullStretchEnabled(boolean enabled) {
        this.stretchEnabled = enabled;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * Always false, so every !isLoading() check in this class passes.
     */
    private boolean isLoading() {
        return false;
    }

    /**
     * Acts only when the content is stretched past initialHeight; e.g. with initialHeight 200, a
     * release at offset 300 (pullScale 1.5 > 1.42) fires onRefresh, while one at offset 260 (1.3)
     * only animates back.
     */
    private void onRelease() {
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        if (stretchEnabled && !isLoading() && contentClient.getContentOffset() > initialHeight) {
            if ( pullScale > releaseRatio && !isLoading() && refreshListener != null) {
                refreshListener.onRefresh();
            }
            animateBack();
        }
    }

    /**
     * Two regimes split by a dimension resource: at or below it, fixed resource sizes; above it,
     * header margin grows with scale^4, header height with scale^2 and footer height with scale^3,
     * e.g. scale 1.5 gives margin (int)(2 * 5.0625) = 10 and heights times 2.25 and 3.375.
     */
    private void applyStretch(int offset, float scale) {
        if ((int)offset <= getResources().getDimensionPixelSize(R.dimen.gjj_home_house_containor_promise_height)) {
            contentClient.setContentHeight(getResources().getDimensionPixelSize(R.dimen.gjj_home_house_content_height));
            FrameLayout.LayoutParams HeadParams = contentClient.getHeaderParams();
            HeadParams.topMargin = 2;
            HeadParams.height = getResources().getDimensionPixelSize(R.dimen.gjj_home_house_content_eye_height);
            FrameLayout.LayoutParams FooterParams = contentClient.getFooterParams();
            FooterParams.height = getResources().getDimensionPixelSize(R.dimen.gjj_home_house_content_mouse_height);
        } else {
            contentClient.setContentHeight(LayoutParams.MATCH_PARENT);
            FrameLayout.LayoutParams HeadParams = contentClient.getHeaderParams();
            HeadParams.topMargin = (int) (2 * scale * scale * scale * scale);
            HeadParams.height = (int)(getResources().getDimensionPixelSize(R.dimen.gjj_home_house_content_eye_height) * scale * scale);
            FrameLayout.LayoutParams FooterParams = contentClient.getFooterParams();
            FooterParams.height = (int)(getResources().getDimensionPixelSize(R.dimen.gjj_home_house_content_mouse_height) * scale * scale * scale);
        }
        // Hint updates are posted so they run later on the UI thread; the release hint shows once
        // offset exceeds initialHeight * 1.42, e.g. above 284 when initialHeight is 200.
        if (stretchEnabled && !isLoading() && offset > initialHeight) {
            if (offset > initialHeight * releaseRatio) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        contentClient.setHintText("松开跳转");
                    }
                });
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        contentClient.setHintText("上拉查看更多");
                    }
                });
            }
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    contentClient.setHintText("上拉查看更多");
                }
            });
        }
    }

    /**
     * Each frame sets the offset to initialHeight * scale and reapplies stretch; the duration
     * scales with the pull, so a full 2x pull returns in 400 ms and a 1.2x pull in 240 ms.
     */
    private void animateBack() {
        ValueAnimator animator = ValueAnimator.ofFloat(pullScale, 1f);
        animator.setInterpolator(stretchInterpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                contentClient.setContentOffset((int) (initialHeight * scale));
                applyStretch(contentClient.getContentOffset(), scale);
                // Marks the footer settled on the frame that reaches 1, before the end callback
                // runs.
                if ( scale == 1) {
                    settled = true;
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                settled = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                settled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.setDuration((long) (200 * pullScale));
        animator.start();
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    private float clamp(float v, float min, float max) {
        return Math.min(Math.max(v, min), max);
    }

    /**
     * isScrollBottom is true when the reporting view has scrolled to its bottom.
     */
    public interface ScrollViewListener {
        void onScrollChanged(View scrollView,
                             int x, int y, int oldx, int oldy, boolean isScrollBottom);
    }

    @Override
    public void setFooterEventEnabled(boolean enable) {
        // Toggled by the container on every scroll change, so stretching is possible only while it
        // is scrolled to the bottom.
        stretchEnabled = enable;
    }

    @Override
    public void onFooterDragStart(float x, float y) {
        downX = x;
        downY = y;
        // whole-number ratio of the current offset to the initial height
        startScale = contentClient.getContentOffset() / initialHeight;
        isPulling = true;
        settled = true;
    }

    @Override
    public void onFooterDrag(float x, float y) {
        // Back at rest or below, the pull is over.
        if (contentClient.getContentOffset() <= initialHeight) {
            isPulling = false;
            settled = true;
        }
        // Stretches only when enabled and the offset is not below rest.
        if (stretchEnabled && !isLoading()
                && contentClient.getContentOffset() >= initialHeight) {
            if (contentClient.getContentOffset() != initialHeight) {
                settled = false;
            }
            // Positive when the finger moves up, i.e. pulling the footer out.
            float sub = downY - y;
            float _slop = 0.5f;
            // _super is the scale if the offset followed the finger fully; _calculatedScale is
            // halfway between it and startScale. E.g. initialHeight 200, offset 200, finger down
            // 10: _super 0.95 and _calculatedScale 0.975 <= 1, so the content snaps to rest and
            // the move ends here.
            float _super = (downY - y + contentClient.getContentOffset()) / (float) initialHeight;
            float _calculatedScale = ((_super - startScale)) / 2 + startScale;
            if (startScale <= 1 && _calculatedScale <= startScale) {
                contentClient.setContentOffset(initialHeight);
                applyStretch(initialHeight, 1f);
                return ;
            }

            // Half the movement, further damped by initialHeight / offset so resistance grows with
            // the stretch: initialHeight 200, offset 300, sub 20 gives (300 + 20 * 0.5 * 0.667) /
            // 200 = 1.533, then offset (int)(200 * 1.533) = 306.
            startScale = (( contentClient.getContentOffset() + sub * _slop
                    * (initialHeight * 1f / contentClient.getContentOffset()) ) * 1f / (float) initialHeight);
            pullScale = clamp(startScale, 1f, stretchLimit);
            contentClient.setContentOffset((int) (initialHeight * pullScale));
            applyStretch(contentClient.getContentOffset(), pullScale);
            // Keeps the growing footer in view by scrolling to the end once layout has caught up.
            post(new Runnable() {
                @Override
                public void run() {
                    scrollTo(0, computeVerticalScrollRange() - getHeight());
                }
            });
            downY = y;
        }

        // Every move updates downY, so the next delta is measured from this event.
        downY = y;
    }

    @Override
    public void onFooterRelease() {
        // Queues the release behind runnables already posted, such as hint and scroll updates.
        post(new Runnable() {
            @Override
            public void run() {
                onRelease();
            }
        });

    }

    @Override
    public boolean isFooterSettled() {
        return !settled;
    }
}
