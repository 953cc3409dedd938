/*
 * Hosts an image banner in a ViewPager with optional indicator dots, looping and timed
 * auto-advance. setBannersAt fills pageViews and installs an adapter that serves those same views.
 * In loop mode the list is treated as padded with one extra page at each end, so pager index i
 * maps to dot i-1 and to model i-1. Auto-play passes between autoScrollTask and the handler. The
 * task uses lastTouchTime to choose between advancing now and only rescheduling, and the handler
 * posts the task again after each message. The page-change callbacks update currentPosition and
 * the drag flag that the timer reads.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormevio.data.UniversalModel;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.List;

public class BannerFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private BaseViewPager viewPager;
    private LinearLayout indicatorLayout;
    private FrameLayout contentLayout;

    private BaseViewPager parentPager;

    /**
     * Delay in milliseconds between auto-advance checks. It is also used, minus a 500 ms margin,
     * to decide whether a recent touch should postpone the next advance.
     */
    private int interval = 5000;     // 自动播放间隔，默认5s一次
    private ImageView[] indicators;   // 引导点所组成的数组
    /**
     * Holds the pager index, not the dot index. In loop mode onPageSelected remaps the padding
     * pages onto their matching real pages.
     */
    private int currentPosition = 0;    // 当前位置
    private boolean userScrolling = false;  // 是否用户手动来回滑动

    private boolean loop = false;  // 是否为循环
    private boolean autoPlay = false;  //  是否需要自动播放

    /**
     * The click handler indexes this by currentPosition: directly when not looping, and minus one
     * when looping. In loop mode it must therefore line up with the real images, not with the
     * padded page list.
     */
    private List<UniversalModel> models; //便于查找Banner对应的跳转链接
    private BannerPagerAdapter adapter;
    /**
     * Time in milliseconds of the last auto-advance or finished drag. autoScrollTask compares
     * against it so that no advance happens right after user interaction.
     */
    private long lastTouchTime = 0;

    private int MSG_SCROLL = 100;
    private int MSG_CHECK = 101;

    private BannerClickListener listener;
    private List<ImageView> pageViews = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_banner_viewpager_contet, null);
        viewPager = (BaseViewPager) view.findViewById(R.id.viewPager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
        contentLayout = (FrameLayout) view.findViewById(R.id.layout_viewager_content);

        return view;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // MSG_SCROLL advances the banner and MSG_CHECK only reschedules. With no pages,
            // neither message posts the task again, so the timer stops.
            if (msg.what == MSG_SCROLL && pageViews.size() != 0) {
                // 判断用户是否在拖动,如果拖动则不进行轮播
                if (!userScrolling) {
                    int size = pageViews.size() + 1;
                    // The next index wraps modulo the page count. For example, with five pages in
                    // loop mode and currentPosition 3 the target is 4. onPageSelected remaps that
                    // to 1, and the idle callback then jumps to page 1 without animation.
                    int current = (currentPosition + 1) % pageViews.size();
                    viewPager.setCurrentItem(current, true);
                    if (current == size) {
                        viewPager.setCurrentItem(1, true);
                    }
                }

                lastTouchTime = System.currentTimeMillis();

                // 继续发送延迟消息,有取消也要继续判断是否需要轮播
                handler.removeCallbacks(autoScrollTask);
                // Removing the pending task first means repeated messages never leave more than
                // one timer queued.
                handler.postDelayed(autoScrollTask, interval);

            } else if (msg.what == MSG_CHECK && pageViews.size() != 0) {
                handler.removeCallbacks(autoScrollTask);
                handler.postDelayed(autoScrollTask, interval);
            }
        }
    };

    final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Ends the cycle without rescheduling when there is no activity, the activity is
            // finishing, or auto-play is off.
            if (getActivity() == null || getActivity().isFinishing() || !autoPlay) {
                return;
            }

            // Advances only when at least interval minus 500 ms has passed since lastTouchTime.
            // With the default 5000 that threshold is 4500 ms, so a drag that ended 2 s ago yields
            // MSG_CHECK and another full wait.
            if (System.currentTimeMillis() - lastTouchTime > interval - 500) {
                handler.sendEmptyMessage(MSG_SCROLL);
            } else {
                handler.sendEmptyMessage(MSG_CHECK);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops the pending autoScrollTask so it cannot fire after the fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setBanners(List<SimpleDraweeView> imageViews, List<UniversalModel> models, BannerClickListener listener) {
        setBannersAt(imageViews,models,listener,0);
    }

    /**
     * Must run after onCreateView, because it uses the views found there, and after setLoop or
     * setAutoPlay, because loop decides the dot count and the start page. An empty image list
     * hides the banner and returns before any adapter is set.
     */
    public void setBannersAt(List<SimpleDraweeView> imageViews, List<UniversalModel> models, BannerClickListener listener, int pos) {
        this.listener = listener;
        this.models = models;

        pageViews.clear();

        if (imageViews.size() == 0) {
            contentLayout.setVisibility(View.GONE);
            return;
        }
        contentLayout.setVisibility(View.VISIBLE);

        for (ImageView image : imageViews) {
            pageViews.add(image);
        }

        int size = imageViews.size();
        indicators = new ImageView[size];

        if (loop) {
            // Looping leaves out the two padding pages from the dot count; for example, five views
            // give three dots.
            size = size - 2;
            indicators = new ImageView[size];
            indicatorLayout.removeAllViews();
            for (int i = 0; i < indicators.length; i++) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_banner_viewpager_indicator, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                params.setMargins(8, 0, 8, 0);
                view.setLayoutParams(params);

                indicators[i] = (ImageView) view.findViewById(R.id.image_indicator);
                indicatorLayout.addView(view);
            }
        } else {
            size = 0;
            indicators = new ImageView[size];
            indicatorLayout.removeAllViews();
        }

        adapter = new BannerPagerAdapter();
        updateIndicator(0);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);

        if(pos < 0 || pos >= imageViews.size()){
            pos = 0;
        }

        if (loop) {
            // In loop mode real image pos sits at pager index pos+1, just past the leading padding
            // page.
            viewPager.setCurrentItem(pos + 1);
        } else {
            viewPager.setCurrentItem(pos);
        }
    }

    // 是否需要是可循环
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return loop;
    }

    // 是否需要自动轮播
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Any call, even with false, forces loop on. Calling it before setBannersAt is what makes
        // the padded layout take effect.
        this.loop = true;

        if (autoPlay) {
            handler.postDelayed(autoScrollTask, interval);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Here size is the last pager index. In loop mode page 0 maps to size-1 and the last page
        // maps to 1, and the dot shown is one less. For example, with five pages, selecting 4
        // gives currentPosition 1 and dot 0.
        int size = pageViews.size() - 1;
        currentPosition = i;
        if (loop) {
            if (i == 0) {
                currentPosition = size - 1;
            } else if (i == size) {
                currentPosition = 1;
            }

            i = currentPosition - 1;
        }

        updateIndicator(i);
    }


    @Override
    public void onPageScrollStateChanged(int i) {
        if (i == ViewPager.SCROLL_STATE_DRAGGING) { // 此时说明用户在拖动ViewPager
            // While this flag is set, MSG_SCROLL skips the advance but still reschedules.
            userScrolling = true;
        } else {
            if (i == ViewPager.SCROLL_STATE_IDLE) { // 用户拖动结束
                if (parentPager != null) {
                    parentPager.setScrollable(true);
                }

                lastTouchTime = System.currentTimeMillis();

                // Jumps without animation to currentPosition, which onPageSelected may have moved
                // off a padding page; this is what makes the wrap-around look seamless.
                viewPager.setCurrentItem(currentPosition, false);
            }
            userScrolling = false;
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView view = pageViews.get(position);

            if (listener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The model is picked by currentPosition at click time, not by the adapter
                        // position. For example, in loop mode currentPosition 2 selects
                        // models.get(1).
                        if (models.size() == 1 || !loop) {
                            listener.onBannerClick(models.get(currentPosition), currentPosition, v);
                        } else {
                            listener.onBannerClick(models.get(currentPosition - 1), currentPosition, v);
                        }
                    }
                });
            }

            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Turns every dot white and then marks only the given index red. An index at or beyond the dot
     * count, which is any index when not looping, leaves all dots white.
     */
    private void updateIndicator(int currentPosition) {
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(R.drawable.gjj_circle_dot_white_2);
        }

        if (indicators.length > currentPosition) {
            indicators[currentPosition].setBackgroundResource(R.drawable.gjj_circle_dot_red);
        }
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setScrollable(boolean scrollable) {
        viewPager.setScrollable(scrollable);
    }

    public interface BannerClickListener {
        void onBannerClick(UniversalModel data, int position, View v);
    }
}
