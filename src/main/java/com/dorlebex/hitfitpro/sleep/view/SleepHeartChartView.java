/*
 * Draws heart-rate buckets as vertical bars from each bucket's minimum to its maximum, spaced
 * evenly by list index, with three values on the y axis and time labels under the plot.
 * setHeartRange sets the heart-rate range that maps onto the plot height and rewrites the axis
 * labels, and setTimeRange changes only the bottom labels. A touch picks the nearest bar into
 * selectedIndex and redraws; onDraw then draws a guide line at that bar and passes its maximum and
 * minimum to OnHeartPointSelectedListener. onTouchEvent repeats onDraw's spacing formula, so the
 * two must be changed together.
 */
package com.dorlebex.hitfitpro.sleep.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.DateTimeUtils;

import skin.support.content.res.SkinCompatResources;

import app.model.HeartRateBucket;

public class SleepHeartChartView extends View {
    public Context context;
    /**
     * Index 0 is drawn at the bottom of the plot, 1 at the middle and 2 at the top.
     */
    public String[] axisLabels = {"55","96","128"};
    public String leftLabel="";
    public String rightLabel="";
    public Paint paint ;

    public float marginTop ;

    public float marginBottom ;

    public float marginLeft ;

    public float marginRight ;


    public float viewWidth;
    public float viewHeight;

    public List<HeartRateBucket> dataList = new ArrayList<>();

    // 一天开始的时间
    public int startMinute = 0;
    /**
     * setTimeRange stores the end minute here, not a duration.
     */
    public int totalMinutes = 390;

    // 数据中最大最小值
    public int minHeart  = 30;
    /**
     * Default range that maps to the plot height until setHeartRange is called.
     */
    public int maxHeart  = 220;
    public float touchStartY;

    //用户选择了第几个值
    public int selectedIndex = -1;


    public SleepHeartChartView(Context context) {
        super(context);
        init(context);
    }
    public SleepHeartChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context );
    }

    public SleepHeartChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context );
    }

    public int dpToPx(float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }

    public void  init(Context context ){
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        marginTop = dpToPx(15);
        marginBottom = dpToPx(22);
        marginLeft =  dpToPx(15);
        marginRight =  dpToPx(15);
    }

    /***
     * 设置数据的最大最小值，动态计算值坐标
     */
    public void setHeartRange(int minHeart,int maxHeart){
        this.minHeart = minHeart;
        this.maxHeart = maxHeart;
        this.axisLabels[0] = String.valueOf(minHeart);
        // The midpoint uses integer division, e.g. a range of 50 to 121 gives the labels 50, 85
        // and 121.
        this.axisLabels[1] = String.valueOf((minHeart + maxHeart)/2);
        this.axisLabels[2] = String.valueOf(maxHeart);
        this.invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before onTouchEvent for every event, so the parent is blocked again each time;
        // onTouchEvent may lift the block on release or after a long vertical move.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    /**
     * 设置图表绘制区间
     * @param startMinute 开始分钟
     * @param endMinute 结束分钟
     */
    public void setTimeRange(int startMinute,int endMinute){
        this.startMinute = startMinute;
        // onDraw places bars by list index, so these two values only change the bottom labels in
        // this view.
        this.totalMinutes = endMinute;
        this.leftLabel = DateTimeUtils.formatMinutesSecondsPadded(startMinute);
        this.rightLabel = DateTimeUtils.formatMinutesSecondsPadded(endMinute);
        this.invalidate();
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制图表背景
        paint.setColor(SkinCompatResources.getColor(this.context, R.color.theme_bg_color));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dpToPx(1));
        RectF rectF = new RectF();
        rectF.top = marginTop ;
        rectF.bottom = viewHeight - marginBottom;

        // 绘制圆角边框
        rectF.left = marginLeft ;
        rectF.right = viewWidth -marginRight;
        paint.setColor(SkinCompatResources.getColor(this.context, R.color.theme_text_color5));
        paint.setStyle(Paint.Style.STROKE);
        // Only the rounded 10dp border is drawn, since the paint is switched to stroke style just
        // before.
        canvas.drawRoundRect(rectF,dpToPx(10),dpToPx(10),paint);

        // 绘制曲线图表
        float interval = (viewHeight - marginTop - marginBottom ) / (float) (maxHeart -minHeart);
        // 至少按3个间隔计算，避免数据过少时绘制过宽
        int count = (int)clampMinCount(dataList.size() -1) ;
        // 留39dp 给纵坐标数值绘制
        float interval2 = (viewWidth - marginRight - marginLeft-dpToPx(39) - dpToPx(30)) / count;

        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int i=0;i<dataList.size();i++){

            // 如果用户点击了数值就画出来
            if(selectedIndex == i){
                paint.setStrokeWidth(dpToPx(1));
                paint.setColor(SkinCompatResources.getColor(this.context, R.color.theme_text_color));
                float x = marginLeft + dpToPx(39) + interval2  * i;
                // 线贯穿整个坐标高度
                canvas.drawLine(x,marginTop,x,viewHeight - marginBottom,paint);
                if(listener!=null){

                    // Called from onDraw, so the listener fires again on every redraw while this
                    // bar stays selected.
                    listener.onPointSelected(dataList.get(selectedIndex).getMaxHeart(),dataList.get(selectedIndex).getMinHeart() );
                }
            }
            paint.setStrokeWidth(dpToPx(6));
            paint.setColor(SkinCompatResources.getColor(this.context, R.color.sleep_heart_color));
            HeartRateBucket model = dataList.get(i);
            // y1 comes from the bucket's minimum and y2 from its maximum; the round 6dp stroke
            // caps make each bar extend 3dp past both values.
            float y1 = viewHeight - marginBottom -  (model.getMinHeart() - minHeart) * interval;
            float y2 = viewHeight - marginBottom -  (model.getMaxHeart() - minHeart) * interval;
            // 留39dp 给纵坐标数值绘制
            float x = marginLeft + dpToPx(39) + interval2  * i;
            // 画6dp宽的竖线
            canvas.drawLine(x,y1,x,y2,paint);
        }
        paint.setStrokeCap(Paint.Cap.BUTT);

        // 绘制Y值
        paint.setColor(SkinCompatResources.getColor(this.context, R.color.theme_text_color2));
        paint.setTextSize(dpToPx(13));
        paint.setStrokeWidth(dpToPx(0));
        paint.setStyle(Paint.Style.FILL);
        Rect textBound = new Rect();
        paint.getTextBounds(axisLabels[2],0,axisLabels[2].length(),textBound);
        // The top label's baseline is placed 10dp plus its own height below the top margin, so the
        // whole text fits inside the border.
        canvas.drawText(axisLabels[2],marginLeft + dpToPx(8), marginTop + dpToPx(10) + textBound.height(),paint);
        textBound = new Rect();
        paint.getTextBounds(axisLabels[1],0,axisLabels[1].length(),textBound);
        // Centred on the plot's vertical middle, using half the text height.
        canvas.drawText(axisLabels[1],marginLeft+dpToPx(8),marginTop+(viewHeight-marginTop-marginBottom)/2 + textBound.height()/2f,paint);
        canvas.drawText(axisLabels[0],marginLeft + dpToPx(8), viewHeight- marginBottom - dpToPx(10)  ,paint);


        textBound = new Rect();
        paint.getTextBounds(leftLabel,0,leftLabel.length(),textBound);
        // The left time label is drawn 15dp inside the margin, under the plot area and centred in
        // the bottom margin.
        canvas.drawText(leftLabel,marginLeft+ dpToPx(15), viewHeight -(marginBottom-textBound.height())/2f,paint);
        Rect textBoundRight = new Rect();
        paint.getTextBounds(rightLabel,0,rightLabel.length(),textBoundRight);
        canvas.drawText(rightLabel,viewWidth- marginRight -dpToPx(15)-textBound.width(),viewHeight -(marginBottom-textBoundRight.height())/2f,paint);


    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true); // 禁止父类拦截事件
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            // Releasing or cancelling returns before the selection code, so the last selection
            // stays drawn.
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false); // 允许父类获取触摸事
                //动作消失
                return true;
            default:
                return true;
        }
        float distance = Math.abs(event.getY() - touchStartY);
        // 80 raw pixels of vertical travel hand the gesture back to the parent for this event.
        if(distance>80){
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        // 至少按3个间隔计算，避免数据过少时绘制过宽
        int count = (int)clampMinCount(dataList.size() -1) ;
        // 留39dp 给纵坐标数值绘制
        float interval2 = (viewWidth - marginRight - marginLeft-dpToPx(39)  - dpToPx(30)) / count;
        // 判断X坐标
        float  x = event.getX();
        // 如果滑动到合法的位置，重新计算
        if( x > marginLeft && x<( viewWidth - marginRight)){
            if(x < marginLeft+dpToPx(39)){
                // A touch in the 39dp label gutter selects the first bar.
                selectedIndex = 0;
            }
            else{
                // This rounds to the nearest bar. Example with interval2 = 100: an offset of 40
                // gives (int)(1.8) / 2 = 0 and an offset of 60 gives (int)(2.2) / 2 = 1. An index
                // past the end of the list matches no bar in onDraw, so nothing is highlighted.
                selectedIndex = (int)((x-marginLeft - dpToPx(39))/(interval2/2f) + 1)/2;
            }
            invalidate();
        }


        return true;
    }
    public final float clampMinCount(int count){
        // Returns a float so callers cast it back to int; any count of 3 or less, including -1 for
        // an empty list, becomes 3.
        return count > 3 ? count : 3;
    }

    /**
     * 选中某个点时的回调
     */
    public interface OnHeartPointSelectedListener {
        /**
         * The maximum comes first, then the minimum, as passed from onDraw.
         */
        void onPointSelected(int  maxHeart,int minHeart);
    }



    public OnHeartPointSelectedListener listener;


    public List<HeartRateBucket> getDataList() {
        return dataList;
    }
    public void setDataList(List<HeartRateBucket> dataList) {
        // Keeps the caller's list itself and does not request a redraw; selectedIndex is not
        // reset, so it may point past the new list.
        this.dataList = dataList;
    }

    public void setCallBack(OnHeartPointSelectedListener listener){
        this.listener = listener;
    }
}
