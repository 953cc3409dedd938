/*
 * Scroll view that enlarges a content client when pulled down at the top, and refreshes when
 * released past refreshScale. dispatchTouchEvent sees every event before children, so it both
 * forwards touches to a PullFooterListener and computes a damped zoom scale from finger travel,
 * shared with onTouchRelease through zoomScale, startScale, downY, atTop and dragging. The zoom
 * sets the content height and, on KitKat and later, a wider width centred with negative left
 * padding, while a CircleProgressBar follows the extra pull distance. onScrollChanged keeps atTop
 * current and enables the footer only at the bottom. setPullZoomContentClient and
 * setCircleProgressBar must be called before touches arrive, and the context must be an Activity.
 */
package com.lormevio.ui.PullRefreshLayout;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class PullZoomRefreshLayout extends NestedScrollView {
    private float downX;
    private float downY;
    private PullZoomContent zoomContentClient;
    private PullFooterListener footerListener;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private CircleProgressBar progressBar;
    private int initialHeight;
    /**
     * Last clamped zoom in [1, maxZoom]; compared with refreshScale on release and used as the
     * start of the return animation.
     */
    private float zoomScale;
    private float refreshScale;
    private float startScale;
    /**
     * Set on touch down; while set, the first zoom move sends children a cancel instead of the
     * event.
     */
    private boolean zooming;
    private int screenWidth;
    private boolean refreshing = false;
    private boolean atTop = true;
    private PullStretchLayout.ScrollViewListener scrollViewListener = null;
    /**
     * Runs after each progress bar animation and starts or stops the spinner from the refreshing
     * flag at that moment.
     */
    private Animation.AnimationListener resetListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            if (refreshing) {
                progressBar.startSpinner();
            } else {
                progressBar.stopSpinner();
            }
        }
    };
    /**
     * Reduces to sqrt(1 - (1 - v)^2), a circular ease-out: v = 0.5 gives about 0.866.
     */
    private static final Interpolator zoomInterpolator = new Interpolator() {
        public float getInterpolation(float v) {
            double clamped = Math.max(0D, Math.min(1.0D, 1.0D - v));
            return (float) (1.0D - (1.0D - Math
                    .sqrt(1.0D - clamped * clamped)));
        }
    };
    /**
     * True once a move is at least as vertical as horizontal; cleared on up, cancel or pointer up.
     */
    private boolean dragging = false;
    private int touchSlop;
    protected int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private final float maxZoom = 2.0f;

    public PullZoomRefreshLayout(Context context) {
        super(context);
        refreshScale = 1.36f;
        initTouchSlop();
    }

    public PullZoomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshScale = 1.36f;
        initTouchSlop();
    }

    public void setScrollViewListener(PullStretchLayout.ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    private void initTouchSlop() {
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
    }

    public void setPullZoomFooterEvent(PullFooterListener footerEvent) {
        this.footerListener = footerEvent;
    }

    public void setCircleProgressBar(CircleProgressBar progressbar) {
        progressBar = progressbar;
    }

    /**
     * Reads the screen width through the Activity's display; widths are zoomed from this base.
     */
    public void setPullZoomContentClient(PullZoomContent pullClient) {
        this.zoomContentClient = pullClient;
        initialHeight = zoomContentClient.getInitialHeight();
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager()
                .getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    public void setRefreshScale(float scale) {
        refreshScale = scale;
    }

    /**
     * Re-reads the resting height and resets the content to it; any exception from
     * setContentHeight is ignored.
     */
    public void restoreContentHeight() {
        if (zoomContentClient != null) {
            initialHeight = zoomContentClient.getInitialHeight();
            try {
                zoomContentClient.setContentHeight(initialHeight);
            } catch (Exception EX) {
            }
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (y <= 0) {
            atTop = true;
        } else {
            atTop = false;
        }
        // At the bottom when visible height plus scroll reaches the range, e.g. height 800, y
        // 1200, range 2000.
        if (getHeight() + y >= computeVerticalScrollRange()) {
            if (footerListener != null) {
                footerListener.setFooterEventEnabled(true);
            }
            if (scrollViewListener != null) {
                scrollViewListener.onScrollChanged(this, x, y, oldx, oldy, true);
            }
        } else {
            if (footerListener != null) {
                footerListener.setFooterEventEnabled(false);
            }
            if (scrollViewListener != null) {
                scrollViewListener.onScrollChanged(this, x, y, oldx, oldy, false);
            }
        }
    }

    private void onZoomReset() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the footer reports true, every touch is consumed here and the view stays pinned at
        // the bottom.
        if (footerListener != null && footerListener.isFooterSettled()) {
            fullScroll(FOCUS_DOWN);
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Keeps gestures away from children while the content is enlarged at the top.
        if (atTop && zoomContentClient.getContentHeight() != initialHeight) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Records the down point, starts the footer drag, and resets startScale for this
                // gesture.
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                activePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                if (activePointerId != MotionEvent.INVALID_POINTER_ID) {
                    downX = MotionEventCompat.getX(ev, pointerIndex);
                    downY = MotionEventCompat.getY(ev, pointerIndex);
                    if (footerListener != null) {
                        footerListener.onFooterDragStart(downX, downY);
                    }
                    onZoomReset();
                    // whole-number ratio of the current height to the initial height
                    startScale = zoomContentClient.getContentHeight() / initialHeight;
                    zooming = true;
                }
                break;
            }
            // Ends the zoom first, then the footer pull.
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                onTouchRelease();
                if (footerListener != null) {
                    footerListener.onFooterRelease();
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                onTouchRelease();
                if (footerListener != null) {
                    footerListener.onFooterRelease();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // For a move the action index is 0, so the first pointer is tracked.
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                activePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    setPressed(false);
                }
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    onTouchRelease();
                    zooming = true;
                    if (footerListener != null) {
                        footerListener.onFooterRelease();
                    }
                } else {
                    // At rest height no cancel is needed, so the zoom branch below consumes the
                    // move instead.
                    if (zoomContentClient.getContentHeight() <= initialHeight) {
                        zooming = false;
                    }
                    final float x = MotionEventCompat.getX(ev, pointerIndex);
                    final float y = MotionEventCompat.getY(ev, pointerIndex);
                    final float xDiff = Math.abs(x - downX);
                    final float yDiff = Math.abs(y - downY);
                    // Every move reaches the footer, whatever the zoom decides.
                    if (footerListener != null) {
                        footerListener.onFooterDrag(x, y);
                    }
                    if (!dragging && xDiff <= yDiff) {
                        dragging = true;
                    }
                    // Zooms only at the top, outside a refresh, and not below rest height.
                    if (dragging && atTop && !isRefreshing()
                            && zoomContentClient.getContentHeight() >= initialHeight) {
                        float yNew = MotionEventCompat.getY(ev, pointerIndex);
                        float Distance = yNew - downY;
                        // Same halving test as the footer, with downward travel positive:
                        // initialHeight 300, height 300, finger up 12 gives _super 0.96 and
                        // _calculatedScale 0.98, so the content resets and the event scrolls
                        // normally.
                        float _super = (yNew - downY +
                                zoomContentClient.getContentHeight()) / (float) initialHeight;
                        float _calculatedScale = ((_super - startScale)) / 2 + startScale;
                        if (startScale <= 1 && _calculatedScale <= startScale) {
                            zoomContentClient.setContentHeight(initialHeight);
                            return super.dispatchTouchEvent(ev);
                        }

                        // Half the travel, damped by initialHeight / height: from 300 with 40 px
                        // down the height becomes 320 (scale 1.067); from 450 the same 40 px adds
                        // only about 13.
                        startScale = (( zoomContentClient.getContentHeight() + Distance * .5f
                                * (initialHeight * 1f / zoomContentClient.getContentHeight()) ) * 1f / (float) initialHeight);
                        zoomScale = clamp(startScale, 1f, maxZoom);
                        zoomContentClient.setContentHeight((int) (initialHeight * zoomScale));
                        // Reports only the extra pixels above rest, e.g. 320 - 300 = 20.
                        progressBar.setPullDistance(initialHeight*zoomScale - initialHeight);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // Widens by the same scale and shifts left by half the excess to stay
                            // centred: screen 1080 at 1.5 gives width 1620 and left padding -270.
                            zoomContentClient.setContentWidth((int) (screenWidth * zoomScale));
                            zoomContentClient.setContentPadding(
                                    -(zoomContentClient.getContentWidth() - screenWidth) / 2, 0, 0, 0);
                        }
                        // Moves are incremental: each one is measured from the previous event.
                        downX = MotionEventCompat.getX(ev, pointerIndex);
                        downY = yNew;
                        // First zoom move after a down with enlarged content sends children an
                        // ACTION_CANCEL copy; later zoom moves are consumed without reaching them.
                        if (zooming) {
                            zooming = false;
                            final MotionEvent cancelEvent = MotionEvent
                                    .obtain(ev);
                            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                            return super.dispatchTouchEvent(cancelEvent);
                        } else {
                            return true;
                        }
                    }
                    downX = MotionEventCompat.getX(ev, pointerIndex);
                    downY = MotionEventCompat.getY(ev, pointerIndex);
                }
                break;
            }
            // Releases only if the lifted pointer is the one being tracked.
            case MotionEvent.ACTION_POINTER_UP: {
                dragging = false;
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                if (MotionEventCompat.getPointerId(ev, pointerIndex) == activePointerId) {
                    onTouchRelease();
                    if (footerListener != null) {
                        footerListener.onFooterRelease();
                    }
                }
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Ends refreshing; the argument is not read.
     */
    public void onRefreshDone(Object flag) {
        setRefreshing(false);
    }

    /**
     * Starts a refresh from code: shows progress without animation and calls the listener, once
     * per refresh.
     */
    public void startRefresh() {
        if (!isRefreshing()) {
            setRefreshState(true, false);
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }

    public void setRefreshing(boolean flag) {
        setRefreshState(flag, false);
    }

    /**
     * Acts only on a change of state; progress bar calls are posted to the UI thread: hide when
     * ending, animate to offset 0 when animate is set, show otherwise.
     */
    private void setRefreshState(final boolean z, final boolean animate) {
        if (refreshing != z) {
            refreshing = z;
            post(new Runnable() {
                @Override
                public void run() {
                    if (!z) {
                        progressBar.hideProgress(resetListener);
                    } else if (animate) {
                        progressBar.animateToOffset(0, resetListener);
                    } else {
                        progressBar.showProgress(resetListener);
                    }
                }
            });
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * With the default refreshScale 1.36 and initialHeight 300, a release above height 408 starts
     * a refresh; a smaller pull only resets the bar. Either way the content animates back.
     */
    private void onTouchRelease() {
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        if (atTop && !isRefreshing() && zoomContentClient.getContentHeight() >= initialHeight) {
            if (zoomScale > refreshScale) {
                if (!isRefreshing()) {
                    setRefreshState(true, true);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            } else {
                progressBar.reset();
            }
            animateZoomBack();
        }
    }

    /**
     * At rest it just reapplies the height; otherwise it animates from zoomScale to 1 over 200 ms
     * times zoomScale, resizing height and, on KitKat and later, width and padding on each frame.
     */
    private void animateZoomBack() {
        if (zoomContentClient.getContentHeight() == initialHeight) {
            zoomContentClient.setContentHeight(initialHeight);
        } else {
            ValueAnimator animator = ValueAnimator.ofFloat(zoomScale, 1f);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (Float) animation.getAnimatedValue();
                    zoomContentClient.setContentHeight((int) (initialHeight * scale));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        zoomContentClient.setContentWidth((int) (screenWidth * scale));
                        zoomContentClient.setContentPadding(
                                -(zoomContentClient.getContentWidth() - screenWidth) / 2, 0, 0, 0);
                    }
                    if ( scale == 1) {
                        zoomScale = 1f;
                    }
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    zoomScale = 1f;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.setDuration((long) (200 * zoomScale));
            animator.start();
        }
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    private float clamp(float v, float min, float max) {
        return Math.min(Math.max(v, min), max);
    }

}
