/*
 * Shows measurement groups, each a date heading over a bordered area that holds a nested vertical
 * list of the group's Blood records, rendered by BloodPressureAdapter. Colours come from
 * SkinCompatResources, so they follow the skin that is active at bind time. The nested list is
 * given a height that fits every record at once.
 */
package bloodpressure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.bloodpressure.entity.MeasureBPEntity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import skin.support.content.res.SkinCompatResources;

public class HeartRateAdapter extends RecyclerView.Adapter<HeartRateAdapter.ItemViewHolder>  {

    public List<MeasureBPEntity> items;
    public Context context;

    public HeartRateAdapter(  List<MeasureBPEntity> items , Context context){
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {

        holder.dateText.setText(items.get(position).getDate());
        // The colour is resolved again on each bind, so a rebind after a skin change picks up the
        // new text colour.
        holder.dateText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));

        // The border drawable is built from 1dp and 10dp sizes, a 0 argument, the
        // theme_text_color5 colour and translate_color.
        holder.areaView.setBackground(DrawableUtils.createStrokeDrawable(
                DensityUtils.dp2px(context,1),
                DensityUtils.dp2px(context,10),
                0,
                SkinCompatResources.getColor(context , R.color.theme_text_color5),
                SkinCompatResources.getColor(context, R.color.translate_color)));


        // A new LinearLayoutManager is set on each bind, replacing the one a recycled holder
        // carried.
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));

        if (items.get(position).getList() != null){

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)holder.recyclerView.getLayoutParams();
            params.width = HitFitApplication.getInstance().getScreenWidth() - DensityUtils.dp2px(context , 30);
            // Height is 52dp per record, the fixed row height that BloodPressureAdapter sets, so
            // five records give a list 260dp high.
            params.height = DensityUtils.dp2px(context , 52) * items.get(position).getList().size();
            holder.recyclerView.setLayoutParams(params);

            // The group's own list is handed over unchanged, and BloodPressureAdapter keeps the
            // same reference.
            BloodPressureAdapter adapter = new BloodPressureAdapter(items.get(position).getList() , context);
            holder.recyclerView.setAdapter(adapter);

        }


    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.adapter_heart_rate_measure, null, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText;
        public RecyclerView recyclerView;
        public View areaView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            dateText = itemView.findViewById(R.id.tv_date);
            recyclerView = itemView.findViewById(R.id.recycler_view_data);
            areaView = itemView.findViewById(R.id.layout_area);

        }
    }
}
