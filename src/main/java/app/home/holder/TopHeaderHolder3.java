/*
 * Draws the home header: a date line, a week calendar strip, a personal icon and a notice icon,
 * all colored from a TopConfig. bind keeps the previous date and config for any key the map lacks,
 * and redraws only once some config is known. updateHeader builds the date text, picks colors and
 * icons from the config's first entity, registers color overrides with the skin user-theme manager
 * and hands the date to the week view. Clicks go through static helpers that report a HeadDataType
 * value or the chosen date string to the SleepListener. Which notice icon appears depends on the
 * Bluetooth connection state when updateHeader runs.
 */
package app.home.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.skin.entity.HeadDataType;
import com.dorlebex.hitfitpro.main.view.dateselect.WeekCalendarView;
import com.dorlebex.hitfitpro.skin.layout.FontConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.IconConfig;
import com.dorlebex.hitfitpro.skin.layout.TopConfig;
import com.dorlebex.wowmewear.R;

import app.listener.SleepListener;

import app.ble.BleController;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.util2.DateTimeUtils;
import app.util2.FormatUtils;

import skin.support.content.res.SkinCompatUserThemeManager;

public class TopHeaderHolder3 extends BaseHolder {

    public Context mContext;
    public ConstraintLayout weekBg;
    public final ImageView personalIcon;
    public final ImageView noticeIcon;
    public WeekCalendarView weekView;
    public ImageView bgImage;
    public final TextView dateText;
    public final TextView dateLine;
    public final TextView mainView;

    public String date = "";
    public SleepListener listener;
    public TopConfig config;

    public TopHeaderHolder3(View view, Context context, SleepListener status) {
        super(view);
        this.mContext = context;
        this.listener = status;

        weekView = view.findViewById(R.id.week_view);
        bgImage = view.findViewById(R.id.iv_top_bg);
        weekBg = view.findViewById(R.id.layout_week_bg);
        personalIcon = view.findViewById(R.id.iv_personal);
        noticeIcon = view.findViewById(R.id.iv_notice);
        dateText = view.findViewById(R.id.tv_date);
        dateLine = view.findViewById(R.id.tv_date_line);
        mainView = view.findViewById(R.id.top_main_view);

        personalIcon.setOnClickListener(v -> onPersonalClick(status, v));
        dateText.setOnClickListener(v -> onDateClick(status, v));
        // The week view reports the tapped day as a string, which is forwarded unchanged through
        // onMessage.
        weekView.setOnCallBack(data -> onDateSelected(status, data));
        mainView.setOnClickListener(v -> onMainClick(v));
        noticeIcon.setOnClickListener(v -> openScan(context, v));
        // Holds the current date until bind supplies one.
        date = DateTimeUtils.currentIsoDate();
    }

    public static void openScan(Context context, View v) {
        // When a device is already bound, the tap is ignored.
        if (!BleController.getInstance().hasBoundDevice()) {
            context.startActivity(new Intent(context, ScanActivity.class));
        }
    }

    @Override
    public <T> void bind(T data) {
        // Absent or null keys keep their earlier values, so a map with only "date" redraws using
        // the previous config.
        HashMap<String, Object> stringObjectHashMap = (HashMap<String, Object>) data;
        if (stringObjectHashMap!= null) {
            if (stringObjectHashMap.get("date")!=null) {
                this.date = (String) stringObjectHashMap.get("date");
            }
            if (stringObjectHashMap.get("data")!=null) {
                this.config = (TopConfig) stringObjectHashMap.get("data");
            }
        }
        // Nothing is drawn until a config has arrived at least once.
        if (config!=null) {
            updateHeader();
            onUpdate();
        }
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    public final void updateHeader() {
        Calendar calendar = Calendar.getInstance();
        // The date string is parsed to milliseconds and read back through Calendar.getInstance, so
        // the weekday and day follow the device's default time zone.
        long mills = DateTimeUtils.parseIsoDateMillis(this.date);
        calendar.setTimeInMillis(mills);
        // Calendar numbers weekdays from 1 (Sunday) to 7 (Saturday), and the weekday name is
        // looked up from that number.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String weekday = FormatUtils.getWeekdayNameFromContext(mContext,dayOfWeek);
        // 月份 + 1
        int month = calendar.get(Calendar.MONTH) + 1;
        // 获取日期，如 18
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Joins the text as "<weekday> <month> / <day>", with the month and day each passed
        // through padTwoDigitsLong; e.g. Calendar's month index 2 becomes 3 before padding.
        String dateValue = weekday+" "+ DateTimeUtils.padTwoDigitsLong(month)+" / "
                + DateTimeUtils.padTwoDigitsLong(day);
        dateText.setText(dateValue);
        // These defaults apply when the config leaves a field blank; the week background starts as
        // the same hex as the header background.
        int bgColor = Color.parseColor("#FF963B");
        int fontColor = Color.parseColor("#FFFFFF");
        String bgWeekColor = "#FF963B";
        if (config!=null) {
            if (config.getBackground()!=null && config.getBackground().getImage()==null
            && !FormatUtils.isBlank(config.getBackground().getColor())) {
                //bg color

            }
            // Only the first entity in the list styles the header.
            if (config.getList()!=null && config.getList().size()>0 &&
                config.getList().get(0)!=null) {
                FuncConfigEntity entity = config.getList().get(0);
                if (entity!=null) {
                    if (entity.getFont()!=null && entity.getFont().size()>0){
                        FontConfig fontConfig1 = entity.getFont().get(0);
                        // Font 0 colors the date text and the line under it directly.
                        if (!FormatUtils.isBlank(fontConfig1.getColor())) {
                            fontColor = Color.parseColor(fontConfig1.getColor());
                        }
                        if (entity.getFont().size()>1) {
                            FontConfig fontConfig2 = entity.getFont().get(1);
                            if (!FormatUtils.isBlank(fontConfig2.getColor())) {
                                // Fonts 1 and 2 register skin color overrides for the header text
                                // and week calendar text resources rather than coloring views
                                // here.
                                SkinCompatUserThemeManager.get().addColorState(R.color.home_top_text_color,
                                        fontConfig2.getColor());
                                SkinCompatUserThemeManager.get().addColorState(R.color.home_top_text_color2,
                                        fontConfig2.getColor());
                            }
                        }
                        if (entity.getFont().size()>2) {
                            FontConfig fontConfig3 = entity.getFont().get(2);
                            if (!FormatUtils.isBlank(fontConfig3.getColor())) {
                                SkinCompatUserThemeManager.get().addColorState(R.color.home_week_calender_text_color,
                                        fontConfig3.getColor());
                            }
                        }
                    }
                    // A non-blank tint color becomes the week strip background.
                    if (!FormatUtils.isBlank(entity.getTintColor())) {
                        bgWeekColor = entity.getTintColor();
                    }
                    List<IconConfig> iconConfigs = entity.getIcon();
                    if (iconConfigs!=null && iconConfigs.size()>0) {
                        IconConfig config1 = iconConfigs.get(0);
                        // Icon 0 styles the personal icon only in mode 0; its image path is always
                        // joined to the local path with a "/".
                        if (config1!=null && config1.getMode()==0) {
                            if (!FormatUtils.isBlank(config1.getImage())) {
                                String url = config1.getImage();
                                // Loading through the application instance ties the request to the
                                // application rather than to this holder's context.
                                Glide.with(HitFitApplication.getInstance())
                                        .load(config.getLocalPath()+ "/" + url)
                                        .into(personalIcon);
                            }
                            if (config1.getColor()!=null && config1.getColor().size()>0
                                    && !FormatUtils.isBlank(config1.getColor().get(0))) {
                                personalIcon.setColorFilter(Color.parseColor(config1.getColor().get(0)));
                            }
                        }
                    }
                    // Icon 1 applies while connected and icon 2 otherwise; a missing entry leaves
                    // the notice icon as it was.
                    if (BleController.getInstance().isBleConnected()) {
                        if (iconConfigs!=null && iconConfigs.size()>1) {
                            IconConfig config2 = iconConfigs.get(1);
                            if (!FormatUtils.isBlank(config2.getImage())) {
                                String url = config2.getImage();
                                Glide.with(HitFitApplication.getInstance())
                                        .load(config.getLocalPath()+ "/" + url)
                                        .into(noticeIcon);
                            }
                            if (config2.getColor()!=null && config2.getColor().size()>0
                                    && !FormatUtils.isBlank(config2.getColor().get(0))) {
                                noticeIcon.setColorFilter(Color.parseColor(config2.getColor().get(0)));
                            }
                        }
                    }else {
                        if (iconConfigs!=null && iconConfigs.size()>2) {
                            IconConfig config3 = iconConfigs.get(2);
                            if (!FormatUtils.isBlank(config3.getImage())) {
                                String url = config3.getImage();
                                Glide.with(HitFitApplication.getInstance())
                                        .load(config.getLocalPath()+ "/" + url)
                                        .into(noticeIcon);
                            }
                            if (config3.getColor()!=null && config3.getColor().size()>0
                                    && !FormatUtils.isBlank(config3.getColor().get(0))) {
                                noticeIcon.setColorFilter(Color.parseColor(config3.getColor().get(0)));
                            }
                        }
                    }
                }
            }
            // The background color is read after the entity settings and fills the header image's
            // background.
            if (config.getBackground()!=null && !FormatUtils.isBlank(config.getBackground().getColor())) {
                //bg color
                bgColor = Color.parseColor(config.getBackground().getColor());
            }
        }
        dateText.setTextColor(fontColor);
        dateLine.setBackgroundColor(fontColor);
        bgImage.setBackgroundColor(bgColor);
        // Registered on every call, so the default hex comes back whenever the entity has no tint
        // color.
        SkinCompatUserThemeManager.get().addColorState(R.color.home_week_calender_bg_color, bgWeekColor);

        // Runs last, so the week strip shows the same date as the text above it.
        weekView.setDate(date);
    }

    /**
     * date click
     */
    public static void onDateClick(SleepListener listener, View v) {
        // A null listener makes each of these click helpers do nothing.
        if (listener != null) {
            listener.onStatus(HeadDataType.DATE_TEXT.value());
        }
    }

    /**
     * week date selected
     */
    public static void onDateSelected(SleepListener listener,String data) {
        if (listener != null) {
            listener.onMessage(data);
        }
    }

    /**
     * header click
     */
    public static void onMainClick(View v) {
    }

    /**
     * personal icon click
     */
    public static void onPersonalClick(SleepListener listener, View v) {
        if (listener != null) {
            listener.onStatus(HeadDataType.PERSONAL_ICON.value());
        }
    }

    /**
     * bind calls this right after updateHeader; it is empty here, so a subclass can add its own
     * refresh.
     */
    public void onUpdate(){}

    /**
     * Ignores every state type.
     */
    @Override
    public void updateState(int type){}

}
