/*
 * NestedScrollView that keeps the parent's scrolling unchanged and only writes a debug log line,
 * with an empty tag, after each scroll position change.
 */
package com.dorlebex.hitfitpro.main.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import app.log.LogHelper;

public class MainScrollView extends NestedScrollView {
    public MainScrollView(Context context) {
        super(context);
    }

    public MainScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        LogHelper.logDebug("","onScrollChanged: ");
    }
}
