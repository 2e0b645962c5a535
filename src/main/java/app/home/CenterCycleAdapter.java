/*
 * Binds each ThemeInfo page of a banner to a ring-shaped CenterCycleView and six text labels,
 * styled from an optional FuncConfigEntity. bindData sets the ring's progress colour and percent,
 * copies six bean strings into the labels, and then applies text colours and one typeface taken
 * from the config's font list. Any config entry that is null, blank or absent leaves the built-in
 * default. Every page inflates the same layout, while getViewType reports the item's sort order.
 */
package app.home;

import android.graphics.Color;
import android.widget.TextView;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.view.maincenter.CenterCycleView;
import com.dorlebex.hitfitpro.skin.layout.FontConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.wowmewear.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import app.settings.ThemeInfo;
import app.util2.FormatUtils;
import app.font.FontUtils;

public class CenterCycleAdapter extends BaseBannerAdapter<ThemeInfo> {
      public ThemeInfo item=null;

      /**
       * Styling source read on every bind. It may be null, and then each config-dependent step is
       * skipped and defaults apply. Because the field is public, a new value takes effect on the
       * next bind.
       */
      public FuncConfigEntity config;
   public CenterCycleAdapter(FuncConfigEntity conf ){
        config=conf;
    }
    @Override
    public void bindData(BaseViewHolder<ThemeInfo> holder, ThemeInfo bean, int position, int pageSize) {
        CenterCycleView cycleView = (CenterCycleView) holder.itemView.findViewById(R.id.view_center_cycle);

        // Default ring colour, replaced only by a non-blank tint from the config. A malformed tint
        // string makes Color.parseColor throw IllegalArgumentException.
        int tintcolr=Color.parseColor("#0C92AB");
        int cycleBg=Color.parseColor("#FFFFFF");

        if(config!=null) {
            if (!FormatUtils.isBlank(config.getTintColor()))
                tintcolr = Color.parseColor(config.getTintColor());


        }
        cycleView.setProgressColor(tintcolr);
        // A rating of exactly 0.0 is sent as 0.001, so the view never receives zero. For example,
        // 0.0 becomes 0.001 and 0.75 passes unchanged.
        cycleView.setPercent(bean.getRating()==0.0f?0.001f:bean.getRating());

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



        // Font entry 0 colours the three unit labels and entry 1 colours the three value labels. A
        // one-entry list styles only the units, and a blank colour keeps the layout's own.
        if(config!=null) {
            if(config.getFont()!=null&&config.getFont().size()>0){
                String c=  config.getFont().get(0).getColor();
                if(!FormatUtils.isBlank(c)) {
                    int color = Color.parseColor(c);
                    rightTopUnit.setTextColor(color);
                    leftTopUnit.setTextColor(color);
                    unitView.setTextColor(color);
                }
            }
            if(config.getFont()!=null&&config.getFont().size()>1){
                String c=  config.getFont().get(1).getColor();
                if(!FormatUtils.isBlank(c)) {
                    int color = Color.parseColor(c);
                    rightTopValue.setTextColor(color);
                    leftTopValue.setTextColor(color);
                    leftTextView.setTextColor(color);
                }
            }
        }

        // Typeface code defaults to 1 and takes entry 0's type only when it is non-zero, so a type
        // of 0 also yields 1. The same code is applied to all six labels.
        int font=1;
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
        leftTopUnit.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(),font));
        rightTopUnit.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(),font));
        unitView.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(),font));
    }



    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_center_cycle;
    }

    /**
     * Uses the item's sort order as the view type. getLayoutId ignores it, so every type inflates
     * item_center_cycle.
     */
    @Override
    public int getViewType(int position) {
        return mList.get(position).getSortOrder();
    }
}
