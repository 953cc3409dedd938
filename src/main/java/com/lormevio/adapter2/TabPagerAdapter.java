/*
 * Supplies fragment pages and their tab titles from a fragment list and a title array, matched by
 * index.
 */
package com.lormevio.adapter2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {


    private String[] titles;
    private List<Fragment> fragments;


    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    // fragment shown on the given page
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // number of pages
    @Override
    public int getCount() {
        // A null fragment list gives zero pages, so the pager never calls getItem or getPageTitle.
        return fragments != null ? fragments.size() : 0;
    }

    // title of the given page
    @Override
    public CharSequence getPageTitle(int position) {
        // The titles array must have an entry for every fragment position, because it is indexed
        // directly with no bounds check.
        return titles[position];
    }
}
