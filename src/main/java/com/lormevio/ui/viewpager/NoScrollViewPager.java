/*
 * ViewPager that can ignore swipe gestures while still changing pages through setCurrentItem.
 */
package com.lormevio.ui.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {
	private boolean noScroll = false;

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With noScroll set, both touch handlers return false, so the pager neither takes touch
		// events from its children nor consumes them itself; when clear, ViewPager's normal
		// handling runs.
		return noScroll ? false : super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return noScroll ? false : super.onInterceptTouchEvent(ev);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
	    super.setCurrentItem(item, smoothScroll);
	}



	@Override
	 public void setCurrentItem(int item) {
	  super.setCurrentItem(item);
	 }

}
