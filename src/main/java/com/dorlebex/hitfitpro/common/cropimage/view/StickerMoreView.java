/*
 * Lets the user place up to five bitmap stickers on a view and move, scale, rotate, select and
 * delete them by touch. Each sticker's state lives in a map keyed by id, while a separate id list
 * holds the drawing order, with the last id drawn on top. onDraw maps each sticker's corner and
 * centre points and its bounds through its matrix. The touch handlers hit-test against those
 * mapped values, so a touch sees positions from the last draw. Changes to the map, order or id
 * counter are pushed to StateCache through saveToStore, and loadFromStore swaps in the collections
 * held there.
 */
package com.dorlebex.hitfitpro.common.cropimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorlebex.wowmewear.R;

import app.display.ScreenUtils;
import app.model2.ImageTransformState;
import app.util2.DensityUtils;
import state.StateCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StickerMoreView extends View {

    /**
     * Notified after deleteSelected has removed a sticker.
     */
    public interface OnStickerDeleteListener {
        void onStickerDeleted();
    }

    public OnStickerDeleteListener deleteListener;

    public void setOnStickerDeleteListener(OnStickerDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public Paint mPaint;

    /**
     * Sticker state by id; listbeans holds the same ids in drawing order, earliest drawn first.
     */
    public HashMap<Integer, ImageTransformState> map = new HashMap<Integer, ImageTransformState>();
    public List<Integer> listbeans = new ArrayList<Integer>();

    public float mDeleteW;
    public float mScaleW;
    public float mDeleteH;
    public float mScaleH;
    public Bitmap mBitmap_edit;
    public Bitmap mBitmap_del;
    /**
     * Id of the selected sticker, or 0 when nothing is selected; addSticker increments nextId
     * before using it, so a fresh view's first sticker gets 1.
     */
    public int itemId;
    /**
     * View bounds, set on the first touch event; a move is applied only when it keeps the
     * sticker's centre inside them.
     */
    public RectF mRectFRegion;
    public boolean isActionScale;
    public boolean isActionMove;
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Cleared by getBitmap while it renders, so the scale and delete handles stay out of the
     * exported image.
     */
    public boolean isShowController = true;
    public Paint mPaintRegion;


    public void setShowDrawController(boolean showController) {
        this.isShowController = showController;
    }

    public StickerMoreView(Context context) {
        this(context, null);
    }


    public StickerMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public StickerMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSource();
    }

    /**
     * Set when a press starts on the delete handle; the sticker is deleted only if the finger is
     * also lifted over the handle.
     */
    public boolean touchUppressed = false;

    public boolean test = false;

    private ImageTransformState getBeanByList() {
        if (map != null) {
            return map.get(itemId);
        }
        return null;
    }

    /**
     * Extra calls are ignored once five stickers exist; a new sticker goes to the top of the order
     * and becomes selected.
     */
    public void addSticker(Bitmap bmp) {
        int len = map.size();

        if (len < 5) {
            nextId++;
            ImageTransformState bean = createStickerItem(bmp);
            bean.setId(nextId);
            map.put(nextId, bean);
            listbeans.add(nextId);
            itemId = nextId;
            saveToStore();
            postInvalidate();
        }
    }

    // 触点到选中贴图中心点的距离
    public final float getDistanceNew(float x, float y) {
        // Mapped points 8 and 9 are the sticker's centre; with no selection the distance is 0.
        ImageTransformState bean = getBeanByList();
        if (bean == null) {
            return 0;
        }
        float x1 = x - bean.getMappedPoints()[8];
        float y1 = y - bean.getMappedPoints()[9];
        float dd = (float) Math.sqrt((x1 * x1) + (y1 * y1));
        return dd;
    }

    // 触点相对选中贴图中心点的角度
    public final float getRotateDegreeNew(float x, float y) {

        ImageTransformState bean = getBeanByList();
        if (bean == null) {
            return 0;
        }
        // atan2 gives the angle in -180..180 degrees from the positive x axis, with y pointing
        // down on screen.
        double tan = Math.atan2(y - bean.getMappedPoints()[9], x - bean.getMappedPoints()[8]);
        return (float) Math.toDegrees(tan);

    }

    /**
     * Takes a move delta, not a position: with centre (200, 300) and delta (10, -5) the point
     * (210, 295) is tested, so the check passes only if the moved centre would stay within the
     * view.
     */
    public final boolean isPressBitmap(float x, float y) {
        ImageTransformState bean = getBeanByList();
        if (bean != null) {
            x += bean.getMappedPoints()[8];
            y += bean.getMappedPoints()[9];
            if (mRectFRegion.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Taken here because the measured size is only known after layout.
        if (mRectFRegion == null) {
            mRectFRegion = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }

        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press is checked against the scale handle first, then the delete handle, then
                // any sticker under the finger; scanSelectRegion may change the selection before
                // the move test runs.
                if (position(x, y)) {
                    isActionScale = true;
                    lastTouchX = x;
                    lastTouchY = y;
                } else if (positionDelete(x, y)) {
                    touchUppressed = true;
                } else {
                    scanSelectRegion(x, y);
                    if (itemId != 0 && getBeanByList() != null) {
                        if (getBeanByList().getDestRect().contains(x, y)) {
                            isActionMove = true;
                            lastTouchX = x;
                            lastTouchY = y;
                        }
                    }
                    postInvalidate();
                    // Nothing was hit, so the selection is cleared and false is returned, which
                    // makes this view give up the rest of the gesture.
                    if (!isActionScale && !touchUppressed && !isActionMove) {
                        itemId = 0;
                        return false;
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isActionScale) {
                    ImageTransformState bean = getBeanByList();
                    if (bean == null) {
                        return true;
                    }
                    Matrix matrix = bean.getMatrix();
                    // Rotation is incremental: it is the angle between the last and current touch
                    // about the centre, so 10° then 40° rotates by 30°. Crossing ±180° gives a
                    // difference near ±360°, which lands at almost the same angle.
                    float rotation = rotationBetweenLines(event);
                    matrix.postRotate(rotation, bean.getMappedPoints()[8], bean.getMappedPoints()[9]);

                    // The top-left and bottom-right corners are equally far from the centre, so
                    // the ratio is finger distance over the half-diagonal: with a half-diagonal of
                    // 100 and the finger at 150, the scale is 1.5, taking a sticker at 1.0 to 1.5,
                    // while one at 2.0 would reach 3.0 and stay unscaled.
                    float oldDistance = getDistanceNew(bean.getMappedPoints()[0],bean.getMappedPoints()[1]);
                    float newDistance = getDistanceNew(event.getX(), event.getY());
                    float ss = (oldDistance - newDistance) * (oldDistance - newDistance);
                    if (Math.sqrt(ss) > 0) {
                        float scale = newDistance / oldDistance;
                        float newScale = bean.getScale() * scale;
                        // Keeps the cumulative scale between 0.5 and 2.5 times the original size.
                        if (newScale >= 0.5F && newScale <= 2.5F) {
                            matrix.postScale(scale, scale, bean.getMappedPoints()[8], bean.getMappedPoints()[9]);
                            bean.setScale(newScale);
                            map.put(itemId, bean);
                            saveToStore();
                        }
                    }

                    invalidate();
                    // Storing the touch here makes the next rotation relative to this event.
                    lastTouchX = x;
                    lastTouchY = y;
                    return true;
                } else if (isActionMove) {
                    float x1 = x - lastTouchX;
                    float y1 = y - lastTouchY;
                    isActionScale = false;
                    // Moves of 2 px or less are ignored without updating the last touch, so small
                    // steps add up until they pass the threshold.
                    if (Math.sqrt(x1 * x1 + y1 * y1) > 2) {
                        if (isPressBitmap(x1, y1)) {
                            ImageTransformState bean = getBeanByList();

                            // 移动方框
                            Matrix matrix = bean.getMatrix();
                            matrix.postTranslate(x1, y1);
                            bean.setMatrix(matrix);
                            map.put(itemId, bean);
                            saveToStore();
                            postInvalidate();
                            lastTouchX = x;
                            lastTouchY = y;
                        }
                    }

                    return true;
                }
                return isActionScale || touchUppressed || isActionMove;
            // Cancel, and an up that does not delete, fall through to reset all gesture state;
            // other actions, such as extra pointers, return before the reset.
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                if (positionDelete(x, y)) {
                    if (touchUppressed) {
                        deleteSelected();
                        return true;
                    }
                }
                break;
            default:
                return true;
        }
        lastTouchX = 0;
        lastTouchY = 0;
        isActionScale = false;
        isActionMove = false;
        touchUppressed = false;
        return true;
    }

    /**
     * Removes the selected sticker from the map and the order, stores the result and then tells
     * the listener.
     */
    public final void deleteSelected() {
        map.remove(itemId);
        removeFromOrder(itemId);
        saveToStore();
        postInvalidate();
        if (deleteListener != null) {
            deleteListener.onStickerDeleted();
        }
    }

    /**
     * Picks the topmost sticker under the point: the loop runs in drawing order and the last match
     * wins. The hit sticker is then moved to the end of the order so it draws on top. Returns
     * false when no sticker contains the point, leaving itemId unchanged.
     */
    public final boolean scanSelectRegion(float x, float y) {
        boolean isContains = false;
        if (map != null) {
            for (Integer id : listbeans) {
                ImageTransformState bean = map.get(id);
                RectF rectF = bean.getDestRect();
                if (rectF.contains(x, y)) {
                    itemId = bean.getId();
                    isContains = true;
                }
            }
            if (isContains) {
                for (int i = 0; i < listbeans.size(); i++) {
                    if (listbeans.get(i) == itemId) {
                        Integer removeInteger = listbeans.remove(i);
                        listbeans.add(removeInteger);
                        return true;
                    }
                }
                saveToStore();
            }
        }
        return false;
    }

    /**
     * Builds a sticker at scale 1.0 whose points are the four corners clockwise from top-left,
     * then the centre at indices 8 and 9; the mapped points and destination rect start empty and
     * are filled by onDraw.
     */
    public ImageTransformState createStickerItem(Bitmap bmp) {
        ImageTransformState bean = new ImageTransformState();
        bean.setBitmap(bmp);
        bean.setScale(1.0F);
        try {
            float w = bmp.getWidth();
            float h = bmp.getHeight();
            bean.setPoints(new float[]{0, 0, w, 0, w, h, 0, h, w / 2, h / 2});
            bean.setSrcRect(new RectF(0, 0, w, h));
            bean.setMappedPoints(new float[10]);
            bean.setDestRect(new RectF());
            Matrix matrix = new Matrix();
            // Centres the bitmap in a square as wide as the screen on both axes: a 1080 px screen
            // and a 200x100 bitmap give an offset of (440, 490).
            matrix.postTranslate(((float) ScreenUtils.getScreenWidth(getContext()) - bmp.getWidth()) / 2f, ((float) ScreenUtils.getScreenWidth(getContext()) - bmp.getHeight()) / 2f);
            bean.setMatrix(matrix);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }

    public Bitmap getBitmap() {
        // Renders the view into a new ARGB bitmap of the view's size, with the handles hidden for
        // the duration of the draw.
        Bitmap createBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        isShowController = false;
        draw(canvas);
        isShowController = true;
        canvas.save();
        return createBitmap;
    }

    public final boolean position(float x, float y) {
        ImageTransformState bean = getBeanByList();
        if (bean == null) {
            return false;
        }
        float mappedX3 = bean.getMappedPoints()[4];
        float mappedY3 = bean.getMappedPoints()[5];
        // Hit box the size of the scale handle, centred on the mapped bottom-right corner where
        // onDraw paints that handle.
        RectF rectF3 = new RectF(mappedX3 - mScaleW / 2, mappedY3 - mScaleH / 2, mappedX3 + mScaleW / 2, mappedY3 + mScaleH / 2);

        if (rectF3.contains(x, y)) {
            return true;
        }
        return false;
    }

    public final boolean positionDelete(float x, float y) {
        ImageTransformState bean = getBeanByList();
        if (bean == null) {
            return false;
        }
        float mappedX4 = bean.getMappedPoints()[0];
        float mappedY4 = bean.getMappedPoints()[1];
        // Hit box the size of the delete handle, centred on the mapped top-left corner.
        RectF rectF4 = new RectF(mappedX4 - mDeleteW / 2, mappedY4 - mDeleteH / 2, mappedX4 + mDeleteW / 2, mappedY4 + mDeleteH / 2);

        if (rectF4.contains(x, y)) {
            return true;
        }
        return false;
    }

    // 列表中删除
    public final void removeFromOrder(int id) {
        // Removes only the first matching id; the int parameter makes the comparison by value.
        for (int i = 0; i < listbeans.size(); i++) {
            if (listbeans.get(i) == id) {
                listbeans.remove(i);
                return;
            }
        }
    }

    public final float rotationBetweenLines(MotionEvent event) {
        float angle1 = getRotateDegreeNew(lastTouchX, lastTouchY);
        float angle2 = getRotateDegreeNew(event.getX(), event.getY());

        float rotation = angle2 - angle1;

        return rotation;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int beansize = map.size();
        if (beansize == 0) {
            return;
        }
        ImageTransformState srcBean = null;
        // Stickers that are not selected are drawn in order, while the selected one is held back
        // and drawn last, so it and its handles sit above the rest.
        for (Integer id : listbeans) {
            ImageTransformState bean = map.get(id);
            if (bean == null) {
                continue;
            }

            if (itemId != bean.getId()) {
                Matrix matrix = bean.getMatrix();
                // 获取缩放图片顶点坐标
                matrix.mapPoints(bean.getMappedPoints(), bean.getPoints());
                // 获取缩放后图片显示区域
                matrix.mapRect(bean.getDestRect(), bean.getSrcRect());
                // 绘制图片
                canvas.drawBitmap(bean.getBitmap(), matrix, mPaint);
            } else {
                srcBean = bean;
            }
        }
        if (srcBean != null) {
            Matrix matrix = srcBean.getMatrix();
            // 获取缩放图片顶点坐标
            matrix.mapPoints(srcBean.getMappedPoints(), srcBean.getPoints());
            // 获取缩放后图片显示区域
            matrix.mapRect(srcBean.getDestRect(), srcBean.getSrcRect());
            // 绘制图片
            canvas.drawBitmap(srcBean.getBitmap(), matrix, mPaint);
            // Handles are skipped while isShowController is false, as during getBitmap.
            if (itemId == srcBean.getId() && isShowController) {
                // 绘制缩放按钮
                canvas.drawBitmap(mBitmap_edit, srcBean.getMappedPoints()[4] - mScaleW / 2, srcBean.getMappedPoints()[5] - mScaleH / 2, mPaintRegion);
                // 绘制删除按钮
                canvas.drawBitmap(mBitmap_del, srcBean.getMappedPoints()[0] - mDeleteW / 2, srcBean.getMappedPoints()[1] - mDeleteH / 2, mPaintRegion);
            }
        }

    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        postInvalidate();
    }

    public int nextId;

    // 初始化画笔和控制按钮图片
    public final void initSource() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(Color.WHITE);
        // The handle paint copies mPaint and adds a semi-transparent colour with a 2 dp shadow.
        mPaintRegion = new Paint(mPaint);
        mPaintRegion.setColor(Color.parseColor("#B2ffffff"));
        float width = DensityUtils.dp2px(getContext(), 2);
        mPaintRegion.setShadowLayer(width, 0, 0, Color.parseColor("#33000000"));

        mBitmap_edit = BitmapFactory.decodeResource(getResources(), R.drawable.diy_sticker_edit);
        // The handles' hit boxes take their size from these bitmaps.
        mScaleW = mBitmap_edit.getWidth();
        mScaleH = mBitmap_edit.getHeight();

        mBitmap_del = BitmapFactory.decodeResource(getResources(), R.drawable.diy_sticker_delete);
        mDeleteW = mBitmap_del.getWidth();
        mDeleteH = mBitmap_del.getHeight();

    }


    public void loadFromStore() {
        // Replaces the collections with those held by StateCache rather than copying into the
        // current ones, and clears the selection.
        listbeans = null;
        map = null;
        listbeans = StateCache.getInstance().getIds();
        map = StateCache.getInstance().getEntries();
        nextId = StateCache.getInstance().getCount();
        itemId = 0;
        invalidate();
    }

    public void saveToStore() {
        // Passes the map, order list and id counter together so a later load can restore all
        // three.
        StateCache.getInstance().init(map, listbeans, nextId);
    }
}
