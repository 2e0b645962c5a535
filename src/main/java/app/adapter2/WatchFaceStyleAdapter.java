/*
 * Lays out a grid of watch-face style previews sized to the phone's screen and the connected
 * watch's pixel size. The constructor fixes a shared item width and height once. initView applies
 * them and picks the image URL, crop shape and background from the item type and
 * WatchFaceManager's screen type. A tap passes the item to the grid handler of the
 * WatchFaceStyleCallback, and a long press selects one row, which shows its delete overlay.
 * Tapping the overlay background clears the selection, and deleting goes through deleteCallBack.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.ble.entity.WatchFaceStyleItem;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.ble.BleController;
import app.dial2.WatchFaceManager;
import app.log.LogHelper;
import app.prefs.DisplayUtil;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableFactory;
import app.watchface.WatchFaceStyleCallback;

import skin.support.content.res.SkinCompatResources;

public class WatchFaceStyleAdapter extends RecyclerView.Adapter<WatchFaceStyleAdapter.WatchFaceViewHolder> {
    public List<WatchFaceStyleItem> items;
    public Context context;
    public WatchFaceStyleCallback listener;
    public int columns;
    /**
     * -1 means no row shows the delete overlay; any other value is a position.
     */
    public int selectedIndex = -1;
    public int itemWidth;
    public int itemHeight;

    public WatchFaceStyleAdapter(List<WatchFaceStyleItem> items, int columns, Context context, WatchFaceStyleCallback callback) {
        this.items = items;
        this.context = context;
        this.listener = callback;
        this.columns = columns;
        int screenWidth = HitFitApplication.getInstance().getScreenWidth();
        // The width is the screen width minus 50dp, split into three whatever columns holds. A
        // 1080px screen at density 3 gives (1080 - 150) / 3 = 310px.
        this.itemWidth = (screenWidth - DensityUtils.dp2px(context, 50)) / 3;
        DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
        int width;
        int height;
        // Any missing or zero dimension falls back to 240x280, which also keeps the division below
        // from dividing by zero.
        if (deviceWebInfo == null || deviceWebInfo.getInfo() == null || deviceWebInfo.getInfo().getWidth() == 0 || deviceWebInfo.getInfo().getHeight() == 0) {
            width = 240;
            height = 280;
        } else {
            width = deviceWebInfo.getInfo().getWidth();
            height = deviceWebInfo.getInfo().getHeight();
        }
        // Keeps the watch's aspect ratio: with 240x280 and a 310px width, 310 * 280 / 240 = 361px
        // after integer truncation.
        itemHeight = itemWidth * height / width;
    }

    @Override
    public WatchFaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WatchFaceViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_dial_new_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WatchFaceViewHolder holder, int position) {
        initView(holder, position);
    }

    @Override
    public int getItemCount() {
        // items must be non-null, because size() is called on it directly.
        return items.size();
    }

    public static class WatchFaceViewHolder extends RecyclerView.ViewHolder {
        public ImageView deviceIcon;
        public ConstraintLayout iconLayout;
        public ImageView dailyView;
        public ConstraintLayout saleLayout;
        public TextView saleBigText;
        public TextView saleSmallText;
        public TextView timeText;
        public ImageView deleteIcon;
        public View deleteBackground;
        public ImageView dialTimeView;

        public WatchFaceViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceIcon = itemView.findViewById(R.id.iv_device_icon);
            iconLayout = itemView.findViewById(R.id.icon_layout);
            dailyView = itemView.findViewById(R.id.iv_daily);
            saleLayout = itemView.findViewById(R.id.layout_sale);
            saleBigText = itemView.findViewById(R.id.sale_big_text);
            saleSmallText = itemView.findViewById(R.id.sale_small_text);
            timeText = itemView.findViewById(R.id.tv_time);
            deleteIcon = itemView.findViewById(com.lzf.easyfloat.R.id.iv_delete);
            deleteBackground = itemView.findViewById(R.id.view_bg_delete);
            dialTimeView=itemView.findViewById(R.id.iv_dial_time);
        }
    }

    public final void initView(WatchFaceViewHolder holder, int position) {
        Log.d("TAG", "initView: start");
        WatchFaceStyleItem item = items.get(position);
        // The position is kept in the tag so the shared click and long-click handlers can recover
        // it.
        holder.iconLayout.setTag(position);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.deviceIcon.getLayoutParams();
        layoutParams.width = itemWidth;
        // Rectangular screens use the height from the watch's aspect ratio, and round and other
        // screens get a square icon.
        layoutParams.height = WatchFaceManager.getInstance().isRectScreen()?itemHeight:itemWidth;
        holder.deviceIcon.setLayoutParams(layoutParams);
        String iconUrl;
        // Non-DIY items store a path that is appended to WatchFaceManager's second base URL. DIY
        // items use their stored URL as it is: picUrl2 for AI items and picUrl otherwise.
        if (!item.isDiy()) {
            iconUrl = WatchFaceManager.getInstance().getBaseUrl2() + items.get(position).getPicUrl();
        } else {
            if (item.isAI()) {
                iconUrl = items.get(position).getPicUrl2();
            } else {
                iconUrl = items.get(position).getPicUrl();
            }
        }
        // Hidden first so a recycled holder does not keep the overlay of an earlier DIY row. It is
        // shown again only for DIY items that have a rawable path, when the device supports the
        // new DIY format.
        holder.dialTimeView.setVisibility(View.GONE);
        if (item.isDiy()&&BleController.getInstance().isNewDiySupported()&&item.getRawablePath()!=null){
            Glide.with(context).load(item.getRawablePath()).into(holder.dialTimeView);
            holder.dialTimeView.setVisibility(View.VISIBLE);
        }
        // Rectangular screens get 7dp corners and the themed background on the icon itself. Round
        // screens crop the image to a circle and use a 54dp value for the icon background. Other
        // shapes get 8dp corners, and both non-rectangular branches also theme the icon layout.
        if (WatchFaceManager.getInstance().isRectScreen()) {
            RequestOptions myOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(7, context)));
            Glide.with(context).load(iconUrl).apply(myOptions).into(holder.deviceIcon);
            Drawable iconLayoutDrawable = DrawableFactory.createBackground(0, DensityUtils.dp2px(context, 10), 0, 0, SkinCompatResources.getColor(context, R.color.theme_text_color5));
            holder.deviceIcon.setBackground(iconLayoutDrawable);
        } else if (WatchFaceManager.getInstance().isRoundScreen()) {
            Drawable iconLayoutDrawable = DrawableFactory.createBackground(0, DensityUtils.dp2px(context, 10), 0, 0, SkinCompatResources.getColor(context, R.color.theme_text_color5));
            holder.iconLayout.setBackground(iconLayoutDrawable);
            RequestOptions myOptions = RequestOptions.circleCropTransform();
            Glide.with(context).load(iconUrl).apply(myOptions).into(holder.deviceIcon);

            Drawable bgIconDrawable = DrawableFactory.createBackground(0, DensityUtils.dp2px(context, 54), 0, 0, SkinCompatResources.getColor(context, R.color.theme_text_color5));
            holder.deviceIcon.setBackground(bgIconDrawable);
        } else {
            Drawable iconLayoutDrawable = DrawableFactory.createBackground(0, DensityUtils.dp2px(context, 10), 0, 0, SkinCompatResources.getColor(context, R.color.theme_text_color5));
            holder.iconLayout.setBackground(iconLayoutDrawable);
            RequestOptions myOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(8, context)));
            Glide.with(context).load(iconUrl).apply(myOptions).into(holder.deviceIcon);

            Drawable bgIconDrawable = DrawableFactory.createBackground(0, DensityUtils.dp2px(context, 10), 0, 0, SkinCompatResources.getColor(context, R.color.theme_text_color5));
            holder.deviceIcon.setBackground(bgIconDrawable);
        }
        // A time of 0 means no date, so the text is cleared instead of keeping a recycled row's
        // date.
        if (item.getTime() == 0) {
            holder.timeText.setText("");
        } else {
            holder.timeText.setText(DateTimeUtils.formatMillis(item.getTime(), " MM / dd / yyyy"));
        }
        holder.iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                if (listener != null) {
                    listener.onGridCallBack(items.get(index), index);
                }
            }
        });
        holder.iconLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int index = (int) v.getTag();
                // Selecting rebinds every row, so the delete overlay appears on this item and
                // leaves any other.
                setSelected(index);
                LogHelper.logDebug("ruken", "onLongClick: ");
                // Returning false leaves the long press unconsumed, so the view's normal click
                // handling may still follow on release.
                return false;
            }
        });

        Drawable deleteiconLayoutDrawable = DrawableFactory.createBackground(0, DensityUtils.dp2px(context, 25), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color));
        holder.deleteIcon.setBackground(deleteiconLayoutDrawable);

        // Visibility is set in both branches because holders are recycled.
        if (selectedIndex == position) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.deleteBackground.setVisibility(View.VISIBLE);
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
            holder.deleteBackground.setVisibility(View.GONE);
        }
        // The delete icon needs its own position tag, since its handler reads the tag from that
        // view and not from iconLayout.
        holder.deleteIcon.setTag(position);
        holder.deleteIcon.setOnClickListener(v -> onDeleteClick(v));
        // Tapping the overlay background dismisses it by clearing the selection with
        // setSelected(-1).
        holder.deleteBackground.setOnClickListener(v -> onDeleteLongClick(v));
        Log.d("TAG", "initView: end");


    }

    /**
     * Any index is accepted. notifyDataSetChanged rebinds all rows, so only the row at that index
     * shows the delete overlay, and -1 hides it everywhere.
     */
    public void setSelected(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    private void onDeleteClick(View v) {
        int index = (int) v.getTag();
        if (listener != null) {
            // The adapter does not remove the item, so the callback owner must change items and
            // notify.
            listener.deleteCallBack(items.get(index), index);
        }
    }

    private void onDeleteLongClick(View v) {
        setSelected(-1);
    }
}
