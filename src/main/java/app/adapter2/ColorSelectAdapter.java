/*
 * Shows a list of color swatches, handing each string in the list to Glide as the swatch image,
 * and marks one position with a theme-colored background. A tap reads the row's position from its
 * tag, reports it to the PairCallback with code 0 and records it as the selected position. Nothing
 * here redraws the rows, so the caller decides when the highlight moves.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.util2.DensityUtils;
import app.util2.DrawableFactory;
import app.watchface.PairCallback;

import skin.support.content.res.SkinCompatResources;

public class ColorSelectAdapter extends RecyclerView.Adapter<ColorSelectAdapter.ColorSelectViewHolder>{

    public Context context;
    public List<String> colors;
    public int selectedIndex = 0;
    public PairCallback listener;
    public int selectedPosition = 0;

    public ColorSelectAdapter(Context context, List<String> mList, PairCallback mCallback) {
        this.context = context;
        this.colors = mList;
        this.listener = mCallback;
    }

    @NonNull
    @Override
    public ColorSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_color_select, parent, false);
        return new ColorSelectViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorSelectViewHolder holder, int position) {
        Glide.with(context).load(colors.get(position)).skipMemoryCache(false).into(holder.colorView);
        // The size check covers a selectedPosition left past the end of a shorter list. The two
        // branches differ only in the theme color passed to DrawableFactory.
        if (selectedPosition == position && colors.size() > position) {
            Drawable colorDrawable = DrawableFactory.createBackground(0, DensityUtils.dp2px(context, 11), 0,0, SkinCompatResources.getColor(context, R.color.theme_color));
            holder.colorView.setBackground(colorDrawable);
        } else {
            Drawable colorDrawable = DrawableFactory.createBackground(0, DensityUtils.dp2px(context, 11), 0,0, SkinCompatResources.getColor(context, R.color.theme_text_color2));
            holder.colorView.setBackground(colorDrawable);
        }
        // The position is kept in the tag so the shared click handler can tell which row was
        // tapped. It is set again on every bind because holders are recycled.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(v -> onItemClick(v));

    }

    private void onItemClick(View view) {
        if (listener != null) {
            listener.onCallBacK(0, (int) view.getTag());
            // The selection changes only when a listener is set, and nothing is notified here, so
            // the highlight moves on the next rebind.
            selectedPosition = (int) view.getTag();
        }
    }

    /**
     * Stores the index without notifying, so the caller must refresh the rows afterwards to redraw
     * the highlight.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    @Override
    public int getItemCount() {
        return colors== null ? 0 : colors.size();
    }

    public static class ColorSelectViewHolder extends RecyclerView.ViewHolder {
        public ImageView colorView;

        public ColorSelectViewHolder(@NonNull View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.iv_color);
        }
    }


}
