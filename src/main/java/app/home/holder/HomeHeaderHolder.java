/*
 * Drives the home screen header: a month label, a week calendar, a sync indicator and the user's
 * avatar, all styled from a skin TopConfig. bind stores the date and config from its map.
 * refreshHeader then applies colors, fonts, theme color states and the avatar, and refreshDate
 * sets the month label and week calendar to the bound date. updateState is called separately to
 * swap the sync indicator image by connection state. Taps on the sync area, avatar and date label,
 * and week changes in the calendar, are reported to the SleepListener given at construction.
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

import app.data.DataManager;
import app.font.FontUtils;
import app.listener.SleepListener;
import app.prefs.DisplayUtil;
import app.util2.AvatarLoader;
import app.util2.DateTimeUtils;
import app.util2.DimenUtils;
import app.util2.DrawableFactory;
import app.util2.FormatUtils;
import app.util2.GlideImageLoader;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import skin.support.content.res.SkinCompatResources;
import skin.support.content.res.SkinCompatUserThemeManager;

public class HomeHeaderHolder extends BaseHolder {

    public WeekCalendarOneView weekView;
    public ImageView topBgView;
    public ConstraintLayout weekBgLayout;
    public final View syncLayout;
    public final ImageView syncIcon;
    public final ImageView personalIcon;
    public final TextView dateText;
    public final TextView topMainView;

    public String date = "";
    public TopConfig topConfig;

    public Context context;


    public SleepListener listener;

    public HomeHeaderHolder(View itemView, Context context, SleepListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;


        weekView = itemView.findViewById(R.id.week_view);
        topBgView = itemView.findViewById(R.id.iv_top_bg);
        weekBgLayout = itemView.findViewById(R.id.layout_week_bg);
        syncLayout = itemView.findViewById(R.id.layout_sync_show);
        syncIcon = itemView.findViewById(R.id.iv_sync_show);
        personalIcon = itemView.findViewById(R.id.iv_personal);
        dateText = itemView.findViewById(R.id.tv_date);
        topMainView = itemView.findViewById(R.id.top_main_view);

        // The static click handlers receive the constructor's listener directly, so they report
        // through it even if the listener field is later reassigned.
        syncLayout.setOnClickListener(v -> onSyncClick(listener, v));

        personalIcon.setOnClickListener(v -> onPersonalClick(listener, v));

        dateText.setOnClickListener(v -> onDateClick(listener, v));
        // A week change in the calendar passes its date string to the listener's onMessage; a null
        // listener drops it.
        weekView.setOnCallBack(new WeekCalendarOneView.OnWeekChangeListener() {
            @Override
            public void onWeekChange(String date) {
                if (listener != null) {
                    listener.onMessage(date);
                }
            }
        });

        topMainView.setOnClickListener(v -> onTopClick(v));

        // Starts at today's ISO date, so refreshDate has a parseable date even if bind never
        // supplies one.
        date = DateTimeUtils.currentIsoDate();

        syncLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public <T> void bind(T modle) {
        // Entries missing from the map keep the previous date and config. The header refreshes
        // whenever a config has been stored, including one from an earlier bind. refreshHeader
        // runs first because it writes the current month to the label, which refreshDate then
        // replaces with the bound date's month.
        HashMap<String, Object> map = (HashMap<String, Object>) modle;
        if (map != null && map.get("date") != null) {
            date = (String) map.get("date");
        }
        if (map != null && map.get("data") != null) {
            topConfig = (TopConfig) map.get("data");
        }
        if (topConfig != null) {
            refreshHeader();
            refreshDate();
        }
    }

    @Override
    public void updateState(int state){
        // The whole update sits in a try block, so a malformed color string or a load error is
        // printed rather than thrown, and any steps after the failure are not applied.
        try {
            syncLayout.setBackground(DrawableFactory.createBackground(DimenUtils.dpToPx(context, 2.0F), DimenUtils.dpToPx(context, 22.0F),0, SkinCompatResources.getColor(context, R.color.theme_text_color5), SkinCompatResources.getColor(context, R.color.theme_text_color6)));
            int colorInt = Color.parseColor("#FE3481");
            // Clearing the icon background first removes the colored disc that state 2 adds, so a
            // later state 0, 1 or 3 does not keep it.
            syncIcon.setBackgroundColor(Color.parseColor("#00000000"));
            // The disc color keeps the fixed fallback unless the config's first entry has a
            // non-blank first color.
            if (topConfig != null) {
                if (topConfig.getList() != null && topConfig.getList().size() > 0 && topConfig.getList().get(0) != null) {
                    if (topConfig.getList().get(0).getColor() != null && topConfig.getList().get(0).getColor().size() > 0) {
                        if (!FormatUtils.isBlank(topConfig.getList().get(0).getColor().get(0))) {
                            colorInt = Color.parseColor(topConfig.getList().get(0).getColor().get(0));
                        }
                    }
                }
            }

            // State 0 shows a static connect image, states 1 and 3 an animated rounded sync image,
            // and state 2 a disconnect image over a disc in the config color. Other states change
            // only the backgrounds.
            if (state == 0) {
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(20.0F, HitFitApplication.getInstance())));
                Glide.with(HitFitApplication.getInstance()).load(R.drawable.main_sync_connect).apply(requestOptions).into(syncIcon);
            } else if (state == 1 || state == 3) {
                GlideImageLoader glideImageLoader = new GlideImageLoader();
                glideImageLoader.loadRoundedGif(HitFitApplication.getInstance(), glideImageLoader.getDrawableId("main_sync",context), syncIcon);
            } else if (state == 2) {
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(20.0F, HitFitApplication.getInstance())));
                Glide.with(HitFitApplication.getInstance()).load(R.drawable.show_disconnect).apply(requestOptions).into(syncIcon);
                syncIcon.setBackground(DrawableFactory.createBackground(0, DimenUtils.dpToPx(context, 16.0F),0, 0, colorInt));
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    public final void refreshHeader() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so the +1 yields 1 to 12; a MONTH of 11 gives 12. This
        // label shows the current month until refreshDate overwrites it.
        dateText.setText(FormatUtils.getMonthName(context, calendar.get(Calendar.MONTH) + 1));
        if (topConfig == null) {
            return;
        }
        // Defaults apply wherever the config omits a value. Font entry 0 sets the date label's
        // color and typeface (type 0 keeps the existing typeface). Entries 1 and 2 supply the two
        // top text theme colors. The tint color goes to the week calendar background and the
        // avatar background.
        int textColor = SkinCompatResources.getColor(context, R.color.home_top_text_color);
        String tintColor = "#61EAD1";
        String color = "#000000";
        String color2 = "#000000";
        if (topConfig.getList() != null && topConfig.getList().size() > 0) {
            FuncConfigEntity funcConfigEntity = topConfig.getList().get(0);
            if (funcConfigEntity != null && funcConfigEntity.getFont() != null && funcConfigEntity.getFont().size() > 0) {
                FontConfig fontConfig = funcConfigEntity.getFont().get(0);
                if (fontConfig != null && !FormatUtils.isBlank(fontConfig.getColor())) {
                    textColor = Color.parseColor(fontConfig.getColor());
                }
                if (fontConfig != null && fontConfig.getType() != 0) {
                    dateText.setTypeface(FontUtils.createTypeface(HitFitApplication.getInstance(),fontConfig.getType()));
                }
                if (funcConfigEntity.getFont().size() > 1) {
                    FontConfig fontConfig1 = funcConfigEntity.getFont().get(1);
                    if (fontConfig1 != null && !FormatUtils.isBlank(fontConfig1.getColor())) {
                        color = fontConfig1.getColor();
                    }
                }
                if (funcConfigEntity.getFont().size() > 2) {
                    FontConfig fontConfig2 = funcConfigEntity.getFont().get(2);
                    if (fontConfig2 != null && !FormatUtils.isBlank(fontConfig2.getColor())) {
                        color2 = fontConfig2.getColor();
                    }
                }
            }

            if (funcConfigEntity != null && !FormatUtils.isBlank(funcConfigEntity.getTintColor())) {
                tintColor = funcConfigEntity.getTintColor();
            }
        }
        //设置背景属性
        BackgroundConfig backgroundConfig = topConfig.getBackground();
        //设置日期字体颜色
        dateText.setTextColor(textColor);
        dateText.setBackground(DrawableFactory.createBackground(DimenUtils.dpToPx(context, 1.0F), DimenUtils.dpToPx(context, 22.0F),0, SkinCompatResources.getColor(context, R.color.theme_text_color5), SkinCompatResources.getColor(context, R.color.theme_text_color6)));

        int translateColor = SkinCompatResources.getColor(context, R.color.translate);
        // topConfig must carry a BackgroundConfig; a blank color keeps the skin's translate color
        // behind the top view.
        if (!FormatUtils.isBlank(backgroundConfig.getColor())) {
            translateColor = Color.parseColor(backgroundConfig.getColor());
        }
        topMainView.setBackgroundColor(translateColor);

        // The three colors are registered as user theme color states for the named color resources
        // before the week view gets its date.
        SkinCompatUserThemeManager.get().addColorState(R.color.home_week_calender_bg_color, tintColor);
        SkinCompatUserThemeManager.get().addColorState(R.color.home_top_text_color, color);
        SkinCompatUserThemeManager.get().addColorState(R.color.home_top_text_color2, color2);
        weekView.setDate(date);

        personalIcon.setBackground(DrawableFactory.createBackground(DimenUtils.dpToPx(context, 2.5F), DimenUtils.dpToPx(context, 22.0F),0, Color.parseColor(tintColor), SkinCompatResources.getColor(context, R.color.translate_color)));

        //头像
        User user = DataManager.getInstance().getCurrentUser();
        // With no current user the avatar is left as it was.
        if (user == null) {
            return;
        }
        // Without an icon URL a gender-based default avatar is shown. Otherwise a local copy is
        // preferred when that file exists, else the remote URL is loaded, with a circle crop
        // either way.
        if (TextUtils.isEmpty(user.getIconUrl())) {

            AvatarLoader.loadHeadAvatar(user.getGender(), HitFitApplication.getInstance(), personalIcon);
        } else {
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
            String url = user.getIconUrl();
            File file = null;
            if (user.getLocalIconUrl() != null) {
                file = new File(user.getLocalIconUrl());
            }
            if (file != null && file.exists()) {
                url = user.getLocalIconUrl();
            }
            Glide.with(HitFitApplication.getInstance()).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    AvatarLoader.loadHeadAvatar(user.getGender(), HitFitApplication.getInstance(), personalIcon);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).apply(requestOptions).into(personalIcon);
        }
    }

    public final void refreshDate() {
        Calendar calendar = Calendar.getInstance();
        // The month label and week view follow the bound date string; e.g. a parsed MONTH of 0
        // shows the label for month 1.
        calendar.setTimeInMillis(DateTimeUtils.parseIsoDateMillis(date));
        dateText.setText(FormatUtils.getMonthName(context, calendar.get(Calendar.MONTH) + 1));
        weekView.setDate(date);
    }

    /**
     * Each click handler reports a distinct HeadDataType value through onStatus and does nothing
     * when no listener was given.
     */
    public static void onSyncClick(SleepListener listener, View view) {
        if (listener != null) {
            listener.onStatus(HeadDataType.SYNC_ICON.value());
        }
    }

    public static void onPersonalClick(SleepListener listener, View view) {
        if (listener != null) {
            listener.onStatus(HeadDataType.PERSONAL_ICON.value());
        }
    }

    public static void onDateClick(SleepListener listener, View view) {
        if (listener != null) {
            listener.onStatus(HeadDataType.DATE_TEXT.value());
        }
    }


    public static void onTopClick( View view) {

    }


    @Override
    public View getItemView() {
        return itemView;
    }
}
