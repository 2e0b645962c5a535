/*
 * Binds a list of StyleItem rows into a RecyclerView. Each row shows a skinned icon, a title, and
 * either a next arrow or an on/off switch. When dimming is on, rows fade and their switch is
 * disabled while BleController reports no connection. The list is capped at five rows until
 * setShowAll(true) is called. Row clicks and switch changes both go to the shared
 * ModuleClickListener, carrying the item's own index read back from view tags rather than the
 * adapter position.
 */
package personal2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.model3.StyleItem;
import listener.ModuleClickListener;

import java.util.List;
import java.util.WeakHashMap;

import skin.support.content.res.SkinCompatResources;

public class CompactDeviceAdapter
        extends RecyclerView.Adapter<CompactDeviceAdapter.CompactViewHolder> {
    public Context                         context;
    public List<StyleItem> items;
    public ModuleClickListener             listener;
    public long                             lastBindTime;
    public boolean showAll;
    /**
     * When true, every bind rewrites alpha and enabled state from the current BLE connection; when
     * false, this adapter never touches those properties.
     */
    public boolean dimWhenDisabled = true;
    public WeakHashMap<String, Bitmap>   bitmapCache = new WeakHashMap<>();

    public CompactDeviceAdapter(
            Context context, List<StyleItem> items, ModuleClickListener listener,
            boolean dimWhenDisabled
    ) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.dimWhenDisabled = dimWhenDisabled;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        // Collapsed: at most five items.
        if (!showAll) {
            // Collapsed example: 8 items gives 5 and 3 items gives 3, so onBindViewHolder only
            // receives positions below this count.
            return items.size() < 5 ? items.size() : 5;
        }
        return items.size();
    }

    @NonNull
    @Override
    public CompactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CompactViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_device_adapter2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CompactViewHolder holder, int position) {
        // getItemCount returns 0 for a null list, so no bind is requested then; here items is
        // non-null.
        StyleItem item = items.get(position);
        if (dimWhenDisabled) {
            if (!BleController.getInstance().isBleConnected()) {
                holder.iconView.setAlpha(0.5f);
                holder.nameText.setAlpha(0.5f);
                holder.switchButton.setEnabled(false);
                holder.switchButton.setAlpha(0.5f);
            } else {
                holder.iconView.setAlpha(1f);
                holder.nameText.setAlpha(1f);
                holder.switchButton.setEnabled(true);
                holder.switchButton.setAlpha(1f);
            }
        }
        holder.iconView.setImageDrawable(SkinCompatResources.getDrawable(context, item.getTotal()));
        holder.nameText.setText(item.getTitle());
        // The tag holds the item's index, not its row position, and the click listener casts it
        // back to Integer and reports that value.
        holder.itemView.setTag((Integer) (item.getIndex()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick((Integer) v.getTag());
            }
        });
        // Only selected items show the switch; unselected rows show the arrow and hide the switch.
        if (item.isSelected()) {
            holder.nextIcon.setVisibility(View.INVISIBLE);
            holder.switchButton.setVisibility(View.VISIBLE);
            // While disconnected, the switch is shown unchecked whatever isEnabled returns.
            if (BleController.getInstance().isBleConnected()) {
                holder.switchButton.setChecked((item.isEnabled()));
            } else {
                holder.switchButton.setChecked(false);
            }

        } else {
            holder.nextIcon.setVisibility(View.VISIBLE);
            holder.switchButton.setVisibility(View.INVISIBLE);
        }
        lastBindTime = System.currentTimeMillis();
        // onSwitchChanged reads this tag to report which item changed, so the tag must hold the
        // current item's index before the listener below can fire.
        holder.switchButton.setTag(item.getIndex());
        holder.switchButton.setOnCheckedChangeListener((btn, bl) -> onSwitchChanged(btn, bl));
    }

    private void onSwitchChanged(CustomSwitchButton button, boolean isOn) {
        listener.onItemSwitch((Integer) button.getTag(), isOn);
    }

    public class CompactViewHolder extends RecyclerView.ViewHolder {
        public ImageView        iconView;
        public TextView         nameText;
        public ImageView        nextIcon;
        public CustomSwitchButton switchButton;

        public CompactViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameText = itemView.findViewById(R.id.tv_name);
            switchButton = itemView.findViewById(R.id.btn_switch);
            nextIcon = itemView.findViewById(R.id.iv_next);
        }
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        // A full refresh makes RecyclerView ask getItemCount again, so toggling adds or removes
        // every row past the fifth.
        notifyDataSetChanged();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull CompactViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }
}
