/*
 * Binds StyleItem rows into a RecyclerView as an icon on an optional coloured rounded background,
 * a title, and an arrow or a switch. The background colour comes from the item's path string.
 * Without it, the icon sits on a transparent background. Rows can be dimmed with a disabled switch
 * while BLE is disconnected, and the list shows at most five rows until setShowAll(true). Clicks
 * and switch changes report the item's index, read from view tags, to the shared
 * ModuleClickListener.
 */
package personal2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import util.StringUtils;
import listener.ModuleClickListener;

import java.util.List;
import java.util.WeakHashMap;

import skin.support.content.res.SkinCompatResources;

public class IconDeviceAdapter extends RecyclerView.Adapter<IconDeviceAdapter.IconViewHolder> {
    public Context                         context;
    public List<StyleItem> items;
    public ModuleClickListener             listener;
    public long                             lastBindTime;
    public boolean showAll;
    public boolean dimWhenDisabled = true;
    public WeakHashMap<String, Bitmap>   bitmapCache = new WeakHashMap<>();

    public IconDeviceAdapter(
            Context context, List<StyleItem> items, ModuleClickListener listener,
            boolean dimWhenDisabled
    ) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.dimWhenDisabled = dimWhenDisabled;
    }

    /**
     * This constructor leaves dimWhenDisabled at its default of true, so rows dim while
     * disconnected.
     */
    public IconDeviceAdapter(
            Context context, List<StyleItem> items, ModuleClickListener listener
    ) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        // Collapsed: at most five items.
        if (!showAll) {
            // Example: with 12 items and showAll false the count is 5; with 2 items it is 2.
            return items.size() < 5 ? items.size() : 5;
        }
        return items.size();
    }

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IconViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_device_adapter3, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull IconViewHolder holder, int position) {
        StyleItem item = items.get(position);
        // When the flag is false, alpha and enabled state are left as they are.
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

        // A non-blank path is treated as a colour string; Color.parseColor throws
        // IllegalArgumentException for text it cannot parse, so such a path must be a valid
        // colour.
        if (!StringUtils.isBlank(item.getPath())) {
            // The 22 dp figure is converted to pixels for the current screen density, then passed
            // with the parsed colour to DrawableUtils.createShape.
            holder.iconView.setBackground(DrawableUtils.createShape(
                    0, DensityUtils.dp2px(context, 22.0f), 0, 0, Color.parseColor(item.getPath())));
        } else {
            // Both branches set a background, so a recycled holder never keeps the shape from a
            // previous item; this colour has alpha 00, so it is fully transparent.
            holder.iconView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        }

        holder.nameText.setText(item.getTitle());
        // The click listener casts this tag back to Integer, so onItemClick receives the item
        // index, not the adapter position.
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
            // While disconnected, the switch is forced unchecked even if the item is enabled.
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
        // This tag is read by onSwitchChanged to report which item's switch changed.
        holder.switchButton.setTag(item.getIndex());
        holder.switchButton.setOnCheckedChangeListener((btn, bl) -> onSwitchChanged(btn, bl));
    }

    private void onSwitchChanged(CustomSwitchButton button, boolean isOn) {
        listener.onItemSwitch((Integer) button.getTag(), isOn);
    }

    public class IconViewHolder extends RecyclerView.ViewHolder {
        public ImageView                   iconView;
        public TextView                    nameText;
        public ImageView                   nextIcon;
        public CustomSwitchButton switchButton;

        public IconViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameText = itemView.findViewById(R.id.tv_name);
            switchButton = itemView.findViewById(R.id.btn_switch);
            nextIcon = itemView.findViewById(R.id.iv_next);
        }
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        // Re-querying getItemCount through a full refresh is what adds or removes the rows past
        // the fifth.
        notifyDataSetChanged();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull IconViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }
}
