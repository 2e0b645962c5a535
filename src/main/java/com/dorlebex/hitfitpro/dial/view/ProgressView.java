/*
 * Draws a rounded track inside the padding and, over it, a rounded fill whose width is the
 * progress share of the track. Colours are read from the current skin on every draw, so a skin
 * change shows on the next redraw.
 */
package com.dorlebex.hitfitpro.dial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.wowmewear.R;

import skin.support.content.res.SkinCompatResources;

/**
 * A horizontal progress bar with round ends: a muted track filled from the left in the theme
 * colour. Progress runs from 0 to 100.
 */
public class ProgressView extends View {

    public int progress;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF rect = new RectF();

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamped to 0-100; e.g. 120 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Skips drawing when the padding leaves no room.
        if (right <= left || bottom <= top) {
            return;
        }
        float radius = (bottom - top) / 2f;
        paint.setColor(SkinCompatResources.getColor(getContext(), R.color.theme_dialog_btn_bg));
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (progress > 0) {
            paint.setColor(SkinCompatResources.getColor(getContext(), R.color.theme_color));
            // Example: a track from 10 to 210 at 25 % ends the fill at 60.
            rect.set(left, top, left + (right - left) * progress / 100f, bottom);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
