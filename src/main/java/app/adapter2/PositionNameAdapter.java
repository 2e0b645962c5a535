/*
 * Shows a list of names in which only the row at selectedPosition shows a check icon. The adapter
 * is the click listener of each row: binding stores the row index in the tag, and onClick forwards
 * the view and index to the PositionNameClickListener when one is set. Changing the selection is
 * left to the caller through setSelectedPosition, which rebinds every row.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.wowmewear.R;

import java.util.List;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;

public class PositionNameAdapter extends RecyclerView.Adapter<PositionNameAdapter.PositionNameViewHolder> implements View.OnClickListener {

    public int selectedPosition = 0;
    public List<String> names;
    public PositionNameClickListener clickListener = null;

    public Context context;

    public PositionNameAdapter(List<String> names, Context context) {
        this.names = names;
        this.context = context;
        selectedPosition = 0;

    }

    @Override
    public void onBindViewHolder(PositionNameViewHolder holder, int position) {
        // The tag carries the row index that onClick reads back.
        holder.itemView.setTag(position);
        holder.nameText.setText(names.get(position));
        // The icon's background and white tint are reapplied on every bind; only its visibility
        // differs between the selected row and the rest.
        holder.choiceIcon.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dp2px(context, 10), 0, 0, Color.parseColor("#007AFF")));
        holder.choiceIcon.setColorFilter(context.getResources().getColor(R.color.color_white));

        if (selectedPosition == position) {

            holder.choiceIcon.setVisibility(View.VISIBLE);
        } else {

            holder.choiceIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public PositionNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diy_position, parent, false);
        PositionNameViewHolder viewHolder = new PositionNameViewHolder(view);
        // The listener is registered once, when the row view is created; the tag set during bind
        // keeps the index current after recycling.
        view.setOnClickListener(this);
        return viewHolder;
    }

    /**
     * Stores the index and rebinds all rows, so the old check hides and the new one shows.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap does nothing and the selection stays unchanged.
        if (clickListener != null) {
            //注意这里使用getTag方法获取数据
            clickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setClickListener(PositionNameClickListener clickListener) {
        this.clickListener = clickListener;

    }

    public interface PositionNameClickListener {
        void onItemClick(View view, int position);//声明自定义的接口
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public static class PositionNameViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView choiceIcon;

        public PositionNameViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_positionName);
            choiceIcon = itemView.findViewById(R.id.iv_choice);
        }
    }
}
