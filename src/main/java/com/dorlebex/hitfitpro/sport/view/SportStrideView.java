/*
 * Draws a stride line chart. A frame has four grid columns and two dashed rows over its left 81%,
 * and a polyline of stride samples runs in that band. Axis texts are stacked at the right, with
 * start and end texts under the frame. Data, range and axis texts are set without redrawing; only
 * setLabels invalidates. The three draw steps in onDraw share one Paint, so each sets the style,
 * path effect, color and size it needs. The typeface set in init stays on that Paint for all text.
 * Touches select one of seven slots across the grid band.
 */
package com.dorlebex.hitfitpro.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

import item.StrideSample;

public class SportStrideView extends View {
    public Context context;
    public float viewWidth;
    public float viewHeight;

    public Paint paint;
    public float paddingTop;
    public float paddingRight;
    public float paddingLeft;
    public float paddingBottom;
    /**
     * Stride values placed on the frame bottom (rangeMin) and top (rangeMax). They must differ,
     * because drawData divides by their difference.
     */
    public int rangeMax;
    public int rangeMin;
    public StrideCallback callBack;
    public String startLabel ="";
    public String endLabel ="";

    public List<StrideSample> dataList = new ArrayList<>();
    public List<String> textList = new ArrayList<>();

    public float touchX = 0f;
    public float touchY = 0f;
    public int selectedIndex = -1;

    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        // 边距（dp 换算为像素）
        paddingTop = dp(0);
        paddingBottom = dp(28);
        // Zero side padding puts the frame on the view's left and right edges. The 28dp bottom
        // padding holds the start and end texts.
        paddingLeft = dp(0);
        paddingRight = dp(0);
        // createFromAsset throws when the font asset cannot be found, so construction fails
        // without it.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-REGULAR.OTF");
        paint.setTypeface(typeface);

    }



    public void setRange(int max, int min) {
        this.rangeMax = max;
        this.rangeMin = min;
    }

    /**
     * Stores the texts as given and redraws at once.
     */
    public void setLabels(String startString, String endString) {
        this.startLabel = startString;
        this.endLabel = endString;
        invalidate();
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        drawData(canvas);
        drawLabels(canvas);
    }

    public final void drawGrid(Canvas canvas) {
        // With zero side padding, the columns split 81% of the whole view width. For example, a
        // 400px view gives four 81px columns.
        float cellWidth = (viewWidth - paddingLeft - paddingRight) * 0.81f / 4;
        paint.setStrokeWidth(dp(1));
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
        // 画四条边框
        canvas.drawLine(paddingLeft, paddingTop, viewWidth - paddingRight, paddingTop, paint);
        canvas.drawLine(paddingLeft, paddingTop, paddingLeft, viewHeight - paddingBottom, paint);
        canvas.drawLine(viewWidth - paddingRight, paddingTop, viewWidth - paddingRight, viewHeight - paddingBottom, paint);
        canvas.drawLine(paddingLeft, viewHeight - paddingBottom, viewWidth - paddingRight, viewHeight - paddingBottom, paint);
        // 画横线（虚线）
        for (int i = 1; i < 3; i++) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
            // The dashed rows, at one and two thirds of the plot height, end where the right-hand
            // text band begins.
            canvas.drawLine(paddingLeft, paddingTop + i * (viewHeight - paddingTop - paddingBottom) / 3,
                    viewWidth - paddingRight - (viewWidth - paddingLeft - paddingRight) * 0.19f,
                    paddingTop + i * (viewHeight - paddingTop - paddingBottom) / 3, paint);
        }
        // 画列（实线）
        for (int i = 0; i <= 4; i++) {
            paint.setPathEffect(null);  // 画实线
            canvas.drawLine(paddingLeft + i * cellWidth, paddingTop,
                    paddingLeft + i * cellWidth, viewHeight - paddingBottom, paint);
        }
    }

    public final void drawData(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        // An empty or null list plots nothing.
        if(dataList == null || dataList.size() <= 0) return;
        int cellCount = dataList.size();
        Path path = new Path();
        paint.setPathEffect(new CornerPathEffect(dp(2)));
        // One sample also returns, since the step divides by cellCount - 1.
        if(cellCount == 1) return;
        // The x step across the band is inset 10dp at both ends. For example, a 400px view, 10dp
        // as 10px and 3 samples give (324 - 20) / 2 = 152px, so x = 10, 162 and 314.
        float cellWidth = ((viewWidth - paddingLeft - paddingRight) * 0.81f -(dp(10) *2))/ (cellCount - 1);
        // 绘制折线
        for (int i = 0; i < cellCount; i++) {
            float startX = paddingLeft + dp(10) + i * cellWidth;
            // Linear map from the frame bottom to the frame top. With a 172px plot and a range of
            // 60–120, stride 90 lands 86px above the bottom. There is no clamping, so out-of-range
            // values leave the frame.
            float startY = viewHeight - paddingBottom - (dataList.get(i).getStride() - rangeMin) *(viewHeight - paddingTop - paddingBottom)/(rangeMax - rangeMin);

            if (i == 0) {
                path.moveTo(startX, startY);
            } else {
                path.lineTo(startX, startY);
            }
        }
        paint.setColor(SkinCompatResources.getColor(context, R.color.sport_stride_color));
        canvas.drawPath(path, paint);
    }

    public final void drawLabels(Canvas canvas) {
        paint.setTextSize(dp(13));
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color2));
        paint.setStyle(Paint.Style.FILL);
        // 根据textList 内值绘制
        for (int i = 0; i < textList.size(); i++) {
            String text = textList.get(i);
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Two or more texts are expected, since the gap divides by count minus one. With two
            // 12px-high texts, a 172px plot and 10dp as 10px, the gap is (172 - 10 - 12) / 1 =
            // 150px. The baselines then fall at 17 and 167px from the top.
            float itemSpace = (viewHeight - paddingTop - paddingBottom - dp(10) - bounds.height() * (textList.size() - 1 ))/(textList.size() - 1);
            canvas.drawText(textList.get(i), viewWidth - paddingRight - dp(10) - bounds.width() , paddingTop + dp(5) + bounds.height() + itemSpace*i, paint);
        }

        // 绘制底部起止标签
        canvas.drawText(startLabel, paddingLeft + dp(15), viewHeight -dp(10), paint);
        canvas.drawText(endLabel, viewWidth - dp(100), viewHeight -dp(10), paint);

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Keeps a scrolling parent from taking the gesture, so drags reach onTouchEvent.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    public int dp(float dp) {
        // Rounds to the nearest pixel. For example, 10dp at density 1.5 is 15 + 0.5 = 15.5,
        // truncated to 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }


    public SportStrideView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN ||  event.getAction() == MotionEvent.ACTION_MOVE){
            touchX = event.getX();
            touchY = event.getY();
            // Seven slots over the 81% band, independent of the sample count. With a 400px view
            // each slot is about 46.3px wide, so x = 100 falls in slot 2.
            float cellWidth = (viewWidth - paddingLeft - paddingRight) * 0.81f / 7;
            // Touches at or past either band edge leave selectedIndex unchanged and skip the
            // redraw.
            if(touchX > paddingLeft && touchX < paddingLeft + 7 * cellWidth){
                selectedIndex = (int) ((touchX - paddingLeft) / cellWidth);
                invalidate();
            }
        }

        return true;
    }

    public SportStrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SportStrideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setCallBack(StrideCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * The data and text setters do not redraw; the new lists appear on the next onDraw.
     */
    public void setDataList(List<StrideSample> dataList) {
        this.dataList = dataList;
    }

    public void setTextList(List<String> textList) {
        this.textList = textList;
    }


    public interface StrideCallback{

    }
}
