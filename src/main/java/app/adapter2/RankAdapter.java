/*
 * Binds a ranked list of watch-face previews, where each row shows the preview image, its count
 * and its 1-based rank, with medal artwork for the first three. Row and image shapes follow the
 * screen type that WatchFaceManager reports. Rectangular previews take their aspect ratio from the
 * device size held by BleController. Tapping a row sends its position to the PairCallback with
 * code 0, and no selection is kept here.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.dorlebex.hitfitpro.dial.entity.RankEntity;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.ble.BleController;
import app.dial2.WatchFaceManager;
import app.util2.DensityUtils;
import app.util2.DrawableFactory;
import app.watchface.PairCallback;

import skin.support.content.res.SkinCompatResources;

public class RankAdapter extends RecyclerView.Adapter<RankAdapter.RankViewHolder> {
    public List<RankEntity> ranks;
    public Context context;
    public PairCallback listener;

    public int selectedIndex=0;


    public RankAdapter(Context context, List<RankEntity> mList, PairCallback mListener) {
        this.context = context;
        this.ranks = mList;
        this.listener = mListener;
    }

    @NonNull
    @Override
    public RankViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_rank, parent, false);
        return new RankViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RankViewHolder holder, int position) {
        // getItemCount returns 0 for a null list, so binding only runs when ranks holds entries.
        RankEntity entity = ranks.get(position);
        // Round screens pass a 55dp value to DrawableFactory for the icon background, against 10dp
        // for other shapes. Only that size changes between the branches.
        if (WatchFaceManager.getInstance().isRoundScreen()) {
            Drawable bgIconDrawable = DrawableFactory.createBackground(0, DensityUtils.dp2px(context, 55), 0, 0, SkinCompatResources.getColor(context, R.color.theme_text_color5));
            holder.deviceIconView.setBackground(bgIconDrawable);
        } else {
            Drawable bgIconDrawable = DrawableFactory.createBackground(0, DensityUtils.dp2px(context, 10), 0, 0, SkinCompatResources.getColor(context, R.color.theme_text_color5));
            holder.deviceIconView.setBackground(bgIconDrawable);
        }
        // Rectangular screens show no frame behind the icon because the color is fully transparent
        // white. Round and other shapes get the themed background.
        if (WatchFaceManager.getInstance().isRectScreen()) {
            holder.iconLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
        } else {
            Drawable iconLayoutDrawable = DrawableFactory.createBackground(0, DensityUtils.dp2px(context, 10), 0, 0, SkinCompatResources.getColor(context, R.color.theme_text_color5));
            holder.iconLayout.setBackground(iconLayoutDrawable);
        }
        // Fallback size used when the device has not reported a width. Only the width is checked,
        // so a reported height is taken as it is.
        int deviceWidth = 240;
        int deviceHeight = 280;
        DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
        if (deviceWebInfo != null && deviceWebInfo.getInfo() != null && deviceWebInfo.getInfo().getWidth() != 0) {
            deviceWidth = deviceWebInfo.getInfo().getWidth();
            deviceHeight = deviceWebInfo.getInfo().getHeight();
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.deviceIconView.getLayoutParams();
        layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        // MATCH_CONSTRAINT with an "h," ratio makes ConstraintLayout derive the height from the
        // width. For 240:280 and a 300px-wide icon, the height is 300 * 280 / 240 = 350px.
        layoutParams.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
        if (WatchFaceManager.getInstance().isRoundScreen()) {
            layoutParams.dimensionRatio = "h,1:1";
        } else if (WatchFaceManager.getInstance().isRectScreen()) {
            layoutParams.dimensionRatio = "h," + deviceWidth + ":" + deviceHeight;
        } else {
            // Screens that are neither round nor rectangular fall back to a square preview, the
            // same as round ones.
            layoutParams.dimensionRatio = "h,1:1";
        }
        holder.deviceIconView.setLayoutParams(layoutParams);
        RequestOptions myOptions;
        // Corner rounding matches the background: 55dp on round screens and 8dp elsewhere.
        if (WatchFaceManager.getInstance().isRoundScreen()) {
            myOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dp2px(context, 55)));
        } else {
            myOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dp2px(context, 8)));
        }
        Glide.with(context).load(entity.getUrl()).apply(myOptions).into(holder.deviceIconView);
        // The tag carries the bound position, which is read back on tap. It is refreshed on every
        // bind because holders are recycled.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                if (listener != null) {
                    listener.onCallBacK(0, index);
                }
            }
        });
        holder.numView.setText(String.valueOf(entity.getCount()));
        holder.downloadIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_text_color));
        // Sets the 1-based rank. The first three branches set the same text again and add medal
        // backgrounds.
        holder.sortView.setText(String.valueOf((position + 1)));
        if (position == 0) {
            holder.sortView.setText("1");
            holder.sortView.setBackgroundResource(R.drawable.leader_one1);
        } else if (position == 1) {
            holder.sortView.setText("2");
            holder.sortView.setBackgroundResource(R.drawable.leader_two2);
        } else if (position == 2) {
            holder.sortView.setText("3");
            holder.sortView.setBackgroundResource(R.drawable.leader_three3);
        } else {
            // Ranks from 4 onward get white text over the generic badge.
            holder.sortView.setTextColor(SkinCompatResources.getColor(context, R.color.common_text_color_white));
            holder.sortView.setBackgroundResource(R.drawable.leader_other);
        }

    }


    public static class RankViewHolder extends RecyclerView.ViewHolder {
        public ImageView deviceIconView;
        public View iconLayout;
        public TextView numView;
        public ImageView downloadIcon;
        public TextView sortView;

        public RankViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceIconView = itemView.findViewById(R.id.iv_device_icon);
            numView = itemView.findViewById(R.id.tv_num);
            sortView = itemView.findViewById(R.id.tv_sort);
            downloadIcon = itemView.findViewById(R.id.download_icon);
            iconLayout = itemView.findViewById(R.id.icon_layout);
        }
    }

    @Override
    public int getItemCount() {
        return ranks== null ? 0 : ranks.size();
    }
}
