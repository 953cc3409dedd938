package com.lormevio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RefreshableFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public RefreshableFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        if (fragments != null) {
            this.fragments.addAll(fragments);
        }
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    /**
     * Every item is reported as changed, so notifyDataSetChanged() rebuilds all pages. Without this, setFragments
     * would leave old fragments on screen.
     */
    @Override
    public int getItemPosition(Object object) {
        return -2; // POSITION_NONE
    }
    //ViewPager.View设置此方法返回值为POSITION_NONE的时候，adapter的notifyDataSetChanged();
    // 方法被调用后，ViewPager会把所有页卡都销毁，然后根据缓存数量、当前页等，再重新加载页卡

    @Override
    public int getCount() {
        return fragments.size();
    }



    /**
     * The list is cleared before the null check, so passing null empties the pager.
     */
    public void setFragments(List<Fragment> list) {
        fragments.clear();//清空数据
        if (list != null) {
            fragments.addAll(list);
        }
        notifyDataSetChanged();//刷新数据
    }
}
