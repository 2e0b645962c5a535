/*
 * Shows a grid of color swatches, one per StringPair, each filled with the color parsed from the
 * pair's first string. Every bind gives the swatch a background shape and a ring whose color
 * depends on whether the row is the selected one. A click stores the bound position in
 * selectedPosition and passes it to the listener. The adapter never calls a notify method itself,
 * so the caller has to refresh the list for the ring to move.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.wowmewear.R;

import java.util.List;

import app.model2.StringPair;
import app.util2.DensityUtils;
import app.util2.DrawableFactory;

import skin.support.content.res.SkinCompatResources;

public class ColorGridAdapter extends RecyclerView.Adapter<ColorGridAdapter.ColorViewHolder> {
    public interface ColorItemClickListener {
        void itemClick(int position);
    }

    /**
     * Held by reference, not copied: getItemCount reads its size on each call, so changes made by
     * the caller show up after the next refresh.
     */
    public List<StringPair> colors;
    public Context mContext;
    /**
     * Starts at 0, so the first swatch is drawn as selected until something is clicked.
     */
    public int selectedPosition = 0;
    public ColorItemClickListener mListener;


    public ColorGridAdapter(List<StringPair> colors, Context context, ColorItemClickListener listener) {
        this.colors = colors;
        this.mContext = context;
        this.mListener = listener;
    }


    /**
     * The position comes from the tag set in onBindViewHolder, not from the holder. Only the
     * stored selection changes here; nothing is redrawn.
     */
    private void handleClick(View v) {
        selectedPosition = (int) v.getTag();
        if (this.mListener != null) {
            mListener.itemClick((int) v.getTag());
        }
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // The string must be in a form Color.parseColor accepts, otherwise binding throws
        // IllegalArgumentException. The white check is an exact, case-sensitive match, so
        // "#ffffff" is not swapped for the lighter grey.
        String color = colors.get(position).getFirst();
        //解决白色显示的时候和背景重合，普通色用普通背景
        if (color.equals("#FFFFFF")) {
            color = "#E6E6E6";
        }
        //选中状态
        if (selectedPosition == position) {
            // Both branches build the same fill from the swatch color. They differ only in the
            // theme color passed to colorView: theme_bg_color when selected,
            // theme_top_bg_color_main3 otherwise.
            holder.colorView.setBackground(DrawableFactory.createShape(DensityUtils.dp2px(mContext, 2), DensityUtils.dp2px(mContext, 20), 0, SkinCompatResources.getColor(mContext, R.color.theme_bg_color), Color.parseColor(color)));
            holder.colorBgView.setBackground(DrawableFactory.createShape(0, DensityUtils.dp2px(mContext, 20), 0, 0, Color.parseColor(color)));
        } else {
            holder.colorBgView.setBackground(DrawableFactory.createShape(0, DensityUtils.dp2px(mContext, 20), 0, 0, Color.parseColor(color)));
            holder.colorView.setBackground(DrawableFactory.createShape(DensityUtils.dp2px(mContext, 2), DensityUtils.dp2px(mContext, 20), 0, SkinCompatResources.getColor(mContext, R.color.theme_top_bg_color_main3), Color.parseColor(color)));
        }
        // The tag is reset on every bind because recycled holders move to new positions;
        // handleClick depends on it being current.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(v -> handleClick(v));
    }


    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_color_grid_item, viewGroup, false);
        ColorViewHolder holder = new ColorViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public View colorView;
        public View colorBgView;

        public ColorViewHolder(View v) {
            super(v);
            colorView = v.findViewById(R.id.color_view);
            colorBgView = v.findViewById(R.id.color_view_bg);
        }
    }
}
