/*
 * Shows account history as an expandable list, one group per LinkedHashMap key, through an
 * AccountDataAdapter built with the businessType from the fragment's arguments. Callers build the
 * arguments with newArguments and push data through setData. A ChangeAccountEvent clears the list
 * until new data arrives. canChildScrollUp lets an enclosing RefreshLayout start a pull only when
 * the list is already scrolled to its top.
 */
package com.lormevio.funds;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.lormevio.adapter2.AccountDataAdapter;
import com.lormevio.busevents.ChangeAccountEvent;
import com.lormevio.data.GjjHisData;
import com.lormevio.ui.RefreshLayout;
import com.squareup.otto.Subscribe;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GjjDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener, RefreshLayout.OnChildScrollUpListener {
    private ExpandableListView listView;
    private AccountDataAdapter adapter;
    private ImageView emptyView;
    private int businessType = 0;

    /**
     * Packs the page position and businessType into the bundle; onCreateView reads the
     * BUSINESS_TYPE entry back.
     */
    public static Bundle newArguments(int pos,int businessType) {
        Bundle args = new Bundle();
        args.putInt("POS", pos);
        args.putInt("BUSINESS_TYPE", businessType);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes the arguments were set, as newArguments does. A fragment created without them
        // has no bundle to read.
        businessType = getArguments().getInt("BUSINESS_TYPE");
        View view = inflater.inflate(R.layout.gjj_detail_fragment, container, false);
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        listView = (ExpandableListView) view.findViewById(R.id.list);
        emptyView= (ImageView) view.findViewById(R.id.list_nodata_view);
        adapter = new AccountDataAdapter(getContext(),businessType);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        listView.setChildDivider(ContextCompat.getDrawable(context, R.drawable.gjj_divider));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Subscribe
    public void onChangeAccountEvent(ChangeAccountEvent event){
        // Clears the old account's rows and hides the empty image, so neither old data nor a
        // premature empty state shows before setData runs again.
        adapter.setData(null);
        emptyView.setVisibility(View.GONE);

    }
    /**
     * A null or empty map shows the empty image, and the first group is expanded whenever the list
     * has rows. Any exception is caught and ignored, so a call made before onCreateView has
     * created the views leaves the screen unchanged.
     */
    public void setData(LinkedHashMap<String, ArrayList<GjjHisData>> result) {
        try {
            if (result != null && result.size()>0){
                emptyView.setVisibility(View.GONE);
            }else{
                emptyView.setVisibility(View.VISIBLE);
            }
            adapter.setData(result);
            if (listView.getCount() > 0) {
                listView.expandGroup(0);
            }
        }catch (Exception e){}
    }

    @Override
    public boolean canChildScrollUp() {
        boolean result = false;
        if (listView == null) {
            return result;
        }
        if (Build.VERSION.SDK_INT < 14) {
            if (listView instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) listView;
                result = absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                result = ViewCompat.canScrollVertically(listView, -1) || listView.getScrollY() > 0;
            }
        } else {
            result = ViewCompat.canScrollVertically(listView, -1);
        }
        return result;
    }
}
