/*
 * Binds the favourite-contact list into rows that show a name, a number and a delete area, and
 * hands taps back to an OnItemActionListener. The adapter keeps the list reference it was given,
 * so the owner refills that same list and calls notifyDataSetChanged to update the rows. Each bind
 * stores the row position in view tags; a row tap calls itemClick(position, 0) and a tap on the
 * delete area calls delete(position).
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.ContactEntity;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import skin.support.content.res.SkinCompatResources;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

    /**
     * This is the same list object the owner passed in. getItemCount treats null as zero rows, but
     * onBindViewHolder reads the list directly.
     */
    public List<ContactEntity.DataItem> contacts;
    public OnItemActionListener listener;
    public Context context;

    /**
     * Callback for row taps; the bind code here only ever sends clickType 0.
     */
    public interface OnItemActionListener {
        void itemClick(int position, int clickType);

        void delete(int position);
    }

    public ContactAdapter(Context context, List<ContactEntity.DataItem> contacts, OnItemActionListener listener) {
        this.contacts = contacts;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup group, int i) {
        View itemView = LayoutInflater.from(group.getContext()).inflate(R.layout.adapter_contace_list, group, false);
        return new ContactViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ContactEntity.DataItem item = contacts.get(position);

        holder.nameView.setText(item.getName());
        holder.numberView.setText(item.getNumber());

        // The position goes into the tag so the click handler can read it from the tapped view.
        // The tag is rewritten on every bind, so a recycled row reports its current position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.itemClick((int) view.getTag(), 0);
            }
        });
        holder.layoutDelete.setTag(position);
        holder.layoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.delete((int) view.getTag());
            }
        });

        // The delete label background is rebuilt on each bind from a 22dp size converted to pixels
        // and the skin's delete_alert colour, so each bind picks up the current skin colour.
        holder.deleteView.setBackground(DrawableUtils.createRoundDrawable(0, DensityUtils.dpToPx(context, 22.0F), 1, 0, SkinCompatResources.getColor(context, R.color.delete_alert)));


    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView numberView, deleteView;
        public ConstraintLayout layoutDelete;

        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutDelete = itemView.findViewById(R.id.layout_delete);
            nameView = itemView.findViewById(R.id.tv_name);
            numberView = itemView.findViewById(R.id.tv_number);
            // Unlike the other ids, tv_delete is looked up through the easyfloat library's R
            // class.
            deleteView = itemView.findViewById(com.lzf.easyfloat.R.id.tv_delete);
        }
    }
}
