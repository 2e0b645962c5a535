/*
 * Binds style items as rows or cards that each show an icon, a title, and either an on/off switch
 * or an optional arrow. Selected items get the switch, which shows the item's enabled state only
 * while a Bluetooth LE device is connected and otherwise shows off. Row taps report the item index
 * through onItemClick, and switch toggles report the index plus the new state through
 * onItemSwitch. With cardStyle, each row gets a rounded background tinted from the item, and the
 * list is capped at five entries until expanded.
 */
package personal2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.BleController;
import app.model3.StyleItem;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import listener.ModuleClickListener;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.wowmewear.R;
import java.util.List;
import java.util.WeakHashMap;
import app.font.FontUtils;
import skin.support.content.res.SkinCompatResources;

public class DeviceSwitchAdapter extends RecyclerView.Adapter<DeviceSwitchAdapter.DeviceSwitchViewHolder> {

    public Context context;
    public List<StyleItem> devices;
    /**
     * Defaults to true unless the four- or six-argument constructor overrides it.
     */
    public boolean enabled = true;
    public ModuleClickListener listener;
    public boolean expanded;
    /**
     * Only the six-argument constructor sets cardStyle and showArrow; the other constructors keep
     * both false.
     */
    public boolean cardStyle = false;
    public boolean showArrow = false;
    /**
     * Overwritten with the wall-clock time on every bind, so it records the most recent bind of
     * any row.
     */
    public long lastRefreshTime;
    public WeakHashMap<String, Bitmap> bitmapCache = new WeakHashMap<>();

    public DeviceSwitchAdapter(Context context, List<StyleItem> devices, ModuleClickListener listener) {
        this.context = context;
        this.devices = devices;
        this.listener = listener;
    }

    public DeviceSwitchAdapter(Context context, List<StyleItem> devices, ModuleClickListener listener, boolean enabled) {
        this(context, devices, listener);
        this.enabled = enabled;
    }

    public DeviceSwitchAdapter(Context context, List<StyleItem> devices, boolean showArrow, boolean cardStyle, boolean enabled, ModuleClickListener listener) {
        this.context = context;
        this.devices = devices;
        this.listener = listener;

        this.showArrow = showArrow;
        this.cardStyle = cardStyle;
        this.enabled = enabled;
    }

    @NonNull
    @Override
    public DeviceSwitchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceSwitchViewHolder(LayoutInflater.from(context).inflate(R.layout.item_device_adapter5, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceSwitchAdapter.DeviceSwitchViewHolder holder, int position) {
        StyleItem it = devices.get(position);
        // getUrl must hold a colour string that Color.parseColor accepts; blank falls back to the
        // skin's black for both title and arrow.
        if (!FormatUtils.isBlank(it.getUrl())) {
            holder.name.setTextColor(Color.parseColor(it.getUrl()));
            holder.arrow.setColorFilter(Color.parseColor(it.getUrl()));
        }else {
            holder.name.setTextColor(SkinCompatResources.getColor(context, R.color.color_black));
            holder.arrow.setColorFilter(SkinCompatResources.getColor(context, R.color.color_black));
        }

        // A size of 0 keeps the layout's typeface.
        if (it.getSize() != 0)
            holder.name.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), it.getSize()));
        holder.name.setText(it.getTitle());
        // getTotal is a drawable resource id resolved through the skin layer.
        holder.icon.setImageDrawable(SkinCompatResources.getDrawable(context, it.getTotal()));
        // The tag stores the item's own index, which the click handler casts back to Integer,
        // rather than the adapter position.
        holder.itemView.setTag(it.getIndex());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick((Integer) v.getTag());
            }
        });
        if (cardStyle) {
            // getPath holds the card colour as a colour string; blank falls back to the skin's
            // white, and the shape uses a 10dp value converted to pixels.
            if (!FormatUtils.isBlank(it.getPath())) {
                holder.itemView.setBackground(DrawableUtils.createRoundRectDrawable(0, DensityUtils.dp2px(context, 10.0F), 0, 0, Color.parseColor(it.getPath())));
            }else {
                holder.itemView.setBackground(DrawableUtils.createRoundRectDrawable(0, DensityUtils.dp2px(context, 10.0F), 0, 0, SkinCompatResources.getColor(context, R.color.color_white)));
            }
        }else {
            holder.name.setGravity(Gravity.CENTER_VERTICAL);
        }
        // Selected items swap the arrow for the switch, using INVISIBLE rather than GONE so the
        // row keeps its layout space.
        if (it.isSelected()) {
            holder.arrow.setVisibility(View.INVISIBLE);
            holder.switchButton.setVisibility(View.VISIBLE);
            // The switch only reflects the stored state while a device is connected
            if (!BleController.getInstance().isBleConnected()) {
                // Shows off while disconnected regardless of the stored enabled state;
                // reconnecting followed by a rebind restores isEnabled.
                holder.switchButton.setChecked(false);
            }else {
                holder.switchButton.setChecked(it.isEnabled());
            }
        } else {
            // Unselected items show the arrow only when showArrow is set.
            holder.arrow.setVisibility(showArrow ? View.VISIBLE : View.INVISIBLE);
            holder.switchButton.setVisibility(View.INVISIBLE);
        }
        lastRefreshTime = System.currentTimeMillis();
        // The switch carries its own copy of the index so onSwitchChanged can report the item
        // without looking up its position.
        holder.switchButton.setTag(it.getIndex());
        // The listener is registered after setChecked above, and a later toggle passes the switch
        // and its new state to onSwitchChanged.
        holder.switchButton.setOnCheckedChangeListener((button, b) -> onSwitchChanged(button, b));
    }

    /**
     * Forwards the index stored on the switch and the new checked state to onItemSwitch.
     */
    private void onSwitchChanged(CustomSwitchButton button, boolean b) {
        listener.onItemSwitch((Integer) button.getTag(), b);
    }

    /**
     * notifyDataSetChanged is needed because getItemCount depends on this flag.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull DeviceSwitchAdapter.DeviceSwitchViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        // For example, a list of 8 gives 5 while collapsed and 8 when expanded, while a list of 3
        // gives 3 either way.
        if (devices == null) return 0;
        // Collapsed list shows at most five items
        if (!expanded) {
            return devices.size() < 5 ? devices.size() : 5;
        }
        else {
            return devices.size();
        }
    }

    public class DeviceSwitchViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView name;
        public CustomSwitchButton switchButton;
        public ImageView arrow;

        public DeviceSwitchViewHolder(@NonNull View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            // The switch is cast to CustomSwitchButton because the checked-change callback passes
            // that type to onSwitchChanged.
            switchButton = (CustomSwitchButton) itemView.findViewById(R.id.btn_switch);
            arrow = itemView.findViewById(R.id.iv_next);
        }
    }
}
