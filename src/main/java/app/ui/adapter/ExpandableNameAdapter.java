/*
 * Shows a selectable list of names that can be collapsed to its first five rows or expanded to
 * show all of them. The expanded flag drives getItemCount and where the expand arrow appears, and
 * selectedPosition marks one row with a check icon. Changes to either redraw the whole list
 * through notifyDataSetChanged. Taps are not handled here but reported to NameClickListener, type
 * 1 for the row and type 2 for the arrow, so the caller decides whether to select or call
 * toggleExpanded.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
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

public class ExpandableNameAdapter extends RecyclerView.Adapter<ExpandableNameAdapter.NameViewHolder> {

    public List<String> items;
    public boolean expanded = false; // 是否展开标志
    public NameClickListener listener;
    public int selectedPosition = -1; // 当前选中项
    public int collapsedLimit = 5; // 折叠状态下显示的项数
    public Context context;

    public ExpandableNameAdapter(Context context,List<String> items, NameClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.context=context;
    }

    /**
     * Returns an empty string while nothing is selected (selectedPosition is -1).
     */
    public String getSelectedName(){
        String name="";
        if (selectedPosition!=-1){
            name=items.get(selectedPosition);
        }
        return name;
    }

    @Override
    public NameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_diy_schedule_item, parent, false);
        return new NameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NameViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.itemView.getContext();
        String deviceName=items.get(position);
        holder.nameText.setText(deviceName);

        // Both click handlers report the position captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.itemClick(position,1);
            }
        });

        holder.expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemClick(position,2);
            }
        });

        // The arrow only matters with more than five names. Row 4, the last collapsed row, shows a
        // down arrow while collapsed, and the last row shows it turned 180 degrees while expanded.
        // With 8 names, collapsed shows rows 0–4 with the arrow on row 4, and expanded shows rows
        // 0–7 with the arrow only on row 7. Rows at other positions leave the arrow as inflated.
        if (items!=null&&items.size()>collapsedLimit){
            if (position == 4){
                // 没有展开,展开图标为向下的箭头
                if (!expanded){
                    holder.expandIcon.setVisibility(View.VISIBLE);
                    holder.expandIcon.setRotation(0);
                }else{
                    holder.expandIcon.setVisibility(View.GONE);
                }
            }else if (position==items.size()-1){
                if(!expanded){
                    holder.expandIcon.setVisibility(View.GONE);
                }else{
                    holder.expandIcon.setVisibility(View.VISIBLE);
                    holder.expandIcon.setRotation(180);
                }
            }
        }

        // The selected row shows the check drawable tinted white on a rounded background with a
        // fixed color and a 10 dp value; all other rows hide it.
        holder.pickIcon.setImageResource(R.drawable.device_select);
        if (selectedPosition == position) {
            holder.pickIcon.setVisibility(View.VISIBLE);
            holder.pickIcon.setColorFilter(Color.WHITE);
            holder.pickIcon.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(context,10.0F),0,0,Color.parseColor("#007AFF")));
        } else {
            holder.pickIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Flips between collapsed and expanded and redraws, which changes what getItemCount returns.
     */
    public void toggleExpanded(){
        if (!expanded){
            expanded=true;
        }else{
            expanded=false;
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Selects the first item equal to name, so name must not be null. If nothing matches, the
     * previous selection is kept, and the list is redrawn either way.
     */
    public void selectItem(String name) {
        if (items!=null&&items.size()>0){
            for (int i=0;i<items.size();i++){
                if (name.equals(items.get(i))){
                    selectedPosition=i;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Collapsed shows min(size, 5) rows and expanded shows all; for example, 3 names show 3 rows
     * either way.
     */
    @Override
    public int getItemCount() {
        if (items==null){
            return 0;
        }else if(!expanded){
            if (items.size()<5){
                return items.size();
            }else{
                return 5;
            }
        }else{
            return items.size();
        }
    }

    public class NameViewHolder extends RecyclerView.ViewHolder {
        public ImageView pickIcon;
        public TextView nameText;
        public ImageView expandIcon;

        public NameViewHolder(View itemView) {
            super(itemView);
            pickIcon = itemView.findViewById(R.id.iv_pick);
            nameText = itemView.findViewById(R.id.tv_scheduleName);
            expandIcon=itemView.findViewById(R.id.tv_expend);
        }
    }

    public interface NameClickListener{
        void itemClick(int position,int type);
    }
}
