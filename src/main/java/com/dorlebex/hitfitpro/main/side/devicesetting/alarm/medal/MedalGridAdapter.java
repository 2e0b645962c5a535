/*
 * Fills one medal grid: each cell gets its image from MedalManager, is drawn at half opacity when
 * the medal is not owned, and shows its level when that is not zero. The bound MedalEntity is kept
 * as the icon's tag, and a tap reads it back and passes its type, number and owned flag to the
 * listener shared with MedalListAdapter.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.entity.MedalEntity;
import com.dorlebex.wowmewear.R;

import java.util.List;

import medal.MedalManager;

import skin.support.content.res.SkinCompatResources;

public class MedalGridAdapter extends RecyclerView.Adapter<MedalGridAdapter.MedalViewHolder> {

    /**
     * Kept as given by the constructor, not copied; the item count is read from it on each call.
     */
    public List<MedalEntity> medals;
    public Context context;
    public MedalListAdapter.MedalClickListener listener;

    public MedalGridAdapter(List<MedalEntity> medals,
                            Context context,
                            MedalListAdapter.MedalClickListener listener){
        this.medals = medals;
        this.context = context;
        this.listener = listener;
    }

    public class MedalViewHolder extends RecyclerView.ViewHolder{
        public ImageView iconView;
        public TextView levelText;

        public MedalViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            levelText = itemView.findViewById(R.id.tv_level);
        }
    }

    @NonNull
    @Override
    public MedalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MedalViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.adapter_medal_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MedalViewHolder holder, int position) {
        // Positions beyond the list are skipped, leaving the holder as it was.
        if(medals.size() > position){
            MedalEntity model = medals.get(position);
            int image = MedalManager.getInstance().getMedalImage(model);
            holder.iconView.setImageDrawable(SkinCompatResources.getDrawable(context, image));
            // onItemClick casts this tag back to a MedalEntity, so it must be set before a tap can
            // happen.
            holder.iconView.setTag(model);
            // Both branches set alpha because holders are reused; setting it only for unowned
            // medals would leave a reused cell dimmed.
            if(model.isHas()){
                holder.iconView.setAlpha(1f);
                holder.levelText.setAlpha(1f);
            } else {
                holder.iconView.setAlpha(0.5f);
                holder.levelText.setAlpha(0.5f);
            }
            holder.iconView.setOnClickListener(v -> onItemClick(v));
            if(model.getLevel() != 0){
                holder.levelText.setText(String.valueOf(model.getLevel()));
            }
        }
    }

    private void onItemClick(View v){
        // Without a listener, taps do nothing.
        if(listener != null){
            MedalEntity entity = (MedalEntity) v.getTag();
            listener.onMedalClick(entity.getType(),entity.getNumber(), entity.isHas());
        }
    }

    @Override
    public int getItemCount() {
        return medals.size();
    }
}
