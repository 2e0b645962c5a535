package com.dorlebex.hitfitpro.backgroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.content.CardItem;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.wowmewear.R;

import java.util.List;

/**
 * Rows of the notification push list: icon, name and an on/off switch per CardItem. Fixed rows
 * carry a drawable resource in id, installed apps carry their own icon Drawable. Toggling a
 * switch stores the state in the item and reports the adapter position.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    public interface OnSwitchChangeListener {
        void onSwitchChanged(int position, boolean isChecked);
    }

    public List<CardItem> items;
    public Context context;
    public OnSwitchChangeListener listener;
    /**
     * False while "close all" is on: the switches are shown but cannot be toggled.
     */
    public boolean switchEnabled = true;

    public AppListAdapter(List<CardItem> items, Context context, OnSwitchChangeListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Also rebinds every row, so it is the refresh after the list was rebuilt.
     */
    public void setSwitchEnabled(boolean switchEnabled) {
        this.switchEnabled = switchEnabled;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_device_adapter5, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        CardItem item = items.get(position);
        if (item.getIcon() != null) {
            holder.icon.setImageDrawable(item.getIcon());
        } else if (item.getId() != 0) {
            holder.icon.setImageResource(item.getId());
        } else {
            holder.icon.setImageDrawable(null);
        }
        holder.name.setText(item.getName());
        if (holder.arrow != null) {
            holder.arrow.setVisibility(View.GONE);
        }
        holder.switchButton.setVisibility(View.VISIBLE);
        // setChecked does not call the listener, so binding never reports a change.
        holder.switchButton.setChecked(item.isSelected());
        holder.switchButton.setEnabled(switchEnabled);
        holder.switchButton.setAlpha(switchEnabled ? 1f : 0.5f);
        holder.switchButton.setOnCheckedChangeListener((button, isChecked) -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION || pos >= items.size()) {
                return;
            }
            items.get(pos).setSelected(isChecked);
            if (listener != null) {
                listener.onSwitchChanged(pos, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public CustomSwitchButton switchButton;
        public ImageView arrow;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            switchButton = itemView.findViewById(R.id.btn_switch);
            arrow = itemView.findViewById(R.id.iv_next);
        }
    }
}
