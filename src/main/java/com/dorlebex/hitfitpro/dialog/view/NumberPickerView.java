/*
 * Maps the index range 0..maxValue-minValue onto a pixel offset, one row per index, each a fifth
 * of the content height. It draws the rows around the current offset, shrinking and fading them
 * with distance from the middle. Touch moves the offset directly, a fast release hands it to an
 * OverScroller fling, and computeScroll follows the scroller each frame. Touch and fling end in
 * scrollToIndex, which animates to an exact row and, once there, stores the value and calls the
 * listener only if the value changed. setValue moves the wheel silently.
 */
package com.dorlebex.hitfitpro.dialog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * A wheel picker: shows the displayed values of minValue..maxValue in rows, the selected one in
 * the middle in the selected colour. Dragging or flinging moves the wheel; it settles on the
 * nearest row and then reports the change.
 */
public class NumberPickerView extends View {

    public interface NumberPickerValueListener {
        void onValueChanged(NumberPickerView picker, int oldVal, int newVal);
    }

    public static final int SHOWN_COUNT = 5;

    /**
     * Labels by index: entry i belongs to minValue + i; missing entries fall back to the number.
     */
    public String[] displayedValues;
    public int minValue;
    public int maxValue;
    /**
     * Kept within minValue..maxValue by setValue; the row index is value - minValue.
     */
    public int value;
    public int selectedTextColor = Color.BLACK;
    public int normalTextColor = Color.parseColor("#999999");
    public NumberPickerValueListener listener;

    /**
     * Scroll offset of the wheel in pixels: the row at index i sits at i * rowHeight.
     */
    public float offset;
    /**
     * lastY is the previous move's y for step-wise dragging; downY is the down point for the slop
     * test.
     */
    public float lastY;
    public boolean dragging;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public OverScroller scroller;
    /**
     * Obtained lazily on the first touch and recycled when the gesture ends.
     */
    public VelocityTracker velocityTracker;
    public int touchSlop;
    public int minFlingVelocity;
    public int maxFlingVelocity;
    public float downY;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public String[] getDisplayedValues() {
        return displayedValues;
    }

    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        invalidate();
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // Keeps the value in range when the range shrinks; the listener is not told.
        if (value < minValue) {
            setValue(minValue);
        }
        invalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (value > maxValue) {
            setValue(maxValue);
        }
        invalidate();
    }

    public int getValue() {
        return value;
    }

    /**
     * Moves the wheel to the value without telling the listener.
     */
    public void setValue(int value) {
        // Stopping a running fling first keeps it from overwriting the new offset on the next
        // frame.
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        this.value = Math.max(minValue, Math.min(maxValue, value));
        offset = (this.value - minValue) * rowHeight();
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
        invalidate();
    }

    public void setNormalTextColor(int color) {
        this.normalTextColor = color;
        invalidate();
    }

    public void setOnValueChangedListener(NumberPickerValueListener listener) {
        this.listener = listener;
    }

    public final float rowHeight() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            // Before layout there is no height, so a 40 dp row is assumed; onSizeChanged
            // recomputes the offset with the real row height.
            return 40 * getResources().getDisplayMetrics().density;
        }
        // Example: 200 px of content gives 40 px rows.
        return height / (float) SHOWN_COUNT;
    }

    public final int count() {
        // An inverted range counts as empty, and then nothing is drawn and touches are ignored.
        return Math.max(0, maxValue - minValue + 1);
    }

    public final String textAt(int index) {
        int v = minValue + index;
        if (displayedValues != null && index >= 0 && index < displayedValues.length) {
            return displayedValues[index];
        }
        return String.valueOf(v);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 120 dp by five 40 dp rows, within the parent's limits.
        int width = resolveSize((int) (120 * density), widthMeasureSpec);
        int height = resolveSize((int) (SHOWN_COUNT * 40 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // offset is in pixels, so it is rebuilt from the value whenever the row height changes.
        offset = (value - minValue) * rowHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = count();
        if (n == 0) {
            return;
        }
        float row = rowHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // Only rows near the view are drawn, with one spare row on each side. Example: offset 130
        // with 40 px rows gives floor 3, so rows 0 to 7 are tried, then limited to the existing
        // indexes.
        int first = (int) Math.floor(offset / row) - SHOWN_COUNT / 2 - 1;
        int last = first + SHOWN_COUNT + 2;
        for (int i = Math.max(0, first); i <= Math.min(n - 1, last); i++) {
            float y = centerY + i * row - offset;
            // Distance in rows from the middle: at offset 130, row 3 sits 10 px above it, a
            // quarter row.
            float distance = Math.abs(y - centerY) / row;
            // Scale falls by a quarter per row: 1 in the middle, 0.75 one row away, 0.5 two rows
            // away, and 0 from four rows on.
            float scale = Math.max(0f, 1f - distance * 0.25f);
            // Text shrinks from 0.45 of a row in the middle towards 0.36 of a row as scale falls
            // to 0.
            paint.setTextSize(row * 0.45f * (0.8f + 0.2f * scale));
            paint.setColor(distance < 0.5f ? selectedTextColor : normalTextColor);
            // Alpha is set after the colour because setColor also replaces alpha. It bottoms out
            // at 30 %; two rows away (scale 0.5) gives 127.
            paint.setAlpha((int) (255 * Math.max(0.3f, scale)));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float baseline = y - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(textAt(i), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                lastY = downY = event.getY();
                dragging = false;
                // Stops a scrolling parent from taking the vertical drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving the finger down lowers the offset, showing earlier rows; the offset
                    // is held between the first and last row.
                    offset = clampOffset(offset - (y - lastY));
                    invalidate();
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // Velocity is negated because upward finger motion raises the offset; the
                        // fling is bounded to 0..maxOffset.
                        scroller.fling(0, (int) offset, 0, (int) -velocity, 0, 0, 0, (int) maxOffset());
                        postInvalidateOnAnimation();
                    } else {
                        settle();
                    }
                } else {
                    // A tap above or below the middle moves one row that way.
                    float centerY = getHeight() / 2f;
                    // Example: a tap 1.2 rows below the middle rounds to +1, one row further on;
                    // the target is clamped to the existing rows.
                    int step = Math.round((event.getY() - centerY) / rowHeight());
                    scrollToIndex(Math.max(0, Math.min(count() - 1, Math.round(offset / rowHeight()) + step)));
                }
                releaseTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still snaps to the nearest row.
                settle();
                releaseTracker();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = clampOffset(scroller.getCurrY());
            invalidate();
            if (scroller.isFinished()) {
                // Once the fling or snap animation ends, settle snaps exactly and reports.
                settle();
            }
        } else if (scroller.isFinished() && !dragging) {
            float row = rowHeight();
            // Catches an offset left between rows while idle and snaps it when it is more than 1.5
            // px off.
            if (Math.abs(offset - Math.round(offset / row) * row) > 1.5f) {
                settle();
            }
        }
    }

    public final void releaseTracker() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public final float maxOffset() {
        // Offset of the last row; e.g. 12 values with 40 px rows gives 440.
        return Math.max(0, count() - 1) * rowHeight();
    }

    public final float clampOffset(float value) {
        return Math.max(0f, Math.min(maxOffset(), value));
    }

    public final void settle() {
        // Nearest row: offset 130 with 40 px rows is 3.25 and rounds to 3.
        scrollToIndex(Math.round(offset / rowHeight()));
    }

    public final void scrollToIndex(int index) {
        float target = index * rowHeight();
        // Distances of 1.5 px or less count as already there, which ends the animate-then-settle
        // loop.
        if (Math.abs(target - offset) > 1.5f) {
            scroller.startScroll(0, Math.round(offset), 0, Math.round(target) - Math.round(offset), 200);
            postInvalidateOnAnimation();
            // computeScroll calls settle again when the scroll ends, which then reports.
            if (!scroller.isFinished()) {
                return;
            }
        }
        offset = target;
        invalidate();
        // The index comes from clamped offsets or clamped taps, so the new value stays in range.
        int newValue = minValue + index;
        // The listener fires only on an actual change and receives the old value alongside the new
        // one.
        if (newValue != value) {
            int oldValue = value;
            value = newValue;
            if (listener != null) {
                listener.onValueChanged(this, oldValue, newValue);
            }
        }
    }
}
