/*
 * Lays out a horizontal RecyclerView list like a picker wheel. After every layout pass and every
 * horizontal scroll, scaleChildren shrinks and fades each child by how far its center sits from
 * the list's center, and records the tags of the child nearest that center. When scrolling comes
 * to rest, the recorded pair is passed to the registered OnSnapListener.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class    PickerLayoutGameManager extends LinearLayoutManager {

    /**
     * This is the share of full size lost at the edge of the active range, so with 0.6 an item
     * there computes to scale 0.4 before clamping.
     */
    public float shrinkFactor = 0.6f;

    public float activeRangeRatio = 0.8f;

    public int currentPosition = 1;
    public boolean alphaEnabled = true;

    public float minScale = 0.75f;

    public OnSnapListener snapListener;

    public PickerLayoutGameManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    // Scales and fades each child by its distance from the horizontal center.
    public final void scaleChildren() {
        // With width 1000 the midpoint is 500 and activeDistance is 400. A child centered at 700
        // is 200 away, so scale = 1 - 0.6 * 200 / 400 = 0.7; alpha stays 0.7 and the size is
        // clamped up to minScale 0.75.
        float midpoint = getWidth() / 2.f;
        float activeDistance = activeRangeRatio * midpoint;
        for (int i = 0; i < getChildCount(); i++) {
            // Each child must be a ConstraintLayout, and both it and its first child must carry
            // Integer tags, because the casts below unbox them.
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
            // Above 0.95 means within 0.05 * 400 / 0.6 of the center, about 33 px in the example
            // above. Both tags are stored only when the inner tag differs from the one already
            // held.
            if (scale > 0.95f && currentPosition != position) {
                currentPosition = position;
                selectedPosition = (int) child.getTag();
            }
            if (scale < 0.37) {
                alphaValue = 0.37f;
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
        // Vertical lists consume no horizontal scroll. After a horizontal scroll, children are
        // rescaled at their new offsets.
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

    public void setAlphaEnabled(boolean enabled) {
        alphaEnabled = enabled;
    }
    public void setOnSnapListener(OnSnapListener listener) {
        this.snapListener = listener;
    }

    public void setShrinkFactor(float shrinkFactor) {
        this.shrinkFactor = shrinkFactor;
    }

    public void setActiveRangeRatio(float activeRangeRatio){
        this.activeRangeRatio = activeRangeRatio;
    }

}
