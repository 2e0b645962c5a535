/*
 * Lists heart-rate measurements grouped by date, one card per group, each holding a nested
 * RecyclerView of that group's samples. Each bind gives the nested list a fresh vertical layout
 * manager and a new HeartRateDetailAdapter. The nested list is sized to fit every row, so it shows
 * all of them without scrolling on its own.
 */
package app.heartrate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.heartrate.entity.MeasureHeartRateEntity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import skin.support.content.res.SkinCompatResources;

public class HeartRateMeasureAdapter extends RecyclerView.Adapter<HeartRateMeasureAdapter.MeasureViewHolder> {
    public List<MeasureHeartRateEntity> items;
    public Context context;

    public HeartRateMeasureAdapter(List<MeasureHeartRateEntity> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public MeasureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_heart_rate_measure, null, false);
        return new MeasureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MeasureViewHolder holder, int position) {
        holder.dateTv.setText(items.get(position).getDate());
        // Colours come from SkinCompatResources so the text and card follow the active skin
        // instead of fixed resource values.
        holder.dateTv.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
        // Builds the card background from sizes of 1dp and 10dp, a skin colour and a transparent
        // colour, converted to pixels for the current density.
        holder.layoutArea.setBackground(DrawableUtils.createBackground(DensityUtils.dp2px(context, 1), DensityUtils.dp2px(context, 10), 0,
                SkinCompatResources.getColor(context, R.color.theme_text_color5), SkinCompatResources.getColor(context, R.color.translate_color)));
        // A new layout manager is created on every bind because a RecyclerView cannot share one
        // layout manager with another view.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        holder.recyclerView.setLayoutManager(layoutManager);
        // A group with a null list gets no size change and no adapter.
        if (items.get(position).getList() != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.recyclerView.getLayoutParams();
            layoutParams.width = HitFitApplication.getInstance().getScreenWidth() - DensityUtils.dp2px(context, 30);
            // Height is 52dp times the row count, matching the fixed row height in
            // HeartRateDetailAdapter. Three samples reserve 156dp.
            layoutParams.height = DensityUtils.dp2px(context, 52) * items.get(position).getList().size();
            holder.recyclerView.setLayoutParams(layoutParams);
            HeartRateDetailAdapter adapter = new HeartRateDetailAdapter(items.get(position).getList(), context);
            holder.recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MeasureViewHolder extends RecyclerView.ViewHolder {
        public TextView dateTv;
        public RecyclerView recyclerView;
        public View layoutArea;

        public MeasureViewHolder(View itemView) {
            super(itemView);
            dateTv = (TextView) itemView.findViewById(R.id.tv_date);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view_data);
            layoutArea = itemView.findViewById(R.id.layout_area);
        }
    }
}
