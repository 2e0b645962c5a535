/*
 * Shows the daily statistic cards in an auto-advancing banner on the home screen. The constructor
 * caches the views, the lifecycle and the HomeAdapter that supplies the selected date. bind takes
 * a MiddleConfig from the "data" key and hands it to setupBanner. setupBanner colors the
 * background, reloads the logo from the current skin, picks the indicator colors from the skin and
 * lets the config's tint override the active color. It then rebuilds the banner with a new
 * CenterHexagonAdapter and cards built by HomeModuleHelper for that date. Clicking a page opens
 * DailyDataActivity with the page position and date.
 */
package app.home.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import app.home.CenterHexagonAdapter;
import app.home.HomeAdapter;
import app.layout.HomeModuleHelper;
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

public class DailyBannerHolder extends BaseHolder {
    public BannerViewPager bannerPager;
    public Context holderContext;
    public Lifecycle lifecycle;
    public View bgContent;
    public ImageView logoImage;
    public HomeAdapter dateSource;

    public DailyBannerHolder(View view , Lifecycle lifecycle, HomeAdapter dateSource) {
        super(view);
        this.lifecycle = lifecycle;
        this.holderContext = view.getContext();
        bannerPager = view.findViewById(R.id.bvp_centerData);
        logoImage = view.findViewById(R.id.tv_logo_img);
        bgContent = view.findViewById(R.id.layout_bg_content);
        this.dateSource = dateSource;
    }

    @Override
    public <T> void bind(T dataSource) {
        super.bind(dataSource);
        // This is an unchecked cast, so a dataSource that is not a HashMap throws
        // ClassCastException.
        HashMap<String, Object> dataMap = (HashMap<String, Object>) dataSource;
        if (dataMap != null) {
            MiddleConfig middleConfig = (MiddleConfig) dataMap.get("data");
            if (middleConfig != null) {
                setupBanner(middleConfig);
            }
        }
    }

    public final void setupBanner(MiddleConfig entity) {
        if (entity != null && entity.getBackground() != null) {
            if (!FormatUtils.isBlank(entity.getBackground().getColor())) {
                bgContent.setBackgroundColor(Color.parseColor(entity.getBackground().getColor()));
            }
        }
        // The logo is reloaded on every bind, so it follows the skin that is active at that
        // moment.
        logoImage.setImageDrawable(SkinCompatResources.getDrawable(itemView.getContext(), R.drawable.home_logo_null));
        int bannerActiveColor = SkinCompatResources.getColor(itemView.getContext(), R.color.theme_color);
        int bannerInactiveColor = SkinCompatResources.getColor(itemView.getContext(), R.color.theme_text_color5);
        FuncConfigEntity config = null;
        if (entity != null && entity.getList() != null && entity.getList().size() > 0) {
            config = entity.getList().get(0);
            // Only the active indicator color can be overridden by the config; the inactive color
            // always comes from the skin.
            if (config != null && !FormatUtils.isBlank(config.getTintColor())) {
                bannerActiveColor = Color.parseColor(config.getTintColor());
            }
        }

        // config stays null when the list is empty, and the adapter receives that null.
        CenterHexagonAdapter bannerAdapter = new CenterHexagonAdapter(config);

        // Every bind reconfigures the pager and calls create with a freshly built card list, so
        // the pages show the adapter's current date. The interval is 10000 ms.
        bannerPager.setIndicatorSlideMode(4)
                .setLifecycleRegistry(lifecycle)
                .setPageMargin(0)
                .setIndicatorSliderRadius(BannerUtils.dp2px(4))
                .setIndicatorSliderColor(bannerInactiveColor, bannerActiveColor)
                .setRevealWidth(0)
                .setIndicatorGravity(0)
                .setAdapter(bannerAdapter)
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View clickedView, int position) {
                        Intent it = new Intent(holderContext, DailyDataActivity.class);
                        // The page index is passed unchanged as the daily type, so page 0 maps to
                        // type 0.
                        it.putExtra("DAILY_TYPE", position);
                        // The date is read when the page is clicked, not when the holder is bound.
                        it.putExtra("DAILY_DATE", dateSource.getDate()); // 传递日期
                        holderContext.startActivity(it);
                    }
                })
                .setInterval(10000)
                .create(new HomeModuleHelper(dateSource.getDate()).buildHomeStatCards(HitFitApplication.getInstance(), dateSource.getDate()));
    }

    @Override
    public View getItemView() {
        return itemView;
    }
}
