/*
 * Shows medals as a vertical list of groups: each row binds one MedalBundle, titled by its count,
 * and builds a MedalGridAdapter for that bundle in a three-column grid. The same click listener is
 * handed down, so taps in any grid reach the owner of this adapter. SpaceItemDecoration shifts
 * grid cells rightward to spread them across the screen width.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.medal.MedalBundle;
import app.util2.DensityUtils;

public class MedalListAdapter extends RecyclerView.Adapter<MedalListAdapter.MedalGroupViewHolder> {

    public Context context;
    public List<MedalBundle> medals;
    public MedalClickListener listener;

    public MedalListAdapter(Context context,
                            List<MedalBundle> medals,
                            MedalClickListener listener){
        this.context = context;
        this.medals = medals;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MedalGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adater_medal_list, parent, false);

        return new MedalGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MedalGroupViewHolder holder, int position) {
        MedalBundle bundle = medals.get(position);
        holder.titleText.setText(getMedalTitle(bundle.getCount()));
        // A fresh grid adapter and layout manager are made on every bind, so a reused row always
        // shows the bundle for its new position.
        MedalGridAdapter medalGridAdapter = new MedalGridAdapter(bundle.getMedals(), context, listener);
        holder.gridView.setLayoutManager(new GridLayoutManager(context, 3));
        holder.gridView.setAdapter(medalGridAdapter);

        int width = DensityUtils.dip2px(context, 80);
        // Rows are recycled, so the decoration is added only when the grid has none; adding it on
        // every bind would stack offsets and push cells further right each time.
        if(holder.gridView.getItemDecorationCount() == 0){
            // The width left after 30dp of margin and three 80dp cells is split in sixths. If
            // dip2px scales by 3 on a 1080px screen, (1080 - 90 - 720) / 6 = 45, giving offsets 0,
            // 45 and 90.
            holder.gridView.addItemDecoration(new SpaceItemDecoration((HitFitApplication.getInstance().getScreenWidth() - DensityUtils.dip2px(context, 30) - width * 3) / 6));
        }
    }

    @Override
    public int getItemCount() {
        return medals.size();
    }

    /**
     * Counts 0 to 4 each map to their own title string; any other count, including a negative one,
     * yields an empty title.
     */
    public final String getMedalTitle(int count){
        if(count == 0){
            return context.getString(R.string.deviceFunc_medal_medalTitle1);
        } else if(count == 1){
            return context.getString(R.string.deviceFunc_medal_medalTitle2);
        } else if(count == 2){
            return context.getString(R.string.deviceFunc_medal_medalTitle3);
        } else if(count == 3){
            return context.getString(R.string.deviceFunc_medal_medalTitle4);
        } else if(count == 4){
            return context.getString(R.string.deviceFunc_medal_medalTitle5);
        }
        return "";
    }

    public class MedalGroupViewHolder extends RecyclerView.ViewHolder{
        public TextView titleText;
        public RecyclerView gridView;

        public MedalGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title_text);
            gridView = itemView.findViewById(R.id.view_data);
        }
    }

    /**
     * Shifts each cell right by a step chosen from parent.getChildAdapterPosition(view) modulo the column count. For 3
     * columns the offsets are 0, spacing and 2*spacing.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;
        /**
         * Left at 0 by the one-argument constructor, which this adapter uses, so the three-column
         * branch applies; only the value 5 selects the other branch.
         */
        public int spanCount;

        public SpaceItemDecoration(int spacing){
            this.spacing = spacing;
        }

        public SpaceItemDecoration(int spacing, int spanCount){
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        /**
         * Only rect.left is set in every branch; right, top and bottom stay as RecyclerView passed
         * them.
         */
        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            // With five columns the step is half the spacing: positions mod 5 give 0, 0.5, 1, 1.5
            // and 2 times spacing, truncated by the cast, so spacing 45 yields 0, 22, 45, 67 and
            // 90.
            if(spanCount == 5){
                if(parent.getChildAdapterPosition(view) % 5 == 0){
                    rect.left = 0;
                } else if(parent.getChildAdapterPosition(view) % 5 == 1){
                    rect.left = (int) (spacing * 0.5f);
                } else if(parent.getChildAdapterPosition(view) % 5 == 2){
                    rect.left = (int) (spacing * 1);
                } else if(parent.getChildAdapterPosition(view) % 5 == 3){
                    rect.left = (int) (spacing * 1.5f);
                } else {
                    rect.left = (int) (spacing * 2);
                }
            } else {
                if(parent.getChildAdapterPosition(view) % 3 == 0){
                    rect.left = 0;
                } else if(parent.getChildAdapterPosition(view) % 3 == 1){
                    rect.left = spacing;
                } else {
                    rect.left = spacing * 2;
                }
            }
        }
    }

    /**
     * The third argument carries the medal's owned flag, taken from MedalEntity.isHas() in
     * MedalGridAdapter.
     */
    public interface MedalClickListener{
        /**
         * 用户点击勋章事件
         * @param type 勋章type
         * @param number 勋章number
         */
        void onMedalClick(int type, int number, boolean get);
    }
}
