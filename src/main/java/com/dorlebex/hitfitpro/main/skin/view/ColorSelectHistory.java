/*
 * Shows a fixed-height strip with a preview square of the selected colour on the left and, to its
 * right, a seven-column, two-row grid of saved colours stored in preferences under
 * COLOR_SELECT_HISTORY. init loads that list through getHistory. onDraw puts a remove button in
 * the first top cell, entries 1 to 6 in the rest of the top row and later entries in the bottom
 * row. A press either removes the selected colour from preferences and reloads, or makes a stored
 * colour the selection and reports it through OnSelectCallBack.
 */
package com.dorlebex.hitfitpro.main.skin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.log.LogHelper;
import app.prefs.PrefsHelper;

import com.dorlebex.wowmewear.R;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 颜色选择的历史记录
 */
public class ColorSelectHistory extends View {

    public Context context;
    public int itemSize = 72;
    public int dotSize = 30;
    public float measuredWidth, measuredHeight;
    public Paint paint;
    public String selectedColor = "";
    public OnSelectCallBack callBack;
    public String[] colors = new String[0];

    public ColorSelectHistory(Context context) {
        super(context);
        init(context);
    }

    public ColorSelectHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorSelectHistory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Does nothing when there is no selection or no history. selectedColor itself is left
     * unchanged, so the preview square keeps showing the removed colour.
     */
    public final void removeSelectedColor() {
        if (!TextUtils.isEmpty(selectedColor) && colors.length > 0) {
            removeFromHistory(selectedColor);
            getHistory();
        }
    }

    /**
     * Drops entries equal to color and writes the list back; when the stored list is null or empty
     * nothing is written.
     */
    public void removeFromHistory(String color) {
        List<String> list = (List<String>) PrefsHelper.getObject(context, "COLOR_SELECT_HISTORY");
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(color)) {
                    list.remove(i);
                }
            }
            PrefsHelper.putObject(context, "COLOR_SELECT_HISTORY", list);
        }
    }


    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);

        getHistory();
    }

    public void getHistory() {
        List<String> list = (List<String>) PrefsHelper.getObject(context, "COLOR_SELECT_HISTORY");
        if (list != null && list.size() > 0) {
            colors = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                colors[i] = list.get(i);
            }
        } else {
            colors = new String[0];
        }
        this.invalidate();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The preview square is measuredHeight on each side at the left edge; it is filled white
        // first so that a translucent selected colour shows over white.
        RectF rectF = new RectF(0, 0, measuredHeight, measuredHeight);

        if (!TextUtils.isEmpty(selectedColor)) {
            paint.setColor(Color.parseColor("#ffffff"));
            canvas.drawRoundRect(rectF, dpToPx(context, 10f), dpToPx(context, 10f), paint);
            LogHelper.logDebug("ColorSelectHistory", "onDraw: " + selectedColor);
            paint.setColor(Color.parseColor(selectedColor));
            canvas.drawRoundRect(rectF, dpToPx(context, 10f), dpToPx(context, 10f), paint);
        }

        // The area right of the preview is split into seven equal columns, and sideOffset is one
        // column's width minus a dot's width, the empty gap left of each dot. At width 1080px and
        // density 3, columns are (1080 - 216) / 7 ≈ 123.4px and sideOffset ≈ 33.4px, so dot k
        // starts at 216 + k × 123.4 + 33.4px.
        float sideOffset = (measuredWidth - dpToPx(context, itemSize)) / 7 - dpToPx(context, dotSize);


        float startX = dpToPx(context, itemSize);
        for (int i = 0; i < colors.length + 1; i++) {
            // With no history nothing is drawn in the grid, not even the remove button.
            if (colors.length <= 0) {
                continue;
            }
            if (i == 0) {
                int colorID = SkinCompatResources.getColor(context, R.color.theme_text_color);
                paint.setColor(colorID);
                paint.setStrokeWidth(dpToPx(context, 1f));
                paint.setStyle(Paint.Style.STROKE);
                float circleStartX = startX + (i + 1) * sideOffset;
                canvas.drawCircle(circleStartX + dpToPx(context, dotSize / 2f), dpToPx(context, dotSize / 2f), dpToPx(context, dotSize / 2f - 1f), paint);

                canvas.drawLine(circleStartX + dpToPx(context, dotSize / 2f) - dpToPx(context, dotSize / 4f), dpToPx(context, dotSize / 2f), circleStartX + dpToPx(context, dotSize / 2f) + dpToPx(context, dotSize / 4f), dpToPx(context, dotSize / 2f), paint);
                paint.setStrokeWidth(0);
            }

            // The loop index is one past the history position: top cells 1 to 6 show colors[0] to
            // colors[5].
            if (i != 0 && i < 7) {

                paint.setColor(Color.parseColor(colors[i - 1]));
                float circleStartX = startX + (i + 1) * sideOffset + dpToPx(context, dotSize) * i;
                circleStartX = circleStartX + dpToPx(context, dotSize / 2f);
                float circleStartY = dpToPx(context, dotSize / 2f);

                // A selected dot is drawn as a 2dp ring around a smaller filled dot, with a gap
                // between them, instead of one full dot.
                if (colors[i - 1].equals(selectedColor)) {
                    paint.setStrokeWidth(dpToPx(context, 2f));
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(circleStartX, circleStartY, dpToPx(context, dotSize / 2f - 1f), paint);


                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(circleStartX, circleStartY, dpToPx(context, dotSize / 2f - 4f), paint);

                } else {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(circleStartX, circleStartY, dpToPx(context, dotSize / 2f), paint);

                }

            }

            // From position 7 entries go to the bottom row, in column i % 7 with the centre half a
            // dot above the bottom edge; i = 7 lands in column 0 and shows colors[6].
            if (i >= 7) {


                paint.setStyle(Paint.Style.FILL);

                paint.setColor(Color.parseColor(colors[i - 1]));
                int offsetIndex = i % 7;
                float circleStartX = startX + (offsetIndex + 1) * sideOffset + dpToPx(context, dotSize) * (offsetIndex);
                circleStartX = circleStartX + dpToPx(context, dotSize / 2f);
                float circleStartY = dpToPx(context, itemSize) - dpToPx(context, dotSize / 2f);


                if (colors[i - 1].equals(selectedColor)) {
                    paint.setStrokeWidth(dpToPx(context, 2f));
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(circleStartX, circleStartY, dpToPx(context, dotSize / 2f - 1f), paint);


                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(circleStartX, circleStartY, dpToPx(context, dotSize / 2f - 4f), paint);

                } else {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(circleStartX, circleStartY, dpToPx(context, dotSize / 2f), paint);
                }


            }
        }

    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        // Height is forced to itemSize dp whatever the parent asks, while the width keeps the
        // parent's measurement.
        measuredHeight = dpToPx(context, itemSize);
        setMeasuredDimension((int) measuredWidth, (int) measuredHeight);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only presses right of the preview square act, and the column is the offset from the
        // square divided by one column width. In the 1080px example a press at x = 500 gives 284 /
        // 123.4 = 2.3, column 2, which selects colors[1] in the top half or colors[8] in the
        // bottom half.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (event.getX() > dpToPx(context, itemSize)) {
                if (event.getY() < measuredHeight / 2) {
                    int index = (int) ((event.getX() - dpToPx(context, itemSize)) / ((measuredWidth - dpToPx(context, itemSize)) / 7));
                    if (index == 0) {
                        removeSelectedColor();
                    } else if (index < colors.length + 1) {
                        selectedColor = colors[index - 1];
                        if (callBack != null) {
                            callBack.onColorSelected(selectedColor);
                        }
                    }
                } else {
                    int index = (int) ((event.getX() - dpToPx(context, itemSize)) / ((measuredWidth - dpToPx(context, itemSize)) / 7)) + 7;
                    // the second row draws colors[index - 1], as in onDraw
                    if (index < colors.length + 1) {
                        selectedColor = colors[index - 1];
                        if (callBack != null) {
                            callBack.onColorSelected(selectedColor);
                        }
                    }
                }

                invalidate();
            }

        }
        return super.onTouchEvent(event);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 30dp at density 2.625 gives 78.75
     * + 0.5, which truncates to 79.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Replaces the array without redrawing or writing preferences; the next getHistory call,
     * including the one after a removal, overwrites it from stored data.
     */
    public void setColorString(String[] colors) {
        this.colors = colors;
    }

    public void setIndexColor(String hex) {
        this.selectedColor = hex;
        invalidate();
    }


    public void setOnSelectCallBack(OnSelectCallBack onSelectCallBack) {
        this.callBack = onSelectCallBack;
    }

    public interface OnSelectCallBack {
        void onColorSelected(String hex);
    }
}
