/*
 * Edit text that loads the regular SF Pro Text font through loadFont, with the global
 * configuration allowed to override it, as each constructor runs. It also asks its parent not to
 * intercept touch events, so drags inside it reach the edit text instead of a surrounding
 * scrolling container.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollEditText extends BaseEditTextView {

    public ScrollEditText(Context context) {
        super(context);
        initFont(context);
    }

    public ScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont(context);
    }

    public ScrollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFont(context);
    }

    public void initFont(Context context) {
        if (!isInEditMode()) {
            loadFont(context, "fonts/SF-PRO-TEXT-REGULAR.OTF", true);
        }
    }

    /**
     * Every touch event repeats the request to the parent before normal handling, so a scrolling
     * parent does not take over gestures meant to scroll the text inside this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 关键实现：触摸时阻止父容器拦截事件
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }

    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public float getTextSize() {
        return super.getTextSize();
    }


}
