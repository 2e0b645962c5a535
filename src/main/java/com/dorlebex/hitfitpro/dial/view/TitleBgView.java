/*
 * Fills the whole view with a vertical gradient built from the skin's background colour. The
 * gradient is solid over the top 60 % of the height, then fades to full transparency at the
 * bottom. The shader depends on both colour and height, so it is rebuilt whenever either changes.
 */
package com.dorlebex.hitfitpro.dial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.wowmewear.R;

import skin.support.content.res.SkinCompatResources;

/**
 * Background behind the title of the watch-face page: the skin's page colour at the top, fading
 * out downwards so the list scrolls softly under the title. refreshTheme() picks up a new skin.
 */
public class TitleBgView extends View {

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The skin colour cached for the shader; only refreshTheme reads it again.
     */
    public int color;

    public TitleBgView(Context context) {
        this(context, null);
    }

    public TitleBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        color = SkinCompatResources.getColor(context, R.color.theme_bg_color);
    }

    public void refreshTheme() {
        color = SkinCompatResources.getColor(getContext(), R.color.theme_bg_color);
        updateShader(getHeight());
        invalidate();
    }

    public final void updateShader(int height) {
        if (height <= 0) {
            paint.setShader(null);
            return;
        }
        // The transparent end keeps the same red, green and blue, so only alpha changes across the
        // fade.
        int transparent = Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));
        // Coordinates are in pixels; CLAMP keeps the end colours outside 0..height.
        paint.setShader(new LinearGradient(0, 0, 0, height, new int[]{color, color, transparent},
                new float[]{0f, 0.6f, 1f}, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans the pixel height, so a new height needs a new shader.
        updateShader(h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
