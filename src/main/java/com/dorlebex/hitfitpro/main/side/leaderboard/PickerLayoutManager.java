/*
 * Scales and fades the children of a horizontal RecyclerView by their distance from its center
 * after each layout pass and each horizontal scroll. It records the child closest to the center
 * and reports it to OnSnapListener once scrolling stops. Every tuning field starts at zero or
 * false and there are no setters, so the fields must be assigned directly before layout.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PickerLayoutManager extends LinearLayoutManager {

    public float shrinkFactor;

    public float activeRangeRatio;

    public int currentPosition;
    public boolean alphaEnabled;

    public float minScale;

    public OnSnapListener snapListener;

    /**
     * The one-argument LinearLayoutManager constructor sets vertical orientation, so
     * scrollHorizontallyBy returns 0 until the orientation is set to horizontal.
     */
    protected PickerLayoutManager() {
        super(null);
    }

    // Scales and fades each child by its distance from the horizontal center.
    public final void scaleChildren() {
        float midpoint = getWidth() / 2.f;
        float activeDistance = activeRangeRatio * midpoint;
        for (int i = 0; i < getChildCount(); i++) {
            ConstraintLayout child = (ConstraintLayout) getChildAt(i);
            if (child == null) {
                continue;
            }
            View imageView= child.getChildAt(0);

            float childMidpoint =
                    (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            float distanceToCenter = Math.min(activeDistance, Math.abs(midpoint - childMidpoint));
            float scale = 1 + shrinkFactor * (-1) * distanceToCenter / activeDistance;
            float alphaValue = scale;
            int position = (int) imageView.getTag();
            // currentPosition starts at 0 here, so a centered item whose inner tag is 0 is not
            // recorded until another item has been.
            if (scale > 0.95f && currentPosition != position) {
                currentPosition = position;
                selectedPosition = (int) child.getTag();
            }
            // Fading floors at 0.5 here. For example, shrinkFactor 0.6 at the edge of the range
            // gives scale 0.4, which is drawn at alpha 0.5.
            if (scale < 0.5) {
                alphaValue = 0.5f;
            }
            if (scale < minScale) {
                scale = minScale;
            }
            child.setScaleX(scale);
            child.setScaleY(scale);
            if (alphaEnabled) {
                child.setAlpha(alphaValue);
            }
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        scaleChildren();
    }

    public int selectedPosition;

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && snapListener != null) {
            snapListener.onSnapped(currentPosition,selectedPosition);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() == RecyclerView.HORIZONTAL) {
            int orig = super.scrollHorizontallyBy(dx, recycler, state);
            scaleChildren();
            return orig;
        }
        return 0;
    }

    public interface OnSnapListener {
        void onSnapped(int snappedElement, int selectedItem);
    }
}
