/*
 * Lists games in a RecyclerView, choosing the item layout from the device screen id the same way
 * GameGridAdapter does. Unlike the grid, it keeps no selection state: each item's select mark
 * comes from the entity's isHasWatch flag. The image URL depends on category. A click only reports
 * the category and position to the listener, which is responsible for any change and redraw.
 */
package com.dorlebex.hitfitpro.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.ble.entity.ScreenType;
import com.dorlebex.hitfitpro.game.entity.GameEntity;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.ble.BleController;
import app.dial2.WatchFaceManager;
import app.prefs.DisplayUtil;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import skin.support.content.res.SkinCompatResources;

public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.GameListViewHolder> {
    public Context context;
    public List<GameEntity> entities;
    public GameListItemClickListener listener;
    /**
     * Chooses which image URL each entity supplies, and is passed back with every click.
     */
    public int category;

    public GameListAdapter(List<GameEntity> entities, Context context, int category,GameListItemClickListener listener) {
        this.entities = entities;
        this.context = context;
        this.listener = listener;
        this.category = category;
    }

    public static class GameListViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ImageView selectMark;

        public ConstraintLayout iconLayout;

        public GameListViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_device_icon);
            iconLayout = itemView.findViewById(R.id.icon_layout);
            selectMark = itemView.findViewById(R.id.img_select);
        }
    }

    @NonNull
    @Override
    public GameListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
        if (info == null) {
            // no device info yet: fall back to a default screen id
            info = new DeviceWebInfo();
            info.setScreenId(2);
        }
        if (ScreenType.valueOf(info.getScreenId()) == ScreenType.SQUARE_240_240) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_game_square, parent, false);
            GameListViewHolder viewHolder = new GameListViewHolder(view);
            return viewHolder;
        } else if (ScreenType.valueOf(info.getScreenId()) == ScreenType.CIRCULAR_240_240 ||
                ScreenType.valueOf(info.getScreenId()) == ScreenType.CIRCULAR_360_360) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_game_round, parent, false);
            GameListViewHolder viewHolder = new GameListViewHolder(view);
            return viewHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_game_rectangle, parent, false);
            GameListViewHolder viewHolder = new GameListViewHolder(view);
            return viewHolder;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull GameListViewHolder holder, int position) {
        GameEntity entity = entities.get(position);

        // The position tag is rewritten on every bind because holders are recycled; the click
        // handler reads it back.
        holder.iconLayout.setTag(position);
        String url = null;
        // With category 1 the image comes from getUrl. Any other value, such as 2 or 3, uses
        // getPicUrl.
        if (category == 1) {
            url = entity.getUrl();
        } else {
            url = entity.getPicUrl();
        }
        // Default background, drawn with the theme_text_color5 color and a 10dp-based shape. The
        // round-screen branch below replaces it.
        holder.icon.setBackground(DrawableUtils.createShape(0,
                DensityUtils.dip2px(context, 10f), 0,
                0, SkinCompatResources.getColor(context, R.color.theme_text_color5)));

        if (url != null) {
            // Only reached with a non-null URL. The screen type from WatchFaceManager decides how
            // the image is clipped: 7dp rounded corners on rectangular screens, a circle crop on
            // round screens, and 8dp corners otherwise.
            if (WatchFaceManager.getInstance().isRectScreen()) {
                RequestOptions options = RequestOptions.bitmapTransform(
                        new RoundedCorners(DisplayUtil.dp2px(7f, context)));
                Glide.with(context).load(url).apply(options).into(holder.icon);
            } else if (WatchFaceManager.getInstance().isRoundScreen()) {
                // Round screens swap in a 110dp-based shape in the same color before the
                // circle-cropped image is loaded.
                holder.icon.setBackground(DrawableUtils.createShape(0,
                        DensityUtils.dip2px(context, 110f), 0,
                        1, SkinCompatResources.getColor(context, R.color.theme_text_color5)));
                RequestOptions options = RequestOptions.circleCropTransform();

                Glide.with(context).load(url).apply(options).into(holder.icon);
            } else {
                RequestOptions options = RequestOptions.bitmapTransform(
                        new RoundedCorners(DisplayUtil.dp2px(8f, context)));
                Glide.with(context).load(url).apply(options).into(holder.icon);
            }
        } else {
            // Without a URL, the icon is set to the translate color resource, which replaces any
            // image left from a recycled holder.
            holder.icon.setImageResource(R.color.translate);
        }


        // The mark's background is applied on every bind; only its visibility depends on the
        // entity.
        holder.selectMark.setBackground(DrawableUtils.createShape(0,
                DensityUtils.dip2px(context, 20f), 0, 0,
                SkinCompatResources.getColor(context, R.color.theme_color)));
        // Each entity's own isHasWatch flag decides the mark, so several items can show it at
        // once.
        if (entity.isHasWatch()) {
            holder.selectMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectMark.setVisibility(View.GONE);
        }

        holder.iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position comes from the tag set during the latest bind.
                int pos = (int) view.getTag();
                if (listener != null) {
                    listener.onItemClick(category, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty and shows no items.
        return entities == null ? 0 : entities.size();
    }

    public interface GameListItemClickListener {
        void onItemClick(int category, int pos);
    }
}
