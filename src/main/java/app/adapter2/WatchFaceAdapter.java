/*
 * Shows an add entry followed by watch-face previews, so row n maps to items.get(n - 1) and the
 * count is one more than the list size. Binding styles each row by the screen shape from
 * WatchFaceManager. On rectangular screens the preview's aspect ratio comes from the device size
 * held by BleController, with 240:280 as the fallback. A tap on any row, the add entry included,
 * calls the PairCallback with code 3 and the row index and then rebinds every row. The highlight
 * is drawn from selectedPosition, and setItems swaps the list and rebinds.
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

public class WatchFaceAdapter extends RecyclerView.Adapter<WatchFaceAdapter.WatchFaceViewHolder> implements View.OnClickListener {

    public List<WatchFaceStyleItem> items;
    public Context context;
    /**
     * Row index counting the add entry, so 1 is the first watch face; 0 at start.
     */
    public int selectedPosition;
    public PairCallback callback;

    public WatchFaceClickListener clickListener = null;

    public WatchFaceAdapter(List<WatchFaceStyleItem> items, Context context, PairCallback callback) {
        this.items = items;
        this.context = context;
        selectedPosition = 0;
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(WatchFaceViewHolder holder, int position) {
        // The tag holds the row index, and the click listener reads it back instead of capturing
        // position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add entry reports 0, and each watch face reports its list index plus one.
                callback.onCallBacK(3, (Integer) v.getTag());
                // Redraws all rows after the callback so the highlight matches selectedPosition as
                // it stands then.
                WatchFaceAdapter.this.notifyDataSetChanged();
            }
        });


        // the first item is the add entry, the rest are the watch faces
        if (position == 0) {

            holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (WatchFaceManager.getInstance().isRectScreen()) {
                DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
                // The 240:280 fallback applies when there is no device info or its width is 0; the
                // height is taken only together with a non-zero width.
                int scaleWidth = 240;
                int scaleHeight = 280;
                if(info != null && info.getInfo() != null){
                    if(info.getInfo().getWidth() != 0){
                        scaleWidth = info.getInfo().getWidth();
                        scaleHeight = info.getInfo().getHeight();
                    }

                }
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.icon.getLayoutParams();
                // The "w," prefix makes ConstraintLayout compute the width from the height; a
                // device of 368 by 448 gives "w,368:448".
                layoutParams.dimensionRatio = "w," + scaleWidth + ":" + scaleHeight;
                holder.icon.setLayoutParams(layoutParams);
            }
            // The add entry gets the translate color and a fixed add picture on its layout, and it
            // is never highlighted.
            holder.iconLayout.setBackgroundColor(context.getResources().getColor(R.color.translate));


            holder.icon.setImageResource(R.drawable.pic_add_history);


            if (WatchFaceManager.getInstance().isRoundScreen()) {


                // Round screens pass 1 as the third argument of the border drawable and other
                // shapes pass 0; both use 2dp and 10dp.
                holder.icon.setBackground(DrawableUtils.createDrawable(DensityUtils.dp2px(context, 2), DensityUtils.dp2px(context, 10), 1, SkinCompatResources.getColor(context, R.color.theme_text_color5), SkinCompatResources.getColor(context, R.color.theme_bg_color)));
            } else {
                holder.icon.setBackground(DrawableUtils.createDrawable(DensityUtils.dp2px(context, 2), DensityUtils.dp2px(context, 10), 0, SkinCompatResources.getColor(context, R.color.theme_text_color5), SkinCompatResources.getColor(context, R.color.theme_bg_color)));
            }
        } else {
            // Watch faces are bound only when the list is non-null and non-empty; the preview URL
            // comes from items.get(position - 1).
            if (items != null && items.size() > 0) {
                if (WatchFaceManager.getInstance().isRectScreen()) {
                    DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
                    int scaleWidth = 240;
                    int scaleHeight = 280;
                    if(info != null && info.getInfo() != null){
                        if(info.getInfo().getWidth() != 0){
                            scaleWidth = info.getInfo().getWidth();
                            scaleHeight = info.getInfo().getHeight();
                        }

                    }
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.icon.getLayoutParams();
                    layoutParams.dimensionRatio = "w," + scaleWidth + ":" + scaleHeight;
                    holder.icon.setLayoutParams(layoutParams);
                    // FIT_XY stretches the preview to fill the ratio-sized view, and Glide rounds
                    // its corners by 15dp.
                    holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);

                    int radius = DisplayUtil.dp2px(15, HitFitApplication.getInstance());


                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius));

                    Glide.with(context).load(items.get(position - 1).getPicUrl()).apply(options).into(holder.icon);
                    // The layout background uses theme_color for the selected row and
                    // theme_text_color5 otherwise, with 16dp as the second argument here, 55dp on
                    // round screens and 13dp on other shapes.
                    holder.iconLayout.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dp2px(context, 16), 0, 0, selectedPosition == position ? SkinCompatResources.getColor(context, R.color.theme_color) : SkinCompatResources.getColor(context, R.color.theme_text_color5)));


                } else if (WatchFaceManager.getInstance().isRoundScreen()) {
                    holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    // Round screens crop the preview to a circle instead of rounding its corners.
                    RequestOptions options = RequestOptions.circleCropTransform();
                    Glide.with(context).load(items.get(position - 1).getPicUrl()).apply(options).into(holder.icon);
                    holder.iconLayout.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dp2px(context, 55), 0, 0, selectedPosition == position ? SkinCompatResources.getColor(context, R.color.theme_color) : SkinCompatResources.getColor(context, R.color.theme_text_color5)));


                } else {
                    holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    // Shapes that are neither rectangular nor round use 11dp corners.
                    int radius = DisplayUtil.dp2px(11, HitFitApplication.getInstance());


                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius));

                    Glide.with(context).load(items.get(position - 1).getPicUrl()).apply(options).into(holder.icon);

                    holder.iconLayout.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dp2px(context, 13), 0, 0, selectedPosition == position ? SkinCompatResources.getColor(context, R.color.theme_color) : SkinCompatResources.getColor(context, R.color.theme_text_color5)));


                }
            }


        }

    }

    @Override
    public int getItemCount() {
        // The extra row is the add entry; items must be non-null here, or this throws.
        return items.size() + 1;
    }

    @Override
    public WatchFaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 inflates the history layouts and any other type the small dial layouts, each
        // chosen by screen shape.
        if (viewType == 0) {
            if (WatchFaceManager.getInstance().isRectScreen()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_history_dial_rectangle, parent, false);

                WatchFaceViewHolder viewHolder = new WatchFaceViewHolder(view);
                return viewHolder;

            } else if (WatchFaceManager.getInstance().isRoundScreen()) {

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_history_dial_round, parent, false);

                WatchFaceViewHolder viewHolder = new WatchFaceViewHolder(view);
                return viewHolder;
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_history_dial_square, parent, false);

                WatchFaceViewHolder viewHolder = new WatchFaceViewHolder(view);
                return viewHolder;
            }
        } else {
            if (WatchFaceManager.getInstance().isRectScreen()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_rectangle_small, parent, false);

                WatchFaceViewHolder viewHolder = new WatchFaceViewHolder(view);
                return viewHolder;
            } else if (WatchFaceManager.getInstance().isRoundScreen()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_round_small, parent, false);

                WatchFaceViewHolder viewHolder = new WatchFaceViewHolder(view);
                return viewHolder;
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_square_small, parent, false);

                WatchFaceViewHolder viewHolder = new WatchFaceViewHolder(view);
                return viewHolder;
            }
        }
    }


    /**
     * icon comes from iv_device_icon and shows the picture; iconLayout comes from icon_layout and
     * carries the highlight background.
     */
    public static class WatchFaceViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public View iconLayout;


        public WatchFaceViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_device_icon);
            iconLayout = itemView.findViewById(R.id.icon_layout);

        }
    }

    /**
     * Replaces the list reference and rebinds every row; selectedPosition is left as it was.
     */
    public void setItems(List<WatchFaceStyleItem> items) {
        this.items = items;
        this.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            //注意这里使用getTag方法获取数据
            clickListener.onItemClick(v, (int) v.getTag());
        }
    }


    public interface WatchFaceClickListener {
        void onItemClick(View view, int position);//声明自定义的接口
    }

}
