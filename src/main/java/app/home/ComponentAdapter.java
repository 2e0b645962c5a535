/*
 * Shows a RecyclerView list of components, pairing each ThemeList entry with the FuncConfigEntity
 * at the same index in configs. onBindViewHolder loads the icon from the config's local path and
 * writes the first theme's path and name into the value and unit texts. It then applies fonts and
 * colours from the config and draws a rounded background behind the value text. A click on a row
 * sends the config's funcId, stored as the row's tag, to the CallbackListener.
 */
package app.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.FontConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.font.FontUtils;
import app.listener.CallbackListener;
import app.settings.ThemeList;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

public class ComponentAdapter extends RecyclerView.Adapter<ComponentAdapter.ComponentHolder> {

    public Context context;
    public List<ThemeList> items;
    /**
     * Parallel to items: configs is read with the same index and no separate bounds check, so it
     * must be at least as long as items. A null entry skips the icon, fonts and click handling,
     * and gives the value text the default background.
     */
    public List<FuncConfigEntity> configs;
    public CallbackListener callback;
    public String cacheKey;

    public ComponentAdapter(Context context, List<ThemeList> themeList, List<FuncConfigEntity> configs, String cacheKey, CallbackListener callbackListener) {
        this.context = context;
        this.items = themeList;
        this.configs = configs;
        this.callback = callbackListener;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onBindViewHolder(@NonNull ComponentAdapter.ComponentHolder viewHolder, int i) {
        // Only positions inside items are bound; getItemCount also follows items.
        if (i < items.size()) {
            FuncConfigEntity config = this.configs.get(i);
            ThemeList item = items.get(i);

            if (config != null && config.getIcon() != null && config.getIcon().size() > 0) {
                if (config.getIcon().get(0).getImage() != null) {
                    // The path is the config's local path and the first icon's image name joined
                    // with "/", so a local path base and image a.png load base/a.png.
                    Glide.with(HitFitApplication.getInstance()).load(config.getLocalPath()+"/"+config.getIcon().get(0).getImage()).into(viewHolder.icon);
                }
            }
            // Only the first theme of each ThemeList is shown, so every list must hold at least
            // one theme.
            viewHolder.valueText.setText(item.getThemes().get(0).getPath());
            viewHolder.unitText.setText(item.getThemes().get(0).getName());

            if(config!=null &&config.getFont()!=null){
                List<FontConfig> list = config.getFont();
                if(list!=null && list.size()>0){
                    // Font entry 0 styles the value text and entry 1 the unit text. A blank colour
                    // leaves the text colour as it was, while the typeface is still applied.
                    viewHolder.valueText.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(),list.get(0).getType()));
                    if(!FormatUtils.isBlank(list.get(0).getColor())){
                        viewHolder.valueText.setTextColor(Color.parseColor(list.get(0).getColor()));
                    }
                }
                if(list!=null && list.size()>1){
                    viewHolder.unitText.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(),list.get(1).getType()));
                    if(!FormatUtils.isBlank(list.get(1).getColor())){
                        viewHolder.unitText.setTextColor(Color.parseColor(list.get(1).getColor()));
                    }
                }
            }

            if(config!=null && config.getColor()!=null && config.getColor().size()>0){
                int color = Color.parseColor(config.getColor().get(0));
                // The background is a rounded drawable with a 25dp radius converted to pixels,
                // filled with the first config colour or, without one, the fixed default colour
                // below.
                Drawable draw = DrawableUtils.createRoundDrawable(0, DensityUtils.dp2px(context, 25),0,0, color);
                viewHolder.valueText.setBackground(draw);
            }else{
                Drawable draw = DrawableUtils.createRoundDrawable(0, DensityUtils.dp2px(context, 25),0,0, Color.parseColor("#E9EEF2"));
                viewHolder.valueText.setBackground(draw);
            }

            if (config != null) {
                // The funcId stored as the tag here is what onItemClick reads back when the row is
                // tapped.
                viewHolder.itemView.setTag(config.getFuncId());
                viewHolder.itemView.setOnClickListener(view -> onItemClick(view));
            }
        }
    }


    @Override
    public ComponentHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.item_main_component_adapter29, viewGroup, false);
        return new ComponentHolder(v);
    }

    private void onItemClick(View v) {
        if (callback != null) {
            // The tag is cast to Integer before it is passed on; when no callback is set, the
            // click is ignored.
            callback.onCallBack((Integer) v.getTag());
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ComponentHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public void setCallback(CallbackListener callback) {
        this.callback = callback;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the three row views once per inflated row so binding does not repeat findViewById.
     */
    public class ComponentHolder extends RecyclerView.ViewHolder {
        public TextView valueText;
        public ImageView icon;
        public TextView unitText;

        public ComponentHolder(@NonNull View itemView) {
            super(itemView);
            valueText = itemView.findViewById(R.id.tv_value);
            icon = itemView.findViewById(R.id.iv_img);
            unitText = itemView.findViewById(R.id.tv_unit);
        }
    }

}
