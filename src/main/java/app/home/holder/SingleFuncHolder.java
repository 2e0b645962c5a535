/*
 * Binds a home-screen card holding one function tile with an icon, the function name in upper case
 * and a value. bind takes the first entry of a MiddleConfig from a map, turns it into a ThemeItem
 * with HomeModuleHelper, copies the config's local path onto that entry and passes both to
 * bindFuncItem. bindFuncItem sets colors and font from the config and puts zero placeholders in
 * place of missing readings. It then decides which of two name views is visible, depending on
 * whether a value remains, and loads the icon. A tap forwards the entry's funcId to the listener
 * set through setCallback.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.font.FontUtils;
import app.layout.HomeModuleHelper;
import app.listener.CallbackListener;
import app.settings.ThemeItem;
import app.span.HalfAscentTextSpan;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.main.entity.ComponentDataType;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.wowmewear.R;

import java.util.HashMap;

import skin.support.content.res.SkinCompatResources;

public class SingleFuncHolder extends BaseHolder {

    public final View layout;
    public final TextView nameView;
    public final TextView valueView;
    /**
     * Second copy of the name, shown instead of nameView when the tile has no value.
     */
    public final TextView nameView2;
    public final ImageView iconView;
    public CallbackListener listener;
    public Context context21;

    public SingleFuncHolder(View view, Context context) {
        super(view);
        this.context21 = context;
        this.layout = view.findViewById(R.id.layout);
        this.valueView = view.findViewById(R.id.tv_value);
        this.nameView = view.findViewById(R.id.tv_name);
        this.nameView2 = view.findViewById(R.id.tv_name2);
        this.iconView = view.findViewById(R.id.img_view);
    }

    @Override
    public <T> void bind(T data) {
        // Expects "date" as a String and "data" as a MiddleConfig; super.bind is not called here.
        HashMap<String, Object> map = (HashMap<String, Object>) data;
        if (map != null) {
            String date = (String) map.get("date");
            MiddleConfig middleConfig = (MiddleConfig) map.get("data");
            if (middleConfig != null && middleConfig.getList() != null && middleConfig.getList().size() > 0) {
                HomeModuleHelper homeModuleHelper = new HomeModuleHelper(date);
                // Only the first config entry is bound, and further entries are ignored.
                ThemeItem themeItem = homeModuleHelper.buildOneIconComponent(context21, middleConfig.getList().get(0));
                FuncConfigEntity funcConfigEntity = middleConfig.getList().get(0);
                // Writes localPath onto the config entry itself, and bindFuncItem later reads it
                // back to build the image path.
                funcConfigEntity.setLocalPath(middleConfig.getLocalPath());
                bindFuncItem(themeItem,funcConfigEntity);
                if (rootView!=null)
                    rootView.setTag("func_" + funcConfigEntity.getFuncId());
            }
        }
    }

    /**
     * Does nothing for a null ThemeItem; with a null config the tile still gets default colors,
     * name and value, but no click listener, tag or typeface.
     */
    public final void bindFuncItem(ThemeItem themeItem, FuncConfigEntity funcConfigEntity) {
        if (themeItem!=null) {
            int valueColor= Color.parseColor("#FFFFFF");
            int bgColor= Color.parseColor("#FF0054");
            if (funcConfigEntity!=null){
                if (funcConfigEntity.getBackground()!=null && !FormatUtils.isBlank(funcConfigEntity.getBackground().getColor()))
                    bgColor= Color.parseColor(funcConfigEntity.getBackground().getColor());
                if (funcConfigEntity.getFont()!=null && funcConfigEntity.getFont().size()>0
                        && !FormatUtils.isBlank(funcConfigEntity.getFont().get(0).getColor()))
                    valueColor= Color.parseColor(funcConfigEntity.getFont().get(0).getColor());
                // Tagged with funcId rather than a priority, so the listener receives the function
                // id.
                layout.setTag(funcConfigEntity.getFuncId());
                layout.setOnClickListener(v -> onItemClick(v));
                int fontType;
                // A null or empty font list, or any other failure while reading it, falls back to
                // font type 9.
                try {
                    fontType = funcConfigEntity.getFont().get(0).getType();
                } catch (Exception e) {
                    fontType = 9;
                }
                valueView.setTypeface(FontUtils.getTypeface(context21, fontType));
            }
            // The background has zero border width and color, 20dp corners, and is filled with
            // bgColor.
            layout.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(context21, 20.0F),0, 0,
                    bgColor));
            nameView.setTextColor(valueColor);
            nameView2.setTextColor(valueColor);
            nameView.setText(themeItem.getName().toUpperCase());
            nameView2.setText(themeItem.getName().toUpperCase());
            // A blank reading, or one containing "-", becomes a zero placeholder for these four
            // types, e.g. a heart rate of "--" becomes "0", so these tiles never reach the
            // no-value branch below.
            if (themeItem.getPriority() == ComponentDataType.SAO2.value()) {
                if (FormatUtils.isBlank(themeItem.getPath()) || themeItem.getPath().contains("-"))
                    themeItem.setPath("0" + "%");
            }
            if (themeItem.getPriority() == ComponentDataType.MMHG.value()) {
                if (FormatUtils.isBlank(themeItem.getPath()) || themeItem.getPath().contains("-"))
                    themeItem.setPath("0" + " / " + "0"); //blood pressure
            }
            if (themeItem.getPriority() == ComponentDataType.HEART_RATE.value()) {
                if (FormatUtils.isBlank(themeItem.getPath()) || themeItem.getPath().contains("-"))
                    themeItem.setPath("0");//heart rate
            }
            if (themeItem.getPriority() == ComponentDataType.TEMPERATURE.value()) {
                if (FormatUtils.isBlank(themeItem.getPath()) || themeItem.getPath().contains("-"))
                    themeItem.setPath("0" + "°");//temperature
            }
            // With no value, the value and first name view are hidden and nameView2 shows the name
            // alone; INVISIBLE keeps their space in the layout.
            if (FormatUtils.isBlank(themeItem.getPath())) {//value
                valueView.setVisibility(View.INVISIBLE);
                nameView.setVisibility(View.INVISIBLE);
                nameView2.setVisibility(View.VISIBLE);
            } else {
                if (themeItem.getPriority() == ComponentDataType.SLEEP.value()) {
                    String sleepData = themeItem.getPath();
                    // Without sleep data the tile shows "0H0M", with the span on 'H' at index 1
                    // and 'M' at index 3.
                    if (sleepData.contains("-")) {
                        SpannableString spanString = new SpannableString("0H0M");
                        HalfAscentTextSpan span = new HalfAscentTextSpan(26);
                        spanString.setSpan(span, 1, 2, 0);
                        span = new HalfAscentTextSpan(26);
                        spanString.setSpan(span, 3, 4, 0);
                        valueView.setText(spanString);
                    } else {
                        // Expects "hours:minutes" integers; "12:30" gives "12H", the formatted
                        // minutes and "M", with spans on 'H' at index 2 and on the last character.
                        String[] sleepTime = sleepData.split(":");
                        sleepData = Integer.parseInt(sleepTime[0]) + "H" + DateTimeUtils.formatTwoDigits(Integer.parseInt(sleepTime[1])) + "M";
                        SpannableString spanString = new SpannableString(sleepData);
                        HalfAscentTextSpan span = new HalfAscentTextSpan(26);
                        spanString.setSpan(span, String.valueOf(Integer.parseInt(sleepTime[0])).length(), (String.valueOf(Integer.parseInt(sleepTime[0])).length() + 1), 0);
                        span = new HalfAscentTextSpan(26);
                        spanString.setSpan(span, sleepData.length() - 1, sleepData.length(), 0);
                        valueView.setText(spanString);
                    }
                } else if (themeItem.getPath().contains("°") || themeItem.getPath().contains("%")) {
                    SpannableString spanString = new SpannableString(themeItem.getPath().toUpperCase());
                    HalfAscentTextSpan span = new HalfAscentTextSpan(26);
                    spanString.setSpan(span, themeItem.getPath().length() - 1, themeItem.getPath().length(), 0);
                    valueView.setText(spanString);
                } else
                    valueView.setText(themeItem.getPath());
                valueView.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.VISIBLE);
                nameView2.setVisibility(View.INVISIBLE);
            }
            // A configured image is always loaded from localPath, with no check for "http".
            if (funcConfigEntity!=null && funcConfigEntity.getImage()!=null && funcConfigEntity.getImage().size()>0 && !FormatUtils.isBlank(funcConfigEntity.getImage().get(0).getImage()))
                Glide.with(context21).load(funcConfigEntity.getLocalPath() + "/" + funcConfigEntity.getImage().get(0).getImage()).into(iconView);
            else if (themeItem.getMaxVersion() != 0) {//icon
                Drawable drawable = SkinCompatResources.getDrawable(context21, themeItem.getMinVersion());
                iconView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Forwards the funcId tag, which the cast requires to be an Integer; a null listener drops the
     * tap.
     */
    private void onItemClick(View v) {
        if (listener != null)
            listener.onCallBack((int) v.getTag());
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void setCallback(CallbackListener listener) {
        this.listener = listener;
    }
}
