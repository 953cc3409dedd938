/*
 * A pull-to-refresh indicator: a circular image view holding a CircularProgressDrawable, centred
 * horizontally in this layout. While the user drags, setPullDistance maps the distance to the
 * circle's scale, arc length, arrow size, rotation and a dim or opaque alpha. Afterwards
 * startSpinner, showProgress, hideProgress, reset and stopSpinner run the spinning and the show
 * and hide animations. Every animation runs on the same circle view, so starting one clears the
 * one in progress, and they all share the listener set on that view.
 */
package com.lormevio.ui.PullRefreshLayout;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.LoadingCircleImageView;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.lormevio.util.AppHelper;

public class CircleProgressBar extends RelativeLayout {
    // 缩放动画
    private Animation showAnimation,hideAnimation,progressAnimation, fadeToDimAnimation,fadeToOpaqueAnimation;
    private float startProgress;
    protected int targetOffset;
    private LoadingCircleImageView circleView;
    private CircularProgressDrawable progressDrawable;
    /**
     * Default only; initViews replaces it with 65 dp in pixels, the pull distance at which the
     * indicator counts as ready.
     */
    private float triggerDistance = 180.0f;
    private DecelerateInterpolator interpolator;
    /**
     * Shrinks the arrow from full size to zero over its run; animateToOffset sets its duration and
     * interpolator before each start.
     */
    private final Animation resetAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            progressDrawable.setArrowScale(1.0f - interpolatedTime);
        }
    };
    public CircleProgressBar(Context context) {
        super(context);
        initViews();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        triggerDistance = AppHelper.dpToPx(getContext(), 65);
        interpolator = new DecelerateInterpolator(2f);
        circleView = new LoadingCircleImageView(getContext(), Color.parseColor("#fafafa"), 20);
        progressDrawable = new CircularProgressDrawable(getContext());
        // The drawable's background matches the circle view's colour.
        progressDrawable.setBackgroundColor(Color.parseColor("#fafafa"));
        circleView.setImageDrawable(progressDrawable);
        // The circle stays hidden until a pull or showProgress makes it visible.
        circleView.setVisibility(View.GONE);
        addView(circleView);
        // The layout params are read after addView, which attaches them; the circle gets a 10 dp
        // margin on each side.
        RelativeLayout.LayoutParams params = (LayoutParams) circleView.getLayoutParams();
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.setMargins(AppHelper.dpToPx(getContext(), 10),
                AppHelper.dpToPx(getContext(), 10),
                AppHelper.dpToPx(getContext(), 10),
                AppHelper.dpToPx(getContext(), 10));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        circleView.setLayoutParams(params);
    }

    public void startSpinner() {
        progressDrawable.setAlpha(255);
        progressDrawable.start();
    }

    /**
     * Leaves the circle hidden, fully opaque and at scale zero, so the next pull grows it again
     * from nothing.
     */
    public void stopSpinner() {
        circleView.clearAnimation();
        progressDrawable.stop();
        circleView.setVisibility(View.GONE);
        setColorViewAlpha(255);
        setAnimationProgress(0);
    }

    /**
     * Below API 11 the circle is faded through alpha instead of scaled; setAnimationProgress and
     * the alpha animations branch on this.
     */
    private boolean isLegacyVersion() {
        return Build.VERSION.SDK_INT < 11;
    }

    private void setColorViewAlpha(int targetAlpha) {
        circleView.getBackground().setAlpha(targetAlpha);
        progressDrawable.setAlpha(targetAlpha);
    }

    /**
     * 缩放动画
     */
    private void setAnimationProgress(float progress) {
        // progress runs from 0 (hidden) to 1 (full size); on legacy versions it becomes an alpha
        // of 0 to 255.
        if (isLegacyVersion()) {
            setColorViewAlpha((int) (progress * 255));
        } else {
            ViewCompat.setScaleX(circleView, progress);
            ViewCompat.setScaleY(circleView, progress);
        }
    }

    /**
     * 透明度动画
     */
    private Animation createAlphaAnimation(final int startA,final int endA){
        // On legacy versions no animation is made and null is returned, which isAnimating treats
        // as not running.
        if (isLegacyVersion())
            return null;
        Animation animation=new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // Linear blend; from 255 to 76 at the halfway point it gives 255 + (−179 × 0.5) =
                // 165.
                progressDrawable.setAlpha((int) (startA+(endA-startA)*interpolatedTime));
            }
        };
        animation.setDuration(300);
        // Clearing the listener and the current animation means a fade cancels any show or hide
        // animation and drops its callback.
        circleView.setAnimationListener(null);
        circleView.clearAnimation();
        circleView.startAnimation(animation);
        return animation;
    }

    private boolean isAnimating(Animation animation){
        // Keeps a fade that is still running from being restarted on every drag event.
        return null!=animation && animation.hasStarted()&&!animation.hasEnded();
    }

    private void fadeToDim(){
        // 76 is the dim level used while the pull is short of triggerDistance.
        fadeToDimAnimation=createAlphaAnimation(progressDrawable.getAlpha(),76);
    }

    private void fadeToOpaque(){
        fadeToOpaqueAnimation=createAlphaAnimation(progressDrawable.getAlpha(), 255);
    }

    public void setPullDistance(float pullDistance){

        // 设置可拉动或者可放开后的状态
        this.progressDrawable.setArrowEnabled(true);
        // With triggerDistance 130 px, a 104 px pull gives drag 0.8, adjusted ≈ 0.67, tension 0,
        // arc end 0.53, arrow 0.67 and rotation ≈ 0.008. A 195 px pull gives drag 1, adjusted 1,
        // overshoot 65/130 = 0.5, tension (0.125 − 0.0156) × 2 ≈ 0.22, arc end 0.8 and rotation ≈
        // 0.29.
        float originalDragPercent = Math.min(1f,
                Math.abs(pullDistance / triggerDistance));
        // Nothing is drawn for the first 40% of the trigger distance; the 5/3 factor stretches the
        // remaining 60% to the range 0 to 1.
        float adjustedPercent = (float) Math.max(originalDragPercent - .4, 0) * 5 / 3;
        float extraOS = Math.abs(pullDistance) - triggerDistance;
        float slingshotDist = triggerDistance;
        // Overshoot past the trigger is capped at twice the trigger distance, which gives a value
        // from 0 to 2.
        float tensionSlingshotPercent = Math.max(0,
                Math.min(extraOS, slingshotDist * 2) / slingshotDist);
        float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math
                .pow((tensionSlingshotPercent / 4), 2)) * 2f;
        float extraMove = slingshotDist * tensionPercent * 2;
        int endOffSet = (int) ((slingshotDist * originalDragPercent) + extraMove);
        if (circleView.getVisibility()!=View.VISIBLE)
            circleView.setVisibility(View.VISIBLE);
        // The circle scales with the pull and stays at full size once the trigger is reached.
        setAnimationProgress(Math.min(1f, pullDistance / triggerDistance));
        // A fade starts only if alpha is not already at its target and the same fade is not
        // mid-run.
        if (pullDistance<triggerDistance){
            if (progressDrawable.getAlpha()>76&&!isAnimating(fadeToDimAnimation)){
                fadeToDim();
            }
        } else{
            if (progressDrawable.getAlpha()<255&&!isAnimating(fadeToOpaqueAnimation)){
                fadeToOpaque();
            }
        }
        // 设置进度条样式
        float rotation=(-0.25f+0.4f*adjustedPercent+tensionPercent*2)*.5f;
        float strokeBegin=0.0f;
        // The arc end is capped at 0.8, so the arc never closes into a full circle.
        float strokeEnd=Math.min(0.8f, adjustedPercent*0.8f);
        float arrowDimensions=Math.min(1f, adjustedPercent);
        this.progressDrawable.setStartEndTrim(strokeBegin, strokeEnd);
        this.progressDrawable.setArrowScale(arrowDimensions);
        this.progressDrawable.setProgressRotation(rotation);
    }

    private void updateOffset(float value){
        int offset = targetOffset + (int) ((0 - targetOffset ) * value);
        int targetTop = offset - circleView.getTop();
    }

    /**
     * Stores the offset and replays resetAnimation for 200 ms with the decelerating interpolator;
     * a null listener leaves the view's current listener in place.
     */
    public void animateToOffset(int offset, Animation.AnimationListener listener){
        targetOffset = offset;
        resetAnimation.reset();
        resetAnimation.setDuration(200);
        resetAnimation.setInterpolator(interpolator);
        if (null!=listener)
            circleView.setAnimationListener(listener);
        circleView.clearAnimation();
        circleView.startAnimation(resetAnimation);
    }

    /**
     * 动画滚动至"终点"
     */
    private void animateHideSpinner(int from, Animation.AnimationListener listener) {
        // Captures the current scale (alpha below API 11) so the shrink starts from where the
        // circle is, then runs it down to zero in 150 ms.
        targetOffset = from;
        if (isLegacyVersion()) {
            startProgress = progressDrawable.getAlpha();
        } else {
            startProgress = ViewCompat.getScaleX(circleView);
        }
        progressAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // Goes from startProgress at time 0 to 0 at time 1.
                float targetProgress = startProgress + (-startProgress) * interpolatedTime;
                setAnimationProgress(targetProgress);
                updateOffset(interpolatedTime);
            }
        };
        progressAnimation.setDuration(150);
        if (listener!=null){
            circleView.setAnimationListener(listener);
        }
        circleView.clearAnimation();
        circleView.startAnimation(progressAnimation);
    }

    /**
     * 动画滚动至"终点"
     */
    private void animateHide(int from, Animation.AnimationListener listener) {
        animateHideSpinner(from, listener);
    }

    /**
     * Clears the arc, starts shrinking the circle away and turns the arrow off, so the next pull
     * starts from an empty indicator.
     */
    public void reset() {
        progressDrawable.setStartEndTrim(0f, 0f);
        animateHide(0, null);
        progressDrawable.setArrowEnabled(false);
    }

    /**
     * Shrinks the circle from full size to zero in 150 ms; the listener is set even when null,
     * which removes any earlier one.
     */
    public void hideProgress(Animation.AnimationListener listener) {
        hideAnimation=new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                setAnimationProgress(1-interpolatedTime);
            }
        };
        hideAnimation.setDuration(150);
        circleView.setAnimationListener(listener);
        circleView.clearAnimation();
        circleView.startAnimation(hideAnimation);
    }

    public void showProgress(Animation.AnimationListener listener) {
        circleView.setVisibility(View.VISIBLE);
        // Alpha is reset to opaque only from API 11 up; below that the show animation itself
        // drives alpha.
        if (Build.VERSION.SDK_INT>=11){
            progressDrawable.setAlpha(255);
        }
        showAnimation=new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                setAnimationProgress(interpolatedTime);
            }
        };
        // Uses the platform's medium animation duration.
        showAnimation.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        if (null!=listener){
            circleView.setAnimationListener(listener);
        }
        circleView.clearAnimation();
        circleView.startAnimation(showAnimation);
    }
}
