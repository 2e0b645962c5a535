/*
 * Shows one card per MeasureBOEntity: its date as a heading above a nested RecyclerView whose rows
 * come from a BloodValueAdapter built from that entity's list. The nested list gets a fixed height
 * of 52dp per record, matching the row height BloodValueAdapter sets, so it is sized to hold all
 * of its rows at once.
 */
package heartrate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.bloodoxygen.entity.MeasureBOEntity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import skin.support.content.res.SkinCompatResources;

public class HeartRateAdapter extends RecyclerView.Adapter<HeartRateAdapter.HeartRateViewHolder> {

    public List<MeasureBOEntity> measures;
    public Context context;


    public HeartRateAdapter(List<MeasureBOEntity> measures,Context context) {
        this.measures = measures;
        this.context = context;
    }

    @NonNull
    @Override
    public HeartRateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.adapter_heart_rate_measure, null, false);
        return new HeartRateViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull HeartRateViewHolder holder, int position) {
        holder.dateText.setText(measures.get(position).getDate());
        // Text color and rounded background are read from the skin resources on every bind, so a
        // recycled card picks up the current theme colors.
        holder.dateText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
        holder.layoutArea.setBackground(DrawableUtils.createRoundRect(DensityUtils.dpToPx(context, 1),
                DensityUtils.dpToPx(context, 10), 0, SkinCompatResources.getColor(context, R.color.theme_text_color5),
                SkinCompatResources.getColor(context, R.color.translate_color)));
        // A new LinearLayoutManager, and below a new BloodValueAdapter, are created on each bind,
        // replacing whatever a recycled holder carried.
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // When getList() returns null the size and adapter are left untouched, so the nested view
        // keeps what an earlier bind gave it.
        if(measures.get(position).getList()!=null){
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.recyclerView.getLayoutParams();
            layoutParams.width = HitFitApplication.getInstance().getScreenWidth() - DensityUtils.dpToPx(context, 30);
            // Height example: an entity with 3 records gets 3 × 52dp = 156dp; an empty list gives
            // height 0.
            layoutParams.height = DensityUtils.dpToPx(context, 52) * measures.get(position).getList().size();
            holder.recyclerView.setLayoutParams(layoutParams);
            BloodValueAdapter adapter = new BloodValueAdapter(measures.get(position).getList(), context);
            holder.recyclerView.setAdapter(adapter);
        }

    }

    @Override
    public int getItemCount() {
        return measures.size();
    }

    public class HeartRateViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText;
        public View layoutArea;
        public RecyclerView recyclerView;

        public HeartRateViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_date);
            recyclerView = itemView.findViewById(R.id.recycler_view_data);
            layoutArea = itemView.findViewById(R.id.layout_area);
        }
    }

}
