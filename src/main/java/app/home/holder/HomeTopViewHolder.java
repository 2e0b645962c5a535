/*
 * Drives the header row of the home list from a TopConfig and the current user. The constructor
 * sends taps on the sync area, profile icon and month text to the SleepListener as status codes,
 * and sends week-view picks as the picked date string. bind stores the row's date and config, and
 * once a config exists it runs refreshContent and then refreshDate. refreshContent applies
 * colours, fonts, the avatar and visibility, then sets the sync icon from the Bluetooth
 * connection. refreshDate re-labels the month from the stored date. updateState can also be called
 * from outside to change the sync icon.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.dorlebex.hitfitpro.main.view.dateselect.WeekCalendarOneView;
import com.dorlebex.hitfitpro.skin.layout.BackgroundConfig;
import com.dorlebex.hitfitpro.skin.layout.FontConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.TopConfig;
import com.dorlebex.wowmewear.R;

import app.listener.SleepListener;

import app.ble.BleController;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import app.util2.AvatarLoader;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.GlideImageLoader;

import skin.support.content.res.SkinCompatResources;
import skin.support.content.res.SkinCompatUserThemeManager;

import app.prefs.DisplayUtil;
import app.data.DataManager;
import app.font.FontUtils;

/**
 * ViewHolder for the top section of the Home screen: the week calendar,
 * the month text, the sync status icon and the profile icon.
 */
public class HomeTopViewHolder extends BaseHolder {
    public WeekCalendarOneView weekView;
    public ImageView topBg;
    public ConstraintLayout weekBg;
    public final View syncLayout;
    public final ImageView syncIcon;
    public final ImageView personalIcon;
    public final TextView dateText;
    public final TextView topMainView;
    public Context context;
    /**
     * Kept between binds: a map without "data" reuses the previous config, and while it is null,
     * bind skips both refreshes.
     */
    public TopConfig topConfig;
    public SleepListener listener;
    /**
     * ISO date string; the constructor sets it to today, and any "date" entry in a bound map
     * replaces it.
     */
    public String date = "";

    /**
     * Resources and drawables are resolved through the context passed in, not through itemView's
     * context.
     */
    public HomeTopViewHolder(View itemView, Context context, SleepListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        weekView = itemView.findViewById(R.id.week_view);
        topBg = itemView.findViewById(R.id.iv_top_bg);
        weekBg = itemView.findViewById(R.id.layout_week_bg);
        syncLayout = itemView.findViewById(R.id.layout_sync_show);
        syncIcon = itemView.findViewById(R.id.iv_sync_show);
        personalIcon = itemView.findViewById(R.id.iv_personal);
        dateText = itemView.findViewById(R.id.tv_date);

        topMainView = itemView.findViewById(R.id.top_main_view);
        // Each tap is reported as its HeadDataType value; a null listener means the tap is
        // dropped.
        syncLayout.setOnClickListener(view -> { if (listener != null) {
            listener.onStatus(HeadDataType.SYNC_ICON.value());
        }  });
        personalIcon.setOnClickListener(view -> {
            if (listener != null) {
            listener.onStatus(HeadDataType.PERSONAL_ICON.value());
        }
        });
        dateText.setOnClickListener(view -> {
            if (listener != null) {
                listener.onStatus(HeadDataType.DATE_TEXT.value());
            }
        });
        // A picked date is only forwarded; the holder's own date changes only when bind passes a
        // new "date" entry.
        weekView.setOnCallBack(new WeekCalendarOneView.OnDateCallBack() {
            @Override
            public void onDateSelect(String date) {
                if (listener != null) {
                    listener.onMessage(date);
                }
            }
        });
        topMainView.setOnClickListener(view -> {

        });
        // Gives refreshDate and the week view a valid date before any bind supplies one.
        date = DateTimeUtils.currentIsoDate();
    }

    @Override
    public <T> void bind(T data) {
        HashMap dataMap = (HashMap) data;
        if (null != dataMap && null != dataMap.get("date")) {
            date = (String) dataMap.get("date");
        }
        if (null != dataMap && null != dataMap.get("data")) {
            topConfig = (TopConfig) dataMap.get("data");
        }
        // refreshContent first sets the month label from today, and refreshDate then overwrites it
        // from the stored date. Reversing the calls would show the current month instead of the
        // bound date's month.
        if (topConfig != null) {
            refreshContent();
            refreshDate();
        }
    }

    @Override
    public void updateState(int state) {
        // Color.parseColor throws IllegalArgumentException on an unparseable colour, so a bad
        // config colour or a failed load only prints a stack trace and leaves the icon as it was.
        try {
            syncLayout.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtils.dp2px(context, 2.0f), DensityUtils.dp2px(context, 22.0f), 0, SkinCompatResources.getColor(context, R.color.theme_text_color5), SkinCompatResources.getColor(context, R.color.theme_text_color6)));
            // Used only as the backdrop behind the disconnect icon. It comes from the first colour
            // of the first function when that colour is present and non-blank.
            int fontColor = Color.parseColor("#FE3481");
            // Resetting to transparent first stops a backdrop left by an earlier state-2 call from
            // showing under the other states' icons.
            syncIcon.setBackgroundColor(Color.parseColor("#00000000"));
            if (topConfig != null && topConfig.getList() != null && topConfig.getList().size() > 0 && topConfig.getList().get(0) != null && topConfig.getList().get(0).getColor() != null && topConfig.getList().get(0).getColor().size() > 0 && !FormatUtils.isBlank(topConfig.getList().get(0).getColor().get(0))) {
                fontColor = Color.parseColor(topConfig.getList().get(0).getColor().get(0));
            }
            // 0 = connected, 2 = disconnected; 1 and 3 show the skin's sync image
            if (state == 0) {
                // The 20 dp corner radius is converted to pixels with the application context.
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(20.0f, HitFitApplication.getInstance())));
                Glide.with(HitFitApplication.getInstance())
                        .load(R.drawable.main_sync_connect)
                        .apply(requestOptions)
                        .into(syncIcon);
            } else if (state == 2) {
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(20.0f, HitFitApplication.getInstance())));
                Glide.with(HitFitApplication.getInstance())
                        .load(R.drawable.show_disconnect)
                        .apply(requestOptions)
                        .into(syncIcon);
                // Only the disconnected state gets a coloured rounded backdrop behind the icon.
                syncIcon.setBackground(DrawableUtils.createRoundRectDrawable(0, DensityUtils.dp2px(context, 16.0f), 0, 0, fontColor));
            } else if (state == 1 || state == 3) {
                // The "main_sync" drawable is found by name at runtime, so the active skin can
                // supply its own animated image; any other state value changes nothing after the
                // background reset.
                GlideImageLoader glideImageLoader = new GlideImageLoader();
                glideImageLoader.loadRoundedGif(HitFitApplication.getInstance(), glideImageLoader.getDrawableId("main_sync", context), syncIcon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1; January (MONTH 0) is shown as month 1. The label
     * is set even when the config is null and the method returns early.
     */
    public final void refreshContent() {
        Calendar calendar = Calendar.getInstance();
        dateText.setText(FormatUtils.getMonthName(context, calendar.get(Calendar.MONTH) + 1));
        if (topConfig == null) {
            return;
        }
        int textColor = SkinCompatResources.getColor(context, R.color.home_top_text_color);
        // Defaults for the three theme colours. Font entry 0 sets the month text colour and
        // typeface, entry 1 the unpaired colour and entry 2 the connected colour, and the
        // function's tint replaces the syncing colour. For example, a two-entry font list
        // overrides the unpaired colour but keeps connected at its default.
        String unpaired = "#000000";
        String syncing = "#61EAD1";
        String connected = "#000000";
        if (topConfig.getList() != null && topConfig.getList().size() > 0) {
            FuncConfigEntity func = topConfig.getList().get(0);
            if (func != null && func.getFont() != null && func.getFont().size() > 0) {
                FontConfig font = func.getFont().get(0);
                if (null != font && !FormatUtils.isBlank(font.getColor())) {
                    textColor = Color.parseColor(font.getColor());
                }
                if(null != font && font.getType() != 0){
                    dateText.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), font.getType()));
                }
                if (func.getFont().size() > 1) {
                    FontConfig font1 = func.getFont().get(1);
                    if (null != font1 && !FormatUtils.isBlank(font1.getColor())) {
                        unpaired = font1.getColor();
                    }
                }

                if (func.getFont().size() > 2) {
                    FontConfig font2 = func.getFont().get(2);
                    if (null != font2 && !FormatUtils.isBlank(font2.getColor())) {
                        connected = font2.getColor();
                    }
                }
            }

            if (func != null && !FormatUtils.isBlank(func.getTintColor())) {
                syncing = func.getTintColor();
            }
        }

        BackgroundConfig bg = topConfig.getBackground();
        dateText.setTextColor(textColor);
        dateText.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtils.dp2px(context, 1.0f), DensityUtils.dp2px(context, 35.0f), 0, SkinCompatResources.getColor(context, R.color.theme_text_color5), SkinCompatResources.getColor(context, R.color.theme_text_color6)));
        // The top container uses the config's background colour only when it is non-blank, and
        // otherwise the skin's translate colour.
        int bgColor = SkinCompatResources.getColor(context, R.color.translate);
        if (!FormatUtils.isBlank(bg.getColor())) {
            bgColor = Color.parseColor(bg.getColor());
        }
        topMainView.setBackgroundColor(bgColor);
        // Registers the chosen colour strings as user-theme values for these three colour
        // resources, so views that read them through the skin library pick up the config's
        // colours.
        SkinCompatUserThemeManager.get().addColorState(R.color.home_week_calender_bg_color, syncing);
        SkinCompatUserThemeManager.get().addColorState(R.color.home_top_text_color, unpaired);
        SkinCompatUserThemeManager.get().addColorState(R.color.home_top_text_color2, connected);
        weekView.setDate(date);
        // The profile icon's rounded border uses the syncing colour.
        personalIcon.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtils.dp2px(context, 2.0f), DensityUtils.dp2px(context, 22.0f), 0, Color.parseColor(syncing), SkinCompatResources.getColor(context, R.color.translate_color)));
        User user = DataManager.getInstance().getCurrentUser();
        // With no current user, the method stops here, so the avatar, card visibility and sync
        // icon keep whatever the last bind set.
        if (user == null) {
            return;
        }
        // With no icon URL, the gender-based default avatar is shown. Otherwise an existing local
        // file is preferred over the remote URL, and a failed load falls back to the same default.
        // Returning false from both callbacks leaves Glide's own handling of the request in place.
        if (TextUtils.isEmpty(user.getIconUrl())) {
            AvatarLoader.loadHeadAvatar(user.getGender(), HitFitApplication.getInstance(), personalIcon);
        } else {
            String url = user.getIconUrl();
            if (user.getLocalIconUrl() != null) {
                if (new File(user.getLocalIconUrl()).exists()) {
                    url = user.getLocalIconUrl();
                }
            }
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());

            Glide.with(HitFitApplication.getInstance())
                    .load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            AvatarLoader.loadHeadAvatar(user.getGender(), HitFitApplication.getInstance(), personalIcon);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .apply(requestOptions)
                    .into(personalIcon);
        }

        // Type 0 shows both the sync area and the profile icon, 1 shows only the profile icon, 2
        // shows only the sync area, and any other value hides both while keeping their space.
        if (topConfig.getType() == 0) {
            syncLayout.setVisibility(View.VISIBLE);
            personalIcon.setVisibility(View.VISIBLE);
        } else if (topConfig.getType() == 1) {
            syncLayout.setVisibility(View.INVISIBLE);
            personalIcon.setVisibility(View.VISIBLE);
        } else if (topConfig.getType() == 2) {
            syncLayout.setVisibility(View.VISIBLE);
            personalIcon.setVisibility(View.INVISIBLE);
        } else {
            syncLayout.setVisibility(View.INVISIBLE);
            personalIcon.setVisibility(View.INVISIBLE);
        }
        // On each refresh, the sync icon reflects the Bluetooth connection: state 0 when
        // connected, otherwise 2. States 1 and 3 only come from outside calls to updateState.
        if (BleController.getInstance().isBleConnected()) {
            updateState(0);
        } else {
            updateState(2);
        }
    }

    public final void refreshDate() {
        Calendar calendar = Calendar.getInstance();
        // The stored ISO date is parsed to milliseconds, so a date in March gives MONTH 2, which
        // is shown as month 3.
        calendar.setTimeInMillis(DateTimeUtils.parseIsoDateMillis(date));
        dateText.setText(FormatUtils.getMonthName(context, calendar.get(Calendar.MONTH) + 1));
        // Passes the bound date to the week view as well, so it shows the same day as the month
        // label.
        weekView.setDate(date);
    }

    @Override
    public View getItemView() {
        return itemView;
    }
}
