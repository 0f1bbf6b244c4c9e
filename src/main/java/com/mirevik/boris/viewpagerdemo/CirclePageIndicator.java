/*
 * Draws a dot indicator for a ViewPager and keeps it in step through the pager's listeners.
 * setViewPager attaches this view as the page-change listener and also attaches an adapter-change
 * listener. Page callbacks update mCurrentPage and mPageOffset, and onDraw reads them to place the
 * filled dot, taking the page count from the adapter. onMeasure asks for the width the row of dots
 * needs. Setters that change sizes request a new layout, while colour setters only redraw.
 */
package com.mirevik.boris.viewpagerdemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one for each page of a ViewPager, centred in the view. Every dot is drawn in the
 * page colour with a stroke ring; the current page's dot is filled in the fill colour and slides
 * along while the pager is dragged. Sizes are in pixels, colours are ARGB.
 */
public class CirclePageIndicator extends View implements PageIndicator, ViewPager.OnPageChangeListener {

    /**
     * Dot radius in pixels, 3 dp unless setRadius changes it.
     */
    private float mRadius;
    private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager mViewPager;
    /**
     * The page the filled dot starts from; together with mPageOffset, which runs from 0 up to 1
     * toward the next page, it gives the dot's position counted in pages.
     */
    private int mCurrentPage;
    private float mPageOffset;
    /**
     * The last scroll state the pager reported, read by onPageSelected.
     */
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    /**
     * Re-reads the current page and the page count when the pager gets a new adapter, since the
     * pager then moves to its first page without reporting a page change.
     */
    private final ViewPager.OnAdapterChangeListener mAdapterChangeListener =
            new ViewPager.OnAdapterChangeListener() {
                @Override
                public void onAdapterChanged(@NonNull ViewPager viewPager,
                                             @Nullable PagerAdapter oldAdapter,
                                             @Nullable PagerAdapter newAdapter) {
                    mCurrentPage = viewPager.getCurrentItem();
                    mPageOffset = 0;
                    requestLayout();
                    invalidate();
                }
            };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mPaintPageFill.setStyle(Paint.Style.FILL);
        // The page colour is transparent by default, so onDraw skips the inner fill and only the
        // rings show.
        mPaintPageFill.setColor(Color.TRANSPARENT);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(0xFFDDDDDD);
        mPaintStroke.setStrokeWidth(density);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.WHITE);
    }

    public void setRadius(float radius) {
        mRadius = radius;
        // A new radius changes the measured size, so this needs a layout pass as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setPageColor(int pageColor) {
        mPaintPageFill.setColor(pageColor);
        invalidate();
    }

    public void setFillColor(int fillColor) {
        mPaintFill.setColor(fillColor);
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        mPaintStroke.setColor(strokeColor);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        mPaintStroke.setStrokeWidth(strokeWidth);
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Setting the same pager again returns early, so its listeners are never added twice.
        if (mViewPager == view) {
            return;
        }
        // The listeners are removed from the old pager so that it no longer moves this view.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
            mViewPager.removeOnAdapterChangeListener(mAdapterChangeListener);
        }
        mViewPager = view;
        // A null pager is allowed; getPageCount then gives 0 and nothing is drawn.
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(this);
            mViewPager.addOnAdapterChangeListener(mAdapterChangeListener);
            mCurrentPage = mViewPager.getCurrentItem();
        }
        mPageOffset = 0;
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // The adapter can shrink below the remembered page; clamping keeps the filled dot on the
        // last dot.
        if (mCurrentPage >= count) {
            mCurrentPage = count - 1;
            mPageOffset = 0;
        }

        // Dot centres are three radii apart, so neighbouring dots are one radius apart.
        float spacing = 3 * mRadius;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Centres the row: with width 100, no padding, radius 6 and three pages, the spacing is 18
        // and the dots sit at x 32, 50 and 68.
        float firstX = getPaddingLeft() + (contentWidth - (count - 1) * spacing) / 2f;
        float centerY = getPaddingTop() + contentHeight / 2f;

        // The stroke is centred on the radius; the page colour fills the disc inside it.
        float strokeWidth = mPaintStroke.getStrokeWidth();
        // For example, radius 6 with a stroke of 2 gives an inner fill of radius 5.
        float pageFillRadius = strokeWidth > 0 ? mRadius - strokeWidth / 2f : mRadius;

        for (int i = 0; i < count; i++) {
            float cx = firstX + i * spacing;
            if (mPaintPageFill.getAlpha() > 0) {
                canvas.drawCircle(cx, centerY, pageFillRadius, mPaintPageFill);
            }
            if (strokeWidth > 0) {
                canvas.drawCircle(cx, centerY, mRadius, mPaintStroke);
            }
        }

        // Page 1 with offset 0.5 puts the filled dot at 32 + 1.5 * 18 = 59, halfway between the
        // second and third dots.
        float fillX = firstX + (mCurrentPage + mPageOffset) * spacing;
        canvas.drawCircle(fillX, centerY, mRadius, mPaintFill);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        float strokeWidth = mPaintStroke.getStrokeWidth();

        // The width is count dots of two radii, plus count - 1 gaps of one radius, plus one stroke
        // width for the half stroke at each end: three pages, radius 6 and stroke 2 give 36 + 12 +
        // 2 = 50, plus padding.
        int wantedWidth = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + count * 2 * mRadius + Math.max(count - 1, 0) * mRadius + strokeWidth);
        int wantedHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom()
                + 2 * mRadius + strokeWidth);

        // resolveSize keeps the wanted size unless the parent's spec is exact or caps it lower.
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the leftmost page on screen, so the offset grows from 0 to 1 as the next
        // page slides in.
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // While dragging or settling, onPageScrolled already moves the dot.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPageOffset = 0;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }
}
