// Stand-in for BannerViewPager (com.github.zhpanvip:bannerviewpager), which no registry here serves.
// A banner that hosts a ViewPager2 showing the pages of a BaseBannerAdapter, loops over them,
// turns them every interval while its lifecycle is resumed, and draws a dot indicator (or hands
// page changes to a custom indicator view).
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

import com.zhpan.bannerview.utils.BannerUtils;

public class BannerViewPager<T> extends RelativeLayout implements LifecycleEventObserver {

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    /** Indicator gravities, as the library numbers them. */
    private static final int GRAVITY_CENTER = 0;
    private static final int GRAVITY_START = 2;
    private static final int GRAVITY_END = 4;

    private final ViewPager2 viewPager;
    private final FrameLayout indicatorLayout;
    private final DotIndicator dotIndicator;
    private View indicatorView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ViewPager2.OnPageChangeCallback> pageChangeCallbacks = new ArrayList<>();

    private BaseBannerAdapter<T> adapter;
    private OnPageClickListener pageClickListener;
    private Lifecycle lifecycle;

    private boolean canLoop = true;
    private boolean autoPlay = true;
    private int interval = 3000;
    private boolean looping;
    private boolean created;
    private int pageMargin;
    private int revealLeft;
    private int revealRight;
    private int indicatorGravity = GRAVITY_CENTER;
    private int indicatorVisibility = View.VISIBLE;
    private int touchStartX;
    private int touchStartY;
    private final int touchSlop;

    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getListSize() > 1 && autoPlay) {
                int next = viewPager.getCurrentItem() + 1;
                if (next < adapter.getItemCount()) {
                    viewPager.setCurrentItem(next, true);
                }
                handler.postDelayed(this, interval);
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        viewPager = new ViewPager2(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicatorLayout = new FrameLayout(context);
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorParams.bottomMargin = BannerUtils.dp2px(10);
        addView(indicatorLayout, indicatorParams);

        dotIndicator = new DotIndicator(context);
        indicatorView = dotIndicator;

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int real = realPosition(position);
                dotIndicator.onPageScrolled(real, positionOffset);
                if (indicatorView instanceof indicator.PageIndicator) {
                    ((indicator.PageIndicator) indicatorView).onPageScrolled(real, positionOffset, positionOffsetPixels);
                }
                for (ViewPager2.OnPageChangeCallback callback : pageChangeCallbacks) {
                    callback.onPageScrolled(real, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int real = realPosition(position);
                dotIndicator.onPageSelected(real);
                if (indicatorView instanceof indicator.PageIndicator) {
                    ((indicator.PageIndicator) indicatorView).onPageSelected(real);
                }
                for (ViewPager2.OnPageChangeCallback callback : pageChangeCallbacks) {
                    callback.onPageSelected(real);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (indicatorView instanceof indicator.PageIndicator) {
                    ((indicator.PageIndicator) indicatorView).onPageScrollStateChanged(state);
                }
                for (ViewPager2.OnPageChangeCallback callback : pageChangeCallbacks) {
                    callback.onPageScrollStateChanged(state);
                }
            }
        });
    }

    // ---- configuration, each returning this banner ----

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        this.pageClickListener = listener;
        if (adapter != null) {
            adapter.setPageClickListener(listener);
        }
        return this;
    }

    public BannerViewPager<T> registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        if (callback != null) {
            pageChangeCallbacks.add(callback);
        }
        return this;
    }

    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        if (this.lifecycle != null) {
            this.lifecycle.removeObserver(this);
        }
        this.lifecycle = lifecycle;
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
        return this;
    }

    public BannerViewPager<T> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        if (!canLoop) {
            autoPlay = false;
        }
        return this;
    }

    public BannerViewPager<T> setOrientation(int orientation) {
        viewPager.setOrientation(orientation);
        return this;
    }

    public BannerViewPager<T> setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
        viewPager.setPageTransformer(new MarginPageTransformer(pageMargin));
        applyReveal();
        return this;
    }

    public BannerViewPager<T> setRevealWidth(int revealWidth) {
        return setRevealWidth(revealWidth, revealWidth);
    }

    public BannerViewPager<T> setRevealWidth(int leftRevealWidth, int rightRevealWidth) {
        this.revealLeft = leftRevealWidth;
        this.revealRight = rightRevealWidth;
        applyReveal();
        return this;
    }

    public BannerViewPager<T> setIndicatorSlideMode(int slideMode) {
        dotIndicator.slideMode = slideMode;
        dotIndicator.invalidate();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        dotIndicator.normalColor = normalColor;
        dotIndicator.checkedColor = checkedColor;
        dotIndicator.invalidate();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderRadius(int radius) {
        dotIndicator.radius = radius;
        dotIndicator.requestLayout();
        return this;
    }

    public BannerViewPager<T> setIndicatorGravity(int gravity) {
        this.indicatorGravity = gravity;
        applyIndicatorGravity();
        return this;
    }

    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        this.indicatorVisibility = visibility;
        indicatorLayout.setVisibility(visibility);
        return this;
    }

    /** Uses {@code indicator} instead of the built-in dots; it is told of every page change. */
    public BannerViewPager<T> setIndicatorView(View customIndicator) {
        if (customIndicator != null) {
            this.indicatorView = customIndicator;
        }
        return this;
    }

    // ---- data ----

    public void create() {
        create(new ArrayList<T>());
    }

    public void create(List<T> data) {
        if (adapter == null) {
            throw new NullPointerException("You must set adapter for BannerViewPager");
        }
        stopLoop();
        adapter.setCanLoop(canLoop);
        adapter.setPageClickListener(pageClickListener);
        adapter.setData(data);
        viewPager.setAdapter(adapter);
        created = true;
        setupIndicator();
        resetCurrentItem(0);
        startLoop();
    }

    public void refreshData(List<T> data) {
        if (data == null || adapter == null) {
            return;
        }
        stopLoop();
        adapter.setData(data);
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(adapter);
            created = true;
        }
        adapter.notifyDataSetChanged();
        setupIndicator();
        resetCurrentItem(getCurrentItem());
        startLoop();
    }

    public List<T> getData() {
        return adapter == null ? new ArrayList<T>() : adapter.getData();
    }

    /** The position of the shown page in the data list. */
    public int getCurrentItem() {
        return realPosition(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null) {
            return;
        }
        int size = adapter.getListSize();
        if (isLooping(size)) {
            int current = viewPager.getCurrentItem();
            int realCurrent = realPosition(current);
            if (item != realCurrent) {
                int target;
                if (item == 0 && realCurrent == size - 1) {
                    target = current + 1;
                } else if (realCurrent == 0 && item == size - 1) {
                    target = current - 1;
                } else {
                    target = current + (item - realCurrent);
                }
                viewPager.setCurrentItem(target, smoothScroll);
            }
        } else {
            viewPager.setCurrentItem(item, smoothScroll);
        }
    }

    public void startLoop() {
        if (!looping && autoPlay && adapter != null && adapter.getListSize() > 1 && created) {
            looping = true;
            handler.postDelayed(loopRunnable, interval);
        }
    }

    public void stopLoop() {
        if (looping) {
            looping = false;
            handler.removeCallbacks(loopRunnable);
        }
    }

    // ---- lifecycle and touch ----

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                startLoop();
                break;
            case ON_PAUSE:
                stopLoop();
                break;
            case ON_DESTROY:
                stopLoop();
                source.getLifecycle().removeObserver(this);
                if (source.getLifecycle() == lifecycle) {
                    lifecycle = null;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (lifecycle == null || lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            startLoop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopLoop();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                startLoop();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Keep the parent from taking swipes along the banner's axis; hand it swipes across it.
        ViewParent parent = getParent();
        if (parent != null && viewPager.isUserInputEnabled() && adapter != null && adapter.getListSize() > 1) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = (int) ev.getX();
                    touchStartY = (int) ev.getY();
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = Math.abs((int) ev.getX() - touchStartX);
                    int dy = Math.abs((int) ev.getY() - touchStartY);
                    if (dx > touchSlop || dy > touchSlop) {
                        boolean horizontal = viewPager.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL;
                        boolean alongAxis = horizontal ? dx > dy : dy > dx;
                        parent.requestDisallowInterceptTouchEvent(alongAxis);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    // ---- internals ----

    private boolean isLooping(int size) {
        return canLoop && size > 1;
    }

    private int realPosition(int position) {
        return adapter == null ? position : adapter.getRealPosition(position);
    }

    private void resetCurrentItem(int item) {
        int size = adapter.getListSize();
        if (isLooping(size)) {
            int middle = BaseBannerAdapter.MAX_VALUE / 2;
            viewPager.setCurrentItem(middle - middle % size + Math.max(0, Math.min(item, size - 1)), false);
        } else {
            viewPager.setCurrentItem(Math.max(0, Math.min(item, Math.max(0, size - 1))), false);
        }
    }

    private void setupIndicator() {
        int size = adapter.getListSize();
        dotIndicator.setPageCount(size);
        dotIndicator.onPageSelected(getCurrentItem());
        if (indicatorView instanceof indicator.PageIndicator) {
            ((indicator.PageIndicator) indicatorView).notifyDataChanged();
        }
        indicatorLayout.setVisibility(indicatorVisibility);
        if (indicatorView.getParent() == null) {
            indicatorLayout.removeAllViews();
            indicatorLayout.addView(indicatorView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            applyIndicatorGravity();
        }
    }

    private void applyIndicatorGravity() {
        if (indicatorView.getParent() != indicatorLayout) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorView.getLayoutParams();
        switch (indicatorGravity) {
            case GRAVITY_START:
                params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                break;
            case GRAVITY_END:
                params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                break;
            default:
                params.gravity = Gravity.CENTER;
                break;
        }
        int margin = BannerUtils.dp2px(10);
        params.setMarginStart(margin);
        params.setMarginEnd(margin);
        indicatorView.setLayoutParams(params);
    }

    private void applyReveal() {
        View child = viewPager.getChildAt(0);
        if (child instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) child;
            int left = revealLeft > 0 ? revealLeft + pageMargin : 0;
            int right = revealRight > 0 ? revealRight + pageMargin : 0;
            if (viewPager.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL) {
                recyclerView.setPadding(left, 0, right, 0);
            } else {
                recyclerView.setPadding(0, left, 0, right);
            }
            recyclerView.setClipToPadding(left == 0 && right == 0);
        }
    }

    /** The built-in indicator: one dot per page, the shown page in the checked colour. */
    private static final class DotIndicator extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int normalColor = Color.parseColor("#8C6C6D72");
        int checkedColor = Color.parseColor("#8C18171C");
        int radius = BannerUtils.dp2px(4);
        int slideMode;
        private int pageCount;
        private int current;
        private float offset;

        DotIndicator(Context context) {
            super(context);
        }

        void setPageCount(int count) {
            pageCount = count;
            setVisibility(count > 1 ? VISIBLE : GONE);
            requestLayout();
            invalidate();
        }

        void onPageSelected(int position) {
            current = position;
            offset = 0f;
            invalidate();
        }

        void onPageScrolled(int position, float positionOffset) {
            // Smooth and worm modes (2, 3) move the checked dot with the finger.
            if (slideMode == 2 || slideMode == 3) {
                current = position;
                offset = positionOffset;
                invalidate();
            }
        }

        private int gap() {
            return radius * 2;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = pageCount <= 0 ? 0 : pageCount * radius * 2 + (pageCount - 1) * gap() + radius;
            setMeasuredDimension(width, (int) Math.ceil(radius * 2.5f));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (pageCount <= 1) {
                return;
            }
            float cy = getHeight() / 2f;
            float start = radius * 1.5f;
            paint.setColor(normalColor);
            for (int i = 0; i < pageCount; i++) {
                canvas.drawCircle(start + i * (radius * 2 + gap()), cy, radius, paint);
            }
            float step = radius * 2 + gap();
            float cx = start + (current % pageCount) * step;
            if (offset > 0f && current < pageCount - 1) {
                cx += offset * step;
            }
            paint.setColor(checkedColor);
            // Scale mode (4) shows the checked dot a little larger.
            float checkedRadius = slideMode == 4 ? radius * 1.25f : radius;
            // Worm mode (3) moves this circle just as smooth mode does, without stretching it, and
            // colour mode (5) gets no handling, so it draws like normal mode; the library's
            // indicator stretches the checked dot in worm mode and blends the two colours in
            // colour mode.
            canvas.drawCircle(cx, cy, checkedRadius, paint);
        }
    }
}
