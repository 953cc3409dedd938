/*
 * Looks up child views once per parent and id, keeping them in a SparseArray stored as the
 * parent's tag; later calls read that cache, and a null result is looked up again on the next
 * call.
 */
package com.lormevio.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * @Description : findViewById工具类
 */
public final class ViewFinder {

    public static <T extends View> T findViewCached(View parent, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) parent.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			parent.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = parent.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
