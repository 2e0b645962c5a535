/*
 * Feeds the ranking list: getItemViewType marks position 0 as the placeholder type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder returns early for the
 * placeholder and fills every other row. The highlight lives in selectedPosition; tapping a row
 * updates it, redraws the whole list and then tells the callback. A like tap changes the
 * LeaderEntry in place, redraws that row and passes the account on, so the entry itself carries
 * the liked state into later binds.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import pk.PkSession;

import skin.support.content.res.SkinCompatResources;

/**
 * The country/world ranking of RankShowActivity. Position 0 is the placeholder row that the
 * activity always puts first; the other rows show rank, picture, name, value and a like button. A
 * like is sent once per account: a row already liked in PkSession (or marked liked) shows the
 * liked state and ignores further taps.
 */
public class RankAdapter extends RecyclerView.Adapter<RankAdapter.RankViewHolder> {

    public interface Callback {
        /** A row was tapped; the position is the adapter position, 0 being the placeholder. */
        void clickCallback(int pos);

        /** The like button of a not yet liked row was tapped. */
        void likeCallback(String account);
    }

    /**
     * items.get(0) is never bound, so the list holds a dummy first entry and the real rows start
     * at index 1.
     */
    public List<LeaderEntry> items;
    public Context context;
    public Callback callback;
    /** -1 means no row is highlighted. */
    public int selectedPosition = -1;

    public RankAdapter(Context context, List<LeaderEntry> items, Callback callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    /**
     * Redraws every row because both the old and the new highlighted row must change; -1 clears
     * the highlight.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets type 0; onCreateViewHolder treats any type other than 1 as the
        // placeholder.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new RankViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_rank_list, parent, false));
        }
        // Returned as a RankViewHolder subtype so one bind signature serves both row types.
        return new NullViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_null, parent, false));
    }

    @Override
    public void onBindViewHolder(final RankViewHolder holder, int position) {
        // Also stops a bind for a position past the end of the list.
        if (holder instanceof NullViewHolder || items.size() <= position) {
            return;
        }
        final LeaderEntry entry = items.get(position);
        // No url: the default head avatar is drawn without Glide, with gender 1 passed as true.
        if (FormatUtils.isBlank(entry.getAvatarUrl())) {
            AvatarLoader.loadHeadAvatar(entry.getGender() == 1, context, holder.iconView);
        } else {
            // On failure the default avatar goes into the same view; returning false leaves
            // Glide's own failure handling in place.
            Glide.with(context).load(entry.getAvatarUrl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    AvatarLoader.loadHeadAvatar(entry.getGender() == 1, context, holder.iconView);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.iconView);
        }

        // Ranks 1 to 3 show a medal instead of the number; every branch sets a background so a
        // recycled row does not keep the previous one.
        int rank = entry.getRank();
        // Example: rank 2 clears the text and shows the second medal; rank 7 keeps "7" on a
        // transparent background.
        holder.rankView.setText(String.valueOf(rank));
        if (rank == 1) {
            holder.rankView.setText("");
            holder.rankView.setBackgroundResource(R.drawable.leader_one);
        } else if (rank == 2) {
            holder.rankView.setText("");
            holder.rankView.setBackgroundResource(R.drawable.leader_two);
        } else if (rank == 3) {
            holder.rankView.setText("");
            holder.rankView.setBackgroundResource(R.drawable.leader_three);
        } else {
            holder.rankView.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color2));
            holder.rankView.setBackgroundColor(context.getResources().getColor(R.color.translate));
        }
        holder.nameView.setText(entry.getName());
        holder.valueView.setText(entry.getValue());

        // The bound position is compared with selectedPosition, so -1 matches no row.
        holder.itemView.setBackgroundColor(position == selectedPosition
                ? SkinCompatResources.getColor(context, R.color.theme_color_click)
                : context.getResources().getColor(R.color.translate));
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time; the row is highlighted before the callback hears of the tap.
            int pos = holder.getAdapterPosition();
            setSelectedPosition(pos);
            if (callback != null) {
                callback.clickCallback(pos);
            }
        });

        final String account = entry.getAccount();
        // Liked if the entry says so or the session remembers this account; with a null account
        // only the entry flag counts.
        final boolean liked = entry.isLiked() || (account != null && PkSession.getInstance().hasLiked(account));
        holder.likeView.setSelected(liked);
        holder.likeCountView.setText(String.valueOf(entry.getLikes()));
        holder.likeView.setOnClickListener(v -> {
            // liked was captured at bind time; after a like, notifyItemChanged rebinds the row, so
            // the new listener sees liked as true and ignores repeat taps.
            if (liked || FormatUtils.isBlank(account)) {
                return;
            }
            // Counted locally at once (example: 12 likes become 13) before the callback runs, so
            // the row shows the change without waiting for it.
            entry.setLiked(true);
            entry.setLikes(entry.getLikes() + 1);
            notifyItemChanged(holder.getAdapterPosition());
            if (callback != null) {
                callback.likeCallback(account);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class RankViewHolder extends RecyclerView.ViewHolder {
        public TextView rankView;
        public ImageView iconView;
        public TextView nameView;
        public TextView valueView;
        public ImageView likeView;
        public TextView likeCountView;

        public RankViewHolder(View view) {
            super(view);
            rankView = view.findViewById(R.id.tv_sort);
            iconView = view.findViewById(R.id.iv_icon);
            nameView = view.findViewById(R.id.tv_name);
            valueView = view.findViewById(R.id.tv_value);
            likeView = view.findViewById(R.id.iv_like);
            likeCountView = view.findViewById(R.id.tv_like_count);
        }
    }

    /** The placeholder row; its lookups of the row ids return null and are never used. */
    public static class NullViewHolder extends RankViewHolder {
        public NullViewHolder(View view) {
            super(view);
        }
    }
}
