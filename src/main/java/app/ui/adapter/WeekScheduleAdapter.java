/*
 * Lists ScheduleData entries by week name and shows a check mark on each entry whose flag is set,
 * so several rows can be marked at once. Selection state lives in the ScheduleData objects. Taps
 * only report the position to WeekClickListener, and the caller flips the flag and notifies. It
 * reuses the adapter_schedule_item row layout.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.model.ScheduleData;
import com.dorlebex.wowmewear.R;

import java.util.List;

public class WeekScheduleAdapter extends RecyclerView.Adapter<WeekScheduleAdapter.WeekViewHolder> {

    public List<ScheduleData> scheduleData;
    public WeekClickListener listener;
    public Context context;

    public WeekScheduleAdapter(Context context,List<ScheduleData> scheduleData, WeekClickListener listener) {
        this.scheduleData = scheduleData;
        this.listener=listener;
        this.context=context;
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_schedule_item, parent, false);
        return new WeekViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WeekViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.itemView.getContext();
        String weekName=scheduleData.get(position).getWeekName();
        holder.nameText.setText(weekName);

        // Visibility is set in both branches, so a recycled row does not keep the previous entry's
        // mark.
        if (scheduleData.get(position).isFlag()) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        }else{
            holder.checkIcon.setVisibility(View.GONE);
        }

        holder.checkIcon.setImageResource(R.drawable.device_select);

        // Reports the position captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.itemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return scheduleData == null ? 0 : scheduleData.size();
    }

    public class WeekViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkIcon;
        public TextView nameText;

        public WeekViewHolder(View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.iv_pick);
            nameText = itemView.findViewById(R.id.tv_scheduleName);
        }
    }

    public interface WeekClickListener{
        void itemClick(int position);
    }
}
