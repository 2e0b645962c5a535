/*
 * Fills the home screen's carousel row. bind takes a MiddleConfig from the row's map, and
 * bindConfig rebuilds the BannerViewPager from it on every call. Only the first function entry of
 * the config is used: it sets the row tag, overrides the indicator color, receives the uppercase
 * and icon-type flags, and goes to a new CenterCycleMan2Adapter. Pages come from HomeModuleHelper
 * stat cards for the HomeAdapter's date, and tapping a page opens DailyDataActivity for that page
 * index and date.
 */
package app.home.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import app.layout.HomeModuleHelper;
import app.home.CenterCycleMan2Adapter;
import app.home.HomeAdapter;

import com.dorlebex.hitfitpro.daily.DailyDataActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.wowmewear.R;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;

import java.util.HashMap;

import app.util2.FormatUtils;

import skin.support.content.res.SkinCompatResources;

public class BannerViewHolder extends BaseHolder {
    public BannerViewPager bannerPager;
    /**
     * Passed to the pager so that its paging is tied to this lifecycle.
     */
    public Lifecycle lifecycle;
    public int selectedIndex = 0;
    /**
     * Supplies the date used both to build the stat cards and as the extra for the detail screen
     * opened on a page tap.
     */
    public HomeAdapter dataProvider;
    public ImageView logoImage;
    public View contentBackground;
    public Context context;

    public BannerViewHolder(@NonNull View itemView, Lifecycle lifecycle, HomeAdapter dataProvider) {
        super(itemView);
        this.lifecycle = lifecycle;
        context = itemView.getContext();
        bannerPager = itemView.findViewById(R.id.bvp_centerData);
        logoImage = itemView.findViewById(R.id.tv_logo_img);
        contentBackground = itemView.findViewById(R.id.layout_bg_content);
        this.dataProvider = dataProvider;
    }

    @Override
    public <T> void bind(T t) {
        super.bind(t);
        // Unchecked cast; the config is expected under "data", and a missing config leaves the
        // pager as it was.
        HashMap<String, Object> data = (HashMap<String, Object>) t;
        if (data != null) {
            MiddleConfig middleConfig = (MiddleConfig) data.get("data");
            if (middleConfig != null) {
                bindConfig(middleConfig);
            }
        }
    }

    public void bindConfig(MiddleConfig middleConfig) {
        if (middleConfig != null) {
            // Color.parseColor throws IllegalArgumentException on a malformed string, so a
            // non-blank background color must be a valid color such as "#RRGGBB".
            if (middleConfig.getBackground() != null && !FormatUtils.isBlank(middleConfig.getBackground().getColor())) {
                contentBackground.setBackgroundColor(Color.parseColor(middleConfig.getBackground().getColor()));
            }
            if (middleConfig.getList() != null && middleConfig.getList().size() > 0) {
                if (rootView != null) {
                    // Tags the row with the first function id, so id 7 gives "func_7". The tag is
                    // set only when rootView exists.
                    rootView.setTag("func_" + middleConfig.getList().get(0).getFuncId());
                }
            }
        }

        // The defaults come from skin resources and so follow the active skin. A tint color on the
        // first entry then replaces the second indicator color.
        logoImage.setImageDrawable(SkinCompatResources.getDrawable(itemView.getContext(), R.drawable.home_logo_null));
        int cycleTextColor = SkinCompatResources.getColor(itemView.getContext(), R.color.theme_color);
        int indicatorColor = SkinCompatResources.getColor(itemView.getContext(), R.color.theme_text_color5);
        FuncConfigEntity funcConfigEntity = null;
        if (middleConfig != null && middleConfig.getList() != null && middleConfig.getList().size() > 0) {
            funcConfigEntity = middleConfig.getList().get(0);
            if (funcConfigEntity != null && funcConfigEntity.getTintColor() != null) {
                cycleTextColor = Color.parseColor(funcConfigEntity.getTintColor());
            }
        }
        // These setters change the config entity itself, so the flags stay on the MiddleConfig's
        // entry. An upperCase value of 1 means true, and any other value means false.
        if (funcConfigEntity != null) {
            funcConfigEntity.setUpperCase(middleConfig.getUpperCase() == 1);
            funcConfigEntity.setType(middleConfig.getIconType());
        }
        // The adapter receives a null entity when the config has no list entries.
        CenterCycleMan2Adapter adapter = new CenterCycleMan2Adapter(funcConfigEntity);
        // Rebuilt on every bind. The interval of 10000 is in milliseconds, so it is ten seconds.
        bannerPager.setIndicatorSlideMode(4)
                .setLifecycleRegistry(lifecycle)
                .setPageMargin(0)
                .setIndicatorSliderRadius(BannerUtils.dp2px(4f))
                .setIndicatorSliderColor(indicatorColor, cycleTextColor)
                .setRevealWidth(0)
                .setIndicatorGravity(0)
                .setAdapter(adapter)
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View clickedView, int position) {
                        Intent intent = new Intent(context, DailyDataActivity.class);
                        // The page position doubles as the daily data type, so page order and data
                        // type share one index.
                        intent.putExtra("DAILY_TYPE", position);
                        intent.putExtra("DAILY_DATE", dataProvider.getDate());
                        context.startActivity(intent);
                    }
                })
                .setInterval(10000)
                .create(new HomeModuleHelper(dataProvider.getDate()).buildHomeStatCards(HitFitApplication.getInstance(), dataProvider.getDate()));
    }

    @Override
    public View getItemView() {
        return itemView;
    }
}
