/*
 * Shows candidate contacts to pick from. Each row has an optional flag header with its divider, a
 * name, a number and an optional bottom line. Taps on the name or the number both report itemClick
 * with the row position and clickType 0, and taps are ignored while the listener is null. Flag and
 * line visibility are set both ways on every bind, so recycled rows don't keep a previous item's
 * state.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.ContactEntity;
import com.dorlebex.wowmewear.R;

import java.util.List;

import util.StringUtils;

public class ContactSelectAdapter extends RecyclerView.Adapter<ContactSelectAdapter.ContactSelectViewHolder> {

    /**
     * The list is held by reference, not copied; a null list shows no rows.
     */
    public List<ContactEntity.DataItem> contacts;
    public ItemClickListener listener;
    public Context context;

    public interface ItemClickListener {
        void itemClick(int position, int clickType);
    }

    public ContactSelectAdapter(Context context, List<ContactEntity.DataItem> contacts, ItemClickListener listener) {
        this.contacts = contacts;
        this.listener = listener;
        this.context = context;
    }

    @NonNull
    @Override
    public ContactSelectViewHolder onCreateViewHolder(@NonNull ViewGroup group, int i) {
        View itemView = LayoutInflater.from(group.getContext()).inflate(R.layout.adapter_contace_select_list, group, false);
        return new ContactSelectViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ContactSelectViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final ContactEntity.DataItem item = contacts.get(position);
        // A null entry skips the text, flag and divider updates, so the recycled row keeps what it
        // last showed, but its click tags are still refreshed below.
        if (item != null) {
            String flag = item.getFlag();
            // The flag header and line1 are shown or hidden together; for example, an item with
            // flag "A" shows both, and a blank flag hides both.
            if (StringUtils.isBlank(flag)) {
                holder.flagView.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
            } else {
                holder.flagView.setText(flag);
                holder.flagView.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            }
            holder.nameView.setText(item.getName());
            holder.numberView.setText(item.getNumber());
        }
        holder.numberView.setTag(position);
        holder.numberView.setOnClickListener(this::onNumberClick);
        holder.nameView.setTag(position);
        holder.nameView.setOnClickListener(this::onNameClick);

        if (item != null) {
            // line2 is visible only when isShowLine is true. Both states are set explicitly so
            // recycled rows don't carry over visibility.
            if (!item.isShowLine()) {
                holder.line2.setVisibility(View.GONE);
            } else {
                holder.line2.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    public class ContactSelectViewHolder extends RecyclerView.ViewHolder {
        public TextView flagView;
        public View line1;
        public TextView nameView;
        public TextView numberView;
        public View line2;

        public ContactSelectViewHolder(@NonNull View itemView) {
            super(itemView);
            flagView = itemView.findViewById(R.id.tv_flag);
            line1 = itemView.findViewById(R.id.view_line1);
            nameView = itemView.findViewById(R.id.tv_name);
            numberView = itemView.findViewById(R.id.tv_number);
            line2 = itemView.findViewById(R.id.view_line2);
        }
    }

    /**
     * Name and number taps behave the same: both report the stored position with clickType 0, and
     * do nothing while no listener is set.
     */
    private void onNumberClick(View view) {
        if (listener != null) {
            listener.itemClick((int) view.getTag(), 0);
        }
    }

    private void onNameClick(View view) {
        if (listener != null) {
            listener.itemClick((int) view.getTag(), 0);
        }
    }
}
