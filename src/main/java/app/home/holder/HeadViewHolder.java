/*
 * Drives the home header: a date label, the user's avatar and a sync status icon, each forwarding
 * taps to a SleepListener as a HeadDataType code. bind stores the date string and the TopConfig.
 * refreshDateStyle then formats and colors the date, and loadUserAvatar loads the avatar and picks
 * a sync icon state from the BLE connection. updateState swaps the sync icon for a state code, can
 * also be called on its own, and takes its color from the stored config.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.skin.entity.HeadDataType;
import com.dorlebex.hitfitpro.skin.layout.FontConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.TopConfig;
import com.dorlebex.wowmewear.R;

import app.listener.SleepListener;

import app.ble.BleController;

import app.data.DataManager;

import java.io.File;
import java.util.HashMap;

import app.prefs.DisplayUtil;
import app.util2.AvatarLoader;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.GlideImageLoader;

public class HeadViewHolder extends BaseHolder {

    public ImageView personalIcon;
    public View syncLayout;
    public ImageView syncIcon;
    public TextView dateText;
    public final TextView dateLine;
    public Context mContext;
    public SleepListener listener;
    public TopConfig config;
    /**
     * ISO date string shown in the header; the constructor sets it to the current date, and each
     * bind that carries a "date" value replaces it.
     */
    public String date = "";

    public HeadViewHolder(View view, Context context, SleepListener listener) {
        super(view);
        mContext = context;
        this.listener = listener;
        personalIcon = view.findViewById(R.id.iv_personal);
        syncLayout = view.findViewById(R.id.layout_sync_show);
        syncIcon = view.findViewById(R.id.iv_sync_show);
        dateText = view.findViewById(R.id.tv_date);
        dateLine = view.findViewById(R.id.tv_date_line);

        // Each tap area reports its own HeadDataType value through the listener passed to the
        // constructor; with a null listener taps do nothing.
        syncLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onStatus(HeadDataType.SYNC_ICON.value());
            }
        });

        personalIcon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onStatus(HeadDataType.PERSONAL_ICON.value());
            }
        });

        dateText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onStatus(HeadDataType.DATE_TEXT.value());
            }
        });

        date = DateTimeUtils.currentIsoDate();
    }

    @Override
    public <T> void bind(T data) {
        // Keys missing from the map keep their earlier values, so a config stored by a previous
        // bind is still used; with no config at all nothing is refreshed.
        HashMap<String, Object> map = (HashMap<String,Object>)data;
        if (map != null && map.get("date") != null) {
            date = (String) map.get("date");
        }
        if (map != null && map.get("data") != null) {
            this.config = (TopConfig) map.get("data");

        }

        if (config != null) {
            refreshDateStyle();
            // loadUserAvatar calls refreshDateStyle again itself.
            loadUserAvatar();
        }
    }

    /**
     * 更新连接状态
     */
    @Override
    public void updateState(int state) {
        // Color for the state-2 background; it is replaced by the first color of the config's
        // first entry when that color is set.
        int syncTextColor = Color.parseColor("#FE3481");

        // Cleared first so a background from an earlier state 2 does not remain; states other than
        // 0 to 3 leave only this cleared background.
        syncIcon.setBackgroundColor(Color.parseColor("#00000000"));

        if (config != null && config.getList() != null && config.getList().size() > 0) {
            if (config.getList().get(0) != null) {
                if (config.getList().get(0).getColor() != null && config.getList().get(0).getColor().size() > 0 && !FormatUtils.isBlank(config.getList().get(0).getColor().get(0))) {
                    syncTextColor = Color.parseColor(config.getList().get(0).getColor().get(0));
                }
            }
        }

        // States 0 and 2 load fixed drawables with 20 dp rounded corners, while states 1 and 3
        // both load the "main_sync" resource through loadRoundedGif.
        if (state == 0) {
            final RequestOptions mm2 = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(20, HitFitApplication.getInstance())));
            Glide.with(HitFitApplication.getInstance())
                    .load(R.drawable.main_sync_connect)
                    .apply(mm2)
                    .into(syncIcon);
        } else if (state == 1) {
            final GlideImageLoader iv_avatar = new GlideImageLoader();
            iv_avatar.loadRoundedGif(HitFitApplication.getInstance(), iv_avatar.getDrawableId("main_sync", mContext), syncIcon);
        } else if (state == 2) {
            final RequestOptions mm2 = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(20, HitFitApplication.getInstance())));
            Glide.with(HitFitApplication.getInstance())
                    .load(R.drawable.show_disconnect)
                    .apply(mm2)
                    .into(syncIcon);

            // Only state 2 adds a background shape colored with syncTextColor.
            syncIcon.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dpToPx(mContext, 16), 0, 0, syncTextColor));
        } else if (state == 3) {
            final GlideImageLoader iv_avatar = new GlideImageLoader();
            iv_avatar.loadRoundedGif(HitFitApplication.getInstance(), iv_avatar.getDrawableId("main_sync", mContext), syncIcon);
        }
    }

    public final void loadUserAvatar() {
        refreshDateStyle();
        // Without a current user the method returns before updateState, so the sync icon is left
        // as it was.
        User bindUser = DataManager.getInstance().getCurrentUser();
        if (bindUser == null) {
            return;
        }
        // With no icon URL, AvatarLoader shows the avatar chosen by the user's gender.
        if (TextUtils.isEmpty(bindUser.getIconUrl())) {
            applyAvatar(bindUser);
        } else {
            RequestOptions requestOptions = RequestOptions.bitmapTransform(
                    new CircleCrop());
            String loadIcon = bindUser.getIconUrl();
            // A local copy is used in place of the remote URL when its file exists.
            if(bindUser.getLocalIconUrl() != null && new File(bindUser.getLocalIconUrl()).exists()) {
                loadIcon = bindUser.getLocalIconUrl();
            }
            Glide.with(HitFitApplication.getInstance())
                    .load(loadIcon)
                    .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide place the image into personalIcon as
                            // usual.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e,
                                                    Object model,
                                                    Target<Drawable> target,
                                                    boolean isFirstResource) {
                            // On failure the gender-based avatar is applied, and returning false
                            // still lets Glide run its normal failure handling on the target.
                            showFallbackAvatar(HeadViewHolder.this, bindUser);
                            return false;
                        }

                    })
                    .apply(requestOptions)
                    .into(personalIcon);
        }

        // State 0 is shown while BLE is connected and state 2 otherwise.
        if (BleController.getInstance().isBleConnected()) {
            updateState(0);
        } else {
            updateState(2);
        }
    }

    public void refreshDateStyle() {
        // 日期格式化
        final String dateText1 = DateTimeUtils.formatMillis(DateTimeUtils.parseIsoDateMillis(date), "MM / dd yyyy");

        dateText.setText(dateText1);

        // White unless the config's first entry has a first font with a non-blank color; the date
        // text and the line view under it share this color.
        int textColor = Color.parseColor("#FFFFFF");

        if (config != null && config.getList() != null && config.getList().size() > 0) {
            FuncConfigEntity funcConfigEntity = config.getList().get(0);

            if (funcConfigEntity != null && funcConfigEntity.getFont() != null && funcConfigEntity.getFont().size() > 0) {
                FontConfig fontConfig = funcConfigEntity.getFont().get(0);
                if (!FormatUtils.isBlank(fontConfig.getColor())) {
                    textColor = Color.parseColor(fontConfig.getColor());
                }
            }

            // A tint color gives the avatar and the sync area outlined backgrounds; without one,
            // their backgrounds stay unchanged.
            if (funcConfigEntity != null && !FormatUtils.isBlank(funcConfigEntity.getTintColor())) {
                personalIcon.setBackground(DrawableUtils.createDrawable(DensityUtils.dpToPx(mContext, 2.5f), DensityUtils.dpToPx(mContext, 22), 0, Color.parseColor(funcConfigEntity.getTintColor()), Color.parseColor("#01000000")));
                syncLayout.setBackground(DrawableUtils.createDrawable(DensityUtils.dpToPx(mContext, 2f), DensityUtils.dpToPx(mContext, 22), 0, Color.parseColor(funcConfigEntity.getTintColor()), Color.parseColor("#01000000")));
            }
        }

        dateText.setTextColor(textColor);

        dateLine.setBackgroundColor(textColor);
    }


    /**
     * Static helper that the anonymous Glide listener calls to reach this holder instance.
     */
    public static void showFallbackAvatar(HeadViewHolder holder, User bindUser) {
        holder.applyAvatar(bindUser);
    }

    public final void applyAvatar(User user) {
        if (user != null) {
            AvatarLoader.loadHeadAvatar(user.getGender(), mContext, personalIcon);
        }
    }

    @Override
    public View getItemView() {
        return itemView;
    }
}
