/*
 * Shows the daily statistic cards in a BannerViewPager2 with its own indicator view. The
 * constructor configures the pager once with a FourBannerAdapter, the indicator, a click handler
 * and a create call without data. bind passes the "data" config to updateBanner. updateBanner
 * colors the background, gives the adapter the first list entity, rebuilds the card list for the
 * adapter's date, reorders a three-card list, and refreshes the pager. The click handler swaps
 * positions 1 and 2 so that the daily type matches that reordering.
 */
package app.home.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import app.home.FourBannerAdapter;
import app.home.HomeAdapter;
import app.layout.HomeModuleHelper;
import app.settings.ThemeInfo;
import app.util2.FormatUtils;

import com.dorlebex.hitfitpro.daily.DailyDataActivity;
import com.dorlebex.hitfitpro.main.adapter.holder.viewholder.cardstack.IndicatorFourView;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.view.BannerViewPager2;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.wowmewear.R;
import com.zhpan.bannerview.BannerViewPager;

import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class IndicatorBannerHolder extends BaseHolder {
    public BannerViewPager2 bannerPager;
    public Context holderContext;
    public Lifecycle lifecycle;

    public IndicatorFourView indicator;
    public View bgContent;
    public HomeAdapter dateSource;
    public FourBannerAdapter adapter;

    public IndicatorBannerHolder(View view , Lifecycle lifecycle, HomeAdapter dateSource) {
        super(view);
        this.lifecycle = lifecycle;
        this.holderContext = view.getContext();
        bannerPager = view.findViewById(R.id.bvp_centerData);
        indicator = view.findViewById(R.id.view_indicator);
        bgContent = view.findViewById(R.id.layout_bg_content);
        this.dateSource = dateSource;
        // dateSource must be non-null at construction, because it is dereferenced here.
        bannerPager.setView_refresh(dateSource.getRefreshView());
        adapter = new FourBannerAdapter();
        // The indicator count is fixed at 3, whatever number of cards is later loaded.
        indicator.setCountAndColor(3, SkinCompatResources.getColor(holderContext, R.color.btn_text_color));
        bannerPager.setIndicatorSlideMode(4)
                .setLifecycleRegistry(lifecycle)
                .setPageMargin(0)
                .setIndicatorView(indicator)
                .setRevealWidth(0)
                .setIndicatorGravity(0)
                .setOrientation(1)
                .setAdapter(adapter)
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View clickedView, int position) {
                        Intent it = new Intent(holderContext, DailyDataActivity.class);
                        // 第二页和第三页的类型互换
                        if (position == 1) {
                            position = 2;
                        } else if (position == 2) {
                            position = 1;
                        }
                        it.putExtra("DAILY_TYPE", position);
                        // The date is read when the page is clicked, not when the holder is bound.
                        it.putExtra("DAILY_DATE", dateSource.getDate()); // 传递日期
                        holderContext.startActivity(it);
                    }
                })
                .setInterval(10000)
                .create();
        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touches delivered through this listener, so they
                // never reach the pager's own onTouchEvent.
                return true;
            }
        });
        // 不允许父布局拦截banner的触摸事件
        bannerPager.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public <T> void bind(T dataSource) {
        super.bind(dataSource);
        HashMap<String, Object> dataMap = (HashMap<String, Object>) dataSource;
        if (dataMap != null) {
            MiddleConfig middleConfig = (MiddleConfig) dataMap.get("data");
            if (middleConfig != null) {
                updateBanner(middleConfig);
            }
        }
    }

    public void updateBanner(MiddleConfig middleConfig) {
        if (middleConfig != null && middleConfig.getBackground() != null) {
            if (!FormatUtils.isBlank(middleConfig.getBackground().getColor())) {
                bgContent.setBackgroundColor(Color.parseColor(middleConfig.getBackground().getColor()));
            }
        }
        
        // config stays null when the list is empty, and the adapter receives that null.
        FuncConfigEntity config = null;
        if (middleConfig != null && middleConfig.getList() != null && middleConfig.getList().size() > 0) {
            config = middleConfig.getList().get(0);
        }
        
        adapter.setConfig(config);
        
        HomeModuleHelper helper = new HomeModuleHelper(dateSource.getDate());
        // The cards are rebuilt on every bind for the date the adapter holds at that moment.
        List<ThemeInfo> data = helper.buildHomeStatCards(HitFitApplication.getInstance(), dateSource.getDate());
        
        // 三张卡片时把第二张移到最后
        if (data.size() == 3) {
            // remove and add require the returned list to be mutable. For example, [A, B, C]
            // becomes [A, C, B].
            ThemeInfo dataThemeInfo = data.remove(1);
            data.add(dataThemeInfo);
        }
        
        if (bannerPager != null) {
             // refreshData replaces the pages of the pager configured in the constructor, without
             // creating it again.
             bannerPager.refreshData(data);
        }
    }

    @Override
    public View getItemView() {
        return itemView;
    }
}
