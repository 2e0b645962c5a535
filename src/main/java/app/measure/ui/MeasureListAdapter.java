/*
 * RecyclerView adapter where each row is one MeasureBOEntity, a date plus its list of Blood
 * records. onBindViewHolder sets the date text and a themed background built by DrawableFactory.
 * It then fills a nested RecyclerView with a BloodValueAdapter over that entity's records. The
 * nested list's height is set to 52 dp times the record count, which matches the fixed row height
 * BloodValueAdapter sets. This lets the inner list show every record at full size inside the outer
 * list. Theme colors come from SkinCompatResources on every bind, so they follow the current skin.
 */
package app.measure.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.bloodoxygen.entity.MeasureBOEntity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.util2.DimenUtils;
import app.util2.DrawableFactory;

import skin.support.content.res.SkinCompatResources;

public class MeasureListAdapter extends RecyclerView.Adapter<MeasureListAdapter.DayViewHolder> {
    public List<MeasureBOEntity> measures;
    public Context context;

    public MeasureListAdapter(List<MeasureBOEntity> measures, Context context) {
        this.measures = measures;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {
        holder.dateView.setText(measures.get(position).getDate());
        holder.dateView.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
        holder.areaView.setBackground(
                DrawableFactory.createBackground(
                        DimenUtils.dpToPx(context, 1.0f), DimenUtils.dpToPx(context, 10.0f),
                        0,
                        SkinCompatResources.getColor(context, R.color.theme_text_color5),
                        SkinCompatResources.getColor(context, R.color.translate_color)));
        // A new LinearLayoutManager is attached on every bind, before the null check, so even rows
        // without records get one.
        holder.listView.setLayoutManager(new LinearLayoutManager(context));
        // A null record list stops binding before the nested list is sized or given an adapter.
        if (measures.get(position).getList() == null) {
            return;
        }

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.listView.getLayoutParams();
        params.width = HitFitApplication.getInstance().getScreenWidth() - DimenUtils.dpToPx(context, 30.0f);
        // Height covers every record at 52 dp each. For example, if dpToPx(52) is 104 px, three
        // records give 312 px.
        params.height = DimenUtils.dpToPx(context, 52.0f) * measures.get(position).getList().size();
        holder.listView.setLayoutParams(params);

        // A fresh inner adapter is made per bind; it keeps a reference to the entity's list rather
        // than a copy.
        BloodValueAdapter adapter = new BloodValueAdapter(measures.get(position).getList(), context);
        holder.listView.setAdapter(adapter);
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View itemView = layoutInflater.inflate(R.layout.adapter_heart_rate_measure, null, false);
        return new DayViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return measures.size();
    }

    public class DayViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public RecyclerView listView;
        public View areaView;

        public DayViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            listView = (RecyclerView) itemView.findViewById(R.id.recycler_view_data);
            areaView = itemView.findViewById(R.id.layout_area);
        }
    }
}
