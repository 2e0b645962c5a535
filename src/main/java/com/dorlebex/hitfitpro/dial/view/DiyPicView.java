/*
 * Drags or rotates a child view, iconView, inside this layout, following one finger. ACTION_DOWN
 * records the icon's position and rotation along with the touch point. ACTION_MOVE then shifts the
 * icon by the finger's offset, clamped to the measured layout, and/or turns it about its center by
 * the angle that calculateAngle finds between successive touch points. ACTION_UP and ACTION_CANCEL
 * clear both modes and show topImage and bottomImage, which, like iconView, must be assigned
 * before any touches arrive.
 */
package com.dorlebex.hitfitpro.dial.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class DiyPicView extends ConstraintLayout {
    /**
     * This class only clears these flags; while either is true the view claims the gesture,
     * otherwise it releases the gesture to the parent.
     */
    public boolean rotating = false;
    public boolean dragging = false;
    public float initialX, initialY;
    /**
     * Drag offsets are measured from this point, which stays at the DOWN position unless rotation
     * advances it on each move.
     */
    public float lastX, lastY;
    public float initialRotation;
    public View iconView;
    public float pivotX, pivotY;

    public Context context;
    public ImageView topImage;
    public ImageView bottomImage;
    public int parentWidth;
    public int parentHeight;
    public float iconStartX;
    public float iconStartY;
    public float iconWidth;
    public float iconHeight;

    public DiyPicView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Returns the angle, from 0 to 360 degrees, that turns center→(x1,y1) into center→(x2,y2).
     * acos yields 0..π, and a positive cross product, which is a clockwise turn in y-down screen
     * coordinates, maps the result to 2π minus that angle. Example: a = (100,0) and b = (0,100)
     * give a dot product of 0, so 90°; the cross product 10000 is positive, so 270 is returned.
     */
    public static float calculateAngle(float x1, float y1, float x2, float y2, float centerX, float centerY) {

        // 向量 a: 第一个点相对于中心点的位置
        float aX = x1 - centerX;
        float aY = y1 - centerY;

        // 向量 b: 第二个点相对于中心点的位置
        float bX = x2 - centerX;
        float bY = y2 - centerY;

        // 计算点积
        float dotProduct = aX * bX + aY * bY;

        // 计算两个向量的模长
        float magnitudeA = (float) Math.sqrt(aX * aX + aY * aY);
        float magnitudeB = (float) Math.sqrt(bX * bX + bY * bY);

        float cosTheta = dotProduct / (magnitudeA * magnitudeB);
        Log.d("dialdev_diy_view3", "calculateAngle0 cosineTheta=" + cosTheta);

        // 计算夹角（弧度）
        double theta = Math.acos(cosTheta);

        Log.d("dialdev_diy_view3", "calculateAngle1: " + theta + "  ");
        // 叉积判断顺时针还是逆时针
        float zcz = (aX * bY - aY * bX);
        if (zcz > 0) {
            theta = Math.PI * 2 - theta;
        }
        float degrees = (float) (theta * 180 / Math.PI);
        Log.d("dialdev_diy_view3", "calculateAngle2: " + theta + "  " + degrees);
        return degrees;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        parentWidth = getMeasuredWidth();
        parentHeight = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Log.d("dialdev_diy_view1", "onTouchEvent: " + event.getAction() + "  " + dragging + " " + rotating);
        Log.d("dialdev_diy_view1", "onTouchEvent: " + "x=" + iconView.getX() + "  y=" + iconView.getY() + " scale=" + iconView.getScaleX() + " count=" + getChildCount() + "  w=" + iconView.getWidth() + " h=" + iconView.getHeight() + "  " + iconView.getVisibility());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                iconStartX = iconView.getX();
                iconStartY = iconView.getY();
                initialRotation = iconView.getRotation();
                lastX = event.getX();
                initialX = event.getX();

                lastY = event.getY();
                initialY = event.getY();

                getParent().requestDisallowInterceptTouchEvent(true);

                iconWidth = iconView.getWidth();
                iconHeight = iconView.getHeight();

                break;

            case MotionEvent.ACTION_MOVE:
                // Moves the icon to its DOWN position plus the finger's offset, then clamps it to
                // [0, parentWidth - width] and [0, parentHeight - height]; a 200px icon in a 600px
                // layout stays between x 0 and 400.
                if (dragging) {
                    // 更新移动位置
                    iconView.setX(iconStartX + (event.getX() - lastX));
                    iconView.setY(iconStartY + (event.getY() - lastY));

                    if (iconView.getX() < 0) {
                        iconView.setX(0);
                    }
                    if (iconView.getY() < 0) {
                        iconView.setY(0);
                    }

                    if (iconView.getX() > (parentWidth - iconView.getWidth())) {
                        iconView.setX(parentWidth - iconView.getWidth());
                    }

                    if (iconView.getY() > (parentHeight - iconView.getHeight())) {
                        iconView.setY(parentHeight - iconView.getHeight());
                    }
                    Log.d("dialdev_diy_view2", "onTouchEvent: icon xy "+iconView.getX()+"  "+iconView.getY());
                }

                if (rotating) {
                    // Recomputed on every move because dragging in the same event may have shifted
                    // the icon.
                    pivotX = iconView.getX() + iconView.getWidth() / 2;
                    pivotY = iconView.getY() + iconView.getHeight() / 2;

                    Log.d("TAG", "onTouchEvent: pointX-- " + pivotX + "     pointX-- " + pivotY + "   " + iconView.getX() + " " + iconView.getY());

                    Log.d("dialdev_diy_view3", "onTouchEvent: x=" + lastX + " y=" + lastY + " Rx=" + event.getX() + " Ry=" + event.getY());
                    float degrees = calculateAngle(lastX,
                            lastY,
                            event.getX(),
                            event.getY(),
                            pivotX, pivotY
                    );

                    Log.d("dialdev_diy_view3", "onTouchEvent: " + degrees + "  pointX:" + pivotX + "     pointY: " + pivotY);
                    // Subtracting makes the icon follow the finger: a 90° clockwise turn returns
                    // 270, and rotation - 270 equals rotation + 90 modulo 360, while a 10°
                    // counterclockwise turn returns 10.
                    iconView.setRotation(iconView.getRotation() - degrees);

                    lastX = event.getX();
                    lastY = event.getY();

                    // 旋转更新后根据距离调整大小
                    double distance = Math.sqrt(Math.pow(event.getX() - pivotX, 2) + Math.pow(event.getY() - pivotY, 2));
                    // Scale is the finger's distance from the pivot divided by the DOWN point's
                    // distance from it. A zero base is skipped, and only ratios strictly between
                    // 0.3 and 2.0 are passed on, so 150/100 passes and 250/100 does not.
                    double rotatingDistance = Math.sqrt(Math.pow(initialX - pivotX, 2) + Math.pow(initialY - pivotY, 2));
                    if (rotatingDistance != 0) {
                        float scale = (float) (distance / rotatingDistance); // 计算相对初始的缩放比例

                        if (scale < 2.0F && scale > 0.3F) { // 设定缩放范围
                            setLayoutScan(scale);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                rotating = false;
                bottomImage.setVisibility(VISIBLE);
                topImage.setVisibility(VISIBLE);
                break;
        }
        // With both flags off, the parent may intercept again, and returning false on ACTION_DOWN
        // means this view does not receive the rest of that gesture.
        if (dragging || rotating) {
            return true;
        }
        getParent().requestDisallowInterceptTouchEvent(false); // 允许父控件拦截触摸事件
        return false;
    }

    private void setLayoutScan(float scale) {
    }

    public DiyPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DiyPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
