/*
 * Binds StyleItem rows into a RecyclerView whose look comes from per-item fields. The url string
 * sets the text and arrow colour, size selects a typeface, and, when card mode is on, path sets a
 * rounded card background. Rows can dim with a disabled switch while BLE is disconnected, and the
 * list shows at most five rows until setShowAll(true). Selected rows show a switch. Unselected
 * rows show the arrow only when showIcon is set. Clicks and switch changes report the item index
 * from view tags to the ModuleClickListener.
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

import com.dorlebex.hitfitpro.main.base.HitFitApplication;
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

import app.font.FontUtils;
import skin.support.content.res.SkinCompatResources;

public class StyledDeviceAdapter
        extends RecyclerView.Adapter<StyledDeviceAdapter.StyledViewHolder> {
    public Context context;
    public List<StyleItem> items;
    public ModuleClickListener listener;
    public long lastBindTime;
    public boolean showAll;
    /**
     * The three-argument constructor leaves this and useCardBackground false; only the
     * five-argument one sets them.
     */
    public boolean showIcon = false;
    public boolean useCardBackground = false;
    public boolean dimWhenDisabled = true;
    public WeakHashMap<String, Bitmap> bitmapCache = new WeakHashMap<>();

    public StyledDeviceAdapter(
            Context context, List<StyleItem> items, ModuleClickListener listener) {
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
            // Example: 7 items collapsed gives 5, while 4 items gives 4.
            return items.size() < 5 ? items.size() : 5;
        }
        return items.size();
    }

    @NonNull
    @Override
    public StyledViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StyledViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_device_adapter5, parent, false));
    }

    public StyledDeviceAdapter(Context context, List<StyleItem> items,
                               boolean showIcon, boolean useCardBackground, ModuleClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.showIcon = showIcon;
        this.useCardBackground = useCardBackground;
    }

    @Override
    public void onBindViewHolder(@NonNull StyledViewHolder holder, int position) {
        StyleItem item = items.get(position);
        // When the flag is false, alpha and enabled state are not written at all.
        if (dimWhenDisabled) {
            if (!BleController.getInstance().isBleConnected()) {
                holder.iconView.setAlpha(0.5f);
                holder.nameText.setAlpha(0.5f);
                holder.switchButton.setEnabled(false);
                holder.switchButton.setAlpha(0.5f);
            } else {
                holder.iconView.setAlpha(1f);
                holder.nameText.setAlpha(1f);
                holder.switchButton.setAlpha(1f);
                holder.switchButton.setEnabled(true);
            }
        }

        // A non-blank url is parsed as a colour string, and Color.parseColor throws for text it
        // cannot read; the else branch restores the skinned black so a recycled row drops an
        // earlier item's colour.
        if (!StringUtils.isBlank(item.getUrl())) {
            holder.nameText.setTextColor(Color.parseColor(item.getUrl()));
            holder.nextIcon.setColorFilter(Color.parseColor(item.getUrl()));
        } else {
            holder.nameText.setTextColor(
                    SkinCompatResources.getColor(context, R.color.color_black));
            holder.nextIcon.setColorFilter(
                    SkinCompatResources.getColor(context, R.color.color_black));
        }
        // A size of 0 leaves the current typeface as it is; any other value is passed to FontUtils
        // to choose one.
        if (item.getSize() != 0) {
            holder.nameText.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), item.getSize()));
        }

        // Card mode gives each row a shape with a 10 dp radius, converted to pixels, filled with
        // the path colour or the skinned white; without card mode only the title's gravity is set
        // to centre vertically.
        if (useCardBackground) {
            if (!StringUtils.isBlank(item.getPath())) {
                holder.itemView.setBackground(DrawableUtils
                        .createShape(0, DensityUtils.dp2px(context, 10.0f), 0, 0, Color.parseColor(item.getPath())));
            } else {
                holder.itemView.setBackground(
                        DrawableUtils.createShape(0, DensityUtils.dp2px(context, 10.0f), 0, 0,
                                SkinCompatResources.getColor(context, R.color.color_white)
                        ));
            }
        } else
            holder.nameText.setGravity(Gravity.CENTER_VERTICAL);


        holder.iconView.setImageDrawable(SkinCompatResources.getDrawable(context, item.getTotal()));

        holder.nameText.setText(item.getTitle());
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
            // While disconnected the switch is forced unchecked whatever isEnabled says.
            if (BleController.getInstance().isBleConnected()) {
                holder.switchButton.setChecked((item.isEnabled()));
            } else {
                holder.switchButton.setChecked(false);
            }

        } else {
            // For unselected rows the arrow's visibility depends on showIcon; for example, with
            // showIcon false the row shows neither arrow nor switch.
            holder.nextIcon.setVisibility(showIcon ? View.VISIBLE : View.INVISIBLE);
            holder.switchButton.setVisibility(View.INVISIBLE);
        }
        lastBindTime = System.currentTimeMillis();
        // onSwitchChanged reads this tag to tell the listener which item index changed.
        holder.switchButton.setTag(item.getIndex());
        holder.switchButton.setOnCheckedChangeListener((btn, bl) -> onSwitchChanged(btn, bl));
    }

    private void onSwitchChanged(CustomSwitchButton button, boolean isOn) {
        listener.onItemSwitch((Integer) button.getTag(), isOn);
    }

    public class StyledViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameText;
        public ImageView nextIcon;
        public CustomSwitchButton switchButton;

        public StyledViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameText = itemView.findViewById(R.id.tv_name);
            switchButton = itemView.findViewById(R.id.btn_switch);
            nextIcon = itemView.findViewById(R.id.iv_next);
        }
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        // A full refresh makes RecyclerView recount through getItemCount, so rows beyond the fifth
        // appear or disappear.
        notifyDataSetChanged();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull StyledViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }
}
