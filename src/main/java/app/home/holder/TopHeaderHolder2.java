/*
 * Drives the home screen header: a date line, a week calendar, a personal icon and a notice icon
 * over a colored background. The constructor wires taps and week selections to a SleepListener and
 * starts from today's ISO date. bind takes a map that may replace the date and the TopConfig. Only
 * once a TopConfig is present does bind redraw through refreshTopView and then call the
 * onDataUpdated hook. refreshTopView styles views directly and also registers color overrides in
 * the shared SkinCompatUserThemeManager, so its colors can reach other views that use those
 * skinned color resources.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.skin.entity.HeadDataType;
import com.dorlebex.hitfitpro.main.view.dateselect.WeekCalendarManView;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.IconConfig;
import com.dorlebex.hitfitpro.skin.layout.TopConfig;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.listener.SleepListener;
import app.util2.DateTimeUtils;
import app.util2.FormatUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatUserThemeManager;

public class TopHeaderHolder2 extends BaseHolder {
    public final ImageView noticeIcon;
    public final ImageView personalIcon;
    /**
     * Holds the selected day as an ISO date string; bind replaces it, and it is passed on to the
     * week view.
     */
    public String date = "";
    public final TextView dateTextView;
    public final TextView dateLine;
    public ImageView topBgView;
    public ConstraintLayout weekBgLayout;
    public Context context;
    public SleepListener listener;
    public WeekCalendarManView weekView;
    /**
     * Kept across binds, so a later bind carrying only a new date still refreshes with the last
     * config.
     */
    public TopConfig topConfig;
    public final TextView topMainView;

    public TopHeaderHolder2(View itemView, Context context, SleepListener sleepListener) {
        super(itemView);
        this.context = context;
        this.listener = sleepListener;
        weekView = itemView.findViewById(R.id.week_view);
        topBgView = itemView.findViewById(R.id.iv_top_bg);
        weekBgLayout = itemView.findViewById(R.id.layout_week_bg);
        personalIcon = itemView.findViewById(R.id.iv_personal);
        noticeIcon = itemView.findViewById(R.id.iv_notice);
        dateTextView = itemView.findViewById(R.id.tv_date);
        dateLine = itemView.findViewById(R.id.tv_date_line);
        topMainView = itemView.findViewById(R.id.top_main_view);
        // The separator line is shown from the start and later takes the same color as the date
        // text.
        dateLine.setVisibility(View.VISIBLE);
        // The personal icon and date text report fixed HeadDataType values through onStatus, while
        // week selections arrive through onMessage with the chosen date string. With no listener,
        // these events are dropped.
        personalIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sleepListener != null) {
                    sleepListener.onStatus(HeadDataType.PERSONAL_ICON.value());
                }
            }
        });
        dateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sleepListener != null) {
                    sleepListener.onStatus(HeadDataType.DATE_TEXT.value());
                }
            }
        });

        weekView.setOnCallBack(new WeekCalendarManView.OnSelectDateTimeCallBack() {
            @Override
            public void onSelectDateTime(String date) {
                if (sleepListener != null) {
                    sleepListener.onMessage(date);
                }
            }
        });
        // Registering a listener makes the view clickable, so taps on it are consumed and do
        // nothing.
        topMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        date = DateTimeUtils.currentIsoDate();
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public <T> void bind(T data) {
        // The data must be a HashMap of String to Object, with "date" holding a String and "data"
        // a TopConfig, or the casts throw ClassCastException. Missing or null entries keep the
        // previous values.
        HashMap<String, Object> map = (HashMap<String, Object>) data;
        if (map != null && map.get("date") != null) {
            date = (String) map.get("date");
        }
        if (map != null && map.get("data") != null) {
            topConfig = (TopConfig) map.get("data");
        }
        if (topConfig != null) {
            refreshTopView();
            onDataUpdated();
        }
    }

    /**
     * Runs after each refresh from bind and does nothing here; an override can react to the new
     * data.
     */
    public void onDataUpdated() {

    }

    @Override
    public void updateState(int state) {

    }

    public final void refreshTopView() {
        // Example: for a date in March, Calendar.MONTH is 2 because months start at zero, so the
        // +1 makes 3. The text reads the weekday name, a space, the padded month, " / " and the
        // padded day.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateTimeUtils.parseIsoDateMillis(date));
        int dayofWeek = calendar.get(Calendar.DAY_OF_WEEK);
        final StringBuilder builder = new StringBuilder();
        builder.append(FormatUtils.getWeekdayNameFromContext(context, dayofWeek))
                .append(" ")
                .append(DateTimeUtils.padTwoDigitsLong(calendar.get(Calendar.MONTH) + 1))
                .append(" / ")
                .append(DateTimeUtils.padTwoDigitsLong(calendar.get(Calendar.DAY_OF_MONTH)));
        dateTextView.setText(builder.toString());

        // These defaults apply when the config gives no value: an orange background and week tint,
        // and white date text.
        int topBgColor = Color.parseColor("#FF963B");
        int topTextColor = Color.parseColor("#FFFFFF");
        String weekColor = "#FF963B";
        if (topConfig != null) {
            if (topConfig.getBackground() != null) {
                if (topConfig.getBackground().getImage() == null) {
                    FormatUtils.isBlank(topConfig.getBackground().getColor());
                }
            }
            // Only the first FuncConfigEntity of the list is read. Its font entries map by index:
            // 0 colors the date text and line, 1 overrides both home top text colors, and 2
            // overrides the week calendar text color. Blank colors are skipped.
            if (topConfig.getList() != null && topConfig.getList().size() > 0) {
                FuncConfigEntity funcConfigEntity = topConfig.getList().get(0);
                if (funcConfigEntity != null) {
                    if (funcConfigEntity.getFont() != null && funcConfigEntity.getFont().size() > 0) {
                        if (funcConfigEntity.getFont().size() > 0) {
                            String font0Color = funcConfigEntity.getFont().get(0).getColor();
                            if (!FormatUtils.isBlank(font0Color)) {
                                topTextColor = Color.parseColor(font0Color);
                            }
                        }
                        if (funcConfigEntity.getFont().size() > 1) {
                            String font1Color = funcConfigEntity.getFont().get(1).getColor();
                            if (!FormatUtils.isBlank(font1Color)) {
                                SkinCompatUserThemeManager.get().addColorState(R.color.home_top_text_color, font1Color);
                                SkinCompatUserThemeManager.get().addColorState(R.color.home_top_text_color2, font1Color);
                            }
                        }
                        if (funcConfigEntity.getFont().size() > 2) {
                            String font2Color = funcConfigEntity.getFont().get(2).getColor();
                            if (!FormatUtils.isBlank(font2Color)) {
                                SkinCompatUserThemeManager.get().addColorState(R.color.home_week_calender_text_color, font2Color);
                            }
                        }
                    }

                    // A non-blank tint color replaces the week background color, which is
                    // registered as a skin override at the end of this method rather than set on a
                    // view.
                    if (!FormatUtils.isBlank(funcConfigEntity.getTintColor())) {
                        weekColor = funcConfigEntity.getTintColor();
                    }
                    // Icon entry 0 sets the personal icon image, loaded from the config's local
                    // folder, and its tint from the first listed color.
                    List<IconConfig> includes = funcConfigEntity.getIcon();
                    if (includes != null && includes.size() > 0) {
                        IconConfig iconConfig = includes.get(0);
                        if (iconConfig != null) {
                            if (!FormatUtils.isBlank(iconConfig.getImage())) {
                                String imagePath = iconConfig.getImage();
                                Glide.with(HitFitApplication.getInstance()).load(topConfig.getLocalPath() + "/" + imagePath).into(personalIcon);
                            }
                            if (iconConfig.getColor() != null && iconConfig.getColor().size() > 0) {
                                String iconColor = iconConfig.getColor().get(0);
                                if (!FormatUtils.isBlank(iconColor)) {
                                    personalIcon.setColorFilter(Color.parseColor(iconColor));
                                }
                            }
                        }
                    }
                    // The notice icon uses icon entry 1 while the Bluetooth controller reports a
                    // connection and entry 2 otherwise. It is chosen again only when this method
                    // runs, so a later change of connection state shows after the next refresh.
                    if (BleController.getInstance().isBleConnected()) {
                        if (includes != null && includes.size() > 1) {
                            IconConfig iconConfig = includes.get(1);
                            if (!FormatUtils.isBlank(iconConfig.getImage())) {
                                String imagePath = iconConfig.getImage();
                                Glide.with(HitFitApplication.getInstance()).load(topConfig.getLocalPath() + "/" + imagePath).into(noticeIcon);
                            }
                            if (iconConfig.getColor() != null && iconConfig.getColor().size() > 0) {
                                String iconColor = iconConfig.getColor().get(0);
                                if (!FormatUtils.isBlank(iconColor)) {
                                    noticeIcon.setColorFilter(Color.parseColor(iconColor));
                                }
                            }
                        }
                    } else {
                        if (includes != null && includes.size() > 2) {
                            IconConfig iconConfig = includes.get(2);
                            if (!FormatUtils.isBlank(iconConfig.getImage())) {
                                String imagePath = iconConfig.getImage();
                                Glide.with(HitFitApplication.getInstance()).load(topConfig.getLocalPath() + "/" + imagePath).into(noticeIcon);
                            }
                            if (iconConfig.getColor() != null && iconConfig.getColor().size() > 0) {
                                String iconColor = iconConfig.getColor().get(0);
                                if (!FormatUtils.isBlank(iconColor)) {
                                    noticeIcon.setColorFilter(Color.parseColor(iconColor));
                                }
                            }
                        }
                    }
                }
            }

            // Color.parseColor throws IllegalArgumentException for any color string it cannot
            // parse, here and in the steps above.
            if (topConfig.getBackground() != null){
                if (!FormatUtils.isBlank(topConfig.getBackground().getColor())){
                    topBgColor = Color.parseColor(topConfig.getBackground().getColor());;
                }
            }
        }
        dateTextView.setTextColor(topTextColor);
        dateLine.setBackgroundColor(topTextColor);
        topBgView.setBackgroundColor(topBgColor);
        // addColorState receives the color as text, so weekColor stays an unparsed string, unlike
        // the other colors.
        SkinCompatUserThemeManager.get().addColorState(R.color.home_week_calender_bg_color, weekColor);
        weekView.setCurrentDate(date);

    }
}
