/*
 * Fills the home header: user greeting and avatar, step, calorie and distance values with progress
 * bars, and icons styled by a skin TopConfig. bind takes a date and a TopConfig from a map and,
 * once a config is held, calls refreshViews and then the onRefreshed hook. refreshViews reads the
 * day's stats from HomeModuleHelper and the user from DataManager, then colours views from the
 * first FuncConfigEntity of the config, falling back to built-in colours. Taps on the three stat
 * blocks open DailyDataActivity for the held date. Taps on the avatar, sync and date icons send
 * HeadDataType codes to the SleepListener. The date and config fields persist between binds.
 */
package app.home.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ble.BleController;
import app.font.FontUtils;
import app.data.DataManager;
import app.drawable.GradientParams;
import app.layout.HomeModuleHelper;
import app.listener.SleepListener;
import app.settings.ThemeInfo;
import app.util2.AvatarLoader;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.daily.DailyDataActivity;
import com.dorlebex.hitfitpro.main.adapter.holder.viewholder.View.RoundedCornersProgressView;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.skin.entity.HeadDataType;
import com.dorlebex.hitfitpro.skin.layout.FontConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.IconConfig;
import com.dorlebex.hitfitpro.skin.layout.TopConfig;
import com.dorlebex.wowmewear.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Home header holder: user name and avatar, step / distance / calorie progress,
 * styled from the skin's top configuration.
 */
public class HomeStatsHolder extends BaseHolder {
    public ImageView dateIcon, connectStateIcon, personalIcon;
    public TextView nameText, distanceValueText, stepValueText, calValueText,
            distanceUnitText, stepUnitText, calUnitText;
    /**
     * Receives HeadDataType codes from header taps; when null those taps do nothing.
     */
    public SleepListener listener;
    public Context context;
    public View contentLayout;
    public RoundedCornersProgressView distanceProgress, stepProgress, calProgress;
    /**
     * Last TopConfig received; a later bind without "data" keeps and redraws with this one.
     */
    public TopConfig config;
    public View distanceLayout, stepLayout, calLayout;
    /**
     * Empty only until the constructor sets today's ISO date; a bind that carries a date replaces
     * it.
     */
    public String date = "";


    public HomeStatsHolder(View itemView, Context context, SleepListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        dateIcon = itemView.findViewById(R.id.iv_date);
        connectStateIcon = itemView.findViewById(R.id.iv_connect_state);
        personalIcon = itemView.findViewById(R.id.iv_personal_icon);
        nameText = itemView.findViewById(R.id.tv_name);
        distanceValueText = itemView.findViewById(R.id.tv_distance_value);
        stepValueText = itemView.findViewById(R.id.tv_step_value);
        calValueText = itemView.findViewById(R.id.tv_cal_value);
        distanceUnitText = itemView.findViewById(R.id.tv_distance_unit);
        stepUnitText = itemView.findViewById(R.id.tv_step_unit);
        calUnitText = itemView.findViewById(R.id.tv_cal_unit);
        contentLayout = itemView.findViewById(R.id.layout_content);
        distanceProgress = itemView.findViewById(R.id.view_distance_progress);
        calProgress = itemView.findViewById(R.id.view_cal_progress);
        stepProgress = itemView.findViewById(R.id.view_step_progress);
        distanceLayout = itemView.findViewById(R.id.layout_dis);
        stepLayout = itemView.findViewById(R.id.layout_step);
        calLayout = itemView.findViewById(R.id.layout_cal);

        // Handlers are attached once; the daily-screen ones read the date field at tap time, so
        // they follow the most recently bound date.
        personalIcon.setOnClickListener(v -> {
            onPersonalIconClick(listener, v);
        });

        connectStateIcon.setOnClickListener(v -> {
            onSyncIconClick(listener, v);
        });

        dateIcon.setOnClickListener(v -> {
            onDateTextClick(listener, v);
        });

        distanceLayout.setOnClickListener(v -> {
            openDistanceDaily(context, v);
        });

        stepLayout.setOnClickListener(v -> {
            openStepDaily(context, v);
        });

        calLayout.setOnClickListener(v -> {
            openCalorieDaily(context, v);
        });

        date = DateTimeUtils.currentIsoDate();
    }


    /**
     * Type 2 is distance; the codes 0, 1 and 2 match the step, calorie and distance indices that
     * refreshViews reads from the stats list.
     */
    private void openDistanceDaily(Context context, View v) {
        Intent intent = new Intent(context, DailyDataActivity.class);
        intent.putExtra("DAILY_TYPE", 2);
        intent.putExtra("DAILY_DATE", date);
        context.startActivity(intent);
    }

    /**
     * Same screen with type 0, the step code.
     */
    private void openStepDaily(Context context, View v) {
        Intent intent = new Intent(context, DailyDataActivity.class);
        intent.putExtra("DAILY_TYPE", 0);
        intent.putExtra("DAILY_DATE", date);
        context.startActivity(intent);
    }


    /**
     * Same screen with type 1, the calorie code.
     */
    private void openCalorieDaily(Context context, View v) {
        Intent intent = new Intent(context, DailyDataActivity.class);
        intent.putExtra("DAILY_TYPE", 1);
        intent.putExtra("DAILY_DATE", date);
        context.startActivity(intent);
    }

    /**
     * Does not call super.bind. A null map or missing keys keep the previous date and config, and
     * nothing is drawn until some bind has supplied a config.
     */
    @Override
    public <T> void bind(T t) {
        HashMap<String, Object> map = ((HashMap<String, Object>) t);
        if (map != null && map.get("date") != null) {
            date = (String) map.get("date");
        }

        if (map != null && map.get("data") != null) {
            config = (TopConfig) map.get("data");
        }

        if (config != null) {
            refreshViews();
            onRefreshed();
        }
    }

    /**
     * Runs in three stages: stat values, then user name and avatar, then skin styling, which is
     * skipped when config is null. Each call rebuilds the helper for the current date.
     */
    public final void refreshViews() {
        HomeModuleHelper helper = new HomeModuleHelper(date);
        // Read by fixed index: 0 steps, 1 calories, 2 distance. A non-null list needs at least
        // three entries.
        List<ThemeInfo> list = helper.buildHomeStatCards(HitFitApplication.getInstance(), date);
        if (list != null) {
            ThemeInfo step = list.get(0);
            stepValueText.setText(step.getIconUrl());
            stepUnitText.setText(context.getString(R.string.home_steps));
            // Rating is a fraction scaled and truncated to a percentage: 0.756 becomes 75.
            stepProgress.setProgress((int) (step.getRating() * 100));

            ThemeInfo distance = list.get(2);
            distanceValueText.setText(distance.getIconUrl());
            distanceUnitText.setText(context.getString(R.string.home_distance));
            distanceProgress.setProgress((int) (distance.getRating() * 100));

            ThemeInfo cal = list.get(1);
            calValueText.setText(cal.getIconUrl());
            calUnitText.setText(context.getString(R.string.home_calorie));
            calProgress.setProgress((int) (cal.getRating() * 100));
        }

        User user = DataManager.getInstance().getCurrentUser();
        if (user != null) {
            if (user.getLastName() != null) {
                // The greeting is only set when a last name exists; otherwise the text keeps its
                // earlier value.
                nameText.setText(context.getString(R.string.mainPage_hello) + " " + user.getLastName());
            }
            if (!TextUtils.isEmpty(user.getIconUrl())) {
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
                String iconUrl = user.getIconUrl();
                // A local copy is preferred over the remote URL only if the file still exists on
                // disk.
                if (user.getLocalIconUrl() != null) {
                    File file = new File(user.getLocalIconUrl());
                    if (file.exists()) {
                        iconUrl = user.getLocalIconUrl();
                    }
                }
                Glide.with(HitFitApplication.getInstance())
                        .load(iconUrl).apply(requestOptions).into(personalIcon);

            } else if (context != null) {
                // No icon URL at all falls back to the built-in avatar chosen by gender.
                AvatarLoader.loadHeadAvatar(user.isGender(), context, personalIcon);
            }
        }

        // bind only calls this with a config, but direct callers without one get just the stats
        // and user part.
        if (config == null) return;

        // Fallback colours: def1 for the name and the first stop of each progress bar, def2 for
        // the second stops, def3 for values, def4 for units, def5 for the name background.
        String def1 = "#CFFE2D", def2 = "#008A8D", def3 = "#FFFFFF",
                def4 = "#9ADDDE", def5 = "#162A4F";
        if (config.getList() != null && config.getList().size() > 0) {
            FuncConfigEntity entity = config.getList().get(0);
            if (entity != null) {
                String bgBlockColor = FormatUtils.isBlank(entity.getTintColor()) ? def1 : entity.getTintColor();
                {
                    // Circle behind the avatar, 55dp radius, filled with the entity's tint colour
                    // or def1.
                    personalIcon.setBackground(DrawableUtils.createRoundRectDrawable(
                            0, DensityUtils.dpToPx(context, 55), 1, 0, Color.parseColor(bgBlockColor)));
                }

                List<FontConfig> fontList = entity.getFont();
                List<String> colorList = entity.getColor();
                List<IconConfig> iconList = entity.getIcon();
                // Font entries map by position: 0 name, 1 to 3 the distance, step and calorie
                // values, 4 to 6 their units. Views past the list's length keep their current
                // font, so a list of two styles only the name and distance value. Blank colours
                // fall back, but the typeface is still loaded from the entry.
                if (fontList != null) {
                    if (fontList.size() > 0) {
                        FontConfig config1 = fontList.get(0);
                        String name = FormatUtils.isBlank(config1.getColor()) ? def1 : config1.getColor();
                        nameText.setTextColor(Color.parseColor(name));
                        nameText.setTypeface(FontUtils.loadTypeface(HitFitApplication.getInstance(), config1.getType()));
                    }
                    if (fontList.size() > 1) {
                        FontConfig config2 = fontList.get(1);
                        String distanceValue = FormatUtils.isBlank(config2.getColor()) ? def3 : config2.getColor();
                        // Only this colour is trimmed before parsing; the other font colours must
                        // have no surrounding spaces.
                        distanceValueText.setTextColor(Color.parseColor(distanceValue.trim()));
                        distanceValueText.setTypeface(FontUtils.loadTypeface(HitFitApplication.getInstance(), config2.getType()));
                    }
                    if (fontList.size() > 2) {
                        FontConfig config3 = fontList.get(2);
                        String stepValue = FormatUtils.isBlank(config3.getColor()) ? def3 : config3.getColor();
                        stepValueText.setTextColor(Color.parseColor(stepValue));
                        stepValueText.setTypeface(FontUtils.loadTypeface(HitFitApplication.getInstance(), config3.getType()));
                    }
                    if (fontList.size() > 3) {
                        FontConfig config4 = fontList.get(3);
                        String calValue = FormatUtils.isBlank(config4.getColor()) ? def3 : config4.getColor();
                        calValueText.setTextColor(Color.parseColor(calValue));
                        calValueText.setTypeface(FontUtils.loadTypeface(HitFitApplication.getInstance(), config4.getType()));
                    }
                    if (fontList.size() > 4) {
                        FontConfig config5 = fontList.get(4);
                        String distanceUnit = FormatUtils.isBlank(config5.getColor()) ? def4 : config5.getColor();
                        distanceUnitText.setTextColor(Color.parseColor(distanceUnit));
                        distanceUnitText.setTypeface(FontUtils.loadTypeface(HitFitApplication.getInstance(), config5.getType()));
                    }
                    if (fontList.size() > 5) {
                        FontConfig config6 = fontList.get(5);
                        String stepUnit = FormatUtils.isBlank(config6.getColor()) ? def4 : config6.getColor();
                        stepUnitText.setTextColor(Color.parseColor(stepUnit));
                        stepUnitText.setTypeface(FontUtils.loadTypeface(HitFitApplication.getInstance(), config6.getType()));
                    }
                    if (fontList.size() > 6) {
                        FontConfig config7 = fontList.get(6);
                        String calUnit = FormatUtils.isBlank(config7.getColor()) ? def4 : config7.getColor();
                        calUnitText.setTextColor(Color.parseColor(calUnit));
                        calUnitText.setTypeface(FontUtils.loadTypeface(HitFitApplication.getInstance(), config7.getType()));
                    }
                }
                // Unlike fonts, every colour is set whenever the list exists, even an empty one.
                // Each missing or blank entry takes its default. With three entries, distance uses
                // entries 0 and 1, step uses entry 2 and def2, calorie uses def1 and def2, and the
                // name background uses def5.
                if (colorList != null) {
                    String color1 = colorList.size() > 0 &&
                            !FormatUtils.isBlank(colorList.get(0)) ? colorList.get(0) : def1;
                    String color2 = colorList.size() > 1 &&
                            !FormatUtils.isBlank(colorList.get(1)) ? colorList.get(1) : def2;
                    String color3 = colorList.size() > 2 &&
                            !FormatUtils.isBlank(colorList.get(2)) ? colorList.get(2) : def1;
                    String color4 = colorList.size() > 3 &&
                            !FormatUtils.isBlank(colorList.get(3)) ? colorList.get(3) : def2;
                    String color5 = colorList.size() > 4 &&
                            !FormatUtils.isBlank(colorList.get(4)) ? colorList.get(4) : def1;
                    String color6 = colorList.size() > 5 &&
                            !FormatUtils.isBlank(colorList.get(5)) ? colorList.get(5) : def2;
                    String color7 = colorList.size() > 6 &&
                            !FormatUtils.isBlank(colorList.get(6)) ? colorList.get(6) : def5;
                    {
                        // Pairs map as 0 and 1 to distance, 2 and 3 to step, 4 and 5 to calorie.
                        calProgress.setColors(Color.parseColor(color5), Color.parseColor(color6));
                        stepProgress.setColors(Color.parseColor(color3), Color.parseColor(color4));
                        distanceProgress.setColors(Color.parseColor(color1), Color.parseColor(color2));
                        // Entry 6 fills a 22dp-radius shape behind the name.
                        nameText.setBackground(DrawableUtils.createRoundRectDrawable(0,
                                DensityUtils.dpToPx(context, 22), 0, 0, Color.parseColor(color7)));
                    }
                }

                if (iconList != null) {
                    // Icon 0 styles the date icon.
                    if (iconList.size() > 0) { // 支持自定义
                        IconConfig iconConfig = iconList.get(0);
                        if (iconConfig != null) {
                            if (iconConfig.getMode() == 1) {
                                // Mode 1 loads the image from the TopConfig's local path, without
                                // the "http" check that FuncHolder applies.
                                Glide.with(context).load(config.getLocalPath() + "/" +
                                        iconConfig.getImage()).into(dateIcon);
                            }
                        }

                        // A background colour is applied even when the mode is not 1.
                        if (iconConfig != null && iconConfig.getBackgroundColor() != null) {
                            GradientParams params = new GradientParams(0, 0,
                                    DensityUtils.dpToPx(context, 30),
                                    DensityUtils.dpToPx(context, 30));
                            dateIcon.setBackground(DrawableUtils.createGradientDrawable(0, 0, 0,
                                    Color.parseColor(iconConfig.getBackgroundColor()), params));
                        }
                    }

                    // Connection state is read only here, so the icon shows entry 1 when connected
                    // and entry 2 otherwise, as of the last refresh. Missing entries leave the
                    // icon as it was.
                    if (BleController.getInstance().isBleConnected()) {
                        if (iconList.size() > 1) {
                            IconConfig iconConfig = iconList.get(1);
                            if (!FormatUtils.isBlank(iconConfig.getImage())) {
                                String img1 = iconConfig.getImage();
                                Glide.with(HitFitApplication.getInstance()).load(config.getLocalPath()
                                        + "/" + img1).into(connectStateIcon);
                            }
                            if (iconConfig.getColor() != null && iconConfig.getColor().size() > 0 &&
                                    !FormatUtils.isBlank(iconConfig.getColor().get(0))) {
                                connectStateIcon.setColorFilter(Color.parseColor(iconConfig.getColor().get(0)));
                            }

                            if (iconConfig.getBackgroundColor() != null) {
                                // The two 30dp values go in the first two slots, where the date
                                // icon's background has them in the last two.
                                GradientParams params = new GradientParams(
                                        DensityUtils.dpToPx(context, 30),
                                        DensityUtils.dpToPx(context, 30),
                                        0, 0);
                                connectStateIcon.setBackground(DrawableUtils.createGradientDrawable(0, 0,
                                        0, Color.parseColor(iconConfig.getBackgroundColor()), params));
                            }
                        }
                    } else {
                        if (iconList.size() > 2) {
                            IconConfig iconConfig = iconList.get(2);
                            if (!FormatUtils.isBlank(iconConfig.getImage())) {
                                String img1 = iconConfig.getImage();
                                Glide.with(HitFitApplication.getInstance()).load(config.getLocalPath()
                                        + "/" + img1).into(connectStateIcon);
                            }
                            if (iconConfig.getColor() != null && iconConfig.getColor().size() > 0 &&
                                    !FormatUtils.isBlank(iconConfig.getColor().get(0))) {
                                connectStateIcon.setColorFilter(Color.parseColor(iconConfig.getColor().get(0)));
                            }

                            if (iconConfig.getBackgroundColor() != null) {
                                GradientParams params = new GradientParams(
                                        DensityUtils.dpToPx(context, 30),
                                        DensityUtils.dpToPx(context, 30),
                                        0, 0);
                                connectStateIcon.setBackground(DrawableUtils.createGradientDrawable(0, 0,
                                        0, Color.parseColor(iconConfig.getBackgroundColor()), params));
                            }
                        }
                    }
                }
            }
        }

        // Only background mode 0 with a non-blank colour paints the content area; otherwise its
        // background is left unchanged.
        if (config.getBackground() != null && config.getBackground().getMode() == 0) {
            if (!FormatUtils.isBlank(config.getBackground().getColor())) {
                int bgColor = Color.parseColor(config.getBackground().getColor());
                contentLayout.setBackgroundColor(bgColor);
            }
        }
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    /**
     * Ignores the state it is given; the connection icon changes only when refreshViews runs
     * again.
     */
    @Override
    public void updateState(int state) {

    }

    /**
     * Static helpers shared by the click handlers; each sends one HeadDataType value, and a null
     * listener makes them do nothing.
     */
    public static void onPersonalIconClick(SleepListener listener, View v) {
        if (listener != null) {
            listener.onStatus(HeadDataType.PERSONAL_ICON.value());
        }
    }

    public static void onSyncIconClick(SleepListener listener, View v) {
        if (listener != null) {
            listener.onStatus(HeadDataType.SYNC_ICON.value());
        }
    }

    public static void onDateTextClick(SleepListener listener, View v) {
        if (listener != null) {
            listener.onStatus(HeadDataType.DATE_TEXT.value());
        }
    }

    /**
     * Called by bind right after refreshViews; it does nothing here, and a subclass can override
     * it to react to each refresh.
     */
    public void onRefreshed() {

    }
}
