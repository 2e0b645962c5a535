/*
 * Shows preview images for the styles of one watch-face class. Each image is loaded with Glide
 * from WatchFaceManager's base URL followed by the style's pic path. Screen shape, as reported by
 * WatchFaceManager, decides both the inflated layout and how each image is drawn. Round screens
 * get 75dp corners. Rectangular screens resize the image to the device's width:height ratio and
 * use 10dp corners. Any other shape uses 10dp corners. A click reports code 2 and the position to
 * the PairCallback, then rebinds every row.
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
import com.dorlebex.http.utils.ble.entity.WatchFaceClassMessage;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.ble.BleController;
import app.dial2.WatchFaceManager;
import app.prefs.DisplayUtil;
import app.watchface.PairCallback;

public class DialStyleAdapter extends RecyclerView.Adapter<DialStyleAdapter.DialStyleViewHolder> {
    public List<String> pics;
    public Context mContext;
    public int selectedPosition;
    public PairCallback callback;

    public DialStyleAdapter(Context context, WatchFaceClassMessage classMessage, PairCallback callback) {
        this.mContext = context;
        this.callback = callback;
        this.selectedPosition = 0;
        pics = new ArrayList<>();
        pics.clear();
        // A null class message leaves the list empty, so nothing is shown. Null briefs are
        // skipped, so positions in pics can shift against the brief list. For example, briefs [a,
        // null, c] give pics [a, c], and position 1 is c's picture.
        if (classMessage != null) {
            for (int i = 0; i < classMessage.getStyleBriefs().size(); i++) {
                if (classMessage.getStyleBriefs().get(i) != null) {
                    pics.add(classMessage.getStyleBriefs().get(i).getPic());
                }
            }
        }

    }

    @Override
    public void onBindViewHolder(DialStyleViewHolder holder, int position) {
        // The position is kept in the tag so the click listener can report it.
        holder.itemView.setTag(position);

        if (WatchFaceManager.getInstance().isRoundScreen()) {
            // The 75dp radius is converted with the application context, not the adapter's
            // context.
            RoundedCorners roundedCorners = new RoundedCorners(DisplayUtil.dp2px(75, HitFitApplication.getInstance()));
            RequestOptions requestOptions = RequestOptions.bitmapTransform(roundedCorners);
            Glide.with(mContext).load(WatchFaceManager.getInstance().getBaseUrl2() + pics.get(position))
                    .apply(requestOptions).into(holder.icon);
        } else if (WatchFaceManager.getInstance().isRectScreen()) {
            // These sizes are used when there is no device info or the reported width is 0. Once a
            // nonzero width is reported, both dimensions come from the device.
            int width = 240;
            int height = 280;

            DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
            if (deviceWebInfo != null && deviceWebInfo.getInfo() != null) {
                com.dorlebex.http.utils.ble.entity.ScreenInfo info = deviceWebInfo.getInfo();
                if (info.getWidth() != 0) {
                   width = info.getWidth();
                   height = info.getHeight();
                }
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.icon.getLayoutParams();
            // Builds ConstraintLayout's ratio string. With the defaults it reads "w,240:280".
            layoutParams.dimensionRatio = "w," + width + ":" + height;
            holder.icon.setLayoutParams(layoutParams);
            // FIT_XY stretches the bitmap to fill the ratio-sized view instead of cropping it.
            holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);

            RoundedCorners roundedCorners = new RoundedCorners(DisplayUtil.dp2px(10, HitFitApplication.getInstance()));
            RequestOptions requestOptions = RequestOptions.bitmapTransform(roundedCorners);
            Glide.with(mContext).load(WatchFaceManager.getInstance().getBaseUrl2() + pics.get(position))
                    .apply(requestOptions).into(holder.icon);
        } else {
            RoundedCorners roundedCorners = new RoundedCorners(DisplayUtil.dp2px(10, HitFitApplication.getInstance()));
            RequestOptions requestOptions = RequestOptions.bitmapTransform(roundedCorners);
            Glide.with(mContext).load(WatchFaceManager.getInstance().getBaseUrl2() + pics.get(position))
                    .apply(requestOptions).into(holder.icon);
        }

        // A fresh listener is attached on each bind and replaces the one from the holder's
        // previous position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCallBacK(2, (Integer) v.getTag());
                // Every visible row is rebound after the callback returns.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public DialStyleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The layout chosen here must match the branch onBindViewHolder takes. Both read the
        // screen shape from WatchFaceManager at call time.
        if (WatchFaceManager.getInstance().isRectScreen()) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_dial_rectangle_linear, viewGroup, false);
            return new DialStyleViewHolder(view);
        } else if (WatchFaceManager.getInstance().isRoundScreen()) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_dial_round_linear, viewGroup, false);
            return new DialStyleViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_dial_square_linear, viewGroup, false);
            return new DialStyleViewHolder(view);
        }
    }


    @Override
    public int getItemCount() {
        return pics.size();
    }

    public static class DialStyleViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public View iconLayout;

        public DialStyleViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.iv_device_icon);
            iconLayout = (View) v.findViewById(R.id.icon_layout);
        }
    }
}
