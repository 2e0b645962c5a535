/*
 * Binds a home-list row that shows a paging carousel of stat cards. bind unpacks a map whose
 * "data" entry is a MiddleConfig and passes it to setupBanner. setupBanner tints the row
 * background and picks indicator colors from the first config entry and the skin. It then builds
 * the pager with a CenterPentagonAdapter, taking its pages from HomeModuleHelper for the date the
 * shared HomeAdapter reports. A page tap opens DailyDataActivity with the page position as the
 * data type and that same date.
 */
package app.home.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import app.home.CenterPentagonAdapter;
import app.home.HomeAdapter;
import app.layout.HomeModuleHelper;
import app.log.LogHelper;
import app.util2.FormatUtils;

import com.dorlebex.hitfitpro.daily.DailyDataActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.wowmewear.R;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;

import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class BannerHolder extends BaseHolder {

    /**
     * Context of the row view, captured once in the constructor and used to start activities from
     * page clicks.
     */
    public Context viewContext;
    /**
     * Lifecycle handed to the pager through setLifecycleRegistry in setupBanner.
     */
    public Lifecycle lifecycle;

    public BannerViewPager banner;
    public ImageView logoImage;
    public View bgContent;

    /**
     * Shared adapter asked for its date both when pages are built and on each page click, so a
     * click sends the adapter's date at click time rather than the date at bind time.
     */
    public HomeAdapter dataSource;

    public BannerHolder(View view, Lifecycle lifecycle, HomeAdapter dataSource) {
        super(view);
        this.lifecycle = lifecycle;
        viewContext = view.getContext();

        banner = view.findViewById(R.id.bvp_centerData);
        logoImage = view.findViewById(R.id.tv_logo_img);
        bgContent = view.findViewById(R.id.layout_bg_content);
        this.dataSource = dataSource;
    }

    @Override
    public <T> void bind(T data) {
        super.bind(data);
        // The unchecked cast expects a HashMap; a null map or a null "data" entry leaves the row
        // as it was.
        HashMap<String, Object> map = (HashMap<String, Object>) data;
        if (map != null) {
            String date = (String) map.get("date");
            MiddleConfig middleConfig = (MiddleConfig) map.get("data");
            if (middleConfig != null) {
                List<FuncConfigEntity> listMiddle = middleConfig.getList();
                LogHelper.logDebug("TAG", "setData: ");
                setupBanner(middleConfig);
            }
        }
    }

    public void setupBanner(MiddleConfig middleConfig) {

        // Background color
        if (middleConfig != null) {
            // The background is changed only when the config has a background with a non-blank
            // color string; Color.parseColor throws IllegalArgumentException on a string it cannot
            // parse.
            if (middleConfig.getBackground() != null) {
                String colorString = middleConfig.getBackground().getColor();
                if (!FormatUtils.isBlank(colorString)) {
                    bgContent.setBackgroundColor(Color.parseColor(colorString));
                }
            }
        }
        // The logo is reset to the skin's placeholder drawable on every setup, so a skin change
        // shows up on the next bind.
        logoImage.setImageDrawable(SkinCompatResources.getDrawable(itemView.getContext(), R.drawable.home_logo_null));

        // Indicator slider colors

        int playedColor = SkinCompatResources.getColor(itemView.getContext(), R.color.theme_color);
        int unplayedColor = Color.parseColor("#2C334B");
        FuncConfigEntity bean = null;
        // Only the first config entry drives the colors and the adapter; without a list, bean
        // stays null and CenterPentagonAdapter is built with null.
        if (middleConfig != null && middleConfig.getList() != null && middleConfig.getList().get(0) != null) {
            bean = middleConfig.getList().get(0);
            String colorString1 = middleConfig.getList().get(0).getTintColor();
            String FontColorString = middleConfig.getList().get(0).getFont().get(0).getColor();
            if (!FormatUtils.isBlank(colorString1)) {
                playedColor = Color.parseColor(colorString1);
            }
            if (!FormatUtils.isBlank(FontColorString)) {
                Color.parseColor(FontColorString);
            }
        }
        // The inactive indicator color ends up as the skin's theme_text_color5, whatever was
        // assigned to unplayedColor earlier.
        unplayedColor = SkinCompatResources.getColor(itemView.getContext(), R.color.theme_text_color5);

        CenterPentagonAdapter centerPentagonAdapter = new CenterPentagonAdapter(bean);
        // create() must stay last in this chain, since it receives the page list after all
        // settings above are applied; unplayedColor is passed before playedColor, and the
        // auto-scroll interval is 10 * 1000 = 10000 ms.
        banner.setIndicatorSlideMode(4)
                .setLifecycleRegistry(lifecycle)
                .setPageMargin(0)
                .setIndicatorSliderRadius(BannerUtils.dp2px(4.0F))
                .setIndicatorSliderColor(unplayedColor, playedColor)
                .setRevealWidth(0)
                .setIndicatorGravity(0)
                .setAdapter(centerPentagonAdapter)
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View clickedView, int position) {
                        // The page position doubles as the DAILY_TYPE value, so reordering the
                        // pages changes which daily view each tap opens.
                        Intent intent = new Intent(viewContext, DailyDataActivity.class);
                        intent.putExtra("DAILY_TYPE", position);
                        intent.putExtra("DAILY_DATE", dataSource.getDate());
                        viewContext.startActivity(intent);
                    }
                })
                .setInterval(10 * 1000)
                .create(new HomeModuleHelper(dataSource.getDate()).buildHomeStatCards(HitFitApplication.getInstance(), dataSource.getDate()));
    }

    @Override
    public View getItemView() {
        return itemView;
    }
}
