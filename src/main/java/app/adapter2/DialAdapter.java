/*
 * Binds a list of watch-face store items to RecyclerView cells, choosing a square, round or
 * rectangular cell layout from the screen shape reported by WatchFaceManager. Each bind loads the
 * preview image with Glide under a crop that matches the shape. It then works out the key badge,
 * the trial/redeem/VIP tag icon, the sale or Hot/New banner and the price text from the item's
 * status fields and the current time. Taps go back through WatchFaceItemCallback with the tapped
 * item and the filter last set through setFilter. The list is shared with the caller, and binding
 * writes into it when an item is found to be already paid.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.ble.entity.WatchFaceItemMessage;

import java.util.List;

import app.ble.BleController;
import app.dial2.WatchFaceManager;
import app.prefs.DisplayUtil;
import app.prefs.PrefsHelper;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.watchface.WatchFaceItemCallback;

import org.jetbrains.annotations.Nullable;

import skin.support.content.res.SkinCompatResources;

import com.dorlebex.wowmewear.R;

/**
 * 类描述: 表盘列表adapter <p>
 */
public class DialAdapter extends RecyclerView.Adapter<DialAdapter.DialHolder> {

    /**
     * Backing list, held by reference; onBindViewHolder can write entries back into it, so the
     * caller's list sees those changes.
     */
    public List<WatchFaceItemMessage> items;
    public Context context;
    public WatchFaceItemCallback listener;
    /**
     * Passed unchanged to the callback on every tap; stays null until setFilter is called.
     */
    public String filter;


    /**
     * Keeps the caller's list and callback as given; the listener may be null, in which case taps
     * do nothing.
     */
    public DialAdapter(List<WatchFaceItemMessage> data, Context context, WatchFaceItemCallback listener) {
        items = data;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns the sale price only while a sale is switched on (saleStatus 1) and the current time
     * in milliseconds lies strictly between saleStart and saleEnd; otherwise it returns the list
     * price. Example: saleStart 1000 and saleEnd 5000 give the sale price at 3000, but the list
     * price at exactly 1000 or 5000.
     */
    public double getCurrentPrice(WatchFaceItemMessage v) {
        double price = v.getPrice();
        // 查看是否折扣
        if (v.getSaleStatus() == 1 && v.getSaleStart() < System.currentTimeMillis() && v.getSaleEnd() > System.currentTimeMillis()) {
            price = v.getSalePrice();
        }
        return price;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public DialHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell layout depends only on the screen shape when the holder is created; viewType is
        // ignored, so every cell gets the same layout.
        if (BleController.getInstance().getDeviceWebInfo() == null) {
            new DeviceWebInfo().setScreenId(2);
        }
        // Square is tested before round, and any shape that is neither gets the rectangle layout.
        if (WatchFaceManager.getInstance().isSquareScreen()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_square, parent, false);
            return new DialHolder(view);
        } else if (WatchFaceManager.getInstance().isRoundScreen()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_round, parent, false);
            return new DialHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_rectangle, parent, false);
            return new DialHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(DialHolder holder, int position) {
        WatchFaceItemMessage item = items.get(position);
        DialHolder dialHolder = holder;
        // The position is stored on the tappable view so the click handler reads the index of the
        // item this recycled cell currently shows.
        dialHolder.iconLayout.setTag(position);

        // Rounded placeholder background in the theme colour, visible behind the preview until the
        // image loads or if it fails.
        dialHolder.icon.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(context, 10), 0, 0, SkinCompatResources.getColor(context, R.color.theme_text_color5)));
        int radius = 10;
        // Animated previews get a 7 dp corner radius instead of 10 dp; the test is a plain
        // substring match on the picture path.
        if (item.getPic().contains(".gif")) {
            radius = 7;
        }
        if (WatchFaceManager.getInstance().isRectScreen()) {
            // 240 by 280 is the fallback preview size, replaced by the device-reported dimensions
            // only when the reported width is non-zero.
            int baseWidth = 240;
            int baseHeight = 280;
            DeviceWebInfo webInfo = BleController.getInstance().getDeviceWebInfo();
            if (webInfo != null && webInfo.getInfo() != null && webInfo.getInfo().getWidth() != 0) {
                baseWidth = webInfo.getInfo().getWidth();
                baseHeight = webInfo.getInfo().getHeight();
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) dialHolder.icon.getLayoutParams();
            // The ratio string puts height first, then width: with the default 240 by 280 it reads
            // "w,280:240".
            layoutParams.dimensionRatio = "w," + baseHeight + ":" + baseWidth;
            dialHolder.icon.setLayoutParams(layoutParams);

            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(radius, context)));
            // The image URL is the manager's base URL with the item's relative picture path
            // appended.
            Glide.with(context).load(WatchFaceManager.getInstance().getBaseUrl2() + items.get(position).getPic()).apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // A failed load sets the CLEAR_IMG flag in preferences; returning false lets
                    // Glide go on with its normal failure handling for the target.
                    PrefsHelper.putBoolean2(HitFitApplication.getInstance(), "CLEAR_IMG", true);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide put the loaded drawable into the view itself.
                    return false;
                }
            }).into(dialHolder.icon);

        } else if (WatchFaceManager.getInstance().isRoundScreen()) {
            // Round screens use a square cell, a 110 dp corner background and a circle crop, so
            // the radius chosen above is not used on this path.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) dialHolder.icon.getLayoutParams();
            layoutParams.dimensionRatio = "w,1:1";
            dialHolder.icon.setLayoutParams(layoutParams);
            dialHolder.icon.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(context, 110), 0, 0, SkinCompatResources.getColor(context, R.color.theme_text_color5)));
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(context).load(WatchFaceManager.getInstance().getBaseUrl2() + items.get(position).getPic()).apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    PrefsHelper.putBoolean2(HitFitApplication.getInstance(), "CLEAR_IMG", true);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource
                        dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(dialHolder.icon);
        } else {
            // The remaining (square) shape gets a square cell with the same rounded-corner
            // transform as the rectangle branch.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) dialHolder.icon.getLayoutParams();
            layoutParams.dimensionRatio = "w,1:1";
            dialHolder.icon.setLayoutParams(layoutParams);

            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(radius, context)));
            Glide.with(context).load(WatchFaceManager.getInstance().getBaseUrl2() + items.get(position).getPic()).apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    PrefsHelper.putBoolean2(HitFitApplication.getInstance(), "CLEAR_IMG", true);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(dialHolder.icon);
        }
        // 是否已经购买过该表盘
        if (new WatchFaceManager().isItemPaid(item.getId())) {
            // An already-paid face has its key type cleared to 0 so the key badge below is hidden;
            // the changed item is written back at the same index of the shared list.
            item.setKeysType(0);
            items.remove(position);
            items.add(position, item);
        }
        // Only key type 1 shows the key badge, drawn on a 19 dp rounded background; every other
        // value hides it.
        if (item.getKeysType() == 1) {
            // ------------- 查看key -------------
            dialHolder.keyIcon.setVisibility(View.VISIBLE);
            dialHolder.keyIcon.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(context, 19), 0, 0, SkinCompatResources.getColor(context, R.color.watch_face_key_bg)));
        } else {
            dialHolder.keyIcon.setVisibility(View.GONE);
        }
        // --------- VIP || 兑换 || 试用 -------------

        if (item.getTagStatus() == 0) {
            // Tag status 0 hides the tag icon entirely.
            dialHolder.dailyIcon.setVisibility(View.GONE);
        } else {
            dialHolder.dailyIcon.setVisibility(View.VISIBLE);
            // An active tag window (non-zero start, now strictly between start and end) shows the
            // trial icon whatever the status is. Outside the window, status 1 shows redeem and 2
            // shows VIP, and any other status sets no new image.
            if (item.getTagStart() != 0 && item.getTagStart() < System.currentTimeMillis() && item.getTagEnd() > System.currentTimeMillis()) {
                // 限免(试用)
                dialHolder.dailyIcon.setImageResource(R.drawable.dial_tag_triel);
            } else {
                if (item.getTagStatus() == 1) {
                    // 兑换
                    dialHolder.dailyIcon.setImageResource(R.drawable.dial_tag_redeem);
                } else if (item.getTagStatus() == 2) {
                    // VIP
                    dialHolder.dailyIcon.setImageResource(R.drawable.dial_tag_vip);
                }
            }
        }

        // --------------- 限免折扣 -------------
        // tagType
        // * 1:折扣(带百分比)
        // * 2：Hot
        // * 3：New
        // * 其他：不展示
        if (item.getTagStatus() == 1 && item.getTagStart() != 0 && item.getTagStart() < System.currentTimeMillis() && item.getTagEnd() > System.currentTimeMillis()) {
            // The banner appears only for status 1 inside the active tag window. Type 1 shows the
            // tag value as a percentage, so 30 becomes "30%" over "OFF". Types 2 and 3 show Hot or
            // New with an empty small line, and type 4 or any other value hides the banner.
            switch (item.getTagType()) {
                case 1:
                    dialHolder.saleLayout.setVisibility(View.VISIBLE);
                    dialHolder.saleBigText.setText(item.getTagValue() + "%");
                    dialHolder.saleSmallText.setText("OFF");
                    break;
                case 2:
                    dialHolder.saleLayout.setVisibility(View.VISIBLE);
                    dialHolder.saleBigText.setText("Hot");
                    dialHolder.saleSmallText.setText("");
                    break;
                case 3:
                    dialHolder.saleLayout.setVisibility(View.VISIBLE);
                    dialHolder.saleBigText.setText("New");
                    dialHolder.saleSmallText.setText("");
                    break;
                case 4:
                default:
                    dialHolder.saleLayout.setVisibility(View.GONE);
                    break;
            }
        } else {
            dialHolder.saleLayout.setVisibility(View.GONE);
            // Outside a banner the price line is blank when the current price is zero; otherwise
            // the text is built from getPrice, so 2.99 gives "$ 2.99".
            if (this.getCurrentPrice(item) == 0.0D) {
                dialHolder.priceText.setText("");
            } else {
                dialHolder.priceText.setText("$ " + item.getPrice());
            }
        }
        dialHolder.iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position stored at bind time; the item is fetched from the list when
                // the tap happens, so it reflects any change made to the list since then.
                int enumPosition = (Integer) v.getTag();
                if (DialAdapter.this.listener != null) {
                    DialAdapter.this.listener.onWatchFaceItem(DialAdapter.this.items.get(enumPosition), DialAdapter.this.filter);
                }

            }
        });
    }

    /**
     * Takes effect on the next tap without a rebind, since the click handler reads the field when
     * it fires.
     */
    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * Caches each cell's views once per inflated layout; the bind code uses each of them without
     * null checks, so all three layouts need every id looked up here.
     */
    public static class DialHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public ConstraintLayout iconLayout;
        public TextView priceText;

        /**
         * 默认显示的dailyicon
         */
        public ImageView dailyIcon;
        /**
         * 限免折扣的container
         */
        public ConstraintLayout saleLayout;
        /**
         * 限免折扣部分大字
         */
        public TextView saleBigText;
        /**
         * 限免折扣部分小字
         */
        public TextView saleSmallText;

        /**
         * key图标
         */
        public ImageView keyIcon;


        public DialHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_device_icon);
            iconLayout = itemView.findViewById(R.id.icon_layout);
            priceText = itemView.findViewById(R.id.tv_dial_price);
            dailyIcon = itemView.findViewById(R.id.iv_daily);
            saleLayout = itemView.findViewById(R.id.layout_sale);
            saleBigText = itemView.findViewById(R.id.sale_big_text);
            saleSmallText = itemView.findViewById(R.id.sale_small_text);
            keyIcon = itemView.findViewById(R.id.iv_key);
        }
    }
}
