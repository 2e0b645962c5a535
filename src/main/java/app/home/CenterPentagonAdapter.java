/*
 * Binds each ThemeInfo page of a banner to a CenterCakeView and six text labels. bindData resolves
 * all colours up front from an optional FuncConfigEntity: the theme tint and three font colours,
 * each falling back to a built-in default. It then sets the view's colour and percent, fills the
 * labels from the bean, and applies the resolved colours and one typeface.
 */
package app.home;

import android.graphics.Color;
import android.widget.TextView;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.view.maincenter.CenterCakeView;
import com.dorlebex.hitfitpro.skin.layout.FontConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.wowmewear.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import app.settings.ThemeInfo;
import app.util2.FormatUtils;
import app.font.FontUtils;

public class CenterPentagonAdapter extends BaseBannerAdapter<ThemeInfo> {
      public ThemeInfo item=null;

      /**
       * Styling source read on every bind. When it is null, every colour and the typeface keep
       * their defaults.
       */
      public FuncConfigEntity config;
   public CenterPentagonAdapter(FuncConfigEntity conf ){
        config=conf;
    }
    @Override
    public void bindData(BaseViewHolder<ThemeInfo> holder, ThemeInfo bean, int position, int pageSize) {
        CenterCakeView cakete = holder.itemView.findViewById(R.id.view_center_cycle);

        int tintcolr=Color.parseColor("#FF7200");
        int descColor=Color.parseColor("#2C334B");
        int rightColor=Color.parseColor("#FF963B");
        int leftTextColor=Color.parseColor("#FFFFFF");

        // Font entries map to colour slots: 0 to tv_normalValue, 1 to the left and right value
        // labels, and 2 to the three unit labels. For example, a two-entry list leaves the unit
        // labels at the default descColor.
        if(config!=null) {
            if (!FormatUtils.isBlank(config.getTintColor()))
                tintcolr = Color.parseColor(config.getTintColor());
            if(config.getFont()!=null&&config.getFont().size()>0){
                if(!FormatUtils.isBlank(config.getFont().get(0).getColor())){
                    leftTextColor=Color.parseColor(config.getFont().get(0).getColor());

                }
            }
            if(config.getFont()!=null&&config.getFont().size()>1){
                if(!FormatUtils.isBlank(config.getFont().get(1).getColor())){
                    rightColor=Color.parseColor(config.getFont().get(1).getColor());

                }
            }
            if(config.getFont()!=null&&config.getFont().size()>2){
                if(!FormatUtils.isBlank(config.getFont().get(2).getColor())){
                    descColor=Color.parseColor(config.getFont().get(2).getColor());

                }
            }
        }
        cakete.setThemeColor(tintcolr);
        // The rating is passed unchanged, so 0.0 reaches the view as zero.
        cakete.setPercent(bean.getRating());
        TextView leftTextView = holder.itemView.findViewById(R.id.tv_normalValue);
        leftTextView.setText(bean.getIconUrl());

        TextView unitView = holder.itemView.findViewById(R.id.tv_normalValueUnit);
        unitView.setText(bean.getZipUrl());

        TextView leftTopValue = holder.itemView.findViewById(R.id.left_tv_value);
        leftTopValue.setText(bean.getMd5());

        TextView leftTopUnit= holder.itemView.findViewById(R.id.left_tv_unit);
        leftTopUnit.setText(bean.getTitle());


        TextView rightTopValue = holder.itemView.findViewById(R.id.right_tv_value);
        rightTopValue.setText(bean.getAuthor());

        TextView rightTopUnit = holder.itemView.findViewById(R.id.right_tv_unit);
        rightTopUnit.setText(bean.getDescription());

        // Every label colour is set here, defaults included, so each bind sets all six colours
        // rather than relying on the layout.
        unitView.setTextColor(descColor);
        leftTopUnit.setTextColor(descColor);
        rightTopUnit.setTextColor(descColor);

        rightTopValue.setTextColor(rightColor);
        leftTopValue.setTextColor(rightColor);
        leftTextView.setTextColor(leftTextColor);
        // Typeface code defaults to 8 and takes entry 0's type only when it is non-zero. Only the
        // three value labels receive it.
        int font=8;
        if(config!=null) {
            if(config.getFont()!=null&&config.getFont().size()>0){
                FontConfig fontConfig = config.getFont().get(0);
                if(fontConfig!=null&&fontConfig.getType()!=0){
                    font= fontConfig.getType();
                }
            }
        }

        leftTextView.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(),font));
        leftTopValue.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(),font));
        rightTopValue.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(),font));
    }



    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_center_pentagon;
    }

    /**
     * Uses the item's sort order as the view type. getLayoutId ignores it, so every type inflates
     * item_center_pentagon.
     */
    @Override
    public int getViewType(int position) {
        return mList.get(position).getSortOrder();
    }
}
