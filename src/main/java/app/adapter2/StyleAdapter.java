/*
 * Shows the selectable styles of one watch face in a RecyclerView, with a small cell layout chosen
 * by screen shape, a preview loaded through Glide and a download count under each preview. One
 * selected index, starting at 0, decides which cell gets the highlight background colour.
 * setSelectedPosition changes that index and redraws all cells. A tap passes code 2 and the tapped
 * index to PairCallback and then redraws, but does not change the selection itself.
 */
package app.adapter2;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import app.prefs.DisplayUtil;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.watchface.PairCallback;

import skin.support.content.res.SkinCompatResources;

/**
 * 表盘样式adapter
 */

public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.StyleHolder> {


    /**
     * Held by reference; must be non-null, since getItemCount reads its size directly.
     */
    public List<WatchFaceStyleItem> styles;
    public Context context;
    public PairCallback listener;
    /**
     * Index of the highlighted cell; it is not checked against the list size, so a value outside
     * the list highlights no cell.
     */
    public int selectedPosition;

    public StyleAdapter(Context context, List<WatchFaceStyleItem> styleList, PairCallback listener) {
        this.context = context;
        styles = styleList;
        this.listener = listener;
        selectedPosition = 0;
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }

    @Override
    public StyleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rectangle is tested first, then round; any other shape gets the square layout.
        if (WatchFaceManager.getInstance().isRectScreen()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_rectangle_small, parent, false);
            return new StyleHolder(view);
        } else if (WatchFaceManager.getInstance().isRoundScreen()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_round_small, parent, false);
            return new StyleHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_square_small, parent, false);
        return new StyleHolder(view);
    }

    /**
     * Redraws every cell because both the old and the new selection need a new background.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Uses the system display density rather than a context, and adds 0.5 to round to the nearest
     * pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public static int dpToPx(float dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    @Override
    public void onBindViewHolder(StyleHolder holder, int position) {
        // Position is stored on the whole cell so the click handler reports the index currently
        // bound.
        holder.itemView.setTag(position);
        if (WatchFaceManager.getInstance().isRoundScreen()) {
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(context).load(WatchFaceManager.getInstance().getBaseUrl2() + styles.get(position).getPicUrl()).apply(options).into(holder.icon);

        } else if (WatchFaceManager.getInstance().isRectScreen()) {
            // Rectangular previews default to 240 by 280 unless the device reports a non-zero
            // width.
            int baseWidth = 240;
            int baseHeight = 280;
            DeviceWebInfo webInfo = BleController.getInstance().getDeviceWebInfo();
            if (webInfo != null && webInfo.getInfo() != null && webInfo.getInfo().getWidth() != 0) {
                baseWidth = webInfo.getInfo().getWidth();
                baseHeight = webInfo.getInfo().getHeight();
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.icon.getLayoutParams();
            // Here the ratio puts width first, for example "w,240:280" with the defaults.
            layoutParams.dimensionRatio = "w," + baseWidth + ":" + baseHeight;
            int w = DensityUtils.dp2px(context, 96);
            layoutParams.width = w;
            // The explicit size fixes the width at 96 dp and scales the height by the device
            // aspect with integer division. At 3x density that is 288 * 280 / 240 = 336 px;
            // multiplying before dividing keeps the precision.
            layoutParams.height = w * baseHeight / baseWidth;
            holder.icon.setLayoutParams(layoutParams);
            // FIT_XY stretches the image to fill exactly those bounds.
            holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(10, HitFitApplication.getInstance())));
            Glide.with(context).load(WatchFaceManager.getInstance().getBaseUrl2() + styles.get(position).getPicUrl()).apply(options).into(holder.icon);
        } else {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(10, HitFitApplication.getInstance())));
            Glide.with(context).load(WatchFaceManager.getInstance().getBaseUrl2() + styles.get(position).getPicUrl()).apply(options).into(holder.icon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the constructor must be given
                // one. Code 2 and the tapped index are passed, and the full redraw that follows
                // lets any selection change made by the listener show up.
                listener.onCallBacK(2, (Integer) v.getTag());
                notifyDataSetChanged();
            }
        });
        // 下载数
        holder.downloadCountLayout.setVisibility(View.VISIBLE);
        // The download counter is shown on every cell, with its icon and number tinted in the
        // current theme text colour.
        holder.updateIcon.setColorFilter(SkinCompatResources.getColor(context,R.color.theme_text_color));
        holder.updateNum.setTextColor(SkinCompatResources.getColor(context,R.color.theme_text_color));
        holder.updateNum.setText(String.valueOf(styles.get(position).getCount()));
        // 当前选中
        if (selectedPosition == position) {
            // The selected cell uses the color4 theme colour and all others color5. Round cells
            // pass a different argument pattern to createBackground than rectangle and square
            // cells, which both pass a 10 dp value.
            if (WatchFaceManager.getInstance().isRoundScreen()) {
                holder.icon.setBackground(DrawableUtils.createBackground(0, 0, 1, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color4)));
            } else if (WatchFaceManager.getInstance().isRectScreen()) {
                holder.icon.setBackground(DrawableUtils.createBackground(0, dpToPx(10), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color4)));
            } else {
                holder.icon.setBackground(DrawableUtils.createBackground(0, dpToPx(10), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color4)));
            }
        } else { //默认
            if (WatchFaceManager.getInstance().isRoundScreen()) {
                holder.icon.setBackground(DrawableUtils.createBackground(0, 0, 1, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color5)));
            } else if (WatchFaceManager.getInstance().isRectScreen()) {
                holder.icon.setBackground(DrawableUtils.createBackground(0, dpToPx(10), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color5)));
            } else {
                holder.icon.setBackground(DrawableUtils.createBackground(0, dpToPx(10), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color5)));
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Caches the views looked up once per inflated cell; the bind code uses icon,
     * downloadCountLayout, updateIcon and updateNum without null checks.
     */
    public static class StyleHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public View iconLayout;
        /**
         * 下载量Layout
         */
        public View downloadCountLayout;
        /**
         * 下载量icon
         */
        public ImageView updateIcon;
        /**
         * 下载量
         */
        public TextView updateNum;

        public StyleHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_device_icon);
            iconLayout = itemView.findViewById(R.id.icon_layout);
            downloadCountLayout = itemView.findViewById(R.id.layout_download_count);
            updateIcon = itemView.findViewById(R.id.iv_update);
            updateNum = itemView.findViewById(R.id.tv_update_num);
        }
    }
}
