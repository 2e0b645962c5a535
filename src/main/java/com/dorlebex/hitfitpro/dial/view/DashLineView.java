/*
 * Draws one horizontal dashed line across the full width at the view's vertical middle, using a
 * paint that the constructor sets up once.
 */
package com.dorlebex.hitfitpro.dial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.wowmewear.R;

public class DashLineView extends View {
    public Paint linePaint;

    /**
     * Only the attribute constructor exists, so the view is built from a layout or with an
     * AttributeSet.
     */
    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(getResources().getColor(R.color.theme_text_color3));
        linePaint.setStrokeWidth(3);

        // 使用 DashPathEffect 设置虚线效果
        linePaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));  // 5单位有颜色，5单位为空隙
    }

    @Override
    public void onDraw(Canvas canvas) {
        float y = getHeight() / 2;  // 垂直中间的位置
        canvas.drawLine(0, y, getWidth(), y, linePaint);
    }
}
