/*
 * Binds each ThemeInfo page of a banner to a CenterHexagonView and six text labels. bindData sets
 * the hexagon's percent and a pair of colours: a fixed description colour and a tint. It then
 * copies six bean strings into the labels and colours them, and sets a typeface on them, from an
 * optional FuncConfigEntity's font list. It falls back to defaults for any null, blank or absent
 * entry.
 */
package app.home;

import android.graphics.Color;
import android.widget.TextView;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.view.maincenter.CenterHexagonView;
import com.dorlebex.hitfitpro.skin.layout.FontConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.wowmewear.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import app.settings.ThemeInfo;
import app.util2.FormatUtils;
import app.font.FontUtils;

public class CenterHexagonAdapter extends BaseBannerAdapter<ThemeInfo> {
      public ThemeInfo item=null;

      /**
       * Styling source read on every bind. It may be null, and then the default tint, descColor
       * and typeface 8 are used.
       */
      public FuncConfigEntity config;
   public CenterHexagonAdapter(FuncConfigEntity conf ){
        config=conf;
    }
    @Override
    public void bindData(BaseViewHolder<ThemeInfo> holder, ThemeInfo bean, int position, int pageSize) {


        CenterHexagonView cakete = (CenterHexagonView) holder.itemView.findViewById(R.id.view_center_hexagon);
        // A rating of exactly 0.0 is sent as 0.001, so the view never receives zero. For example,
        // 0.0 becomes 0.001 and 0.4 passes unchanged.
        cakete.setPercent(bean.getRating()==0.0f?0.001f:bean.getRating());
        int tintcolr=Color.parseColor("#3360FE");
        int descColor=Color.parseColor("#FFFFFF");

        if(config!=null) {
            if (!FormatUtils.isBlank(config.getTintColor()))
                tintcolr = Color.parseColor(config.getTintColor());

        }
        // The fixed descColor goes first, and the tint, default or from config, goes second.
        cakete.setColors(descColor,tintcolr );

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

        // The three value labels get descColor before the config pass, so font entry 1's colour,
        // when present and non-blank, overrides it. Without that entry they stay descColor.
        rightTopValue.setTextColor(descColor);
        leftTopValue.setTextColor(descColor);
        leftTextView.setTextColor(descColor);




        // Font entry 0 colours the three unit labels. A malformed colour string makes
        // Color.parseColor throw IllegalArgumentException.
        if(config!=null) {
            if(config.getFont()!=null&&config.getFont().size()>0){
                String c=  config.getFont().get(0).getColor();
                if(!FormatUtils.isBlank(c)) {
                    int color = Color.parseColor(config.getFont().get(0).getColor());
                    rightTopUnit.setTextColor(color);
                    leftTopUnit.setTextColor(color);
                    unitView.setTextColor(color);
                }
            }
            if(config.getFont()!=null&&config.getFont().size()>1){
                String c=  config.getFont().get(1).getColor();
                if(!FormatUtils.isBlank(c)) {
                    int color = Color.parseColor(config.getFont().get(1).getColor());
                    rightTopValue.setTextColor(color);
                    leftTopValue.setTextColor(color);
                    leftTextView.setTextColor(color);
                }
            }
        }

        // Typeface code defaults to 8 and takes entry 0's type only when it is non-zero. Only the
        // three value labels receive it; the unit labels keep the layout's typeface.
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
        return R.layout.item_center_hexagan;
    }

    /**
     * Uses the item's sort order as the view type. getLayoutId ignores it, so every type inflates
     * item_center_hexagan.
     */
    @Override
    public int getViewType(int position) {
        return mList.get(position).getSortOrder();
    }
}
