/*
 * Intercepts horizontal drags on a row and moves that row's own scrollX between 0 and its menu
 * width, so the row's content slides left and the menu child comes into view. A down event records
 * the row under the finger and caches its menu width. Once the drag is clearly horizontal, the
 * gesture is taken from the children and onTouchEvent follows the finger. On release, one shared
 * Scroller animates the row open or shut, driven frame by frame from computeScroll. openItem is
 * the only row left open; other touches and list scrolling clear it.
 */
package com.dorlebex.hitfitpro.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose rows slide left to uncover a delete menu at their right end. The menu is the
 * child of the row's root layout at index viewIndexWidth (the last child by default); its width is
 * how far a row slides. A row opens when dragged past half of that width; touching another row,
 * scrolling the list or closeMenu() closes it. With setItemSwipe(false) rows do not slide.
 */
public class DeleteRecyclerView extends RecyclerView {

    public boolean itemSwipe = true;
    /**
     * -1, or any index outside the row's children, means the last child.
     */
    public int viewIndexWidth = -1;

    /**
     * Row under the finger at the last down event; null when the touch hits empty space.
     */
    public View touchedItem;
    public View openItem;
    /**
     * Cached at down time from menuWidthOf; 0 disables sliding for that gesture.
     */
    public int menuWidth;
    public float downX;
    public float downY;
    /**
     * Previous x during a slide, so each move applies only the distance since the last event.
     */
    public float lastX;
    public boolean sliding;
    public int touchSlop;
    /**
     * A single animator shared by all rows; scrollingItem is the row it currently drives.
     */
    public Scroller scroller;
    public View scrollingItem;

    public DeleteRecyclerView(Context context) {
        this(context, null);
    }

    public DeleteRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    public void setItemSwipe(boolean itemSwipe) {
        this.itemSwipe = itemSwipe;
        if (!itemSwipe) {
            // Rows are snapped back at once instead of animated, since sliding is off from now on.
            reset();
        }
    }

    public void setViewIndexWidth(int viewIndexWidth) {
        this.viewIndexWidth = viewIndexWidth;
    }

    /**
     * Slides the open row back.
     */
    public void closeMenu() {
        // openItem is cleared even when no animation is needed, e.g. for a row already back at 0.
        if (openItem != null && openItem.getScrollX() != 0) {
            smoothScrollItem(openItem, 0);
        }
        openItem = null;
    }

    /**
     * Puts every row back at once, e.g. after the rows changed.
     */
    public void reset() {
        // Aborted first so computeScroll does not move a row again after it has been put back.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scrollingItem = null;
        openItem = null;
        touchedItem = null;
        // Only rows currently attached as children are reached.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getScrollX() != 0) {
                child.scrollTo(0, 0);
            }
        }
    }

    public final int menuWidthOf(View item) {
        if (item instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) item;
            int count = group.getChildCount();
            // A row without children, or a view that is not a ViewGroup, yields 0 and so never
            // slides.
            if (count == 0) {
                return 0;
            }
            int index = viewIndexWidth >= 0 && viewIndexWidth < count ? viewIndexWidth : count - 1;
            // The width comes from the last layout; before layout it is 0.
            return group.getChildAt(index).getWidth();
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!itemSwipe) {
            return super.onInterceptTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = e.getY();
                sliding = false;
                touchedItem = findChildViewUnder(e.getX(), e.getY());
                // Returning true on the down takes the whole gesture away from the rows. Because
                // sliding is false, onTouchEvent then hands it to the plain list behaviour.
                if (openItem != null && openItem != touchedItem) {
                    // A touch outside the open row only closes it.
                    closeMenu();
                    return true;
                }
                menuWidth = touchedItem == null ? 0 : menuWidthOf(touchedItem);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                float dy = e.getY() - downY;
                // Example: with a slop of 8 px, a move of dx -12 and dy 3 starts a slide, while dx
                // -12 and dy 15 is left to the list as a vertical scroll. A touch on the open row
                // itself also reaches this point, so that row can be dragged shut.
                if (touchedItem != null && menuWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    sliding = true;
                    // Reset so the slop distance already travelled is not added as a jump on the
                    // first slide step.
                    lastX = e.getX();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!itemSwipe || !sliding || touchedItem == null) {
            // A vertical scroll of the list closes any open row.
            if (e.getActionMasked() == MotionEvent.ACTION_MOVE && openItem != null && scrollState() != SCROLL_STATE_IDLE) {
                closeMenu();
            }
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float x = e.getX();
                // Moving the finger left makes lastX - x positive and raises scrollX, uncovering
                // the menu. E.g. scrollX 50 and a finger moving from 300 to 260 gives 90, which is
                // then clamped to 0..menuWidth.
                int target = (int) (touchedItem.getScrollX() + (lastX - x));
                target = Math.max(0, Math.min(menuWidth, target));
                touchedItem.scrollTo(target, 0);
                lastX = x;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Strictly more than half opens the row: with menuWidth 200, scrollX 101 opens and
                // 100 closes. Integer division means a width of 201 also needs more than 100.
                if (touchedItem.getScrollX() > menuWidth / 2) {
                    smoothScrollItem(touchedItem, menuWidth);
                    openItem = touchedItem;
                } else {
                    smoothScrollItem(touchedItem, 0);
                    openItem = null;
                }
                sliding = false;
                return true;
            default:
                return true;
        }
    }

    public final int scrollState() {
        return getScrollState();
    }

    public final void smoothScrollItem(View item, int targetX) {
        // Another row still animating is jumped to its end first, so reusing the scroller never
        // leaves it half open.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            if (scrollingItem != null) {
                scrollingItem.scrollTo(scroller.getFinalX(), 0);
            }
        }
        scrollingItem = item;
        int startX = item.getScrollX();
        // Runs 200 ms from the current position; e.g. from 120 to 200 it scrolls by 80.
        scroller.startScroll(startX, 0, targetX - startX, 0, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame applies the animated x and asks for another frame until the scroller
        // finishes.
        if (scrollingItem != null && scroller.computeScrollOffset()) {
            scrollingItem.scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Dragging the list itself closes the open row as soon as the drag begins.
        if (state == SCROLL_STATE_DRAGGING && openItem != null) {
            closeMenu();
        }
    }
}
