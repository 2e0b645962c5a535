/*
 * Binds each ThemeInfo page of a banner to a CenterSquareView and six text labels. The square's
 * percent comes from the bean, and both of its colours come from the skin's theme_color, resolved
 * through SkinCompatResources against the holder's context, so no config tint is read. The labels
 * get six bean strings, then colours and a typeface from an optional FuncConfigEntity's font list,
 * with defaults for any null, blank or absent entry.
 */
package app.home;

import android.graphics.Color;
import android.widget.TextView;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.view.maincenter.CenterSquareView;
import com.dorlebex.hitfitpro.skin.layout.FontConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.wowmewear.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import app.settings.ThemeInfo;
import app.util2.FormatUtils;
import app.font.FontUtils;

import skin.support.content.res.SkinCompatResources;

public class CenterSquareAdapter extends BaseBannerAdapter<ThemeInfo> {
      public ThemeInfo item=null;

      /**
       * Styling source for label colours and typeface, read on every bind. When it is null, labels
       * keep layout colours and the typeface code stays 1.
       */
      public FuncConfigEntity config;
   public CenterSquareAdapter(FuncConfigEntity conf ){
        config=conf;
    }
    @Override
    public void bindData(BaseViewHolder<ThemeInfo> holder, ThemeInfo bean, int position, int pageSize) {



        CenterSquareView sqareview = (CenterSquareView) holder.itemView.findViewById(R.id.view_centerSquareView);
        // The rating is passed unchanged, so 0.0 reaches the view as zero.
        sqareview.setPercent(bean.getRating());
        // Both colour arguments are the same skin colour, looked up on each bind rather than
        // stored.
        sqareview.setColors(SkinCompatResources.getColor(holder.itemView.getContext(), R.color.theme_color)  ,SkinCompatResources.getColor(holder.itemView.getContext(), R.color.theme_color));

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

        // Typeface code defaults to 1 and takes entry 0's type only when it is non-zero. Only the
        // three value labels receive it.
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
    }



    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_center_square;
    }

    /**
     * Uses the item's sort order as the view type. getLayoutId ignores it, so every type inflates
     * item_center_square.
     */
    @Override
    public int getViewType(int position) {
        return mList.get(position).getSortOrder();
    }
}
