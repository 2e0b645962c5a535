/*
 * Binds StyleItem rows into a RecyclerView with a title, a value text, and either an arrow or a
 * switch, showing every item with no collapsed limit. The value text shows the bound device's name
 * only on the row whose item index is 1. Clicks and switch changes go to the ModuleClickListener
 * with the item's index taken from view tags. The switch follows isEnabled only while BLE is
 * connected. Rows are never dimmed for a lost connection here.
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

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {
    public Context              context;
    public List<StyleItem> items;
    public ModuleClickListener  listener;
    public long                  lastBindTime;
    public boolean dimWhenDisabled = true;
    public WeakHashMap<String, Bitmap> itemCache = new WeakHashMap<>();

    public DeviceAdapter(
            Context context, List<StyleItem> items, ModuleClickListener listener
    ) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_device_adapter4, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        StyleItem item = items.get(position);
        holder.nameText.setText(item.getTitle());
        // Both conditions must hold; for example, index 1 with no bound device leaves the value
        // empty.
        if ((item.getIndex() == 1) && BleController.getInstance().hasBoundDevice()) {
            holder.valueText.setText(BleController.getInstance().getDeviceName());
        } else {
            // Clearing is needed because holders are recycled; otherwise a reused row could keep a
            // device name from an earlier bind.
            holder.valueText.setText("");
        }
        // The boxed index is what the click listener casts back to Integer and passes to
        // onItemClick.
        holder.itemView.setTag((Integer) (item.getIndex()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick((Integer) v.getTag());
            }
        });
        if (item.isSelected()) {
            holder.nextIcon.setVisibility(View.INVISIBLE);
            holder.switchButton.setVisibility(View.VISIBLE);
            // Disconnected means unchecked regardless of the item's stored state.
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
        // onSwitchChanged reads this tag, so each switch change reports the index of the item last
        // bound to this holder.
        holder.switchButton.setTag(item.getIndex());
        holder.switchButton.setOnCheckedChangeListener((btn, bl) -> onSwitchChanged(btn, bl));
    }

    private void onSwitchChanged(CustomSwitchButton button, boolean isOn) {
            listener.onItemSwitch((Integer) button.getTag(), isOn);

    }




    @Override
    public void onViewAttachedToWindow(@NonNull DeviceViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView                    nameText, valueText;
        public ImageView                   nextIcon;
        public CustomSwitchButton switchButton;

        public DeviceViewHolder(
                View itemView
        ) {
            super(itemView);
            // All four views come from item_device_adapter4; findViewById returns null for an id
            // missing from that layout, and binding would then throw.
            valueText = itemView.findViewById(R.id.tv_value);
            nameText = itemView.findViewById(R.id.tv_name);
            switchButton = itemView.findViewById(R.id.btn_switch);
            nextIcon = itemView.findViewById(R.id.iv_next);
        }



    }
}
