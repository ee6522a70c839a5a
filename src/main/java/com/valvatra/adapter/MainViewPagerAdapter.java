/*
 * Serves a list of ready-made page views to a ViewPager. instantiateItem attaches the stored view
 * and returns that view as the page's key, and isViewFromObject matches the key by identity.
 * destroyItem detaches the view, so the same instance can be attached again later.
 */
package com.valvatra.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's pages, in the order they were given to AddView.
 */
public class MainViewPagerAdapter extends PagerAdapter {
    private List<View> mViews = new ArrayList<>();

    public MainViewPagerAdapter(Context context) {
    }

    public void AddView(View view) {
        mViews.add(view);
        // Without this call the pager would not learn that the count grew and would not show the
        // new page.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
