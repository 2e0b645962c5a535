/*
 * Binds a home-screen row that shows statistic cards in a horizontally swiped OrientedViewPager
 * with a colored IndicatorView beneath it. The constructor builds the pager once through
 * initPager. Each bind then takes an optional "date" and a MiddleConfig from the bound map,
 * applies the row background, recolors the indicator from the config's function entries, hands the
 * config to the shared BannerPagerAdapter and rebuilds cardList through refreshCards. Page
 * selection keeps currentPosition and the indicator in step, and a card tap opens
 * DailyDataActivity.
 */
package app.home.holder;

import app.log.LogHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import app.layout.HomeModuleHelper;

import app.home.HomeAdapter;

import com.dorlebex.hitfitpro.daily.DailyDataActivity;
import com.dorlebex.hitfitpro.main.adapter.holder.viewholder.cardstack.IndicatorView;
import com.dorlebex.hitfitpro.main.adapter.holder.viewholder.transformer.OrientedViewPager;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.wowmewear.R;

import app.banner.BannerPagerAdapter;
import app.banner.BannerPageTransformer;

import app.settings.ThemeInfo;
import app.settings.ThemeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util2.DateTimeUtils;
import app.util2.FormatUtils;

public class MiddlePagerViewHolder extends BaseHolder {

    /**
     * Created once in initPager and reused across binds; it reads cardList, which refreshCards
     * clears and refills in place before notifying it.
     */
    public BannerPagerAdapter pagerAdapter;

    public OrientedViewPager viewPager;
    public IndicatorView indicatorView;
    public Lifecycle lifecycle;
    public Context context;
    /**
     * Raw pager position from the last onPageSelected; it can be far above the card count, so
     * readers reduce it modulo 3.
     */
    public int currentPosition;
    public MiddleConfig middleConfig;

    public List<Fragment> fragments = new ArrayList<>();
    public List<ThemeInfo> cardList = new ArrayList<>();
    /**
     * Starts as three color resource IDs used by initPager; bind replaces it with parsed color
     * values, one per function entry.
     */
    public int[] colors = new int[]{
            R.color.component_bg_color1,
            R.color.component_bg_color2,
            R.color.component_bg_color3};
    public View bgContentView;
    public HomeAdapter dateProvider;
    public String date;

    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    public MiddlePagerViewHolder (View itemView, Lifecycle lifecycle, HomeAdapter dateProvider) {
        super(itemView);
        this.lifecycle = lifecycle;
        context = itemView.getContext();
        viewPager = (OrientedViewPager) itemView.findViewById(R.id.view_page);
        indicatorView = (IndicatorView) itemView.findViewById(R.id.view_indicator);
        bgContentView = itemView.findViewById(R.id.layout_bg_content);
        this.dateProvider = dateProvider;


        // Stays today's date until a bound map carries a "date" entry.
        date = DateTimeUtils.currentIsoDate();

        initPager();
    }

    private void openDailyData(int position) {


        LogHelper.logDebug("dev_test", "initFragment: " + position);
        Intent intent = new Intent(context, DailyDataActivity.class);
        // The type is currentPosition modulo 3: the start item 1073741823 gives 0, and the next
        // page to the right gives 1.
        intent.putExtra("DAILY_TYPE", currentPosition % 3);
        intent.putExtra("DAILY_DATE", dateProvider.getDate());
        context.startActivity(intent);

    }

    @Override
    public <T> void bind(T data) {
        super.bind(data);
        HashMap obj = (HashMap) data;
        if (obj != null) {
            String bindDate = (String) obj.get("date");
            if (bindDate != null) {
                date = bindDate;
            }

            // A null "data" entry keeps the previous middleConfig, which the steps below still
            // use.
            MiddleConfig config = (MiddleConfig) obj.get("data");

            if (config != null) {
                middleConfig = config;
                String bgColor = "";
                if (middleConfig.getBackground() != null) {
                    bgColor = middleConfig.getBackground().getColor();
                }
                if (!FormatUtils.isBlank(bgColor)) {
                    bgContentView.setBackgroundColor(Color.parseColor(bgColor));
                }
            }


            List<FuncConfigEntity> functionList = middleConfig.getList();
            int count = functionList.size();
            // One slot per function entry; an entry with no style or background keeps 0, e.g.
            // three entries with the middle one lacking a background give [c0, 0, c2]. Each
            // present color must parse with Color.parseColor.
            int[] colors = new int[count];
            for (int i = 0; i < functionList.size(); i++) {
                FuncConfigEntity styleEntry = functionList.get(i);
                if (styleEntry != null && styleEntry.getBackground() != null) {
                    colors[i] = Color.parseColor(styleEntry.getBackground().getColor());
                }

            }
            this.colors = colors;
            indicatorView.setCountAndColors(count, colors);

            pagerAdapter.setConfig(middleConfig);
            // Cards are rebuilt after the adapter has the new config, so notifyDataSetChanged
            // redraws with both.
            refreshCards(null);

        }
    }

    public final void initPager() {
        indicatorView.setCountAndColors(3, colors);
        pagerAdapter = new BannerPagerAdapter(cardList, context, middleConfig);
        pagerAdapter.setOnItemClickListener((position) -> {
            openDailyData(position);
        });
        viewPager.setOrientation(OrientedViewPager.Orientation.HORIZONTAL);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(true, new BannerPageTransformer(context));
        viewPager.setAdapter(pagerAdapter);
        // Starts far from index 0; since 1073741823 % 3 == 0, the first card shown matches
        // indicator slot 0.
        viewPager.setCurrentItem(1073741823);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // The indicator slot is the position modulo 3, e.g. position 1073741825 selects
                // slot 2.
                getIndicatorView(MiddlePagerViewHolder.this).setCurrent(position % 3);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LogHelper.logDebug("pager_debug", "onPageScrollStateChanged: " + state);
            }
        });
    }

    /**
     * Static accessor the anonymous page listener uses to reach the enclosing holder's indicator.
     */
    public static IndicatorView getIndicatorView(MiddlePagerViewHolder middlePagerViewHolder) {
        return middlePagerViewHolder.indicatorView;
    }

    public void refreshCards(List<ThemeItem> cards) {
        cardList.clear();
        // Cards are built for the provider's current date, not for this holder's date field.
        HomeModuleHelper mgr = new HomeModuleHelper(dateProvider.getDate());
        List<ThemeInfo> cards2 = mgr.buildHomeStatCards(HitFitApplication.getInstance(), dateProvider.getDate());
        cardList.addAll(cards2);
        pagerAdapter.notifyDataSetChanged();

    }


    @Override
    public View getItemView() {
        return itemView;
    }


}
