/*
 * Binds a list of User entries into RecyclerView rows for a family screen and reports row actions
 * through OnFamilyActionListener. getItemViewType gives type 1 to users with a blank memberId, and
 * onCreateViewHolder maps that type to a separate layout. onBindViewHolder then fills in the name,
 * the bound device, the avatar and the click handlers. Each clickable view carries its User in its
 * tag, so a handler reads the user bound at click time rather than a captured position. The users
 * list is kept by reference, so code that changes it must notify the adapter itself.
 */
package com.dorlebex.hitfitpro.main.side.family;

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
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.wowmewear.R;

import java.io.File;
import java.util.List;

import app.util2.AvatarLoader;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import skin.support.content.res.SkinCompatResources;

import app.data.DataManager;

/**
 * 家人 Adapter.
 */

public class FamilyAdapter extends RecyclerView.Adapter<FamilyAdapter.FamilyViewHolder> {

    public Context context;
    /**
     * May be null. In that case getItemCount reports 0, so no rows are typed or bound.
     */
    public List<User> users;
    public OnFamilyActionListener listener;

    public FamilyAdapter(Context context, List<User> users, OnFamilyActionListener listener) {
        this.context = context;
        this.users = users;
        this.listener = listener;
    }

    @Override
    public FamilyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        int layoutId;
        //memberId 为空的成员
        if (viewType != 0) {
            layoutId = R.layout.adapter_family_list2;
        } else {
            layoutId = R.layout.adapter_family_list;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new FamilyViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {

        int type = 0;
        // The size check returns type 0 for an out-of-range position instead of throwing.
        if (users.size() > position && FormatUtils.isBlank(users.get(position).getMemberId()) ) {
            type = 1;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(final FamilyViewHolder holder, final int position) {
        // A position past the end of the list leaves the row as it was inflated or last bound.
        if (users.size() <= position) {
            return;
        }

        final User user = users.get(position);
        // The device is looked up by userId. If none is bound, the name line and the MAC line both
        // show the same unbound text.
        Device device = DataManager.getInstance().findBoundDevice(user.getUserId());
        if (null != device) {
            holder.deviceNameText.setText(device.getDeviceName());
            holder.deviceMacText.setText(device.getDeviceId());
        } else {
            holder.deviceNameText.setText(context.getResources().getString(R.string.family_main_unbound));
            holder.deviceMacText.setText(context.getResources().getString(R.string.family_main_unbound));
        }

        //memberId 为空时，不显示 编辑
        if (FormatUtils.isBlank(user.getMemberId())) {
            holder.editText.setVisibility(View.GONE);
        } else {
            holder.editText.setVisibility(View.VISIBLE);
        }

        holder.nameText.setText(users.get(position).getLastName());

        //有头像
        if (!FormatUtils.isBlank(user.getIconUrl())) {
            holder.iconImage.setVisibility(View.VISIBLE);
            holder.iconText.setVisibility(View.INVISIBLE);

            RequestOptions mRequestOption = RequestOptions.bitmapTransform(new CircleCrop());
            String headUrl = user.getIconUrl();

            // A local avatar file is used instead of the remote URL only when its path is set and
            // the file still exists. This check runs only when a remote iconUrl is present.
            if (user.getLocalIconUrl() != null) {
                File file = new File(user.getLocalIconUrl());
                if (file.exists()) {
                    headUrl = user.getLocalIconUrl();
                }
            }
            // If the load fails, the gender-based default avatar is put into the view. Returning
            // false from both callbacks lets Glide carry on with its usual handling of the result.
            Glide.with(context).load(headUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    AvatarLoader.loadHeadAvatar(user.getGender(), context, holder.iconImage);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).apply(mRequestOption).into(holder.iconImage);
        } else {
            AvatarLoader.loadHeadAvatar(user.getGender(), context, holder.iconImage);
        }

        // Tags are reset on every bind, so the listeners of a recycled holder report the user now
        // shown in that row.
        holder.editText.setTag(users.get(position));
        holder.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.editClick((User) v.getTag());
                }
            }
        });

        holder.switchText.setTag(users.get(position));
        holder.switchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.switchClick((User) v.getTag());
                }
            }
        });

        holder.currentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.deleteLayout.setTag(users.get(position));
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.delete((User) v.getTag());
                }
            }
        });

        // The delete button's rounded background is rebuilt on each bind. It uses the current
        // skin's delete_alert color and a 22dp value converted to pixels.
        holder.deleteText.setBackground(DrawableUtils.createRoundDrawable(0, DensityUtils.dp2px(context, 22.0F), 1, 0, SkinCompatResources.getColor(context, R.color.delete_alert)));
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    /**
     * Caches the child views once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class FamilyViewHolder extends RecyclerView.ViewHolder {

        public TextView iconText;
        public TextView nameText;
        public TextView switchText;
        public TextView editText;
        public TextView deviceNameText; //设备名
        public TextView deviceMacText; //设备Mac
        public ImageView iconImage;
        public ConstraintLayout currentLayout;
        public ConstraintLayout deleteLayout;
        public TextView deleteText;

        public FamilyViewHolder(View itemView) {
            super(itemView);

            iconText = (TextView) itemView.findViewById(R.id.tv_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            switchText = (TextView) itemView.findViewById(R.id.tv_switch);
            editText = (TextView) itemView.findViewById(R.id.tv_edit);
            iconImage = (ImageView) itemView.findViewById(R.id.iv_icon);
            currentLayout = (ConstraintLayout) itemView.findViewById(R.id.layout_current);
            deleteLayout = (ConstraintLayout) itemView.findViewById(R.id.layout_delete);
            deleteText = (TextView) itemView.findViewById(com.lzf.easyfloat.R.id.tv_delete);

            deviceNameText = (TextView) itemView.findViewById(R.id.tv_device_name);
            deviceMacText = (TextView) itemView.findViewById(R.id.tv_device_mac);
        }
    }

    /**
     * Each callback receives the User stored in the clicked view's tag. Calls are skipped when the
     * adapter's listener is null.
     */
    public interface OnFamilyActionListener {
        void switchClick(User user);

        void editClick(User user);

        void delete(User user);
    }
}
