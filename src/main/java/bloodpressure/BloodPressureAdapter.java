/*
 * Binds a list of Blood records to fixed-height RecyclerView rows, each showing the two
 * comma-separated numbers stored in a record's value, two lower-cased unit labels and the record
 * time as HH:mm. Rows are inflated in onCreateViewHolder, their views are looked up once in
 * ItemViewHolder, and they are filled and resized on every onBindViewHolder call.
 */
package bloodpressure;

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
import app.util2.DensityUtils;

public class BloodPressureAdapter extends RecyclerView.Adapter<BloodPressureAdapter.ItemViewHolder> {

    /**
     * The list passed to the constructor is held as the same reference and read on every bind and
     * count.
     */
    public List<Blood> records;
    public Context context;

    public BloodPressureAdapter(List<Blood>  records, Context context){
        this.records = records;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {

        holder.unitText.setText(context.getString(R.string.bloodPressure_dp).toLowerCase());
        holder.unit2Text.setText(context.getString(R.string.bloodPressure_sp).toLowerCase());

        // The value must hold at least two comma-separated parts: "120,80" puts "120" in the first
        // value view and "80" in the second, while a value without a comma throws
        // ArrayIndexOutOfBoundsException when array[1] is read.
        String [] array = records.get(position).getValue().split(",");

        holder.valueText.setText(array[0]);
        holder.value2Text.setText(array[1]);

        holder.timeText.setText(DateTimeUtils.formatMillis(records.get(position).getCreateTime(), "HH:mm"));

        // The cast requires layoutView's parent to be a ConstraintLayout. Width is the screen
        // width less 30dp and height a fixed 52dp; HeartRateAdapter multiplies that same 52dp by
        // the record count to size its nested list, so both numbers have to change together.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.layoutView.getLayoutParams();
        params.width = HitFitApplication.getInstance().getScreenWidth() - DensityUtils.dp2px(context, 30);
        params.height = DensityUtils.dp2px(context, 52);
        holder.layoutView.setLayoutParams(params);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.adapter_bp_measure_item, null, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;

    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView valueText;
        public TextView value2Text;
        public TextView unitText;
        public TextView unit2Text;
        public TextView timeText;
        public View layoutView;

        public ItemViewHolder(View itemView) {

            super(itemView);

            valueText = itemView.findViewById(R.id.tv_value);
            value2Text = itemView.findViewById(R.id.tv_value2);
            unitText = itemView.findViewById(R.id.tv_value_unit);
            unit2Text = itemView.findViewById(R.id.tv_value_unit2);
            timeText = itemView.findViewById(R.id.tv_time);
            layoutView = itemView.findViewById(R.id.layout);

        }

    }

}
