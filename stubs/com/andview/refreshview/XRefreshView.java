// Stand-in for XRefreshView (com.huxq17.xrefreshview:xrefreshview), which no registry here serves.
// A pull-to-refresh container: its content (the child given in the layout) can be pulled down
// while it is scrolled to the top, which uncovers the custom header; releasing past the header's
// height pins the header and starts a refresh until stopRefresh().
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.andview.refreshview.callback.IHeaderCallBack;

/**
 * Only the pull-down header is imitated. The library's footer, setPullLoadEnable and setPinnedTime
 * have no counterpart in this stub, so after stopRefresh the header stays for the fixed
 * PINNED_TIME before it slides away.
 */
public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        /** Deprecated form of {@link #onRefresh(boolean)}; both are called. */
        void onRefresh();

        void onRefresh(boolean isPullDown);

        /**
         * This stub never calls onLoadMore, unlike the library, whose load-more footer calls it
         * when pull-up loading is enabled.
         */
        void onLoadMore(boolean isSilence);

        /** @param direction positive when the finger last moved down */
        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    private static final float OFFSET_RADIO = 1.8f;
    private static final int SCROLL_BACK_DURATION = 300;
    private static final int PINNED_TIME = 1000;

    /** True while a refresh runs (set on release past the header, or by the owner). */
    public boolean mPullRefreshing;

    private View headerView;
    private IHeaderCallBack headerCallBack;
    private XRefreshViewListener listener;
    private final Scroller scroller;
    private final int touchSlop;

    private int offsetY;
    private boolean readyState;
    private boolean dragging;
    private boolean disallowIntercept;
    private boolean touching;
    private float downX;
    private float downY;
    private float lastY;
    private int lastDelta;
    private long lastRefreshTime = -1;

    private final Runnable scrollBack = new Runnable() {
        @Override
        public void run() {
            if (!mPullRefreshing && !touching && offsetY != 0) {
                startScroll(-offsetY, SCROLL_BACK_DURATION);
            }
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClipToPadding(false);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    /** Uses {@code header} (which must implement IHeaderCallBack) as the pull-down header. */
    public void setCustomHeaderView(View header) {
        if (!(header instanceof IHeaderCallBack)) {
            throw new RuntimeException("headerView must be implementes IHeaderCallBack!");
        }
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        headerCallBack = (IHeaderCallBack) header;
        if (header.getParent() instanceof ViewGroup) {
            ((ViewGroup) header.getParent()).removeView(header);
        }
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerCallBack.show();
        headerCallBack.onStateNormal();
    }

    /** Starts a refresh as if the user had pulled past the header; ignored while the header is out. */
    public void startRefresh() {
        if (offsetY != 0 || mPullRefreshing || headerCallBack == null || !isEnabled()) {
            return;
        }
        removeCallbacks(scrollBack);
        mPullRefreshing = true;
        headerCallBack.onStateRefreshing();
        startScroll(headerHeight(), SCROLL_BACK_DURATION);
        notifyRefresh();
    }

    /** Ends the refresh: the header shows its finished state, then slides away. */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            lastRefreshTime = System.currentTimeMillis();
            if (headerCallBack != null) {
                headerCallBack.onStateFinish(true);
            }
            removeCallbacks(scrollBack);
            postDelayed(scrollBack, PINNED_TIME);
        } else if (offsetY != 0 && !touching) {
            removeCallbacks(scrollBack);
            post(scrollBack);
        }
    }

    /** Moves the header by {@code offsetY} pixels (down when positive) over {@code duration} ms. */
    public void startScroll(int offsetY, int duration) {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        scroller.startScroll(0, this.offsetY, 0, offsetY, duration);
        postInvalidateOnAnimation();
    }

    /** While true, touches are left to the children and the content cannot be pulled. */
    public void disallowInterceptTouchEvent(boolean isIntercept) {
        this.disallowIntercept = isIntercept;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            moveTo(y, y - offsetY);
            if (scroller.isFinished()) {
                if (offsetY == 0 && !mPullRefreshing && headerCallBack != null) {
                    readyState = false;
                    headerCallBack.onStateNormal();
                }
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                dragging = false;
                downX = ev.getRawX();
                downY = ev.getRawY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getRawY();
                int delta = (int) (y - lastY);
                lastY = y;
                // If setCustomHeaderView was never called, headerCallBack stays null and nothing
                // can be pulled in this stub, unlike the library, which supplies its own default
                // header.
                if (disallowIntercept || headerCallBack == null || !isEnabled()) {
                    break;
                }
                if (!dragging) {
                    float dy = y - downY;
                    float dx = Math.abs(ev.getRawX() - downX);
                    boolean pullDown = dy > touchSlop && dy > dx && !contentCanScrollUp();
                    boolean pushHeader = offsetY > 0 && Math.abs(dy) > touchSlop && Math.abs(dy) > dx;
                    if (pullDown || pushHeader) {
                        dragging = true;
                        if (!scroller.isFinished()) {
                            scroller.forceFinished(true);
                        }
                        removeCallbacks(scrollBack);
                        if (lastRefreshTime > 0) {
                            headerCallBack.setRefreshTime(lastRefreshTime);
                        }
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragging) {
                    if (delta != 0) {
                        lastDelta = delta;
                    }
                    int step = (int) (delta / OFFSET_RADIO);
                    int target = Math.max(0, offsetY + step);
                    moveTo(target, target - offsetY);
                    if (!mPullRefreshing) {
                        updatePullState();
                    }
                    if (target == 0 && delta < 0) {
                        // header pushed back in: the content takes the gesture again
                        dragging = false;
                        downY = y;
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(down);
                        down.recycle();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (dragging) {
                    dragging = false;
                    if (listener != null) {
                        listener.onRelease(lastDelta);
                    }
                    release();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
            int childHeightSpec;
            if (child == headerView) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            }
            child.measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = r - l - getPaddingRight();
        int top = getPaddingTop() + offsetY;
        if (headerView != null && headerView.getVisibility() != GONE) {
            int h = headerHeight();
            headerView.layout(left, top - h, right, top);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView || child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, top, right, top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
    }

    private int headerHeight() {
        if (headerCallBack != null) {
            int h = headerCallBack.getHeaderHeight();
            if (h > 0) {
                return h;
            }
        }
        return headerView == null ? 0 : headerView.getMeasuredHeight();
    }

    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child.canScrollVertically(-1);
            }
        }
        return false;
    }

    private void moveTo(int newOffset, int deltaY) {
        int change = newOffset - offsetY;
        if (change == 0) {
            return;
        }
        offsetY = newOffset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(change);
        }
        invalidate();
        int h = headerHeight();
        double percent = h == 0 ? 0 : (double) offsetY / h;
        if (headerCallBack != null) {
            headerCallBack.onHeaderMove(percent, offsetY, deltaY);
        }
        if (listener != null) {
            listener.onHeaderMove(percent, offsetY);
        }
    }

    private void updatePullState() {
        boolean ready = offsetY >= headerHeight();
        if (ready != readyState) {
            readyState = ready;
            if (ready) {
                headerCallBack.onStateReady();
            } else {
                headerCallBack.onStateNormal();
            }
        }
    }

    private void release() {
        int h = headerHeight();
        if (mPullRefreshing) {
            // keep the header pinned while refreshing, or push it away if it was pushed up
            startScroll(offsetY >= h / 2 ? h - offsetY : -offsetY, SCROLL_BACK_DURATION);
        } else if (offsetY >= h && h > 0) {
            mPullRefreshing = true;
            headerCallBack.onStateRefreshing();
            startScroll(h - offsetY, SCROLL_BACK_DURATION);
            notifyRefresh();
        } else {
            startScroll(-offsetY, SCROLL_BACK_DURATION);
        }
    }

    private void notifyRefresh() {
        if (listener != null) {
            listener.onRefresh();
            listener.onRefresh(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollBack);
        super.onDetachedFromWindow();
    }
}
