/*
 * Binds a caller-owned list of game config items into a RecyclerView, one row per item, showing
 * the item's logo loaded through Glide and its name. Each bind stores the row's adapter position
 * in the row tag. The click handler reads that tag back and passes it to the listener.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorlebex.http.utils.leader.entity.GetGameConfig;
import com.dorlebex.wowmewear.R;

import java.util.List;

public class GameSelectAdapter extends RecyclerView.Adapter<GameSelectAdapter.GameViewHolder> {
    public Context context;
    /**
     * The caller's list reference is kept as given. getItemCount and every bind read it directly,
     * so changes made outside must be followed by an adapter notify call before the rows show
     * them.
     */
    public List<GetGameConfig.DataItem> items;
    public OnItemClickListener listener;

    public GameSelectAdapter(Context context, List<GetGameConfig.DataItem> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public static class GameViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public View tagView;

        public GameViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_text);
            tagView = itemView.findViewById(R.id.tag);
        }
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_leader_game_select, parent, false);

        return new GameViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final GameViewHolder holder, final int position) {
        GetGameConfig.DataItem dataItem = items.get(position);
        Glide.with(context).load(dataItem.getLogoUrl()).into(holder.icon);
        // Appending "" turns a null name into the text "null" instead of passing null to setText.
        holder.title.setText(dataItem.getName() + "");
        // The item id goes on the inner tag view. The position tag below goes on the row itself,
        // and only the position is read by the click handler.
        holder.tagView.setTag(items.get(position).getId());
        // The click handler reports the position from the last bind. For example, a row bound at
        // position 3 sends 3 to onItemClick.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps are ignored.
                if (listener != null) {
                    listener.onItemClick((int) v.getTag());
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
