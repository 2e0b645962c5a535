/*
 * An invisible header for XRefreshView: it reports a header height of 0 and forces its measured
 * height to 0. Its state and header-movement callbacks only log through LogHelper. hide, show and
 * setRefreshTime do nothing, so refreshing still drives the callbacks but shows no header UI.
 */
package com.dorlebex.hitfitpro.main.view;

import app.log.LogHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.andview.refreshview.callback.IHeaderCallBack;

public class MainRefreshHeaderView extends View implements IHeaderCallBack {
    public MainRefreshHeaderView(Context context) {
        super(context);
    }

    public MainRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onStateNormal() {
        LogHelper.logDebug("MainRefreshHeaderView", "onStateNormal: ");
    }

    @Override
    public void onStateReady() {
        LogHelper.logDebug("MainRefreshHeaderView", "onStateReady: ");
    }

    @Override
    public void onStateRefreshing() {
        LogHelper.logDebug("MainRefreshHeaderView", "onStateRefreshing: ");

    }

    @Override
    public void onStateFinish(boolean b) {
        LogHelper.logDebug("MainRefreshHeaderView", "onStateFinish: "+b);
    }

    @Override
    public void onHeaderMove(double v, int i, int i1) {
        LogHelper.logDebug("MainRefreshHeaderView", "onHeaderMove: "+v+" "+i+" "+i1);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is the raw measure spec passed in, and the height always comes from
        // getHeaderHeight.
        setMeasuredDimension(widthMeasureSpec,getHeaderHeight());
    }

    @Override
    public int getHeaderHeight() {
        // A zero height keeps the header from taking any space.
        return 0;
    }

    @Override
    public void hide() {

    }

    @Override
    public void show() {

    }

    @Override
    public void setRefreshTime(long l) {

    }
}
