/*
 * Shows the game category names as a row of tabs and highlights the one at selectedPosition with a
 * theme color and an underline. The item root view and the name TextView both send clicks to this
 * adapter's onClick. Only the TextView carries a position tag, so clicks on the root are ignored.
 * The listener comes from setOnTypeSelectedListener. Without a listener, clicks neither report
 * anything nor change the selection, and the adapter never redraws itself after a click.
 */
package com.dorlebex.hitfitpro.game;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.wowmewear.R;

import java.util.List;

import model.GameTypeItem;

import skin.support.content.res.SkinCompatResources;

public class GameTypeAdapter extends RecyclerView.Adapter<GameTypeAdapter.GameTypeViewHolder> implements View.OnClickListener {
    public Context context;
    public List<GameTypeItem> types;
    public GameTypeClickListener listener = null;
    /**
     * Starts at 0, so the first type is highlighted until a click changes it.
     */
    public int selectedPosition=0;

    public GameTypeAdapter(Context context, List<GameTypeItem> types) {
        this.context = context;
        this.types = types;
    }

    public static class GameTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView typeName;

        public GameTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            typeName = itemView.findViewById(R.id.tv_type);
        }

    }

    @NonNull
    @Override
    public GameTypeAdapter.GameTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_game_type, parent, false);
        GameTypeViewHolder viewHolder = new GameTypeViewHolder(view);
        // The root view gets no tag, so its clicks stop at the null check in onClick; only taps
        // that land on the TextView reach the listener.
        view.setOnClickListener(this);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull GameTypeAdapter.GameTypeViewHolder holder, int position) {
        holder.typeName.setText(types.get(position).getName());
        holder.typeName.setTag(position);

        if(selectedPosition==position){
            holder.typeName.setTextColor(SkinCompatResources.getColor(context,R.color.theme_text_color4));
            // setFlags replaces every paint flag with the underline alone, so anti-aliasing is
            // turned back on in the next call.
            holder.typeName.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG);
            holder.typeName.getPaint().setAntiAlias(true);
        }else {
            holder.typeName.setTextColor(SkinCompatResources.getColor(context,R.color.theme_text_color));
            // Resets the flags to anti-alias only, which also clears an underline left on a
            // recycled holder.
            holder.typeName.getPaint().setFlags(Paint. ANTI_ALIAS_FLAG);
        }
        holder.typeName.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ignores clicks when no listener is set or when the view has no position tag.
        if (listener != null && view.getTag() != null) {
            listener.onItemClick(view, (int) view.getTag());
            // Updated after the callback. The caller has to refresh the adapter for the new
            // highlight to appear.
            selectedPosition= (int) view.getTag();
        }
    }

    public void setOnTypeSelectedListener(GameTypeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Unlike the game adapters, a null list is not handled here and would throw.
        return types.size();
    }

    public interface GameTypeClickListener {
        void onItemClick(View view, int pos);
    }

}
