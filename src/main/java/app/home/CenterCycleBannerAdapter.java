/*
 * Binds each banner ThemeInfo item into a page built around a CenterCycleManView ring and six text
 * views, styled by the optional FuncConfigEntity given to the constructor. bindData first picks
 * three ring colours and the ring percent, then writes six ThemeInfo strings into the text views,
 * upper-cased when the config asks for it. When a config is present, up to three font entries set
 * colour and typeface for fixed groups of views, and config.getType() picks one of two text-size
 * sets. The banner library calls getLayoutId for the page layout and getViewType, which comes from
 * each item's sort order.
 */
package app.home;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.view.maincenter.CenterCycleManView;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.wowmewear.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import app.font.FontUtils;
import app.settings.ThemeInfo;
import app.util2.FormatUtils;

public class CenterCycleBannerAdapter extends BaseBannerAdapter<ThemeInfo> {

    public ThemeInfo currentItem = null;

    /**
     * Read on every bind and may be null; then the ring keeps its default colours and the text
     * views get no font, colour or size changes from here.
     */
    public FuncConfigEntity config;

    public CenterCycleBannerAdapter(FuncConfigEntity config) {
        this.config = config;
    }

    @Override
    public void bindData(BaseViewHolder<ThemeInfo> holder, ThemeInfo data, final int position, final int size) {

        CenterCycleManView ccm = holder.itemView.findViewById(R.id.view_center_cycle);

        // Default ring colours, replaced by index from config.getColor(): a one-entry list
        // replaces only color1, two entries replace color1 and color2, and entries past the third
        // are ignored.
        int color1 = Color.parseColor("#0C92AB");
        int color2 = Color.parseColor("#FEF06A");
        int color3 = Color.parseColor("#FEF06A");

        // Upper-casing stays off unless a config turns it on.
        boolean uper = false;
        if (config != null) {
            uper = config.isUpperCase();
            if (config.getColor() != null && config.getColor().size() > 0) {
                if (config.getColor().size() > 0) {
                    // Color.parseColor throws IllegalArgumentException on a malformed colour
                    // string, so every configured colour must be a valid colour string or the bind
                    // fails.
                    color1 = Color.parseColor(config.getColor().get(0));
                }
                if (config.getColor().size() > 1) {
                    color2 = Color.parseColor(config.getColor().get(1));
                }
                if (config.getColor().size() > 2) {
                    color3 = Color.parseColor(config.getColor().get(2));
                }
            }
        }
        // In the next step a rating of exactly 0 is sent to the ring as 0.001f, so the ring never
        // receives a zero percent; any other rating is passed unchanged.
        ccm.setColors(color1, color2, color3);
        //进度
        ccm.setPercent(data.getRating() == 0 ? 0.001f : data.getRating());

        // The centre pair shows getIconUrl and getZipUrl, the left pair getMd5 and getTitle, and
        // the right pair getAuthor and getDescription. When uper is true each string is
        // dereferenced for toUpperCase, so all six must be non-null then.
        TextView tv1 = holder.itemView.findViewById(R.id.tv_normalValue);
        tv1.setText(uper ? data.getIconUrl().toUpperCase() : data.getIconUrl());

        TextView tv2 = holder.itemView.findViewById(R.id.tv_normalValueUnit);
        tv2.setText(uper ? data.getZipUrl().toUpperCase() : data.getZipUrl());

        TextView tv3 = holder.itemView.findViewById(R.id.left_tv_value);
        tv3.setText(uper ? data.getMd5().toUpperCase() : data.getMd5());

        TextView tv4 = holder.itemView.findViewById(R.id.left_tv_unit);
        tv4.setText(uper ? data.getTitle().toUpperCase() : data.getTitle());

        TextView tv5 = holder.itemView.findViewById(R.id.right_tv_value);
        tv5.setText(uper ? data.getAuthor().toUpperCase() : data.getAuthor());

        TextView tv6 = holder.itemView.findViewById(R.id.right_tv_unit);
        tv6.setText(uper ? data.getDescription().toUpperCase() : data.getDescription());

        // Font entries apply by index: entry 0 styles tv1 alone, entry 1 the three unit views tv2,
        // tv4 and tv6, and entry 2 the side values tv3 and tv5. A blank colour keeps the view's
        // current colour, but the entry's typeface type is still applied.
        if (config != null) {
            int textColor;

            if (config.getFont() != null && config.getFont().size() > 0) {
                String data1 = config.getFont().get(0).getColor();
                int type = config.getFont().get(0).getType();
                if (!FormatUtils.isBlank(data1)) {
                    textColor = Color.parseColor(data1);
                    tv1.setTextColor(textColor);
                }
                Typeface typeface = FontUtils.getTypeface(HitFitApplication.getInstance(), type);
                tv1.setTypeface(typeface);
            }

            if (config.getFont() != null && config.getFont().size() > 1) {
                String data1 = config.getFont().get(1).getColor();
                int type = config.getFont().get(1).getType();
                if (!FormatUtils.isBlank(data1)) {
                    textColor = Color.parseColor(data1);
                    tv6.setTextColor(textColor);
                    tv4.setTextColor(textColor);
                    tv2.setTextColor(textColor);
                }
                Typeface typeface = FontUtils.getTypeface(HitFitApplication.getInstance(), type);
                tv6.setTypeface(typeface);
                tv4.setTypeface(typeface);
                tv2.setTypeface(typeface);
            }

            if (config.getFont() != null && config.getFont().size() > 2) {
                String data1 = config.getFont().get(2).getColor();
                int type = config.getFont().get(2).getType();
                if (!FormatUtils.isBlank(data1)) {
                    textColor = Color.parseColor(data1);
                    tv5.setTextColor(textColor);
                    tv3.setTextColor(textColor);
                }
                Typeface typeface = FontUtils.getTypeface(HitFitApplication.getInstance(), type);
                tv5.setTypeface(typeface);
                tv3.setTypeface(typeface);
            }

            // Type 1 makes the centre value largest (36sp) with 13sp units and 22sp side values.
            // Any other type uses a 30sp centre, 23sp units and 17sp side values, so there the
            // units are larger than the side values.
            if (config.getType() == 1) {
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);

                tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tv6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

                tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                tv5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            } else {
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);

                tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                tv6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);

                tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                tv5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            }
        }
    }

    @Override
    public int getLayoutId(int i) {
        // Every page uses this one layout, so it must contain all the view ids that bindData looks
        // up.
        return R.layout.item_center_cycle_cb;
    }

    @Override
    public int getViewType(int position) {
        // Items with different sort orders become different view types; mList is the banner
        // library's data list.
        return mList.get(position).getSortOrder();
    }
}
