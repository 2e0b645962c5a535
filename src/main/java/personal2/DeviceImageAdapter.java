/*
 * Binds a list of style items into image cards for a RecyclerView, sized so that two fit side by
 * side across the screen. Each bind may dim the card while no Bluetooth LE device is connected,
 * colours the title and arrow, and loads a skin background image through Glide with rounded
 * corners. A tap reports the item's own index to the listener. The visible count is capped at five
 * until setExpanded(true) re-renders the full list.
 */
package personal2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.BleController;
import app.model3.StyleItem;
import app.util2.DensityUtils;
import app.util2.FormatUtils;
import app.prefs.DisplayUtil;
import listener.ModuleClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;
import java.util.List;
import app.font.FontUtils;
import skin.support.content.res.SkinCompatResources;

public class DeviceImageAdapter extends RecyclerView.Adapter<DeviceImageAdapter.DeviceImageViewHolder> {

    public Context context;
    public List<StyleItem> devices;
    public ModuleClickListener listener;
    public boolean expanded;
    /**
     * When true, each bind sets the alpha from the current BLE connection state; when false, this
     * adapter leaves alpha alone.
     */
    public boolean dimOffline = true;

    public DeviceImageAdapter(Context context, List<StyleItem> devices, ModuleClickListener listener) {
        this.context = context;
        this.devices = devices;
        this.listener = listener;
    }

    @NonNull
    @Override
    public DeviceImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_device_adapter7, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceImageAdapter.DeviceImageViewHolder holder, int position) {
        // Binding reads only the item and the shared BLE state, so notifyDataSetChanged refreshes
        // the dimming after a connection change.
        StyleItem it = devices.get(position);
        if (dimOffline) {
            // Name, background and arrow are dimmed together to half opacity so the whole card
            // reads as unavailable.
            if (!BleController.getInstance().isBleConnected()) {
                holder.name.setAlpha(0.5f);
                holder.bgImage.setAlpha(0.5f);
                holder.arrow.setAlpha(0.5f);
            }else {
                holder.name.setAlpha(1f);
                holder.bgImage.setAlpha(1f);
                holder.arrow.setAlpha(1f);
            }
        }
        // getUrl carries a colour string that Color.parseColor accepts, such as "#FF8800", which
        // tints both title and arrow; blank falls back to the skin's black.
        if (!FormatUtils.isBlank(it.getUrl())) {
            holder.name.setTextColor(Color.parseColor(it.getUrl()));
            holder.arrow.setColorFilter(Color.parseColor(it.getUrl()));
        }else {
            holder.name.setTextColor(SkinCompatResources.getColor(context, R.color.color_black));
            holder.arrow.setColorFilter(SkinCompatResources.getColor(context, R.color.color_black));
        }
        // A size of 0 means no custom font, so the layout's typeface is kept.
        if (it.getSize() != 0)
            holder.name.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), it.getSize()));

        // The corner radius is 10dp converted to pixels, which is 30px at density 3.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(10.0F,HitFitApplication.getInstance())));

        // getTotal is a drawable resource id resolved through the skin layer, so a skinned variant
        // is loaded when one exists.
        Glide.with(context)
                .load(SkinCompatResources.getDrawable(context, it.getTotal()))
                .apply(options)
                .into(holder.bgImage);

        holder.name.setText(it.getTitle());
        // The tag holds the item's own index rather than the adapter position, and the click
        // handler casts it back to Integer.
        holder.itemView.setTag(it.getIndex());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick((Integer) v.getTag());
            }
        });

        // Two columns across the screen width
        int width = (HitFitApplication.getInstance().getScreenWidth() - DensityUtils.dp2px(context, 55.0F)) / 2;
        // With a 1080px screen at density 3, 55dp is 165px, so width is (1080 - 165) / 2 = 457 and
        // height is (int) (457 * 0.95) = 434.
        ConstraintLayout.LayoutParams ivParams = (ConstraintLayout.LayoutParams) holder.bgImage.getLayoutParams();
        ivParams.width = width;
        ivParams.height = (int) (width * 0.95f);
        holder.bgImage.setLayoutParams(ivParams);
    }

    /**
     * notifyDataSetChanged is needed because getItemCount depends on this flag.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A list of 8 gives 5 while collapsed and 8 when expanded; a list of 3 gives 3 either way.
        if (devices == null) return 0;
        // Collapsed list shows at most five items
        if (!expanded) {
            return devices.size() < 5 ? devices.size() : 5;
        }
        else {
            return devices.size();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull DeviceImageAdapter.DeviceImageViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public class DeviceImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView bgImage;
        public TextView name;
        public ImageView arrow;

        public DeviceImageViewHolder(@NonNull View itemView) {
            super(itemView);

            bgImage = itemView.findViewById(R.id.iv_bg);
            arrow = itemView.findViewById(R.id.iv_next);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
