/*
 * Horizontal three-item picker in which the item nearest the middle counts as selected and is
 * drawn at full size, while the others shrink. Measuring fixes the item sizes. Layout places the
 * items side by side and records their rectangles in itemBounds, whose order matches the child
 * order. Every drag moves those rectangles and re-lays the children through offsetItems. On
 * release the row snaps to the selected item, centres it and reports its index to the listener.
 */
package com.dorlebex.hitfitpro.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlebex.wowmewear.R;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import java.util.ArrayList;

import skin.support.content.res.SkinCompatResources;

public class SelectLayout extends RelativeLayout {
    /**
     * Pixel sizes set in onMeasure: items are square at 80 dp, and the small size is 60% of that.
     * itemSpacing is the centre-to-centre distance; it is 0 until layoutItems sets it to
     * itemWidth.
     */
    public int smallItemWidth, smallItemHeight, itemWidth, itemHeight, selectedIndex, itemSpacing = 0;
    /**
     * scrollOffset is the row's total horizontal shift since layout and is kept between
     * -itemSpacing and +itemSpacing; lastTouchX is the raw x of the previous touch event.
     */
    public float measuredWidth, measuredHeight, lastTouchX, lastTouchY, scrollOffset = 0;
    public ArrayList<ItemBounds> itemBounds;
    public OnItemSelectedListener listener;
    public boolean initialized;

    public int getIndex() {
        return selectedIndex;
    }

    public OnItemSelectedListener getListener() {
        return listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public void setIndex(int respiratoryIndex) {
        this.selectedIndex = respiratoryIndex;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public SelectLayout(Context context) {
        super(context);
        initViews();
    }

    public SelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Returns the pixels to trim from each side of an item, growing linearly with the distance of
     * its centre from the view's middle and capped at half the size difference. Example with
     * itemWidth 240 and smallItemWidth 144: a centred item gets 0 and is drawn 240 wide, one a
     * full spacing away gets 48 per side and is drawn 144 wide, and one half a spacing away gets
     * 24.
     */
    public final int computeInset(SelectLayout.ItemBounds bounds) {
        float v = (float) Math.abs((bounds.getLeft() / 2) + (bounds.getRight() / 2) - (int) measuredWidth / 2) / itemSpacing;
        int i = (int) (v * (itemWidth - smallItemWidth) / 2);
        if (i > (itemWidth - smallItemWidth) / 2) {
            i = (itemWidth - smallItemWidth) / 2;
        }
        return i;
    }


    /**
     * Adds the three icons in left, centre, right order, which fixes the child indices 0 to 2
     * shared by itemBounds and selectedIndex; the centre one starts selected.
     */
    public final void initViews() {
        ImageView iv_left_item = new ImageView(getContext());
        ImageView iv_center_item = new ImageView(getContext());
        ImageView iv_right_item = new ImageView(getContext());
        iv_left_item.setScaleType(ImageView.ScaleType.CENTER);
        iv_center_item.setScaleType(ImageView.ScaleType.CENTER);
        iv_right_item.setScaleType(ImageView.ScaleType.CENTER);
        iv_left_item.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(getContext(), 40), 0, 0, SkinCompatResources.getColor(getContext(), R.color.theme_color)));
        iv_center_item.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(getContext(), 40), 0, 0, SkinCompatResources.getColor(getContext(), R.color.theme_color_click)));
        iv_right_item.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(getContext(), 40), 0, 0, SkinCompatResources.getColor(getContext(), R.color.theme_color_click)));
        iv_left_item.setImageResource(R.drawable.rank_cal);
        iv_right_item.setImageResource(R.drawable.rank_distance);
        iv_center_item.setImageResource(R.drawable.rank_step);
        addView(iv_left_item);
        addView(iv_center_item);
        addView(iv_right_item);
        iv_center_item.setSelected(true);
        selectedIndex = 1;
        itemBounds = new ArrayList<>();
    }

    /**
     * Shifts the whole row so the selected item's centre lands on the view's middle. Example: with
     * width 720, an item spanning 240 to 480 has centre 360 and needs offset 0, while one spanning
     * 0 to 240 needs +240.
     */
    public final void scrollToSelected() {
        ItemBounds bounds = itemBounds.get(selectedIndex);
        int currentCenterX = (bounds.getLeft() + bounds.getRight()) / 2;
        int selectedCenterX = (int) (measuredWidth / 2);
        int xOffset = -(currentCenterX - selectedCenterX);

        offsetItems(xOffset);
    }

    /**
     * Moves every stored rectangle by xOffset, re-lays each child inside it with its inset, and
     * re-evaluates the selection; itemBounds must hold one entry per child, which layoutItems
     * provides.
     */
    public final void offsetItems(int xOffset) {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView child = (ImageView) getChildAt(i);
            ItemBounds bounds = itemBounds.get(i);
            bounds.setLeft(bounds.getLeft() + xOffset);
            bounds.setRight(bounds.getRight() + xOffset);
            child.layout(bounds.getLeft() + computeInset(bounds), bounds.getTop(), bounds.getRight() - computeInset(bounds), bounds.getBottom());
            itemBounds.set(i, bounds);
            updateSelectedIndex(i, bounds);
        }
    }

    /**
     * Selects item i when its centre, taken as a magnitude, lies less than half an item width from
     * the view's middle; because offsetItems checks items in order, a later match replaces an
     * earlier one.
     */
    public final void updateSelectedIndex(int i, ItemBounds bounds) {
        int deltaX = (int) (Math.abs(bounds.getLeft() / 2 + bounds.getRight() / 2) - measuredWidth / 2);
        if (Math.abs(deltaX) < itemWidth / 2) {
            selectedIndex = i;
        }
    }

    /**
     * Rebuilds itemBounds with item i spanning i*itemWidth to (i+1)*itemWidth, vertically centred,
     * then calls offsetItems(0) to apply the insets and pick the selection without moving
     * anything.
     */
    public final void layoutItems() {
        itemBounds.clear();
        for (int i = 0; i < getChildCount(); i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.layout(i * itemWidth + itemWidth / 2 - itemWidth / 2, ((int) measuredHeight - itemHeight) / 2, i * itemWidth + itemWidth / 2 + itemWidth / 2, ((int) measuredHeight - itemWidth) / 2 + itemHeight);
            imageView.setAlpha(1.0f);

            ItemBounds bounds = new ItemBounds(i * itemWidth + itemWidth / 2 - itemWidth / 2, ((int) measuredHeight - itemHeight) / 2, i * itemWidth + itemWidth / 2 + itemWidth / 2, ((int) measuredHeight - itemWidth) / 2 + itemHeight);
            itemBounds.add(bounds);
        }
        itemSpacing = itemWidth;
        offsetItems(0);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Items are placed only once onMeasure has set a nonzero item size.
        if (itemWidth != 0 && itemHeight != 0) {
            if (!initialized) {
                layoutItems();
                initialized = false;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        int itemsWidth = DensityUtils.dpToPx(getContext(), 80);
        itemWidth = itemsWidth;
        itemHeight = itemsWidth;

        smallItemWidth = (int) (itemWidth * 0.6);
        smallItemHeight = (int) (itemWidth * 0.6);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveDistance = event.getRawX() - lastTouchX;

                lastTouchX = event.getRawX();
                scrollOffset += moveDistance;
                // Once the accumulated shift passes one spacing, it is clamped and this move is
                // not applied to the items. Example with itemSpacing 240: an offset of 230 plus a
                // 20 px move gives 250, which is clamped to 240, and the row stays put.
                if (scrollOffset > itemSpacing || scrollOffset < -itemSpacing) {
                    if (scrollOffset > 0) {
                        scrollOffset = itemSpacing;
                    } else if (scrollOffset < 0) {
                        scrollOffset = -itemSpacing;
                    }
                } else {
                    offsetItems((int) moveDistance);
                }
                break;
            // On release the offset is completed to the selected item's slot, +itemSpacing for
            // index 0, -itemSpacing for 2 and 0 for 1. The row moves by the remaining distance
            // before scrollToSelected centres it exactly.
            case MotionEvent.ACTION_UP:
                float v;
                if (selectedIndex == 0) {
                    v = itemSpacing - scrollOffset;
                    scrollOffset = itemSpacing;
                } else if (selectedIndex == 2) {
                    v = -itemSpacing - scrollOffset;
                    scrollOffset = -itemSpacing;
                } else {
                    if (selectedIndex == 1) {
                        v = -scrollOffset;
                        scrollOffset = 0;
                    } else {
                        v = 0;
                    }
                }
                offsetItems((int) v);
                scrollToSelected();
                if (listener != null) {
                    listener.onItemSelected(selectedIndex);
                }
                break;
        }
        // Consumes every event so the view keeps receiving the move and up events of the gesture.
        return true;
    }

    /**
     * Rectangle of one item in layout coordinates; only left and right change after creation, as
     * the row slides horizontally.
     */
    public class ItemBounds {
        public int bottom;
        public int left;
        public int right;
        public int top;

        public ItemBounds(int left, int top, int right, int bottom) {
            this.bottom = bottom;
            this.left = left;
            this.right = right;
            this.top = top;
        }

        public int getBottom() {
            return bottom;
        }

        public int getLeft() {
            return left;
        }

        public int getRight() {
            return right;
        }

        public int getTop() {
            return top;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setRight(int right) {
            this.right = right;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            int left = getLeft();
            sb.append("L: " + left);

            int top = getTop();
            sb.append(" T: " + top);

            int right = getRight();
            sb.append("R: " + right);

            int bottom = getBottom();
            sb.append(" B: " + bottom);

            return sb.toString();
        }
    }
}
