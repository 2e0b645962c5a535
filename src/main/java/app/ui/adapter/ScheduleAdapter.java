/*
 * Lists IndexedLabel entries with a check mark on the one whose index equals selectedValue, so
 * selection follows the stored value rather than the row position. Taps report only the row
 * position to ScheduleClickListener. The caller maps that to a value and calls setSelected, which
 * redraws all rows.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.wowmewear.R;

import java.util.List;

import app.model.IndexedLabel;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {

    public List<IndexedLabel> items;
    public ScheduleClickListener listener;
    public int selectedValue;
    public Context context;

    public ScheduleAdapter(Context context,List<IndexedLabel> items,ScheduleClickListener listener,int selectedValue) {
        this.items = items;
        this.listener=listener;
        this.context=context;
        this.selectedValue=selectedValue;
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_schedule_item, parent, false);
        return new ScheduleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ScheduleViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.itemView.getContext();
        String scheduleLabel=items.get(position).getLabel();
        holder.nameText.setText(scheduleLabel);
        int value=items.get(position).getIndex();
        holder.pickIcon.setImageResource(R.drawable.device_select);
        // Compares the entry's index, not its position. With indexes 10, 20 and 30 and
        // selectedValue 20, row 1 is checked. If no index matches, no row shows the mark, and
        // duplicate indexes check several rows.
        if (value==selectedValue) {
            holder.pickIcon.setVisibility(View.VISIBLE);
            holder.pickIcon.setColorFilter(Color.WHITE);
            holder.pickIcon.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(context,10.0F),0,0,Color.parseColor("#007AFF")));
        } else {
            holder.pickIcon.setVisibility(View.GONE);
        }

       // Reports the position captured when this row was bound.
       holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.itemClick(position);
            }
        });

    }

    /**
     * Stores the new value and redraws every row so the old mark clears.
     */
    public void setSelected(int value) {
        this.selectedValue = value;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selectedValue;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class ScheduleViewHolder extends RecyclerView.ViewHolder {
        public ImageView pickIcon;
        public TextView nameText;

        public ScheduleViewHolder(View itemView) {
            super(itemView);
            pickIcon = itemView.findViewById(R.id.iv_pick);
            nameText = itemView.findViewById(R.id.tv_scheduleName);
        }
    }

    public interface ScheduleClickListener{
        void itemClick(int position);
    }
}
