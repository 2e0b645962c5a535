/*
 * Binds PK pairing rows in a RecyclerView: onBindViewHolder sets both names, then runs bindAvatar
 * once per side, which resets the letter badge and picture and either starts a Glide load or falls
 * back to showLetter at once. A Glide failure also ends in showLetter, so each side shows either a
 * round picture or a letter. A row tap forwards the holder's current adapter position to the
 * listener, which may be null.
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

import app.leader.SportLabels;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import skin.support.content.res.SkinCompatResources;

/**
 * One row per PK pairing. Each SportLabels carries this user (red side: name in paceText, picture
 * in timeText, as filled by PK1By1Activity) and the opponent (blue side: name in typeName, picture
 * in title, as built by PkSession). A picture that fails to load is replaced by the upper-case first
 * letter of the name.
 */
public class PKUserAdapter extends RecyclerView.Adapter<PKUserAdapter.PKUserViewHolder> {

    /**
     * Receives the adapter position read at tap time, which can be RecyclerView.NO_POSITION (-1)
     * while the row is being removed.
     */
    public interface PKItemClickListener {
        void onItemClick(int position);
    }

    public List<SportLabels> items;
    public Context context;
    public PKItemClickListener listener;

    /** Keeps the given list itself, so later changes show after a notify call. */
    public PKUserAdapter(Context context, List<SportLabels> items, PKItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public PKUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pk_user, parent, false);
        return new PKUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PKUserViewHolder holder, int position) {
        SportLabels item = items.get(position);
        holder.redNameView.setText(item.getPaceText());
        holder.blueNameView.setText(item.getTypeName());
        // Red side takes its picture from timeText and its name from paceText; that name is also
        // what the letter fallback uses.
        bindAvatar(holder.redIconView, holder.redLetterView, item.getTimeText(), item.getPaceText());
        bindAvatar(holder.blueIconView, holder.blueLetterView, item.getTitle(), item.getTypeName());
        // The position is read when the tap happens rather than captured now, so a row that has
        // moved reports where it is at that moment.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    private void bindAvatar(final ImageView iconView, final TextView letterView, String url, final String name) {
        // The 40dp circle badge is rebuilt on every bind with the skin's current click color, so a
        // skin change shows on the next bind.
        letterView.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(context, 40.0f), 0, 0,
                SkinCompatResources.getColor(context, R.color.theme_color_click)));
        // Both views are reset first, because a recycled holder may still show the previous row's
        // letter with its picture hidden.
        letterView.setVisibility(View.GONE);
        iconView.setVisibility(View.VISIBLE);
        // A blank url skips Glide and shows the letter straight away.
        if (FormatUtils.isBlank(url)) {
            showLetter(iconView, letterView, name);
            return;
        }
        // A failed load swaps in the letter; returning false still lets Glide apply its own
        // failure handling to the target.
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                showLetter(iconView, letterView, name);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide put the loaded drawable into iconView.
                return false;
            }
        }).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iconView);
    }

    private static void showLetter(ImageView iconView, TextView letterView, String name) {
        // INVISIBLE rather than GONE keeps the picture's space in the layout.
        iconView.setVisibility(View.INVISIBLE);
        letterView.setVisibility(View.VISIBLE);
        // Example: name "alice" shows "A"; a null or empty name shows an empty badge.
        letterView.setText(name != null && name.length() > 0 ? name.substring(0, 1).toUpperCase() : "");
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class PKUserViewHolder extends RecyclerView.ViewHolder {
        public ImageView redIconView;
        public TextView redLetterView;
        public TextView redNameView;
        public ImageView blueIconView;
        public TextView blueLetterView;
        public TextView blueNameView;

        public PKUserViewHolder(View view) {
            super(view);
            redIconView = view.findViewById(R.id.red_icon);
            redLetterView = view.findViewById(R.id.tv_red_icon);
            redNameView = view.findViewById(R.id.tv_red_name);
            blueIconView = view.findViewById(R.id.blue_icon);
            blueLetterView = view.findViewById(R.id.tv_blue_icon);
            blueNameView = view.findViewById(R.id.tv_blue_name);
        }
    }
}
