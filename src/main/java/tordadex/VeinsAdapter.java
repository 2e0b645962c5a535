/*
 * Shows SegmentInfo items as image tiles whose picture is chosen from the segment's end value and
 * whose background depends on isEnabled, and reports a tap to ItemActionListener.onVeinSelected
 * with the tile's bound position. Tag and click listener sit on the ImageView itself rather than
 * the row.
 */
package tordadex;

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

import app.entity.SegmentInfo;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import listener.ItemActionListener;

import skin.support.content.res.SkinCompatResources;

public class VeinsAdapter extends RecyclerView.Adapter<VeinsAdapter.VeinsViewHolder> {
    public List<SegmentInfo> items;
    public Context context;
    public ItemActionListener listener;

    public VeinsAdapter(Context context, List<SegmentInfo> items, ItemActionListener l) {
        this.context = context;
        this.listener = l;
        this.items = items;
    }

    @NonNull
    @Override
    public VeinsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_veins_diy, parent, false);
        return new VeinsViewHolder(inflate);
    }
    @Override
    public void onBindViewHolder(@NonNull VeinsViewHolder holder, int position) {
        // Both branches build a rounded drawable with a 10dp second argument and a #FAFAFA fill;
        // enabled items use 2dp and theme_text_color4, disabled ones 1dp and theme_text_color5,
        // and those two values are the only difference.
        if(items.get(position).isEnabled()){
            GradientDrawable drawable = DrawableUtils.createRoundRect(DensityUtils.dpToPx(context, 2),
                    DensityUtils.dpToPx(context, 10), 0,
                    SkinCompatResources.getColor(context, R.color.theme_text_color4),
                    Color.parseColor("#FAFAFA"));
            holder.imageView.setBackground(drawable);
        }else{
            GradientDrawable drawable = DrawableUtils.createRoundRect(DensityUtils.dpToPx(context, 1),
                    DensityUtils.dpToPx(context, 10), 0,
                    SkinCompatResources.getColor(context, R.color.theme_text_color5),
                    Color.parseColor("#FAFAFA"));
            holder.imageView.setBackground(drawable);
        }
        holder.imageView.setImageResource(getVeinDrawable(items.get(position).getEnd()));
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so it must be supplied whenever
                // tiles can be tapped.
                listener.onVeinSelected((int) v.getTag());
            }
        });
    }

    /**
     * Maps end values to drawables: 1 to veins_1, 2 to veins_3 and 3 to veins_2; any other value
     * returns 0, and ImageView.setImageResource(0) leaves the tile without an image.
     */
    public final int getVeinDrawable(int type){
        int res = 0;
        switch (type){
            case 1:
                res = R.drawable.veins_1;
                break;
            case 2:
                res = R.drawable.veins_3;
                break;
            case 3:
                res = R.drawable.veins_2;
                break;
        }
        return res;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull VeinsViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The start value becomes the view type; one layout serves every type, so this only
        // separates holder reuse by start value.
        return items.get(position).getStart();
    }

    public class VeinsViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public VeinsViewHolder(@NonNull View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_image);
        }
    }

}
