/*
 * Shows feedback images in a RecyclerView in which position 0 is an add button and every later
 * position shows an image with a delete control. getItemViewType returns 0 only for position 0,
 * and onCreateViewHolder then inflates the add layout as an AddButtonHolder. onBindViewHolder
 * styles the add button or loads the item's image URL with Glide. Clicks reach
 * OnFeedbackActionListener: onAddClick from the add button, and delete with the bound position
 * from an image's delete control.
 */
package app.home;

import android.content.Context;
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
import app.util2.DrawableUtils;

import skin.support.content.res.SkinCompatResources;

public class FeedbackImageAdapter extends RecyclerView.Adapter<FeedbackImageAdapter.ImageHolder> {

    public List<FeedbackImage> items;
    public Context context;

    public OnFeedbackActionListener listener;

    public FeedbackImageAdapter(List<FeedbackImage> list, Context context, OnFeedbackActionListener listener) {
        this.items = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder viewHolder, int i) {
        // The add button gets a 1dp stroke in skin colour theme_text_color5 over skin colour
        // translate_color, with radius 0, and its icon is tinted with theme_text_color. The entry
        // at index 0 of items is counted but never read here.
        if (viewHolder instanceof AddButtonHolder) {
            int strokeWidth = DensityUtils.dp2px(context, 1f);
            int radius = 0;
            int color = SkinCompatResources.getColor(context, R.color.theme_text_color5);
            int bgColor = SkinCompatResources.getColor(context, R.color.translate_color);
            viewHolder.image.setBackground(DrawableUtils.createRoundDrawable(strokeWidth, radius, 0, color, bgColor));
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddClick();
                }
            });
            viewHolder.image.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_text_color));
        } else {
            Glide.with(context).load(items.get(i).getImageUrl()).into(viewHolder.image);
            // The position at bind time is stored as the tag and handed to delete(), so the list
            // must be rebound after items change for the tags to match the list again.
            viewHolder.deleteButton.setTag(i);
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.delete((Integer) v.getTag());
                }
            });
        }
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feedback_add_layout, viewGroup, false);
            return new AddButtonHolder(view);
        }

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feedback_img_layout, viewGroup, false);
        return new ImageHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing, not even the add button. An empty list also shows nothing,
        // because the add button takes index 0 of items.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }


    /**
     * Receives the two user actions; delete gets the index into items that was tagged at bind
     * time.
     */
    public interface OnFeedbackActionListener {
        void delete(int i);

        void onAddClick();
    }


    /**
     * One list entry: the URL that Glide loads, plus a type that this adapter never reads.
     */
    public static class FeedbackImage {
        public String imageUrl;
        public int type;

        public FeedbackImage(String imageUrl, int type) {
            this.imageUrl = imageUrl;
            this.type = type;
        }

        public FeedbackImage() {

        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public ImageView deleteButton;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_img);
            // Both holder kinds look up iv_img and this delete view, but only image rows use
            // deleteButton.
            deleteButton = itemView.findViewById(com.lzf.easyfloat.R.id.iv_delete);

        }
    }

    /**
     * A separate subclass lets onBindViewHolder pick out the add row with instanceof; image2 finds
     * the same iv_img view as image.
     */
    public static class AddButtonHolder extends ImageHolder {

        public ImageView image2;

        public AddButtonHolder(@NonNull View itemView) {
            super(itemView);
            image2 = itemView.findViewById(R.id.iv_img);

        }
    }
}
