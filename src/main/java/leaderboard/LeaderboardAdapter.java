/*
 * Binds leaderboard entries into a RecyclerView. Position 0 always shows a placeholder row from a
 * separate layout, and binding skips it. Each later position is filled from the entry at the same
 * index. That entry supplies an avatar loaded by URL with a circular crop, a rank badge, a name
 * and a value. When the URL is blank or the load fails, a default avatar chosen by gender is shown
 * instead. The adapter keeps a reference to the caller's list rather than a copy, so getItemCount
 * follows that list's current size.
 */
package leaderboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.util2.AvatarLoader;
import app.util2.FormatUtils;

import entry.LeaderEntry;

import skin.support.content.res.SkinCompatResources;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.ItemViewHolder> {
    public List<LeaderEntry> items;
    public Context context;

    public LeaderboardAdapter(Context context, List<LeaderEntry> dataList) {
        this.context = context;
        this.items = dataList;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets view type 0 (the placeholder) and every other position type 1, so the
        // entry at list index 0 is never displayed.
        return position == 0 ? 0 : 1;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1 gets the placeholder layout; NullItemViewHolder extends
        // ItemViewHolder, so both fit the adapter's holder type.
        if (viewType == 1) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_leader_list, parent, false));
        }
        return new NullItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_null, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // Placeholder rows have no entry data to bind.
        if (holder instanceof NullItemViewHolder) {
            return;
        }
        // Binding happens only when the list has an entry at this position; otherwise the recycled
        // holder keeps whatever it showed before.
        if (this.items.size() > position) {
            final LeaderEntry item_entity = this.items.get(position);
            // A gender value of 1 selects one default avatar variant, and any other value selects
            // the other.
            if (FormatUtils.isBlank(item_entity.getAvatarUrl())) {
                AvatarLoader.loadHeadAvatar(item_entity.getGender() == 1, this.context, holder.iconView);
            } else {
                Glide.with(this.context).load(item_entity.getAvatarUrl()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException glideException, Object obj, Target<Drawable> target, boolean isFirstResource) {
                        // A failed load falls back to the default avatar; returning false leaves
                        // Glide's own failure handling in place.
                        AvatarLoader.loadHeadAvatar(item_entity.getGender() == 1, LeaderboardAdapter.this.context, holder.iconView);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide still deliver the drawable to the image view
                        // after it is made visible.
                        holder.iconView.setVisibility(View.VISIBLE);
                        return false;
                    }
                }).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.iconView);
            }
            // The numeric text is set first and then cleared for ranks 1 to 3, whose badge
            // drawables replace the number.
            holder.rankView.setText(String.valueOf(item_entity.getRank()));
            if (item_entity.getRank() == 1) {
                holder.rankView.setText("");
                holder.rankView.setBackgroundResource(R.drawable.leader_one);
            } else if (item_entity.getRank() == 2) {
                holder.rankView.setText("");
                holder.rankView.setBackgroundResource(R.drawable.leader_two);
            } else if (item_entity.getRank() == 3) {
                holder.rankView.setText("");
                holder.rankView.setBackgroundResource(R.drawable.leader_three);
            } else {
                // Ranks up to 10 (other than 1 to 3) get white text on a badge, e.g. rank 7 shows
                // "7" on leader_bg; rank 15 shows "15" in the theme text color on a transparent
                // background.
                if (item_entity.getRank() < 11) {
                    holder.rankView.setTextColor(SkinCompatResources.getColor(this.context, com.dorlebex.wowmewear.R.color.color_white));
                    holder.rankView.setBackgroundResource(R.drawable.leader_bg);
                } else {
                    holder.rankView.setTextColor(SkinCompatResources.getColor(this.context, R.color.theme_text_color2));
                    holder.rankView.setBackgroundColor(this.context.getResources().getColor(R.color.translate));
                }
            }
            holder.nameView.setText(item_entity.getName());
            holder.valueView.setText(item_entity.getValue());
        }
    }

    @Override
    public int getItemCount() {
        // The count includes position 0 even though that row only shows the placeholder.
        return this.items.size();
    }

    /**
     * Caches the row's child views once at creation so binding does not search the view hierarchy
     * again; the placeholder subclass reuses the same lookups.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout itemLayout;
        public TextView rankView;
        public TextView valueView;
        public ImageView iconView;
        public TextView nameView;
        public TextView iconText;

        public ItemViewHolder(View view) {
            super(view);
            this.rankView = (TextView) view.findViewById(R.id.tv_sort);
            this.nameView = (TextView) view.findViewById(R.id.tv_name);
            this.iconView = (ImageView) view.findViewById(R.id.iv_icon);
            this.valueView = (TextView) view.findViewById(R.id.tv_value);
            this.iconText = (TextView) view.findViewById(R.id.tv_icon);
            this.itemLayout = (ConstraintLayout) view.findViewById(R.id.layout_item);
        }
    }

    /**
     * Marks the row created for position 0; onBindViewHolder tests for it with instanceof to skip
     * binding.
     */
    public static class NullItemViewHolder extends ItemViewHolder {
        public TextView nullText;

        public NullItemViewHolder(View view) {
            super(view);
            this.nullText = (TextView) view.findViewById(R.id.tv_null);
        }
    }
}
