/*
 * Shows a row of solid color swatches built from hex strings and marks the selected one with a
 * visible flag. Tapping a swatch records its position, reports it to the PairCallback with code 4
 * and rebinds all rows so the flag moves. getSelectedIndex lets callers read the current choice.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.wowmewear.R;

import java.util.List;

import app.util2.DensityUtils;
import app.util2.DrawableFactory;
import app.watchface.PairCallback;

import skin.support.content.res.SkinCompatResources;

public class DialColorAdapter extends RecyclerView.Adapter<DialColorAdapter.ColorViewHolder> {
    public int selectedIndex = 0;
    public Context context;
    public List<String> colors;
    public PairCallback listener;


    public int getSelectedIndex(){
        return selectedIndex;
    }
    public DialColorAdapter(Context context, List<String> mList, PairCallback mListener) {
        this.context = context;
        this.colors = mList;
        this.listener = mListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
        holder.itemView.setTag(position);
        // Reuses the layout's own background, so the item layout must give iv_styleColor a
        // GradientDrawable background, or this cast throws ClassCastException.
        GradientDrawable colorDrawable = (GradientDrawable) holder.colorView.getBackground();
        // Entries are hex digits without the leading '#', so "FF8800" becomes #FF8800.
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        colorDrawable.setColor(Color.parseColor("#"+colors.get(position)));
        holder.colorView.setBackground(colorDrawable);
        // Visibility is set in both branches because recycled holders keep the state of the last
        // row they showed.
        if (position == selectedIndex) {
            holder.flagView.setVisibility(View.VISIBLE);
        } else {
            holder.flagView.setVisibility(View.GONE);
        }
        // The fill color has alpha 1 of 255, so it is nearly transparent.
        holder.flagView.setBackground(DrawableFactory.createBackground(DensityUtils.dp2px(context, 2), DensityUtils.dp2px(context, 16), 0, SkinCompatResources.getColor(context, R.color.theme_bg_color), Color.parseColor("#01000000")));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex =(int)( v.getTag());
                if(listener!=null){
                    listener.onCallBacK(4,selectedIndex);
                }
                // A full refresh is needed because both the old and the new selected rows must
                // rebind to move the flag.
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_color, parent, false);
        return new ColorViewHolder(inflate);
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView flagView;
        public ImageView colorView;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            flagView = itemView.findViewById(R.id.iv_styleFlagColor);
            colorView = itemView.findViewById(R.id.iv_styleColor);
        }
    }

    @Override
    public int getItemCount() {
        return colors== null ? 0 : colors.size();
    }
}
