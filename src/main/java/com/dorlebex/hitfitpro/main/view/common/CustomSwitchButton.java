/*
 * State lives in checked and progress: toggle flips checked at once and animates progress toward 0
 * or 1, while setChecked sets both at once. onDraw reads only progress and onColor, so every frame
 * comes from those two fields; the ValueAnimator writes progress and calls invalidate on each
 * step. applySkin refreshes onColor when the skin changes, and blend mixes the off colour and
 * onColor by progress.
 */
package com.dorlebex.hitfitpro.main.view.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.wowmewear.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

/**
 * An on/off switch drawn as a rounded track with a round thumb; the track takes the skin's theme
 * colour when on. A tap toggles it and tells the listener; setChecked from code changes the state
 * without telling the listener.
 */
public class CustomSwitchButton extends View implements SkinCompatSupportable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomSwitchButton button, boolean isChecked);
    }

    /**
     * Track colour at progress 0; blend moves it toward onColor as the thumb slides.
     */
    public static final int OFF_TRACK_COLOR = Color.parseColor("#D8D8D8");

    public boolean checked;
    /**
     * Thumb position from 0 (off) to 1 (on), animated between the two.
     */
    public float progress;
    /**
     * Called only from toggle, so taps notify it and setChecked never does.
     */
    public OnCheckedChangeListener listener;
    /**
     * Kept so the next state change can cancel it before it writes progress again.
     */
    public ValueAnimator animator;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF rect = new RectF();
    /**
     * Track colour at progress 1, read from the skin's theme_color and re-read in applySkin.
     */
    public int onColor;

    public CustomSwitchButton(Context context) {
        this(context, null);
    }

    public CustomSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        onColor = SkinCompatResources.getColor(context, R.color.theme_color);
        // Every click goes through toggle, which ignores it while the view is disabled.
        setOnClickListener(v -> toggle());
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Cancel first, or a toggle animation still running would keep overwriting progress and
        // pull the thumb away from the new state.
        if (animator != null) {
            animator.cancel();
        }
        this.checked = checked;
        progress = checked ? 1f : 0f;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public final void toggle() {
        if (!isEnabled()) {
            return;
        }
        // checked changes before the animation starts, so isChecked and the listener already see
        // the new state while the thumb is still moving.
        checked = !checked;
        animateTo(checked ? 1f : 0f);
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public final void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current progress, so a tap in mid-animation turns the thumb back from
        // where it is; each move takes 200 ms.
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public void applySkin() {
        onColor = SkinCompatResources.getColor(getContext(), R.color.theme_color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default 44 x 24 dp, which is 88 x 48 px at density 2; resolveSize keeps an exact size
        // from the parent and caps the default at an AT_MOST limit.
        int width = resolveSize((int) (44 * density), widthMeasureSpec);
        int height = resolveSize((int) (24 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Keeps the track at least 1.6 times as wide as tall and centres it vertically: 88 x 60 px
        // of content gives min(60, 55) = 55, so top sits 2.5 px below the top padding.
        float trackHeight = Math.min(height, width / 1.6f);
        float left = getPaddingLeft();
        float top = getPaddingTop() + (height - trackHeight) / 2f;
        float radius = trackHeight / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(OFF_TRACK_COLOR, onColor, progress));
        rect.set(left, top, left + width, top + trackHeight);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // The thumb is inset by 10% of the track height: a 48 px track has radius 24, thumb 24 -
        // 4.8 = 19.2, and the centre runs from left + 24 to left + width - 24 as progress goes 0
        // to 1.
        float inset = trackHeight * 0.1f;
        float thumbRadius = radius - inset;
        float startX = left + radius;
        float endX = left + width - radius;
        float cx = startX + (endX - startX) * progress;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }

    /**
     * Mixes each ARGB channel linearly, with fraction clamped to 0..1 and the result truncated; a
     * channel going from 0 to 255 at fraction 0.5 gives 127.
     */
    public static int blend(int from, int to, float fraction) {
        float f = Math.max(0f, Math.min(1f, fraction));
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
        return Color.argb(a, r, g, b);
    }
}
