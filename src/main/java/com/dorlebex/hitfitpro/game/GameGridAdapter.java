/*
 * Shows game thumbnails in a RecyclerView grid with one item marked as selected.
 * onCreateViewHolder picks the item layout from the BLE device info's screen id. onBindViewHolder
 * then styles the icon and select mark using WatchFaceManager's screen type, and loads the image
 * with Glide. The only selection state is selectedPosition. A click reports the category and
 * position to the listener and then stores the position, but the adapter does not redraw itself;
 * GameSelectDialog's handler does that with notifyDataSetChanged.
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

public class GameGridAdapter extends RecyclerView.Adapter<GameGridAdapter.GameGridViewHolder> {

    public Context context;
    public List<GameEntity> entities;
    public GameGridItemClickListener listener;
    /**
     * Not read by the adapter itself; it is handed back unchanged with every click.
     */
    public int category;
    /**
     * Position whose select mark is shown. Starting at 0 makes the first item look selected before
     * any click. It changes only in the click handler, and only when a listener exists, or when
     * outside code assigns it, as GameSelectDialog does.
     */
    public int selectedPosition=0;

    public GameGridAdapter(List<GameEntity> entities, Context context, int category,GameGridItemClickListener listener) {
        this.entities = entities;
        this.context = context;
        this.listener = listener;
        this.category = category;
    }


    /**
     * Every item layout variant must define these three ids; if one is missing, findViewById
     * returns null and binding fails with a NullPointerException.
     */
    public static class GameGridViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public ImageView selectMark;
        public ConstraintLayout iconLayout;

        public GameGridViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_device_icon);
            iconLayout = itemView.findViewById(R.id.icon_layout);
            selectMark = itemView.findViewById(R.id.img_select);
        }
    }

    @NonNull
    @Override
    public GameGridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every holder uses the layout chosen from the device info at the
        // moment it is created.
        DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
        if (info == null) {
            // no device info yet: fall back to a default screen id
            info = new DeviceWebInfo();
            info.setScreenId(2);
        }

        // Square screens get the square layout and both circular types get the round layout. Any
        // other result of valueOf falls through to the rectangle layout.
        if (ScreenType.valueOf(info.getScreenId()) == ScreenType.SQUARE_240_240) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_game_square, parent, false);
            GameGridViewHolder viewHolder = new GameGridViewHolder(view);
            return viewHolder;
        } else if (ScreenType.valueOf(info.getScreenId()) == ScreenType.CIRCULAR_240_240 ||
                ScreenType.valueOf(info.getScreenId()) == ScreenType.CIRCULAR_360_360) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_game_round, parent, false);
            GameGridViewHolder viewHolder = new GameGridViewHolder(view);
            return viewHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_game_rectangle, parent, false);
            GameGridViewHolder viewHolder = new GameGridViewHolder(view);
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GameGridViewHolder holder, int position) {
        // Holders are recycled, so the position tag is rewritten on every bind; the click handler
        // reads it back instead of trusting a stale position.
        GameEntity entity = entities.get(position);
        holder.iconLayout.setTag(position);
        String  url = entity.getUrl();
        // Styling follows WatchFaceManager's screen type, which is a different source from the BLE
        // screen id used to choose the layout. Rectangular screens get a black rounded background
        // shape behind an image whose corners are rounded by 5.3dp.
        if (WatchFaceManager.getInstance().isRectScreen()) {
            holder.icon.setBackground(DrawableUtils.createShape(0,
                    DensityUtils.dip2px(context, 6.3f), 0, 0,
                    context.getResources().getColor(R.color.color_black)));
            // A null URL starts no load, so the ImageView keeps whatever drawable it already
            // holds.
            if (url != null) {
                RequestOptions options = RequestOptions.bitmapTransform(
                        new RoundedCorners(DensityUtils.dip2px(context, 5.3f)));
                Glide.with(context).load(url).apply(options).into(holder.icon);
            }
            // The mark's background is set only when it becomes visible; the else branch just
            // hides it.
            if (selectedPosition == position) {
                holder.selectMark.setVisibility(View.VISIBLE);
                holder.selectMark.setBackground(DrawableUtils.createShape(0,
                        DensityUtils.dip2px(context, 19f), 0, 0,
                        SkinCompatResources.getColor(context,R.color.theme_color)));
            } else {
                holder.selectMark.setVisibility(View.GONE);
            }
        } else if (WatchFaceManager.getInstance().isRoundScreen()) {
            // On round screens the image is cropped to a circle and no background shape is set.
            RequestOptions options = RequestOptions.circleCropTransform();
            if (url != null) {
                Glide.with(context).load(url).apply(options).into(holder.icon);
            }
            if (selectedPosition == position) {
                holder.selectMark.setVisibility(View.VISIBLE);
                holder.selectMark.setBackground(DrawableUtils.createShape(0, DensityUtils.dip2px(context, 19f), 0, 0,
                        SkinCompatResources.getColor(context,R.color.theme_color)));
            } else {
                holder.selectMark.setVisibility(View.GONE);
            }
        } else {
                // On other screens the image corners are rounded by 6.3dp converted through
                // DisplayUtil instead of DensityUtils.
                RequestOptions options = RequestOptions.bitmapTransform(
                        new RoundedCorners(DisplayUtil.dp2px(6.3f, context)));
            if (url != null) {
                Glide.with(context).load(url).apply(options).into(holder.icon);
            }
            if (selectedPosition == position) {
                holder.selectMark.setVisibility(View.VISIBLE);
                holder.selectMark.setBackground(DrawableUtils.createShape(0, DensityUtils.dip2px(context, 19f), 0, 0,
                        SkinCompatResources.getColor(context,R.color.theme_color)));
            } else {
                holder.selectMark.setVisibility(View.GONE);
            }
        }

        holder.iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the tag written during bind, so the reported position is the one this
                // holder currently shows.
                int pos = (int) view.getTag();
                if (listener != null) {
                    listener.onItemClick(category, pos);
                    // Runs after the listener returns and is skipped when there is no listener.
                    // Nothing is redrawn here; the listener has to trigger the refresh.
                    selectedPosition=pos;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty and shows no items.
        return entities == null ? 0 : entities.size();
    }

    /**
     * Receives the adapter's category together with the clicked position.
     */
    public interface GameGridItemClickListener {
        void onItemClick(int category, int pos);
    }
}
