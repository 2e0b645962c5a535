/*
 * Draws the weekday chips for a repeat picker from a list of "1"/"0" strings. Each position gets a
 * letter from weekDays and a filled or outlined style depending on its flag, and a tap reports
 * only the position to WeekClickListener. The caller must update the list and notify the adapter
 * itself.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.wowmewear.R;

import java.util.List;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import skin.support.content.res.SkinCompatResources;

public class RepeatWeekAdapter extends RecyclerView.Adapter<RepeatWeekAdapter.WeekViewHolder> {
    public Context context;
    public List<String> items;
    public WeekClickListener listener;
    /**
     * Labels are looked up by position, so the list may have at most seven entries. The letters
     * run Sunday first, so index 0 is treated as Sunday.
     */
    public String[] weekDays = new String[]{"S", "M", "T", "W", "T", "F", "S"};

    public RepeatWeekAdapter(Context context, List<String> items, WeekClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(WeekViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.weekView.setText(weekDays[position]);
        // Only the exact string "1" counts as selected, and any other value gets the unselected
        // style.
        if (items.get(position).equals("1")) {
            holder.weekView.setTextColor(SkinCompatResources.getColor(context, R.color.color_white));
            // A selected day gets white text on a shape filled with a fixed color, so that fill
            // does not change with the skin.
            Drawable drawable = DrawableUtils.createShape(0,
                    DensityUtils.dpToPx(context, 15), 1,
                    0, Color.parseColor("#00CD31"));
            holder.weekView.setBackground(drawable);
        } else {
            holder.weekView.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
            // An unselected day gets skin-themed text and an outline in a skin color, over a fill
            // from a fixed color literal.
            Drawable drawable = DrawableUtils.createShape(DensityUtils.dpToPx(context, 1),
                    DensityUtils.dpToPx(context, 15), 1,
                    SkinCompatResources.getColor(context, R.color.theme_text_color5),
                    Color.parseColor("#01ffffff"));
            holder.weekView.setBackground(drawable);
        }
        // The position is stored on the view, and the click handler reads it back from the tag.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemClick((int) v.getTag());
            }
        });
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_habit_repeat_item, parent, false);
        return new WeekViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list shows no chips.
        if (items == null) return 0;
        return items.size();
    }

    public class WeekViewHolder extends RecyclerView.ViewHolder {
        public TextView weekView;

        public WeekViewHolder(View itemView) {
            super(itemView);
            weekView = itemView.findViewById(R.id.tv_week);
        }
    }

    public interface WeekClickListener {
        void itemClick(int position);
    }
}
