package com.lormevio.adapter;

import android.support.v4.app.q;
import android.support.v4.app.v;
import android.support.v4.app.z;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter extends z {
    private ArrayList<q> fragments = new ArrayList<>();

    /**
     * The fragments are copied into a list owned by the adapter, so later changes to the caller's
     * list have no effect here.
     */
    public FragmentListPagerAdapter(v fm, List<q> fragments) {
        super(fm);
        if (fragments != null) {
            this.fragments.addAll(fragments);
        }
        // c() is called at once so the pager sees the copied fragments from the start.
        c();//刷新数据
    }

    @Override
    public q a(int i) {
        return fragments.get(i);
    }

    @Override
    public int b() {
        return fragments.size();
    }
}
