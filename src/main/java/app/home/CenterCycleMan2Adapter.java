/*
 * Binds each ThemeInfo page of a banner to a gradient CenterCycleMan2View and six text labels,
 * styled from an optional FuncConfigEntity. bindData first resolves a three-stop gradient and an
 * upper-case switch from the config. It then fills the ring and labels, and finally applies
 * colours and typefaces to three label groups from up to three font entries, each entry styling
 * its own group. Every page inflates item_center_cycle_cb2, with the item's sort order as view
 * type.
 */
package app.home;

import android.graphics.Color;
import android.widget.TextView;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.view.maincenter.CenterCycleMan2View;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.wowmewear.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import app.settings.ThemeInfo;
import app.util2.FormatUtils;
import app.font.FontUtils;

public class CenterCycleMan2Adapter extends BaseBannerAdapter<ThemeInfo> {
    public ThemeInfo item=null;

    /**
     * Styling source read on every bind. When it is null, the gradient keeps its defaults, text is
     * not upper-cased, and no label colour or typeface is set.
     */
    public FuncConfigEntity config;
    public CenterCycleMan2Adapter(FuncConfigEntity conf){
        config=conf;
    }
    @Override
    public void bindData(BaseViewHolder<ThemeInfo> holder, ThemeInfo bean, int position, int pageSize) {
        CenterCycleMan2View cycleView = (CenterCycleMan2View) holder.itemView.findViewById(R.id.view_center_cycle);



        /**
         * start Color
         * center Color
         * end color
         *
         *
         * ["#0C92AB","#FEF06A","#FEF06A"],
             * 0 start
             * 1 center
             * 2 end
         */
        boolean isUppwer= false;
        // Gradient defaults. Config colour entries 0, 1 and 2 replace start, center and end in
        // turn, so a one-entry list changes only the start and keeps center and end at their
        // defaults. These entries are parsed without a blank check.
        int  startColor = Color.parseColor("#0C92AB");
        int   centerColor = Color.parseColor("#FEF06A");
        int   endColor = Color.parseColor("#FEF06A");


        int fontfamile;


        if(config!=null) {
            // When true, all six strings below are upper-cased with toUpperCase() before display,
            // which uses the default locale.
            isUppwer=config.isUpperCase();

            if(config.getColor()!=null&&config.getColor().size()>0) {

                if(config.getColor().size()>0) {
                    startColor = Color.parseColor(config.getColor().get(0));
                }
                if(config.getColor().size()>1) {
                    centerColor = Color.parseColor(config.getColor().get(1));
                }
                if(config.getColor().size()>2) {
                    endColor = Color.parseColor(config.getColor().get(2));
                }
            }


        }
        cycleView.setColors(startColor,centerColor,endColor);
        // A rating of exactly 0.0 is sent as 0.001, so the view never receives zero. Other ratings
        // pass unchanged.
        cycleView.setPercent(bean.getRating()==0.0f?0.001f:bean.getRating());

        TextView leftTextView = holder.itemView.findViewById(R.id.tv_normalValue);
        String  _normalValue=bean.getIconUrl();
        if(isUppwer) {
            _normalValue=_normalValue.toUpperCase();
        }
        leftTextView.setText(_normalValue);

        TextView unitView = holder.itemView.findViewById(R.id.tv_normalValueUnit);
        String normoalUnit=bean.getZipUrl();
        if(isUppwer) {
            normoalUnit=normoalUnit.toUpperCase();
        }
        unitView.setText(normoalUnit);

        TextView leftTopValue = holder.itemView.findViewById(R.id.left_tv_value);
        String leftNum=bean.getMd5();
        if(isUppwer) {
            leftNum=leftNum.toUpperCase();
        }
        leftTopValue.setText(leftNum);

        TextView leftTopUnit= holder.itemView.findViewById(R.id.left_tv_unit);
        String leftStr=  bean.getTitle();
        if(isUppwer) {
            leftStr=leftStr.toUpperCase();
        }
        leftTopUnit.setText(leftStr);


        TextView rightTopValue = holder.itemView.findViewById(R.id.right_tv_value);
        String rightNum=bean.getAuthor();
        if(isUppwer) {
            rightNum=rightNum.toUpperCase();
        }
        rightTopValue.setText(rightNum);

        TextView rightTopUnit = holder.itemView.findViewById(R.id.right_tv_unit);
        String rightStr=  bean.getDescription();
        if(isUppwer) {
            rightStr=rightStr.toUpperCase();
        }
        rightTopUnit.setText(rightStr);


        // Font entries map to label groups: entry 0 to tv_normalValue, entry 1 to the three unit
        // labels, and entry 2 to the left and right value labels. Each entry's typeface is applied
        // even when its colour is blank, and its type is passed as given, including 0. Groups
        // whose entry is absent keep the layout's colour and typeface; for example, a two-entry
        // list leaves left_tv_value and right_tv_value unstyled.
        if(config!=null) {
            if(config.getFont()!=null&&config.getFont().size()>0){
                String c=  config.getFont().get(0).getColor();
                fontfamile = config.getFont().get(0).getType();
                if(!FormatUtils.isBlank(c)) {
                    int color = Color.parseColor(c);
                    leftTextView.setTextColor(color);

                }
                leftTextView.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(),fontfamile));
            }
            if(config.getFont()!=null&&config.getFont().size()>1){
                String c=  config.getFont().get(1).getColor();
                fontfamile = config.getFont().get(1).getType();
                if(!FormatUtils.isBlank(c)) {
                    int color = Color.parseColor(c);
                    rightTopUnit.setTextColor(color);
                    leftTopUnit.setTextColor(color);
                    unitView.setTextColor(color);
                }
                rightTopUnit.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(),fontfamile));
                leftTopUnit.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(),fontfamile));
                unitView.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(),fontfamile));
            }
            if(config.getFont()!=null&&config.getFont().size()>2){
                String c=  config.getFont().get(2).getColor();
                fontfamile = config.getFont().get(2).getType();
                if(!FormatUtils.isBlank(c)) {
                    int color = Color.parseColor(c);
                    rightTopValue.setTextColor(color);
                    leftTopValue.setTextColor(color);

                }
                rightTopValue.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(),fontfamile));
                leftTopValue.setTypeface((FontUtils.getTypeface(HitFitApplication.getInstance(),fontfamile)));
            }
        }






    }



    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_center_cycle_cb2;
    }

    @Override
    public int getViewType(int position) {
        // Uses the item's sort order as the view type. getLayoutId ignores it, so every type
        // inflates the same layout.
        return mList.get(position).getSortOrder();
    }
}
