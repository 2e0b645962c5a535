/*
 * Binds a home-screen row that shows a banner of statistic cards. bind reads a MiddleConfig from
 * the "data" key of the bound map and passes it to bindBanner. bindBanner applies the configured
 * background, resets the logo from the skin, and rebuilds the BannerViewPager with a new adapter
 * and a card list built for the HomeAdapter's date. Tapping a page opens DailyDataActivity for
 * that page.
 */
package app.home.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import app.layout.HomeModuleHelper;

import app.home.CenterSquareAdapter;

import app.home.HomeAdapter;

import com.dorlebex.hitfitpro.daily.DailyDataActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.wowmewear.R;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;

import java.util.HashMap;

import skin.support.content.res.SkinCompatResources;

import app.util2.FormatUtils;

public class BannerViewHolder3 extends BaseHolder {

    public BannerViewPager bannerPager;

    public Lifecycle lifecycle;
    public Context context;
    public ImageView logoImage;
    public View bgContentView;
    public HomeAdapter dateProvider;

    public BannerViewHolder3 (View itemView, Lifecycle lifecycle, HomeAdapter dateProvider) {
        super(itemView);
        this.lifecycle = lifecycle;
        context = itemView.getContext();
        bannerPager = (BannerViewPager) itemView.findViewById(R.id.bvp_centerData);
        logoImage = (ImageView) itemView.findViewById(R.id.tv_logo_img);
        bgContentView = itemView.findViewById(R.id.layout_bg_content);
        this.dateProvider = dateProvider;
    }

    @Override
    public <T> void bind(T data) {
        super.bind(data);
        // A null map, or a missing or null "data" entry, leaves the row as it was.
        HashMap obj = (HashMap) data;
        if (obj != null) {

            MiddleConfig config = (MiddleConfig) obj.get("data");

            if (config != null) {
                bindBanner(config);

            }
        }
    }

    public void bindBanner(MiddleConfig config) {
        // Only a non-blank color changes the background, so otherwise a recycled row keeps its
        // previous color.
        if (config != null && config.getBackground() != null && !FormatUtils.isBlank(config.getBackground().getColor())) {
            bgContentView.setBackgroundColor(Color.parseColor(config.getBackground().getColor()));
        }
        logoImage.setImageDrawable(SkinCompatResources.getDrawable(itemView.getContext(), R.drawable.home_logo_null));
        // 设置 IndicatorSlideColor
        int colorEnd = SkinCompatResources.getColor(itemView.getContext(), R.color.theme_color);
        int colorStart = SkinCompatResources.getColor(itemView.getContext(), R.color.theme_text_color5);
        // Only the first function entry configures the adapter; a missing or empty list passes
        // null.
        FuncConfigEntity con = (config != null && config.getList() != null && config.getList().size() > 0) ? config.getList().get(0) : null;
        CenterSquareAdapter adapter = new CenterSquareAdapter(con);

        // Each bind reconfigures the same pager and ends with create, which loads the card list.
        // setInterval(10000) puts 10 s between automatic page turns, and setLifecycleRegistry ties
        // the pager to the given lifecycle.
        bannerPager.setIndicatorSlideMode(4)
                .setLifecycleRegistry(lifecycle)
                .setPageMargin(0)
                .setIndicatorSliderRadius(BannerUtils.dp2px(4f))
                .setIndicatorSliderColor(colorStart, colorEnd)
                .setRevealWidth(0)

                .setIndicatorGravity(0)
                .setAdapter(adapter)
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override

                    public void onPageClick(View clickedView, int position) {
                        Intent intent = new Intent(context, DailyDataActivity.class);
                        // DAILY_TYPE is the tapped page's position, e.g. 1 for the second card,
                        // and the date is read at tap time.
                        intent.putExtra("DAILY_TYPE", position);
                        intent.putExtra("DAILY_DATE", dateProvider.getDate());
                        context.startActivity(intent);
                    }
                })
                .setInterval(10000)

                // 设置数据并立即加载
                .create(new HomeModuleHelper(dateProvider.getDate()).buildHomeStatCards(HitFitApplication.getInstance(), dateProvider.getDate()));
    }

    @Override
    public View getItemView() {
        return itemView;
    }


}
