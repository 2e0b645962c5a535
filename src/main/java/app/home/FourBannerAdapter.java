/*
 * Binds each banner ThemeInfo into a card with a picture, a value and a name, styled by an
 * optional FuncConfigEntity set through setConfig. bindData shows getIconUrl and getZipUrl
 * upper-cased. It starts from skin and fixed defaults, lets the config override background colour,
 * text colour, typeface type and picture, and finishes by painting the card as a 20dp rounded
 * drawable. The view type of each page is the item's sort order.
 */
package app.home;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.BackgroundConfig;
import com.dorlebex.hitfitpro.skin.layout.FontConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.wowmewear.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import app.font.FontUtils;
import app.settings.ThemeInfo;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import skin.support.content.res.SkinCompatResources;

public class FourBannerAdapter extends BaseBannerAdapter<ThemeInfo> {

    public ThemeInfo currentItem = null;
    public FuncConfigEntity config;

    @Override
    public void bindData(BaseViewHolder<ThemeInfo> holder, ThemeInfo data, final int position, final int size) {
        ImageView iv = holder.itemView.findViewById(R.id.img_view);
        TextView tv1 = holder.itemView.findViewById(R.id.tv_value);
        TextView tv2 = holder.itemView.findViewById(R.id.tv_name);
        View layout = holder.itemView.findViewById(R.id.layout);
        tv2.setText(data.getZipUrl().toUpperCase());
        tv1.setText(data.getIconUrl().toUpperCase());
        int bgColor = SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.component_bg_color1);
        // Defaults used when there is no config or an entry is missing: text colour #FFFFFF,
        // typeface type 9 and the skin colour component_bg_color1 for the background.
        int textColor = Color.parseColor("#FFFFFF");
        int type = 9;
        if (config != null) {
            // Any exception while reading the first font's type is swallowed, and type keeps 9.
            // This covers a null or empty font list.
            try{
                type = config.getFont().get(0).getType();
            }catch (Exception e){

            }
            BackgroundConfig backgroundConfig = config.getBackground();
            if(backgroundConfig!=null){
                // A present BackgroundConfig always replaces the skin colour, so its colour string
                // must parse.
                bgColor = Color.parseColor(backgroundConfig.getColor());
            }
            if (config.getFont() != null && config.getFont().size() > 0) {
                FontConfig fontConfig = config.getFont().get(0);
                if (fontConfig != null) {
                    String color = fontConfig.getColor();
                    if (!FormatUtils.isBlank(color)) {
                        textColor = Color.parseColor(color);
                    }
                }
            }
            // The picture is the first image entry under the config's local path, or the bundled
            // home_component1_four drawable. With a null config neither branch runs and the image
            // view keeps its earlier content.
            if (config != null && config.getImage() != null && config.getImage().size() > 0 && !FormatUtils.isBlank(config.getImage().get(0).getImage())) {
                Glide.with(HitFitApplication.getInstance()).load(config.getLocalPath() + "/" + config.getImage().get(0).getImage()).into(iv);
            } else {
                iv.setImageResource(R.drawable.home_component1_four);
            }
        }
        tv2.setTextColor(textColor);
        tv1.setTextColor(textColor);
        // Only the value text gets the configured typeface; the name keeps its own.
        tv1.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), type));
        Drawable drawable = DrawableUtils.createRoundDrawable(0, DensityUtils.dp2px(HitFitApplication.getInstance(), 20), 0, 0, bgColor);
        layout.setBackground(drawable);
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.item_center_four_banner;
    }

    public void setConfig(FuncConfigEntity config) {
        this.config = config;
    }

    @Override
    public int getViewType(int i) {
        // Pages whose items have different sort orders get different view types.
        return mList.get(i).getSortOrder();
    }
}
