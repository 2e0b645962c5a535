/*
 * Binds a home-list row that holds a paged banner of daily stat cards. bind takes a map whose
 * "data" entry is a MiddleConfig and passes it to setupBanner, which applies the optional
 * background colour, resets the logo, picks indicator colours and builds the pager. The first
 * config entry's tint colour replaces the theme colour for the selected dot. The pages come from
 * HomeModuleHelper's stat cards for the date held by the shared HomeAdapter. Tapping a page opens
 * DailyDataActivity with the page position as the daily type.
 */
package app.home.holder;

import app.log.LogHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import app.layout.HomeModuleHelper;

import app.home.CenterCycleAdapter;

import com.dorlebex.hitfitpro.daily.DailyDataActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.wowmewear.R;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;

import java.util.HashMap;

import app.home.HomeAdapter;

import app.util2.FormatUtils;

import skin.support.content.res.SkinCompatResources;

public class BannerHolder2 extends BaseHolder {
    public Context context;

    public Lifecycle lifecycle;
    public HomeAdapter dataProvider;
    public BannerViewPager bannerPager;
    public ImageView logoView;
    public View    bgContentView;


    /**
     * Every view is looked up once here, so the inflated layout must contain all three ids or the
     * matching fields stay null and setupBanner fails on them.
     */
    public BannerHolder2(View itemview, Lifecycle lifecycle, HomeAdapter dataProvider) {
        super(itemview);
        this.lifecycle = lifecycle;
        context = itemView.getContext();
        bannerPager = itemView.findViewById(R.id.bvp_centerData);
        logoView = itemView.findViewById(R.id.tv_logo_img);
        bgContentView = itemView.findViewById(R.id.layout_bg_content);
        this.dataProvider = dataProvider;
    }

    @Override
    public <T> void bind(T data) {
        super.bind(data);
        // The unchecked cast throws ClassCastException if data is not a map; a null map, or a map
        // without a MiddleConfig under "data", skips setup and leaves the pager as it was last
        // built.
        HashMap<String, Object> map = (HashMap<String, Object>) data;
        if(map != null) {
            String date = (String) map.get("date");
            MiddleConfig configEntity = (MiddleConfig) map.get("data");
            if (configEntity!=null) {
                configEntity.getList();
                LogHelper.logDebug("TAG", "setData: ");
                setupBanner(configEntity);
            }
        }
    }

    public void setupBanner(MiddleConfig middleConfig) {
        // Colour strings go through Color.parseColor, which throws IllegalArgumentException on a
        // malformed value; blank strings are skipped and keep the current background.
        if(middleConfig!=null&&middleConfig.getBackground()!=null){
            if(!FormatUtils.isBlank(middleConfig.getBackground().getColor())){
                bgContentView.setBackgroundColor(Color.parseColor(middleConfig.getBackground().getColor()));
            }
        }
        logoView.setImageDrawable(SkinCompatResources.getDrawable(itemView.getContext(), R.drawable.home_logo_null));
        int selColor = SkinCompatResources.getColor(itemView.getContext(), R.color.theme_color);
        int selDotColor = SkinCompatResources.getColor(itemView.getContext(), R.color.theme_text_color5);
        FuncConfigEntity funcConfigEntity = null;
        // Only the first list entry is read; when the list is missing or empty, funcConfigEntity
        // stays null and the adapter is built with null.
        if(middleConfig!=null&&middleConfig.getList()!=null&&middleConfig.getList().size()>0){
            funcConfigEntity = middleConfig.getList().get(0);
            if(funcConfigEntity!=null){
                if(!FormatUtils.isBlank(funcConfigEntity.getTintColor()))
                    selColor = Color.parseColor(funcConfigEntity.getTintColor());
            }
        }
        CenterCycleAdapter adapter = new CenterCycleAdapter(funcConfigEntity);
        // The library takes the interval in milliseconds, so pages advance every ten seconds;
        // create receives the stat-card list, one page per card.
        bannerPager.setIndicatorSlideMode(4) //模式设置
                .setPageMargin(0)
                .setIndicatorSliderRadius(BannerUtils.dp2px(4))
                .setIndicatorSliderColor(selDotColor, selColor)//样式设置 未选中颜色，选中颜色
                .setRevealWidth(0)//在最左边，以及最右边展示的宽度
                .setIndicatorGravity(0)
                .setAdapter(adapter)
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View clickedView, int position) {
                        Intent intent = new Intent(context, DailyDataActivity.class);
                        // Page i opens daily type i. The date is read from dataProvider at click
                        // time, so it follows the adapter's current date and not the date in the
                        // bound map.
                        intent.putExtra("DAILY_TYPE",position);
                        intent.putExtra("DAILY_DATE",dataProvider.getDate());
                        context.startActivity(intent);// 用带数据的方法启动新页面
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
