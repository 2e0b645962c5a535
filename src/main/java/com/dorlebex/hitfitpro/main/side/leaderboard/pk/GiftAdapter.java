package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.wowmewear.R;

import java.util.List;

import app.leader.SportStats;

import skin.support.content.res.SkinCompatResources;

/**
 * Grid of the user's PK gifts. MyGiftListActivity packs each gift into a SportStats: the gift id
 * (the same type codes as GiftOpenActivity: 1 watch-face key, 2 game theme key, 3 app theme key,
 * 4 sleep music key) in steps, and the count in avgHeartRate.
 */
public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {

    public interface GiftItemClickListener {
        void onItemClick(int position);
    }

    public List<SportStats> gifts;
    public Context context;
    public GiftItemClickListener listener;

    /** Keeps the given list itself, so later changes show after a notify call. */
    public GiftAdapter(Context context, List<SportStats> gifts, GiftItemClickListener listener) {
        this.context = context;
        this.gifts = gifts;
        this.listener = listener;
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gift, parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, int position) {
        SportStats gift = gifts.get(position);
        // Every branch sets both views, so a recycled cell never keeps the previous gift.
        switch (gift.getSteps()) {
            case 1:
                holder.iconView.setImageResource(R.drawable.gift_watchface_key);
                holder.nameView.setText(String.format(context.getString(R.string.pkLeader_getwatchfaceKey), "1"));
                break;
            case 2:
                holder.iconView.setImageResource(R.drawable.gift_game_key);
                holder.nameView.setText("Get 1 game theme key");
                break;
            case 3:
                holder.iconView.setImageResource(R.drawable.gift_theme_key);
                holder.nameView.setText("Get 1 app theme key");
                break;
            case 4:
                holder.iconView.setImageResource(R.drawable.gift_music_key);
                holder.nameView.setText("Get 1 sleep music key");
                break;
            default:
                holder.iconView.setImageResource(R.drawable.gift_watchface_key);
                holder.nameView.setText("");
                break;
        }
        holder.countView.setText("x" + gift.getAvgHeartRate());
        holder.countView.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0 : gifts.size();
    }

    public static class GiftViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView countView;

        public GiftViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_icon);
            nameView = view.findViewById(R.id.tv_name);
            countView = view.findViewById(R.id.tv_value);
        }
    }
}
