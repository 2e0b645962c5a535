/*
 * A banner pager that keeps an enclosing XRefreshView from taking over its gestures. When a touch
 * starts, it tells the refresh view not to intercept, and on release or cancel it allows
 * interception again. Horizontal swipes therefore stay with the banner, while pull-to-refresh
 * still works between gestures. setView_refresh must be called for this to happen; without a
 * refresh view, touches go straight to the superclass.
 */
package com.dorlebex.hitfitpro.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.andview.refreshview.XRefreshView;
import com.zhpan.bannerview.BannerViewPager;

public class BannerViewPager2<T> extends BannerViewPager {
    public BannerViewPager2(Context context) {
        super(context);
    }

    public BannerViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerViewPager2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction()==MotionEvent.ACTION_DOWN){
            if(refreshView!=null){
                refreshView.disallowInterceptTouchEvent(true);
            }
        }else if(ev.getAction()==MotionEvent.ACTION_UP||ev.getAction()==MotionEvent.ACTION_CANCEL){
            if(refreshView!=null){
                refreshView.disallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public XRefreshView refreshView;

    public void setView_refresh(XRefreshView view){
        this.refreshView = view;
    }
}
