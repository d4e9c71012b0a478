/*
 * Pager adapter over a caller-supplied fragment list with a parallel array of tab titles: page i
 * is fragments.get(i) with title titles[i], so the titles array must be at least as long as the
 * list. setTitles calls notifyDataSetChanged after swapping the array, so the tab labels can be
 * redrawn while the same fragments stay in place.
 */
package com.quadanix.fragment_adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quadanix.fragment.BaseFragment;

import java.util.List;

/**
 * 带标题的fragment分页适配器
 */
public class MyCommentPageAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;
    private String[] titles;

    public MyCommentPageAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    /** New tab titles, keeping the pages (AppUtils.initSmartTabLayout marks a tab this way). */
    public void setTitles(String[] titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
