/*
 * Shows a horizontal list of selectable types and marks one as selected. For type 1 the icon image
 * is fetched by Glide from the entity's URL. For other types a drawable resource is shown on a
 * round theme-coloured background. A frame view is stroked in the theme colour for the row at
 * selectedIndex and in a muted text colour for all others. A click reports the row's position to
 * the listener, then stores it as selectedIndex and rebinds every row so the highlight moves.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity.TypeSelectEntity;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import org.jetbrains.annotations.NotNull;

import skin.support.content.res.SkinCompatResources;

public class TypeSelectAdapter extends RecyclerView.Adapter<TypeSelectAdapter.TypeSelectViewHolder>{

    public List<TypeSelectEntity> entities;
    /**
     * Position of the highlighted row, starting from the constructor's default; a value outside 0
     * to size-1 highlights no row.
     */
    public int selectedIndex;
    public Context context;
    public OnTypeClickListener listener;

    public TypeSelectAdapter(Context context, List<TypeSelectEntity> list,int def,OnTypeClickListener listener){
        this.context = context;
        this.entities = list;
        this.listener = listener;
        selectedIndex = def;
    }

    @NotNull
    @Override
    public TypeSelectViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_type_select_rank, parent, false);
        TypeSelectViewHolder viewHolder = new TypeSelectViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NotNull TypeSelectViewHolder holder, int position) {
        TypeSelectEntity entity = entities.get(position);
        if(entity.getType() == 1){
            // Glide is started with the application instance rather than the row's context, so the
            // load is tied to the application's lifecycle, not to an activity's.
            Glide.with(HitFitApplication.getInstance()).load(entity.getUrl()).into(holder.iconView);
            // The background is set to fully transparent so that a recycled row does not keep the
            // round background drawn by the other branch.
            holder.iconView.setBackgroundColor(Color.parseColor("#00000000"));
        }else{
            holder.iconView.setImageResource(entity.getDrawable());
            holder.iconView.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dp2px(context,40f),
                    1,Color.TRANSPARENT,SkinCompatResources.getColor(context,R.color.theme_color)));

        }
        holder.nameView.setText(entity.getName());

        // The frame is rebuilt on every bind because rows are recycled, and a row that was
        // selected earlier must be redrawn as unselected.
        if(selectedIndex == position){
            holder.selectView.setBackground(DrawableUtils.createDrawable(DensityUtils.dp2px(context,4f), DensityUtils.dp2px(context,10f),1,
                    SkinCompatResources.getColor(context,R.color.theme_color),  SkinCompatResources.getColor(context,R.color.translate)));
        }else{
            holder.selectView.setBackground(DrawableUtils.createDrawable(DensityUtils.dp2px(context,4f), DensityUtils.dp2px(context,10f),1,
                    SkinCompatResources.getColor(context,R.color.theme_text_color3),  SkinCompatResources.getColor(context,R.color.translate)));
        }

        // The position is stored as the view's tag, and the click handler reads it back from the
        // tag.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before selectedIndex changes, so code in the callback that
                // reads selectedIndex still sees the previous selection.
                listener.onItemClick((int)v.getTag());
                selectedIndex = (int)v.getTag();
                // A full refresh rebinds both the previously selected row and the new one, so only
                // one frame stays highlighted.
                TypeSelectAdapter.this.notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class TypeSelectViewHolder extends RecyclerView.ViewHolder{

        private ImageView iconView;
        private TextView nameView;
        private ImageView selectView;

        public TypeSelectViewHolder(@NotNull View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.img_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            selectView = itemView.findViewById(R.id.img_select);

        }
    }

    /**
     * Receives the adapter position of the row that was tapped.
     */
    public interface OnTypeClickListener{
        void onItemClick(int index);
    }
}
