package com.dorlebex.hitfitpro.main.adapter.holder.viewholder.transformer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that pages sideways (HORIZONTAL, the default) or up and down (VERTICAL). Vertically
 * the pages are moved into a column and the touch movement is turned by 90 degrees, so the
 * ViewPager's own paging logic still applies; a page transformer set by the caller runs after
 * that.
 */
public class OrientedViewPager extends ViewPager {

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    public Orientation orientation = Orientation.HORIZONTAL;
    public PageTransformer userTransformer;
    public boolean reverseDrawingOrder;

    public OrientedViewPager(Context context) {
        super(context);
    }

    public OrientedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        setOverScrollMode(orientation == Orientation.VERTICAL ? OVER_SCROLL_NEVER : OVER_SCROLL_IF_CONTENT_SCROLLS);
        applyTransformer();
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        this.reverseDrawingOrder = reverseDrawingOrder;
        this.userTransformer = transformer;
        applyTransformer();
    }

    public final void applyTransformer() {
        if (orientation == Orientation.VERTICAL) {
            super.setPageTransformer(reverseDrawingOrder, this::transformVertical);
        } else {
            super.setPageTransformer(reverseDrawingOrder, userTransformer);
        }
    }

    public final void transformVertical(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
        } else {
            page.setAlpha(1f);
            // Undo the sideways slide and move the page along the column instead.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        }
        if (userTransformer != null) {
            userTransformer.transformPage(page, position);
        }
    }

    public final MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (orientation != Orientation.VERTICAL) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (orientation != Orientation.VERTICAL) {
            return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(swapXY(ev));
    }
}
