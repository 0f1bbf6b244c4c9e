package com.mirevik.boris.viewpagerdemo;

import android.support.v4.view.ViewPager;

/**
 * A view that shows which page of a ViewPager is current.
 */
public interface PageIndicator {

    /**
     * Starts following the pager. The pager's adapter gives the page count.
     */
    void setViewPager(ViewPager view);
}
