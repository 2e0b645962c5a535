/*
 * Turns each AdItem into a banner page and reports user actions through AdListener. Type-1 items
 * show a skip button with a one-second countdown. Other types show dots on every page but the
 * last, which shows an enter button instead. The countdown state is held on the adapter, not per
 * page: bindData sets the seconds and text view, startCountdown posts countdownTask, and the task
 * reposts itself until the count hits zero and calls onSkip.
 */
package com.dorlebex.hitfitpro.start;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.model.item.AdItem;
import app.settings.ThemeInfo;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import skin.support.content.res.SkinCompatResources;

public class StartAdAdapter extends BaseBannerAdapter<AdItem> {

    private ThemeInfo bannerConfig = null;

    /**
     * Shared by all pages. Each bind overwrites it with that item's skip value.
     */
    private int countdownSeconds = 0;


    /**
     * Bound to the main looper so countdownTask runs on the UI thread and can update the text
     * view.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Holds the tv_value view of the most recently bound page, and the countdown always writes
     * there.
     */
    private TextView countdownText;

    private AdListener listener;

    @Override
    public void bindData(BaseViewHolder<AdItem> holder, AdItem data, int position, int pageSize) {
        ConstraintLayout startBtn = holder.itemView.findViewById(R.id.layout_btn);
        ImageView imageView = holder.itemView.findViewById(R.id.iv_image);
        countdownSeconds = data.getSkip();

        IndicatorView indicatorView = holder.itemView.findViewById(R.id.view_indicator);

        ConstraintLayout skipView = holder.itemView.findViewById(R.id.layout_skip);


        if (data.getType() == 1) {
            skipView.setVisibility(View.VISIBLE);
            indicatorView.setVisibility(View.GONE);
            startBtn.setVisibility(View.GONE);

            startCountdown();
        } else {
            skipView.setVisibility(View.GONE);

            // Index is 1-based, so index == count marks the last page, for example index 3 of 3.
            // That page swaps the dots for the enter button.
            if (data.getCount() == data.getIndex()) {
                indicatorView.setVisibility(View.GONE);

                startBtn.setVisibility(View.VISIBLE);
            } else {
                // This is the same-package IndicatorView, whose onDraw treats the index as
                // 1-based, matching the AdItem indices.
                indicatorView.setPageState(data.getIndex(), data.getCount());
                indicatorView.setVisibility(View.VISIBLE);
                startBtn.setVisibility(View.GONE);

            }

        }


        Glide.with(HitFitApplication.getInstance()).load(data.getMedia()).into(imageView);

        skipView.setBackground(DrawableUtils.createShapeDrawable(DensityUtils.dp2px(HitFitApplication.getInstance(), 1), DensityUtils.dp2px(HitFitApplication.getInstance(), 15), 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.common_text_color_white), SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.banner_top_text_color_1)));

        startBtn.setBackground(DrawableUtils.createShapeDrawable(DensityUtils.dp2px(HitFitApplication.getInstance(), 1), DensityUtils.dp2px(HitFitApplication.getInstance(), 22), 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.common_text_color_white), SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.banner_top_text_color_1)));

        // The URL travels on the view's tag, so the click handler reads it from the clicked view
        // rather than from the bound item.
        imageView.setTag(data.getUrl());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) v.getTag();
                if (listener != null) {
                    listener.onAdClick(url);
                }

            }
        });


        countdownText = holder.itemView.findViewById(R.id.tv_value);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSkip();
                    // Removing the queued task stops further ticks, so the countdown cannot call
                    // onSkip a second time after a manual skip.
                    handler.removeCallbacks(countdownTask);
                }
            }
        });

        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEnterClick();
                }
            }
        });

    }


    public void startCountdown() {
        // Each call queues one tick 1000 ms later. Ticks continue only because countdownTask calls
        // this again.
        handler.postDelayed(countdownTask, 1000);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.start_page_ad_1;
    }

    @Override
    public int getViewType(int position) {
        // The item's type is the view type, but getLayoutId returns one layout for every type.
        return mList.get(position).getType();
    }


    public interface AdListener {
        void onEnterClick();
        void onSkip();
        void onAdClick(String url);
    }


    // Ticks once per second; skips when the countdown reaches zero
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The decrement sits inside the text update, so the count only moves while
            // countdownText is set. With skip 3, the shown value goes 2, 1, 0 at 1, 2 and 3
            // seconds, and onSkip fires at 4 seconds without reposting.
            if (countdownSeconds == 0) {
                if (listener != null) {
                    listener.onSkip();
                }
            } else {
                if (countdownText != null) {
                    countdownText.setText(String.valueOf(--countdownSeconds));
                }
                startCountdown();
            }

        }
    };


}
