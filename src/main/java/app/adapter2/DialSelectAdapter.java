/*
 * Shows dial choices as a selectable list in which each string is either a "No." label drawn as
 * text or an image source loaded with Glide. The selected index lives in selectedPosition. Binding
 * draws the highlight from it, and a tap stores the tapped index there and reports it to the
 * listener. setSelectedPosition sets the index and rebinds every row.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import skin.support.content.res.SkinCompatResources;

public class DialSelectAdapter extends RecyclerView.Adapter<DialSelectAdapter.DialSelectViewHolder> {

    /**
     * Index of the highlighted row; 0 highlights the first row until it is changed.
     */
    public int selectedPosition = 0;
    public List<String> items;
    public DialSelectClickListener itemClickListener;
    public Context context;


    public DialSelectAdapter(List<String> items, Context context, DialSelectClickListener itemClickListener) {
        this.items = items;
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public DialSelectAdapter.DialSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DialSelectAdapter.DialSelectViewHolder(
                LayoutInflater.from(context).inflate(R.layout.adapter_dial_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DialSelectAdapter.DialSelectViewHolder holder, int position) {

        int borderColor = 0;
        // Any string containing "No." is shown as text rather than loaded as an image; for example
        // "No.3" becomes the label text and gets the black border color.
        if (items.get(position).contains("No.")) {
            holder.numberText.setVisibility(View.VISIBLE);
            borderColor = SkinCompatResources.getColor(context, R.color.color_black);
            holder.numberText.setText(items.get(position));
        } else {
            // Every other string goes straight to Glide as the image source, and the row uses the
            // theme border color instead of black.
            Glide.with(context).load(items.get(position)).into(holder.image);
            holder.numberText.setVisibility(View.GONE);
            borderColor = SkinCompatResources.getColor(context, R.color.theme_top_bg_color_main3);
        }


        // A selected row shows the check icon and gets a drawable with a 1dp first argument and
        // theme_color as fourth argument. An unselected row passes 0 for both and keeps only the
        // border color.
        if (selectedPosition == position) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.image.setBackground(DrawableUtils.createDrawable(DensityUtils.dp2px(context, 1f),  DensityUtils.dp2px(context, 17f),0, SkinCompatResources.getColor(context, R.color.theme_color), borderColor));
            holder.selectIcon.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dp2px(context, 12f), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.image.setBackground(DrawableUtils.createDrawable( 0, DensityUtils.dp2px(context, 17f), 0, 0, borderColor));
        }

        // The row index is kept in the view tag so onItemClick can read it back from the clicked
        // view.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(view -> {
                    onItemClick(view);
                }
        );
    }


    /**
     * Stores the index and rebinds all rows, so both the old and the new highlight are redrawn.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();

    }

    private void onItemClick(View view) {

        // Records the tap without notifying the adapter, so the check icon moves only when rows
        // are next bound, for example through setSelectedPosition.
        selectedPosition = (int) view.getTag();
        if (itemClickListener != null) {
            // With no listener set, the tap still changes selectedPosition but nothing is
            // reported.
            itemClickListener.itemClick((int) view.getTag());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public static class DialSelectViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView numberText;

        public ImageView selectIcon;


        public DialSelectViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_img);
            selectIcon = itemView.findViewById(R.id.iv_select);
            numberText = itemView.findViewById(R.id.tv_num);
        }
    }

    public interface DialSelectClickListener {
        void itemClick(int position);
    }
}
