package com.lormevio.adapter;

import android.support.v4.app.ab;
import android.support.v4.app.q;
import android.support.v4.app.v;

import java.util.ArrayList;
import java.util.List;

public class RefreshableFragmentPagerAdapter extends ab {
    private ArrayList<q> fragments = new ArrayList<>();

    public RefreshableFragmentPagerAdapter(v fm, List<q> fragments) {
        super(fm);
        if (fragments != null) {
            this.fragments.addAll(fragments);
        }
    }

    @Override
    public q a(int i) {
        return fragments.get(i);
    }

    /**
     * Every item is reported as changed, so c() rebuilds all pages. Without this, setFragments
     * would leave old fragments on screen.
     */
    @Override
    public int a(Object object) {
        return -2; // POSITION_NONE
    }
    //ViewPager.View设置此方法返回值为POSITION_NONE的时候，adapter的notifyDataSetChanged();
    // 方法被调用后，ViewPager会把所有页卡都销毁，然后根据缓存数量、当前页等，再重新加载页卡

    @Override
    public int b() {
        return fragments.size();
    }



    /**
     * The list is cleared before the null check, so passing null empties the pager.
     */
    public void setFragments(List<q> list) {
        fragments.clear();//清空数据
        if (list != null) {
            fragments.addAll(list);
        }
        c();//刷新数据
    }
}
