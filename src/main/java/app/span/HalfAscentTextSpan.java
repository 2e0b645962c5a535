/*
 * Replacement span that draws its text at a dp size given to the constructor, converted to pixels
 * with the application context, and raises the baseline by half of that scaled font's ascent.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.util2.DensityUtils;

/**
 * @Desc 可以传递大小
 */
public class HalfAscentTextSpan extends ReplacementSpan {
    public int textSizeDp;

    public HalfAscentTextSpan(int textSizeDp) {
        this.textSizeDp = textSizeDp;
    }

    /**
     * Copies the incoming paint so the size change stays inside the span; color, typeface and
     * other settings carry over.
     */
    public final TextPaint createScaledPaint(Paint paint) {
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextSize(DensityUtils.dp2px(HitFitApplication.getInstance(),textSizeDp));
        return textPaint;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence s = text.subSequence(start, end);
        Paint scaledPaint = createScaledPaint(paint);
        Paint.FontMetricsInt fontMetricsInt = scaledPaint.getFontMetricsInt();
        //ascent为负数，取绝对值的一半上移
        canvas.drawText(s.toString(),x,y-Math.abs(fontMetricsInt.ascent)/2,scaledPaint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        CharSequence s = text.subSequence(start, end);
        return (int) createScaledPaint(paint).measureText(s.toString());
    }
}
