/*
 * Draws a pill-shaped button in three layers: the whole shape in the background colour, then the
 * same shape clipped to the progress fraction in the progress colour, then the percentage text
 * centred on top. Progress is clamped to 0-100, and each change redraws.
 */
package com.dorlebex.hitfitpro.dial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.wowmewear.R;

import skin.support.content.res.SkinCompatResources;

/**
 * A rounded button that fills with the progress colour from the left as progress goes from 0 to
 * 100 and shows the percentage in its middle.
 */
public class ProgressButton extends View {

    public int progress;
    /**
     * Both colours come from the skin at construction; a later skin change takes effect only
     * through setColors.
     */
    public int progressColor;
    public int backgroundColor;
    public int textColor = Color.WHITE;
    /**
     * One paint and one rect are reused for all drawing in onDraw.
     */
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF rect = new RectF();

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressColor = SkinCompatResources.getColor(context, R.color.theme_color);
        backgroundColor = SkinCompatResources.getColor(context, R.color.theme_dialog_btn_bg);
        paint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
    }

    /**
     * The fill colour of the progress and the colour of the part still to go.
     */
    public void setColors(int progressColor, int backgroundColor) {
        this.progressColor = progressColor;
        this.backgroundColor = backgroundColor;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // Nothing is drawn before the view has a size.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Using half the height as radius makes both ends fully round.
        float radius = height / 2f;
        rect.set(0, 0, width, height);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (progress > 0) {
            canvas.save();
            // Clipping keeps the fill's rounded left end; e.g. width 300 at 40 % clips at 120.
            // Only at 100 % does the right end of the fill show round.
            canvas.clipRect(0, 0, width * progress / 100f, height);
            paint.setColor(progressColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
            canvas.restore();
        }
        paint.setColor(textColor);
        paint.setTextSize(height * 0.4f);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting half their sum puts the middle
        // of the glyphs on the vertical centre.
        canvas.drawText(progress + "%", width / 2f, height / 2f - (metrics.ascent + metrics.descent) / 2f, paint);
    }
}
