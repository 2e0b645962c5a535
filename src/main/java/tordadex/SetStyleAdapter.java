/*
 * Shows SetStyleEntity items as cover images with a name and a selection mark, forwarding a tap as
 * onItemClick with the tile's bound position. The name comes from getSetName, which prefers the
 * device skin list held by SkinManager over the entity's own data. The mark appears only for the
 * entity whose custom id equals the current theme's other theme id from ThemeManager.
 */
package tordadex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.main.skin.entity.SetStyleEntity;
import com.dorlebex.http.utils.skin.entity.SkinListItemEntity;
import com.dorlebex.wowmewear.R;

import java.util.HashMap;
import java.util.List;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.LanguageUtils;

import skin.SkinManager;
import skin.ThemeManager;

import skin.support.content.res.SkinCompatResources;

import app.listener.BedtimeStateClickListener;

public class SetStyleAdapter extends RecyclerView.Adapter<SetStyleAdapter.SetStyleViewHolder> {

    public List<SetStyleEntity> entities;

    public Context context;

    public BedtimeStateClickListener listener;

    public SetStyleAdapter(Context context, List<SetStyleEntity> entities, BedtimeStateClickListener l) {
        this.context = context;
        this.listener = l;
        this.entities = entities;
    }

    /**
     * Resolves a display name in three steps: the current-language translation of a device skin
     * whose id equals the entity's custom id, else the entity's own translation, else
     * entity.getName(). Translation maps are keyed by the language index as a string, so index 2
     * is looked up under "2".
     */
    public final String getSetName(SetStyleEntity entity){
        String result = null;
        List<SkinListItemEntity> setStyles = SkinManager.getInstance().getDeviceSkinList();
        if(setStyles!=null && !setStyles.isEmpty()){
            // The loop stops at the first matching skin that has a translation; a matching skin
            // without one does not end the search, so a later skin with the same id can still
            // supply the name.
            for(SkinListItemEntity skin : setStyles){
                if(skin.getId()==entity.getCustomId()){
                    HashMap<String,String> hashMap = skin.getNameTranslation();
                    if(hashMap!=null){
                        if(hashMap.get(String.valueOf(LanguageUtils.getLanguageIndex()))!=null){
                            result = hashMap.get(String.valueOf(LanguageUtils.getLanguageIndex()));
                            break;
                        }
                    }
                }
            }
        }
        // A null or empty skin list comes straight here.
        if(result == null){
            if(entity.getNameTranslation()!=null && entity.getNameTranslation().get(String.valueOf(LanguageUtils.getLanguageIndex()))!=null){
                result = (String) entity.getNameTranslation().get(String.valueOf(LanguageUtils.getLanguageIndex()));
            }else{
                result = entity.getName();
            }
        }
        return result;
    }


    @NonNull
    @Override
    public SetStyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_set_style, parent, false);
        return new SetStyleViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull SetStyleViewHolder holder, int position) {
        SetStyleEntity entity = entities.get(position);
        Glide.with(context).load(entity.getImg()).into(holder.coverImage);
        // Visibility is set both ways on every bind, so a recycled tile never keeps the mark of a
        // previously selected entity.
        holder.selectIcon.setVisibility(ThemeManager.getInstance().getCurrentTheme().getOtherThemeId()== entity.getCustomId() ? View.VISIBLE : View.GONE);
        holder.selectIcon.setBackground(DrawableUtils.createRoundRect(0, DensityUtils.dpToPx(context, 19), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
        holder.itemView.setTag(position);
        holder.nameText.setText(getSetName(entities.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick((int) v.getTag());
                }
            }
        });


    }

    @Override
    public void onViewAttachedToWindow(@NonNull SetStyleAdapter.SetStyleViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    public class SetStyleViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public ImageView selectIcon;
        public TextView nameText;

        public SetStyleViewHolder(@NonNull View view) {
            super(view);
            coverImage = view.findViewById(R.id.iv_img);
            nameText = view.findViewById(R.id.tv_name);
            selectIcon = view.findViewById(R.id.iv_select);
        }
    }
}
