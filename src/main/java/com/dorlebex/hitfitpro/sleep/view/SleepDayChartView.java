/*
 * Draws one night's sleep segments as coloured bars on a minute axis that may run past midnight,
 * and lets the user touch or drag to read out the segment under the finger. setTimeRange fixes the
 * first and last minute of the axis and the two bottom labels, and setDataList supplies the
 * segments. onDraw turns each segment's start and end minute into x positions through
 * getMinuteOffset. onTouchEvent stores the finger's x and redraws; onDraw then marks the segment
 * containing that x, writes its time span above the chart and reports its index to
 * OnDayItemClickListener.
 */
package com.dorlebex.hitfitpro.sleep.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.DateTimeUtils;

import skin.support.content.res.SkinCompatResources;

import app.model.SleepSegment2;

/**
 * 按分钟绘制睡眠图表
 */
public class SleepDayChartView extends View{
    public Context context;

    public Typeface regularFont;
    public Typeface semiboldFont;
    public String leftLabel="";
    public String rightLabel="";

    public Paint paint ;

    public float marginTop ;

    public float marginBottom ;

    public float marginLeft ;

    public float marginRight ;


    public float viewWidth;
    public float viewHeight;


    /**
     * Set by ACTION_DOWN and ACTION_MOVE. It starts at 0, which lies left of every bar, so nothing
     * is highlighted before the first touch.
     */
    public float touchX;

    public boolean dragging;

    public List<SleepSegment2> dataList = new ArrayList<>();

    /**
     * Default axis of minute 0 to 390, used until setTimeRange is called.
     */
    public int startMinute = 0;
    public int endMinute  = 390;

    public float touchStartY;



    public SleepDayChartView(Context context) {
        super(context);
        init(context);
    }

    public SleepDayChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context );
    }

    public SleepDayChartView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The top margin is larger than the bottom one to leave room for the marker triangle and
        // the time text drawn above the bars.
        marginTop = dpToPx(25);
        marginBottom = dpToPx(22);
        marginLeft =  dpToPx(15);
        marginRight =  dpToPx(15);

        // Both typefaces are loaded from the app assets in every constructor, so each instance
        // opens the two font files.
        regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-REGULAR.OTF");
        semiboldFont = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-SEMIBOLD.OTF");

    }

    /**
     * 设置图表绘制区间
     * @param startMinute 开始分钟
     * @param endMinute 结束分钟
     */
    public void setTimeRange(int startMinute,int endMinute){
        // endMinute may be smaller than startMinute for a night that crosses midnight; onDraw then
        // adds 1440 to the span. Both labels are rebuilt here, so they always match the range.
        this.startMinute = startMinute;
        this.endMinute = endMinute;
        this.leftLabel = DateTimeUtils.formatMinutesSecondsPadded(startMinute);
        this.rightLabel = DateTimeUtils.formatMinutesSecondsPadded(endMinute);
        this.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null or empty list draws nothing at all, not even the background band or the time
        // labels.
        if(dataList==null||dataList.size()<=0){
            return;
        }
        paint.setColor(SkinCompatResources.getColor(this.context, R.color.sleep_light_color));
        RectF rectF = new RectF();
        // The background band starts 27% of the way down the plot area; light segments later fill
        // exactly this band, while deep and awake segments use the full plot height.
        rectF.top = marginTop+(viewHeight-marginTop-marginBottom)*0.27f;
        rectF.bottom = viewHeight - marginBottom;
        rectF.left = marginLeft;
        rectF.right = viewWidth -marginRight;
        canvas.drawRoundRect(rectF,dpToPx(15),dpToPx(15),paint);

        // Span of the axis in minutes, wrapping at midnight. Example: start 1320 and end 390 gives
        // 390 - 1320 + 1440 = 510.
        int count = endMinute - startMinute + (startMinute > endMinute ? 1440 : 0);
        int innerDp = dpToPx(15);
        // Pixels per minute inside a 15dp inset on each side of the margins, so bars never touch
        // the band's rounded corners.
        float interval = (viewWidth -marginLeft - marginRight - innerDp * 2) / count;
        for(int i=0;i<dataList.size();i++){
            SleepSegment2 segment = dataList.get(i);
            // Example with start 1320: a segment starting at 1380 is offset 60 minutes, and one
            // starting at 30 is offset 30 - 1320 + 1440 = 150.
            float startX = getMinuteOffset(segment.getStartMinute(),startMinute)*interval + marginLeft + innerDp ;
            float endX = getMinuteOffset(segment.getEndMinute(),startMinute)*interval + marginLeft + innerDp ;
            int top = (int)(marginTop);
            int bottom = (int)(viewHeight -  marginBottom);
            Rect rect = new Rect((int)startX, top, (int)endX, bottom);
            // Strict comparisons, so a touch exactly on a bar edge selects neither neighbouring
            // segment.
            if(startX<touchX&&endX>touchX){
                Path path = new Path();
                // The marker is a small downward triangle, 10dp wide and 5dp tall, centred over
                // the segment just above the top margin.
                float middle = (startX + endX)/2f;

                path.moveTo(middle,marginTop-dpToPx(4));
                path.lineTo(middle-dpToPx(5),marginTop-dpToPx(9));
                path.lineTo(middle+dpToPx(5),marginTop-dpToPx(9));
                path.lineTo(middle,marginTop-dpToPx(4));
                paint.setColor(SkinCompatResources.getColor(this.context, R.color.theme_text_color));
                canvas.drawPath(path,paint);
                paint.setTypeface(semiboldFont);
                paint.setColor(SkinCompatResources.getColor(this.context, R.color.theme_text_color));
                String text = DateTimeUtils.formatMinutesSeconds(dataList.get(i).getStartMinute());
                text+=" - ";
                text+=DateTimeUtils.formatMinutesSeconds(dataList.get(i).getEndMinute());
                Rect textBound = new Rect();
                paint.getTextBounds(text,0,text.length(),textBound);
                // The time span is centred on the whole view width, not over the touched segment.
                canvas.drawText(text,viewWidth/2 - textBound.width()/2,marginTop-dpToPx(10),paint);
                if(listener!=null){
                    // Called from onDraw, so it fires again on every redraw while touchX stays
                    // inside this segment, including after the finger lifts.
                    listener.onItemClick(i);
                }
            }

            // 画出每分钟睡眠状态
            if(segment.getType() ==2 ){
                // 深度睡眠
                paint.setColor(SkinCompatResources.getColor(this.context, R.color.sleep_deep_color));
                canvas.drawRect(rect,paint);

            }
            else if(segment.getType() ==0 ){
                paint.setColor(SkinCompatResources.getColor(this.context, R.color.sleep_awake_color));
                canvas.drawRect(rect,paint);
            }
            else{
                paint.setColor(SkinCompatResources.getColor(this.context, R.color.sleep_light_color));
                // Any type other than 2 or 0 is drawn in the light colour and only in the lower
                // band set up above.
                rect.top = (int)(rectF.top);
                rect.bottom = (int)(rectF.bottom);
                canvas.drawRect(rect,paint);
            }
        }
        // 绘制底部时间
        paint.setTypeface(regularFont);
        paint.setColor(SkinCompatResources.getColor(this.context, R.color.theme_text_color2));
        paint.setTextSize(dpToPx(13));
        Rect textBoundLeft = new Rect();
        paint.getTextBounds(leftLabel,0,leftLabel.length(),textBoundLeft);
        // Both labels are drawn 15dp inside the margins to line up with the inset used for the
        // bars.
        canvas.drawText(leftLabel,marginLeft + dpToPx(15), viewHeight -(marginBottom-textBoundLeft.height())/2f,paint);
        Rect textBoundRight = new Rect();
        paint.getTextBounds(rightLabel,0,rightLabel.length(),textBoundRight);
        canvas.drawText(rightLabel,viewWidth- marginRight -dpToPx(15)-textBoundLeft.width(),viewHeight -(marginBottom-textBoundRight.height())/2f,paint);


    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
    }


    /**
     * 传入的时间如果小于开始时间 需要加24小时的分钟数
     */
    public final int getMinuteOffset(int target,int startMinute){
        int newTarget = target -startMinute;
        // Example with start 1320: a target of 60 gives -1260, which becomes 180.
        return newTarget  < 0 ? newTarget + 24 * 60 : newTarget;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        return super.dispatchTouchEvent(event);
    }

    public List<SleepSegment2>  getDataList() {
        return dataList;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN and ACTION_MOVE both leave the switch and continue to the code after it,
        // which updates touchX and redraws; the other actions return early.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true); // 禁止父类拦截事件
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            // touchX is left unchanged here, so the highlighted segment stays selected after the
            // finger lifts.
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false); // 允许父类获取触摸事
                invalidate();
                dragging = false;
                return true;
            default:
                return true;
        }
        float distance = Math.abs(event.getY() - touchStartY);
        // The threshold is 80 raw pixels rather than dp; past it the parent may take the gesture
        // over, for example to scroll.
        if(distance>80){
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        dragging = true;

        touchX = event.getX();
        invalidate();
        return true;
    }

    public void setDataList(List<SleepSegment2> dataList) {
        // Keeps the caller's list itself and does not request a redraw.
        this.dataList = dataList;
    }

    public OnDayItemClickListener listener;

    public void setCallBack(OnDayItemClickListener listener){
        this.listener = listener;
    }
    /**
     * Receives the index in dataList of the segment under the finger.
     */
    public interface OnDayItemClickListener {

        void onItemClick(int index);

    }
}
