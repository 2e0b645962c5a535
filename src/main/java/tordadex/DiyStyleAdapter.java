/*
 * Lists DiyStyleEntity items as image tiles loaded with Glide and reports taps to an
 * ItemActionListener by position: a tap on the tile calls onVeinSelected, a tap on the delete icon
 * calls delete. Positions are stored as view tags at bind time and read back in the click
 * handlers.
 */
package tordadex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.main.skin.entity.DiyStyleEntity;
import com.dorlebex.wowmewear.R;

import java.util.List;

import listener.ItemActionListener;

public class DiyStyleAdapter extends RecyclerView.Adapter<DiyStyleAdapter.DiyStyleViewHolder> {

    public List<DiyStyleEntity> entities;

    public Context context;

    public ItemActionListener listener;

    public DiyStyleAdapter(Context context, List<DiyStyleEntity> entities, ItemActionListener l) {
        this.context = context;
        this.listener = l;
        this.entities = entities;
    }

    @NonNull
    @Override
    public DiyStyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_set_diy, parent, false);
        return new DiyStyleViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull DiyStyleViewHolder holder, int position) {
        DiyStyleEntity entity = entities.get(position);
        Glide.with(context).load(entity.getImg()).into(holder.imageView);
        // The tag is rewritten on every bind, so a click reports the position from the last bind,
        // not a live adapter position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no listener was supplied.
                if (listener != null) {
                    listener.onVeinSelected((int) v.getTag());
                }
            }
        });
        holder.deleteButton.setTag(position);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.delete((int) v.getTag());
                }
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(@NonNull DiyStyleAdapter.DiyStyleViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entity type becomes the view type, but onCreateViewHolder ignores viewType and
        // inflates one layout for all types; differing types only keep holders from being reused
        // across them.
        return entities.get(position).getType();
    }

    public class DiyStyleViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView nameText;
        public ImageView deleteButton;

        public DiyStyleViewHolder(@NonNull View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_img);
            nameText = view.findViewById(R.id.tv_name);
            // This id comes from the com.lzf.easyfloat R class, not the app's; if adapter_set_diy
            // lacks it, deleteButton is null and setting its tag during bind throws.
            deleteButton = view.findViewById(com.lzf.easyfloat.R.id.iv_delete);
        }
    }
}
