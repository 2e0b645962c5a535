/*
 * A PageIndicator that draws nothing and ignores options, data changes and scroll progress; it
 * only forwards page selection to a PageSelectedListener. Only the (Context, PageSelectedListener)
 * constructor stores the context and listener. Instances built with the AttributeSet constructors
 * have neither, so their onPageSelected does nothing.
 */
package com.dorlebex.hitfitpro.main.skin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import options.ContactAdapter;
import indicator.PageIndicator;

import org.jetbrains.annotations.NotNull;

public class ThreeIndicatorView extends View implements PageIndicator {


    public Context context;

    public ThreeIndicatorView(Context context, PageSelectedListener listener) {
        super(context);
        setContext(context);
        this.listener = listener;
    }

    public ThreeIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThreeIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public final void setContext(Context context) {
        this.context = context;
    }


    @Override
    public void setIndicatorOptions(@NotNull ContactAdapter options) {

    }

    @Override
    public void notifyDataChanged() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        if (this.listener != null) {
            this.listener.onSelected(position);
        }
    }


    /**
     * Receives the index from onPageSelected; may be null.
     */
    public PageSelectedListener listener;

    public interface PageSelectedListener {
        void onSelected(int position);
    }

}
