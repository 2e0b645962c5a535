/*
 * Home-list row that shows a cycling banner of statistic cards on a coloured background. bind
 * takes the "data" entry of the row map as a MiddleConfig and passes it to bindConfig. bindConfig
 * applies the background colour, tags the root view with the first function's id and picks the
 * indicator colours from the skin or from that function. It then builds the banner with a
 * CenterCycleBannerAdapter over the cards HomeModuleHelper produces for the HomeAdapter's current
 * date. Tapping a page opens the daily-data screen for that page's position and date.
 */
package app.home.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import app.layout.HomeModuleHelper;

import app.home.CenterCycleBannerAdapter;
import app.home.HomeAdapter;

import app.util2.FormatUtils;

import com.dorlebex.hitfitpro.daily.DailyDataActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.wowmewear.R;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;

import java.util.HashMap;

import skin.support.content.res.SkinCompatResources;

public class BannerViewHolder2 extends BaseHolder {
    public Context context;
    public BannerViewPager banner;
    public ImageView logoImage;
    public View contentLayout;
    public HomeAdapter dataSource;
    public Lifecycle lifecycle;
    public int pageIndex = 0;

    /**
     * Keeps the HomeAdapter rather than a date so that bindConfig and each page click read the
     * date current at that moment.
     */
    public BannerViewHolder2(View itemView, Lifecycle lifecycle, HomeAdapter dataSource) {
        super(itemView);
        this.lifecycle = lifecycle;
        this.context = itemView.getContext();
        banner = itemView.findViewById(R.id.bvp_centerData);
        logoImage = itemView.findViewById(R.id.tv_logo_img);
        contentLayout = itemView.findViewById(R.id.layout_bg_content);
        this.dataSource = dataSource;
    }

    @Override
    public <T> void bind(T data) {
        super.bind(data);
        // The row data is expected to be a HashMap; a null map or a missing "data" entry leaves
        // the banner exactly as the previous bind left it.
        HashMap dataMap = (HashMap) data;
        if (dataMap != null) {
            MiddleConfig middleConfig = (MiddleConfig) dataMap.get("data");
            if (middleConfig != null) {
                bindConfig(middleConfig);
            }
        }
    }

    public void bindConfig(MiddleConfig middleConfig) {
        if (middleConfig != null) {
            if (middleConfig.getBackground() != null && !FormatUtils.isBlank(middleConfig.getBackground().getColor())) {
                contentLayout.setBackgroundColor(Color.parseColor(middleConfig.getBackground().getColor()));
            }
            if (middleConfig.getList() != null && middleConfig.getList().size() > 0) {
                if(rootView != null) {
                    // The tag is "func_" plus the first entry's id, so an id of 7 gives "func_7".
                    rootView.setTag("func_" + middleConfig.getList().get(0).getFuncId());
                }
            }
        }
        // Both colours start from the active skin, so they follow skin changes unless the config
        // overrides them below.
        logoImage.setImageDrawable(SkinCompatResources.getDrawable(itemView.getContext(), R.drawable.home_logo_null));
        int titleColor = SkinCompatResources.getColor(itemView.getContext(), R.color.theme_color);
        int normalColor = SkinCompatResources.getColor(itemView.getContext(), R.color.theme_text_color5);
        FuncConfigEntity func = null;
        if (middleConfig != null && middleConfig.getList() != null && middleConfig.getList().size() > 0) {
            func = middleConfig.getList().get(0);
            if (func != null) {
                // Only the fourth colour entry (index 3) replaces the selected-indicator colour,
                // so a list of three or fewer colours keeps the skin's theme colour.
                if (func != null && func.getColor() != null && func.getColor().size() > 3) {
                    titleColor = Color.parseColor(func.getColor().get(3));
                }
            }
        }

        // func stays null when the config has no list, and the adapter is then built with null.
        if (func != null) {
            // The upper-case flag is true only when the config value is exactly 1.
            func.setUpperCase(middleConfig.getUpperCase() == 1);
            func.setType(middleConfig.getIconType());
        }
        CenterCycleBannerAdapter load = new CenterCycleBannerAdapter(func);

        // init indicator
        banner.setIndicatorSlideMode(4)
                .setLifecycleRegistry(lifecycle)
                .setPageMargin(0)
                .setIndicatorSliderRadius(BannerUtils.dp2px(4.0f))
                .setIndicatorSliderColor(normalColor, titleColor)
                .setRevealWidth(0)
                .setIndicatorGravity(0)
                .setAdapter(load)
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View clickedView, int position) {
                        // The page position is sent as DAILY_TYPE, so the order of the cards list
                        // decides which daily view each page opens.
                        Intent intent = new Intent(context, DailyDataActivity.class);
                        intent.putExtra("DAILY_TYPE", position);
                        intent.putExtra("DAILY_DATE", dataSource.getDate());
                        context.startActivity(intent);
                    }
                })
                .setInterval(10000)
                .create(new HomeModuleHelper(dataSource.getDate()).buildHomeStatCards(HitFitApplication.getInstance(), dataSource.getDate()));
    }

    @Override
    public View getItemView() {
        return itemView;
    }
}
