/*
 * Binds Blood records to rows of adapter_heart_rate_measure_item, showing the first
 * comma-separated field of each value truncated to one decimal with a degree sign, and its
 * creation time as HH:mm. The unit follows the app-wide temperature setting, read again on every
 * bind.
 */
package heartrate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.common.entity.Blood;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.UnitConverter;

public class BloodValueAdapter extends RecyclerView.Adapter<BloodValueAdapter.BloodValueViewHolder> {

    public List<Blood> bloods;
    public Context context;

    public BloodValueAdapter(List<Blood> bloods, Context context) {
        this.bloods = bloods;
        this.context = context;
    }

    @NonNull
    @Override
    public BloodValueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.adapter_heart_rate_measure_item, null, false);
        return new BloodValueViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull BloodValueViewHolder holder, int position) {
        // Cleared first so a recycled row shows an empty value rather than the previous record's
        // when parsing fails; any exception in the block is swallowed and the time is still set.
        holder.valueText.setText("");
        try {
            // Unit type 2 selects the Fahrenheit conversion; any other value keeps the stored
            // number.
            boolean isUseFahrenheit = UnitConverter.getTemperatureUnitType(HitFitApplication.getInstance())==2;
            String val = bloods.get(position).getValue().split(",")[0];
            float v = Float.parseFloat(val);
            if (isUseFahrenheit) {
                v = Float.parseFloat(String.valueOf(UnitConverter.getDisplayTemperature(v)));
            }
            // Truncates to one decimal: 98.76 becomes 987.6, then 987, giving "98.7°".
            String centigradeTemp = String.valueOf((int) (v * 10) / 10f) + "°";
            holder.valueText.setText(centigradeTemp);
        } catch (Exception unused) {
        }

        holder.timeText.setText(
                DateTimeUtils.formatMillis(bloods.get(position).getCreateTime(), "HH:mm")
        );
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.container.getLayoutParams();
        // Each row is the screen width less 30dp and 52dp tall; HeartRateAdapter sizes its nested
        // list as 52dp per record, so the two heights must stay equal. The cast requires the
        // container's parent in the layout to be a ConstraintLayout.
        params.width = (HitFitApplication.getInstance().getScreenWidth() - DensityUtils.dpToPx(context, 30));
        params.height = DensityUtils.dpToPx(context, 52);
        holder.container.setLayoutParams(params);

    }

    @Override
    public int getItemCount() {
        return bloods.size();
    }

    public class BloodValueViewHolder extends RecyclerView.ViewHolder {

        public TextView valueText;
        public TextView unitText;
        public TextView timeText;
        public View container;

        public BloodValueViewHolder(@NonNull View itemView) {
            super(itemView);
            valueText = itemView.findViewById(R.id.tv_value);
            unitText = itemView.findViewById(R.id.tv_value_unit);
            timeText = itemView.findViewById(R.id.tv_time);
            container = itemView.findViewById(R.id.layout);
        }
    }
   
    
}
