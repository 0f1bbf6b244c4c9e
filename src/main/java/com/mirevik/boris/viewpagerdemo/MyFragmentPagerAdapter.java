package com.mirevik.boris.viewpagerdemo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The two pages of the battery details pager: page 1 the estimated hours, page 2 the battery
 * status. Each page is a MyFragment given the activity and its page number as "current_page".
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private static final int PAGE_COUNT = 2;

    private final Activity activity;

    public MyFragmentPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        MyFragment fragment = new MyFragment(activity);
        Bundle data = new Bundle();
        data.putInt("current_page", position + 1);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
