/*
 * Shows a grid of ListEntry images, loading each entry's title as the Glide image source and
 * tinting it with the theme text color. Each image frame is a quarter of the screen width wide and
 * is scaled to the device screen's aspect ratio when device info is available. The screen type
 * picks the frame shape. Mode 1, also used when there is no device info, gets a frame whose corner
 * value is half the item width. Other types use 8dp. A click stores the position and tells the
 * listener without redrawing, so the caller has to refresh for the highlight to move.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.ble.entity.ScreenInfo;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.ble.BleController;
import app.model2.ListEntry;
import app.prefs.DisplayUtil;
import app.util2.DensityUtils;
import app.util2.DrawableFactory;

import skin.support.content.res.SkinCompatResources;

public class DiyGridAdapter extends RecyclerView.Adapter<DiyGridAdapter.DiyViewHolder> {
    public interface DiyItemClickListener {
        void itemClick(int position);
    }

    public List<ListEntry> items;
    public Context mContext;
    /**
     * Starts at 0, so the first item is highlighted until a click changes it.
     */
    public int selectedPosition = 0;
    public DiyItemClickListener mListener;


    public DiyGridAdapter(List<ListEntry> items, Context context, DiyItemClickListener listener) {
        this.items = items;
        this.mContext = context;
        this.mListener = listener;
    }


    private void handleClick(View v) {
        selectedPosition = (int) v.getTag();
        if (this.mListener != null) {
            mListener.itemClick((int) v.getTag());
        }
    }

    @Override
    public void onBindViewHolder(DiyViewHolder holder, int position) {
        // Frames are a quarter of the screen width, for example 270px on a 1080px-wide screen. The
        // same value sets the mode 1 corner value further down.
        int itemWidth = HitFitApplication.getInstance().getScreenWidth() / 4;
        // without device info the round style is used
        int mode = 1;
        // When no device info is available, the frame keeps its size from the inflated layout and
        // the round style is used.
        DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
        if (deviceWebInfo != null) {
            ScreenInfo info = deviceWebInfo.getInfo();
            mode = info.getType();
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.imageLayout.getLayoutParams();
            layoutParams.width = itemWidth;
            // A width of 0 gives a square frame. Otherwise height is width times the screen's
            // height/width ratio, truncated. For example, a 200x300 screen gives ratio 1.5, and a
            // 270px frame gets 405px height.
            if (info.getWidth() == 0) {
                layoutParams.height = itemWidth;
            } else {
                float ratio = info.getHeight() * 1.0F / info.getWidth();
                layoutParams.height = (int)(itemWidth * ratio);
            }
            holder.imageLayout.setLayoutParams(layoutParams);
        }

        // Images get 10dp rounded corners by default. Mode 1 replaces this with a 1dp radius,
        // because the frame itself carries the round outline.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(10, HitFitApplication.getInstance())));
        if (mode == 1) {
            requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(1, HitFitApplication.getInstance())));
        }
        // The entry's title is what Glide loads, so it must hold a loadable image reference.
        Glide.with(mContext).load(items.get(position).getTitle()).apply(requestOptions).into(holder.icon);
        holder.icon.setColorFilter(SkinCompatResources.getColor(mContext,R.color.theme_text_color));

        // The selected frame differs only by the 1dp theme_color outline values. The fill is
        // theme_dialog_btn_bg in all four cases.
        if (selectedPosition == position) {
            if (mode == 1) {
                // Mode 1 passes half the item width where the other shapes pass 8dp, for example
                // 135px for a 270px frame.
                holder.imageLayout.setBackground(DrawableFactory.createShape(DensityUtils.dp2px(mContext, 1), itemWidth / 2, 0, SkinCompatResources.getColor(mContext,R.color.theme_color), SkinCompatResources.getColor(mContext,R.color.theme_dialog_btn_bg)));
            } else {
                holder.imageLayout.setBackground(DrawableFactory.createShape(DensityUtils.dp2px(mContext, 1), DensityUtils.dp2px(mContext, 8), 0, SkinCompatResources.getColor(mContext,R.color.theme_color), SkinCompatResources.getColor(mContext,R.color.theme_dialog_btn_bg)));
            }
        } else {
            if (mode == 1) {
                holder.imageLayout.setBackground(DrawableFactory.createShape(0, itemWidth / 2, 0, 0, SkinCompatResources.getColor(mContext,R.color.theme_dialog_btn_bg)));
            } else {
                holder.imageLayout.setBackground(DrawableFactory.createShape(0, DensityUtils.dp2px(mContext, 8), 0, 0, SkinCompatResources.getColor(mContext,R.color.theme_dialog_btn_bg)));
            }
        }
        // The tag is reset on every bind so handleClick reads the holder's current position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(v -> handleClick(v));
    }


    @Override
    public DiyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_diy_grid_item, viewGroup, false);
        DiyViewHolder holder = new DiyViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class DiyViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public View imageLayout;

        public DiyViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.iv_icon);
            imageLayout = (View) v.findViewById(R.id.layout_img);
        }
    }
}
