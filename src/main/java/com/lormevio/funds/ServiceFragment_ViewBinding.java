/*
 * Binds and releases the six view fields that ServiceFragment marks with @BindView. The
 * constructor looks up each id in the source view and assigns it to the matching field; unbind
 * sets those fields to null and drops the target.
 */
package com.lormevio.funds;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.ui.RefreshLayout;
import com.gjj.sbgj.R;

public class ServiceFragment_ViewBinding<T extends ServiceFragment> implements Unbinder {
    protected T target;

    public ServiceFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when an id is missing or the view has another type. The
        // field name string is there to identify the field in that error.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
        target.mPolicyNewsContainer = Utils.findRequiredViewAsType(source, R.id.ll_policy_news, "field 'mPolicyNewsContainer'", LinearLayout.class);
        target.mforumContainer = Utils.findRequiredViewAsType(source, R.id.ll_forum, "field 'mforumContainer'", LinearLayout.class);
        target.mEntryContainer = Utils.findRequiredViewAsType(source, R.id.ll_entry_layout, "field 'mEntryContainer'", LinearLayout.class);
        target.entryList = Utils.findRequiredViewAsType(source, R.id.gjj_service_entry, "field 'entryList'", RecyclerView.class);
        target.llAroundContainer = Utils.findRequiredViewAsType(source, R.id.ll_ambitus_service, "field 'llAroundContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target was set to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRefreshLayout = null;
        target.mPolicyNewsContainer = null;
        target.mforumContainer = null;
        target.mEntryContainer = null;
        target.entryList = null;
        target.llAroundContainer = null;

        // Dropping the target lets the fragment be released and marks this binding as spent.
        this.target = null;
    }
}
