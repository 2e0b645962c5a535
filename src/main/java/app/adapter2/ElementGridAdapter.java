/*
 * Shows a grid of images loaded with Glide from the given strings into one ImageView per cell. A
 * selected cell's view gets a shape background built from theme colors with 1dp and 17dp values;
 * other cells get a plain theme-colored background. A click stores the position and tells the
 * listener without redrawing.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.util2.DrawableFactory;
import app.util2.DensityUtils;

import skin.support.content.res.SkinCompatResources;

public class ElementGridAdapter extends RecyclerView.Adapter<ElementGridAdapter.ElementViewHolder> {
    public interface ElementItemClickListener {
        void itemClick(int position);
    }

    public List<String> images;
    public Context mContext;
    /**
     * -1 matches no position, so no cell is highlighted until the first click.
     */
    public int selectedPosition = -1;
    public ElementItemClickListener mListener;


public ElementGridAdapter(List<String> images, Context context, ElementItemClickListener listener) {
        this.images = images;
        this.mContext = context;
        this.mListener = listener;
    }


    /**
     * Position comes from the tag set during binding. Only the stored index changes here; the
     * caller must refresh to move the highlight.
     */
    private void handleClick(View v) {
        selectedPosition = (int) v.getTag();
        if (this.mListener != null) {
            mListener.itemClick((int) v.getTag());
        }
    }

    @Override
    public void onBindViewHolder(ElementViewHolder holder, int position) {
        // The background is set in both branches so a recycled view does not keep the highlight
        // from its previous position.
        if (selectedPosition == position) {
            holder.image.setBackground(DrawableFactory.createShape(DensityUtils.dp2px(mContext, 1), DensityUtils.dp2px(mContext, 17), 0, SkinCompatResources.getColor(mContext,R.color.theme_color), SkinCompatResources.getColor(mContext,R.color.theme_top_bg_color_main3)));
        } else {
            holder.image.setBackgroundColor(SkinCompatResources.getColor(mContext,R.color.theme_top_bg_color_main3));
        }
        // Glide loads the image into the same view whose background draws the selection frame.
        Glide.with(mContext).load(images.get(position)).into(holder.image);

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(v -> handleClick(v));
    }


    @Override
    public ElementViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_element_item, viewGroup, false);
        ElementViewHolder holder = new ElementViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public static class ElementViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ElementViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.iv_img);
        }
    }
}
