/*
 * Lists Status entries as icons. Each entry's level is used as the drawable resource to show, and
 * its enabled flag shows or hides a selection mark. Taps report the row position to
 * IconClickListener, and the caller changes the flags and notifies.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.wowmewear.R;

import java.util.List;

import app.model.Status;

public class IconPickerAdapter extends RecyclerView.Adapter<IconPickerAdapter.IconViewHolder> {

    public List<Status> icons;
    public IconClickListener listener;
    public Context context;

    public IconPickerAdapter(Context context,List<Status> icons,IconClickListener listener) {
        this.icons = icons;
        this.listener=listener;
        this.context=context;
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_icon_item, parent, false);
        return new IconViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        // getLevel must hold a drawable resource id, since it is passed straight to
        // setImageResource.
        holder.icon.setImageResource(icons.get(position).getLevel());
        // INVISIBLE rather than GONE keeps the mark's space in the layout whether the entry is
        // selected or not.
        holder.selectIcon.setVisibility(icons.get(position).getEnabled()?View.VISIBLE:View.INVISIBLE);

        // The position rides in the tag, so the click reports the row's current binding.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.itemClick((Integer) view.getTag());
            }
        });
    }

    @Override
    public int getItemCount() {
        return icons == null ? 0 : icons.size();
    }

    public class IconViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ImageView selectIcon;

        public IconViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            selectIcon = itemView.findViewById(R.id.iv_select);
        }
    }

    public interface IconClickListener{
        void itemClick(int position);
    }
}
