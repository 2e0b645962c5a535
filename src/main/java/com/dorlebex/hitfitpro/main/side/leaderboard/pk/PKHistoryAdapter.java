/*
 * Shows a list of PK history records in a RecyclerView, one row per record, using the
 * adapter_pk_history layout. Each bind reads the record at that position. It sets a win or lose
 * label in a skin-resolved colour and, for game type 1, a steps name and icon on a round
 * theme-coloured background. It also writes the start time as text. Rows follow the list handed to
 * the constructor, so the caller must notify the adapter after changing it.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.http.utils.leader.entity.PKHistory;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import skin.support.content.res.SkinCompatResources;

public class PKHistoryAdapter extends RecyclerView.Adapter<PKHistoryAdapter.HistoryViewHolder> {

    public List<PKHistory> history;
    public Context context;
    public PKHistoryListener listener;

    public PKHistoryAdapter(Context context, List<PKHistory> histories, PKHistoryListener listener){
        this.listener = listener;
        this.context = context;
        this.history = histories;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_pk_history, parent, false);
        HistoryViewHolder viewHolder = new HistoryViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        // The list is indexed directly by position, so its size must match what getItemCount last
        // reported.
        PKHistory entity = history.get(position);

        // Colours come from SkinCompatResources rather than plain resources, so the label follows
        // the active skin.
        if(entity.isWin()){
            holder.stateView.setText(context.getResources().getString(R.string.pkLeader_win));
            holder.stateView.setTextColor(SkinCompatResources.getColor(context, R.color.pk_history_win));
        }else{
            holder.stateView.setText(context.getResources().getString(R.string.pkLeader_lose));
            holder.stateView.setTextColor(SkinCompatResources.getColor(context, R.color.pk_history_lose));
        }

        // Only game type 1 writes the name and icon views; for any other type these two views are
        // left as they were.
        if(entity.getGameType() == 1){
            holder.nameView.setText(context.getResources().getString(R.string.unit_steps));
            holder.iconView.setImageResource(R.drawable.rank_step);
            holder.iconView.setBackground(DrawableUtils.createDrawable(0,
                    DensityUtils.dp2px(context, 40f), 1,
                    0, SkinCompatResources.getColor(context, R.color.theme_color)));

        }

        // The start time goes to formatMillis with an hours:minutes day/month/year pattern, so a
        // row reads like 14:05 03/07/2021.
        holder.timeView.setText(DateTimeUtils.formatMillis(entity.getStartTime(), "HH:mm dd/MM/yyyy"));

    }

    @Override
    public int getItemCount() {
        return history.size();
    }

    /**
     * Looks up the four row views once per inflated row, so rebinding a recycled row needs no
     * further findViewById calls.
     */
    public static class HistoryViewHolder extends RecyclerView.ViewHolder{

        public TextView nameView;
        public ImageView iconView;
        public TextView stateView;
        public TextView timeView;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_name);
            iconView = itemView.findViewById(R.id.iv_icon);
            stateView = itemView.findViewById(R.id.tv_state);
            timeView = itemView.findViewById(R.id.tv_time);
        }
    }

    public interface PKHistoryListener{

    }

}
