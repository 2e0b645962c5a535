/*
 * Drives the home screen header: a month label, a week calendar strip and a device sync button.
 * Taps and week selections are forwarded to the SleepListener. bind stores the date and TopConfig
 * from its map and, once a config exists, applies its colours and refreshes the month and selected
 * day. updateState picks the sync icon from a state code, chosen from the BleController connection
 * at construction and after each theme pass, so the icon colour can follow the config.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.skin.entity.HeadDataType;
import com.dorlebex.hitfitpro.main.view.dateselect.WeekCalendarTwoView;
import com.dorlebex.hitfitpro.skin.layout.BackgroundConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.TopConfig;
import com.dorlebex.wowmewear.R;

import app.listener.SleepListener;

import app.ble.BleController;

import java.util.Calendar;
import java.util.HashMap;

import app.util2.DateTimeUtils;
import app.util2.GlideImageLoader;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import skin.support.content.res.SkinCompatResources;
import skin.support.content.res.SkinCompatUserThemeManager;

import app.prefs.DisplayUtil;

public class TopHeaderHolder extends BaseHolder {

    public TextView dateText;
    public View syncLayout, topBg;
    public ImageView syncIcon;
    public WeekCalendarTwoView weekView;
    /**
     * ISO date string; it starts as today's date and is replaced only by a non-null date from
     * bind.
     */
    public String date = "";
    public SleepListener listener;
    /**
     * Kept across binds: a map without data leaves the previous config in place.
     */
    public TopConfig topConfig;


    public TopHeaderHolder(View itemView, Context context, SleepListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        dateText = itemView.findViewById(R.id.tv_date);
        syncLayout = itemView.findViewById(R.id.layout_sync_show);
        syncIcon = itemView.findViewById(R.id.iv_sync_show);
        topBg = itemView.findViewById(R.id.iv_top_bg);

        weekView = itemView.findViewById(R.id.week_view);

        weekView.setOnCallBack(selectedDate -> onWeekSelected(listener, selectedDate));
        dateText.setOnClickListener(v -> onDateClick(listener, v));
        syncLayout.setOnClickListener(v -> onSyncClick(listener, v));

        date = DateTimeUtils.currentIsoDate();
        // Connected shows state 0, otherwise state 2; topConfig is still null here, so state 2
        // uses the default accent colour.
        if (BleController.getInstance().isBleConnected()) {
            updateState(0);
        } else {
            updateState(2);
        }
    }

    /**
     * Each static helper takes the listener explicitly and does nothing when it is null.
     */
    public static void onWeekSelected(SleepListener listener, String date) {
        if (listener != null) {
            listener.onMessage(date);
        }
    }

    public static void onDateClick(SleepListener listener, View v) {
        if (listener != null) {
            // The date label and sync button both go through onStatus and are told apart by their
            // HeadDataType value.
            listener.onStatus(HeadDataType.DATE_TEXT.value());
        }
    }

    public static void onSyncClick(SleepListener listener, View v) {
        if (listener != null) {
            listener.onStatus(HeadDataType.SYNC_ICON.value());
        }
    }

    @Override
    public <T> void bind(T datal) {
        HashMap<String, Object> map = (HashMap<String, Object>) datal;
        if (map != null && map.get("date") != null) {
            date = (String) map.get("date");
        }
        if (map != null && map.get("data") != null) {
            topConfig = (TopConfig) map.get("data");
        }

        // Without a config neither theme nor date is refreshed, so a new date alone does not
        // update the header text.
        if (topConfig != null) {
            applyTheme();
            refreshDate();
        }
    }

    @Override
    public void updateState(int state) {
        try {
            // The background reset and the transparent icon background run for every state, so the
            // coloured backing from state 2 does not linger after another state.
            syncLayout.setBackground(DrawableUtils.createRoundedDrawable(DensityUtils.dp2px(context, 1), DensityUtils.dp2px(context, 22), 0, SkinCompatResources.getColor(context, R.color.color_black), SkinCompatResources.getColor(context, R.color.theme_text_color6)));
            int lColor = Color.parseColor("#FE3481");
            syncIcon.setBackgroundColor(Color.parseColor("#00000000"));

            // The accent comes from the second colour of the first list entry, so that list needs
            // at least two colours; e.g. [#111111, #22AA22] gives #22AA22.
            if (topConfig != null && topConfig.getList() != null && topConfig.getList().size() > 0 && topConfig.getList().get(0) != null && topConfig.getList().get(0).getColor() != null && topConfig.getList().get(0).getColor().size() > 1 && !FormatUtils.isBlank(topConfig.getList().get(0).getColor().get(1))) {
                lColor = Color.parseColor(topConfig.getList().get(0).getColor().get(1));
            }
            // State 0 is a static rounded image, 1 and 3 an animated rounded GIF, and 2 a
            // disconnected image on an accent-coloured background; other codes get only the reset
            // above.
            if (state == 0) {
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(20, HitFitApplication.getInstance())));
                Glide.with(context).load(R.drawable.main_sync_connect).apply(requestOptions).into(syncIcon);
            } else if (state == 1 || state == 3) {
                GlideImageLoader imgLoader = new GlideImageLoader();
                imgLoader.loadRoundedGif(context, imgLoader.getDrawableId("main_sync", context), syncIcon);
            } else if (state == 2) {
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(20, HitFitApplication.getInstance())));
                Glide.with(context).load(R.drawable.show_disconnect_b).apply(requestOptions).into(syncIcon);

                syncIcon.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dp2px(context, 20), 0, 0, lColor));
            }

        } catch (Exception e) {
            // An unparsable colour or a load failure is printed, and the icon stays as far as the
            // steps above got.
            e.printStackTrace();
        }
    }


    public final void applyTheme() {

        // Label colour and background are reset first, so a config without overrides falls back to
        // skin colours.
        dateText.setTextColor(SkinCompatResources.getColor(context, R.color.home_top_text_color));
        dateText.setBackground(DrawableUtils.createRoundedDrawable(DensityUtils.dp2px(context, 1), DensityUtils.dp2px(context, 22), 0, SkinCompatResources.getColor(context, R.color.color_black), SkinCompatResources.getColor(context, R.color.home_date_bg_teentwo)));

        if (topConfig != null) {

            // The background config is read without a null check, so a TopConfig must carry one.
            BackgroundConfig backgroundConfig = topConfig.getBackground();

            int color333 = SkinCompatResources.getColor(context, R.color.translate);
            if (!FormatUtils.isBlank(backgroundConfig.getColor())) {
                color333 = Color.parseColor(backgroundConfig.getColor());
            }
            topBg.setBackgroundColor(color333);

            if (topConfig.getList() != null && topConfig.getList().size() > 0) {
                FuncConfigEntity funcConfigEntity = topConfig.getList().get(0);


                // Tint and font colours are stored as overrides of colour resources in the skin
                // user theme manager, not applied to views directly.
                if (!FormatUtils.isBlank(funcConfigEntity.getTintColor())) {
                    String oColor = funcConfigEntity.getTintColor();

                    SkinCompatUserThemeManager.get().addColorState(R.color.home_week_calender_bg_color, oColor);
                    SkinCompatUserThemeManager.get().addColorState(R.color.home_week_view_bg, oColor);
                }

                if (funcConfigEntity.getFont() != null && funcConfigEntity.getFont().size() > 0) {
                    if (!FormatUtils.isBlank(funcConfigEntity.getFont().get(0).getColor())) {
                        String tColor = funcConfigEntity.getFont().get(0).getColor();

                        SkinCompatUserThemeManager.get().addColorState(R.color.home_top_text_color2, tColor);

                    }
                }
                // The first colour, if non-blank, replaces the default date label background set
                // above.
                if (funcConfigEntity.getColor() != null && funcConfigEntity.getColor().size() > 0) {
                    String color = funcConfigEntity.getColor().get(0);
                    if (!FormatUtils.isBlank(color)) {
                        int color222 = Color.parseColor(color);
                        dateText.setBackground(DrawableUtils.createRoundedDrawable(DensityUtils.dp2px(context, 1), DensityUtils.dp2px(context, 22), 0, SkinCompatResources.getColor(context, R.color.color_black), color222));

                    }
                }

            }
            // The sync icon is redrawn after the config is applied, so state 2 picks up the
            // config's accent colour.
            if (BleController.getInstance().isBleConnected()) {
                updateState(0);
            } else {
                updateState(2);
            }
        }

    }

    public final void refreshDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so a date in March gives 2 and getMonthName receives 3.
        calendar.setTimeInMillis(DateTimeUtils.parseIsoDateMillis(date));
        dateText.setText(FormatUtils.getMonthName(context, calendar.get(Calendar.MONTH) + 1));
        weekView.setSelectedDate(date);

    }


}
