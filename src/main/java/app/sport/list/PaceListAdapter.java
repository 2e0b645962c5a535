/*
 * Feeds a RecyclerView of lap times, one row per Long entry in laps, each drawn as a
 * SportBaseBarView bar plus a time label. Bar length is the lap's percent of maxValue, so
 * setMaxValue must be called with a nonzero value before any row shows content. setLapTime
 * supplies the values the single-lap row shows, and the last row is handled apart from the others.
 */
package app.sport.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.sport.view.SportBaseBarView;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.log.LogHelper;
import app.util2.DateTimeUtils;

public class PaceListAdapter extends RecyclerView.Adapter<PaceListAdapter.PaceViewHolder> {

    public Context context;
    /**
     * Lap times in seconds, split into hours, minutes and seconds on bind; a null list yields zero
     * rows.
     */
    public List<Long> laps;
	/**
	 * Reference value for bar length: a lap equal to it gives progress 100.
	 */
	public Long maxValue;
    /**
     * Shown as minutes and seconds only when laps has exactly one entry.
     */
    public float lastLapSeconds;
    public int elapsedSeconds;
    public float totalDistance;
    public float scale = 1.0f;

    public PaceListAdapter(Context context, List<Long> laps, float totalDistance) {
        this.laps = laps;
        this.context = context;
        this.totalDistance = totalDistance;
    }

    @Override
    public PaceListAdapter.PaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pace_list, parent, false);
        return new PaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaceListAdapter.PaceViewHolder holder, int position) {
        final Long entity = laps.get(position);
        // With maxValue zero, nothing in the row is set, which also keeps the divisions below from
        // dividing by it.
        if(maxValue != 0l){
            // the last lap may be shorter than a full unit, so its time is scaled by the covered fraction
            float factor = 1.0f;
            if (position == laps.size() - 1) {
                factor = totalDistance / 1000;
                LogHelper.logDebug("acme_progress_0111", "" + totalDistance + "\tfactor=" + +factor);
            }
            // Percent of maxValue, truncated by integer division: 240 s against 300 gives 80.
            int progress = (int) (Long.parseLong(entity.toString()) * 100/ maxValue);

            int hour = (int) (entity / 3600);
            int minute = (int) ((entity % 3600) / 60);
            int second = (int) ((entity % 3600) % 60);
            LogHelper.logDebug("acme_progress", "entity=" + entity.toString() + "\tunit=" + maxValue + "\tprogress=" + progress + "\thour=" + hour + "\tminute=" + minute + "\tsecond=" + second);
            // Provisional hours:minutes:seconds label; the single-lap case below replaces it.
            holder.timeText.setText(DateTimeUtils.padTwoDigitsLong(hour) + ":" + DateTimeUtils.padTwoDigitsLong(minute) + ":" + DateTimeUtils.padTwoDigitsLong(second));
            holder.bar.setPaintBarColor(context.getResources().getColor(R.color.sport_pace_color));

			if(position == laps.size()-1) {
				// Divides by the factor to stretch the partial last lap to a full unit: 300 s with
				// totalDistance 500 gives factor 0.5 and 600 s.
				Long endEntity = (long) (entity/factor);
                int endProgress = (int) (Long.parseLong(endEntity.toString()) * 100/ maxValue);
                int endHour = (int) (endEntity / 3600);
                int endMinute = (int) ((endEntity % 3600) / 60);
                int endSecond = (int) ((endEntity % 3600) % 60);
				// A lone lap shows lastLapSeconds with a full bar instead, e.g. 125.0 splits into
				// minutes 2 and seconds 5.
				if(laps.size() == 1){
					Long totalEntity = (long) elapsedSeconds;
					long hours = totalEntity / 3600;
					long minutes = (totalEntity % 3600) / 60;
					long seconds = (totalEntity % 3600) % 60;
					holder.timeText.setText(DateTimeUtils.padTwoDigitsLong((int)(lastLapSeconds/60)) + "'"
							+ DateTimeUtils.padTwoDigitsLong((int)(lastLapSeconds%60))+"''");
					holder.bar.setData(""+(position+1),
							DateTimeUtils.padTwoDigitsLong((int)(lastLapSeconds/60))
							+ "'" + DateTimeUtils.padTwoDigitsLong((int)(lastLapSeconds%60))+"''", 100);
				} else {
					// Minutes fold in the hours, so 3725 s reads as minutes 62 and seconds 5.
					holder.bar.setData(""+(position+1), DateTimeUtils.padTwoDigitsLong((endHour*60 + endMinute))
							+ "'" + DateTimeUtils.padTwoDigitsLong(endSecond)+"''", endProgress);
				}
            }else{
                holder.bar.setData(""+(position+1), DateTimeUtils.padTwoDigitsLong((hour*60+minute)) + "'"
						+ DateTimeUtils.padTwoDigitsLong(second)+"''", progress);
            }

            // Requests a redraw so the bar picks up the data just set.
            holder.bar.invalidate();
        }
    }

    public void setLapTime(int elapsedSeconds, float lastLaptime) {
        this.elapsedSeconds = elapsedSeconds;
        this.lastLapSeconds = lastLaptime;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

	public void setMaxValue(Long maxValue) {
		this.maxValue = maxValue;
	}

	@Override
    public int getItemCount() {
        return laps == null ? 0 : laps.size();
    }

    public static class PaceViewHolder extends RecyclerView.ViewHolder {
        public SportBaseBarView bar;
        public TextView timeText;
        public PaceViewHolder(View itemView) {
            super(itemView);
            bar = itemView.findViewById(R.id.bar_pace);
            timeText = itemView.findViewById(R.id.tv_pace_time);
        }
    }
}
