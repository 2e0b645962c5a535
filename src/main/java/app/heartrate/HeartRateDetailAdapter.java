/*
 * Binds one day's heart-rate samples as fixed-size rows, each showing the value, a bpm label and
 * the clock time. It is created per group by HeartRateMeasureAdapter, and the row height set here
 * matches the height that adapter reserves for the nested list.
 */
package app.heartrate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.common.entity.HeartRate;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.util2.DateTimeUtils;
import app.util2.DensityUtils;

public class HeartRateDetailAdapter extends RecyclerView.Adapter<HeartRateDetailAdapter.DetailViewHolder> {
    public List<HeartRate> heartRates;
    public Context context;

    public HeartRateDetailAdapter(List<HeartRate> heartRates, Context context) {
        this.heartRates = heartRates;
        this.context = context;
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root gets no parent layout params at this
        // point.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_heart_rate_measure_item, null, false);
        return new DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        // The view found as hrTv (tv_value_unit) holds the bpm label, and unit (tv_value) holds
        // the number.
        holder.hrTv.setText(context.getString(R.string.unit_bpm));
        holder.unit.setText(String.valueOf(heartRates.get(position).getHeartRate()));
        // Parses the stored "yyyy-MM-dd HH:mm:ss" string and keeps only hours and minutes, so a
        // sample at 14:07:55 shows "14:07".
        holder.timeTv.setText(DateTimeUtils.formatMillis(DateTimeUtils.parseDateWithPattern(heartRates.get(position).getDate(), "yyyy-MM-dd HH:mm:ss"), "HH:mm"));
        // The cast assumes the row's layout sits inside a ConstraintLayout. Any other parent would
        // throw ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.layout.getLayoutParams();
        layoutParams.width = HitFitApplication.getInstance().getScreenWidth() - DensityUtils.dp2px(context, 30);
        // The fixed 52dp height must stay in step with the 52dp per row that
        // HeartRateMeasureAdapter uses to size the nested list.
        layoutParams.height = DensityUtils.dp2px(context, 52);
        holder.layout.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return heartRates.size();
    }

    public class DetailViewHolder extends RecyclerView.ViewHolder {
        public TextView hrTv;
        public TextView unit;
        public TextView timeTv;
        public View layout;

        public DetailViewHolder(View itemView) {
            super(itemView);
            unit = itemView.findViewById(R.id.tv_value);
            hrTv = itemView.findViewById(R.id.tv_value_unit);
            timeTv = itemView.findViewById(R.id.tv_time);
            layout = itemView.findViewById(R.id.layout);
        }
    }
}
