/*
 * RecyclerView adapter that shows each Blood record in the list it was given as a row. Each row
 * has the record's value with a "%" unit and its creation time as HH:mm. Every row is set to the
 * screen width minus 30 dp and a fixed 52 dp height. MeasureListAdapter relies on that same 52 dp
 * when it sizes the nested list holding these rows. The list and context are kept by reference, so
 * the item count follows the list's current size.
 */
package app.measure.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.common.entity.Blood;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.util2.DateTimeUtils;
import app.util2.DimenUtils;

import skin.support.content.res.SkinCompatResources;

public class BloodValueAdapter extends RecyclerView.Adapter<BloodValueAdapter.ValueViewHolder> {

    public List<Blood> values;
    public Context context;

    public BloodValueAdapter(List<Blood> values, Context context) {
        this.values = values;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ValueViewHolder holder, int position) {
        holder.unitView.setText("%");
        holder.unitView.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
        holder.valueView.setText(String.valueOf(values.get(position).getValue()));
        holder.timeView.setText(DateTimeUtils.formatMillis(values.get(position).getCreateTime(), "HH:mm"));
        // The cast needs the view with id layout to have ConstraintLayout params in the item
        // layout, or it throws ClassCastException.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.layoutView.getLayoutParams();
        params.width = HitFitApplication.getInstance().getScreenWidth() - DimenUtils.dpToPx(context, 30.0f);
        // This must stay equal to the per-row height MeasureListAdapter multiplies by the record
        // count, or the inner list will be clipped or padded.
        params.height = DimenUtils.dpToPx(context, 52.0f);
        holder.layoutView.setLayoutParams(params);
    }

    @Override
    public ValueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent, so sizes come from the explicit LayoutParams set in
        // onBindViewHolder rather than from the RecyclerView.
        View itemView = layoutInflater.inflate(R.layout.adapter_heart_rate_measure_item, null, false);
        return new ValueViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public class ValueViewHolder extends RecyclerView.ViewHolder {
        public TextView valueView;
        public TextView unitView;
        public TextView timeView;
        public View layoutView;

        public ValueViewHolder(View itemView) {
            super(itemView);
            valueView = (TextView) itemView.findViewById(R.id.tv_value);
            unitView = (TextView) itemView.findViewById(R.id.tv_value_unit);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            layoutView = itemView.findViewById(R.id.layout);
        }
    }
}
