/*
 * Binds the home screen header: a weekday and date label, a week calendar, a background and two
 * icons. The constructor wires clicks to a SleepListener, which receives a status code for the
 * personal icon and the date label and the chosen date string from the calendar. The right icon
 * opens a scan screen when no device is bound. bind stores a date and a TopConfig from the model
 * map, and once a config is known, applyTopStyle formats the date and applies colours and icons
 * from the config's first entry. Both values persist between binds, so a map lacking either key
 * reuses the previous value.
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
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.IconConfig;
import com.dorlebex.hitfitpro.skin.layout.TopConfig;
import com.dorlebex.wowmewear.R;

import app.listener.SleepListener;

import app.ble.BleController;

import app.util2.DateTimeUtils;
import app.util2.FormatUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatUserThemeManager;

/**
 * 主页-顶部周日历
 */
public class HeadViewHolder2 extends BaseHolder {
    public Context mContext;
    public SleepListener listener;
    public WeekCalendarView weekView;
    public ImageView topBgView;
    public ConstraintLayout weekBgLayout;
    public final TextView dateText;
    public final TextView dateLineView;
    public final TextView topMainView;
    public TopConfig topConfig;
    /**
     * ISO date string shown in the label and passed to the calendar; set to today in the
     * constructor and replaced only when the model carries a date.
     */
    public String date = "";
    public final ImageView personalIcon;
    public final ImageView noticeIcon;

    public HeadViewHolder2(View itemView, Context context, SleepListener listener) {
        super(itemView);
        this.mContext = context;
        this.listener = listener;
        weekView = itemView.findViewById(R.id.week_view);
        topBgView = itemView.findViewById(R.id.iv_top_bg);
        weekBgLayout = itemView.findViewById(R.id.layout_week_bg);
        personalIcon = itemView.findViewById(R.id.iv_personal);
        noticeIcon = itemView.findViewById(R.id.iv_notice);
        dateText = itemView.findViewById(R.id.tv_date);
        dateLineView = itemView.findViewById(R.id.tv_date_line);
        topMainView = itemView.findViewById(R.id.top_main_view);
        // The constructor's listener is captured and passed to static handlers, so these clicks
        // keep using it even if the listener field is later reassigned.
        personalIcon.setOnClickListener(v -> onPersonalIconClick(listener, v));
        dateText.setOnClickListener(v -> onDateTextClick(listener, v));
        weekView.setOnCallBack(dateString -> onWeekDateSelected(listener, dateString));
        topMainView.setOnClickListener(v -> onTopClick(v));

        noticeIcon.setOnClickListener(v -> openScan(context, v));

        date = DateTimeUtils.currentIsoDate();
    }

    /**
     * Does nothing when a device is already bound; otherwise starts ScanActivity from the given
     * context.
     */
    public static void openScan(Context context, View img_scan) {
        boolean hasBoundDevice = BleController.getInstance().hasBoundDevice();
        if (!hasBoundDevice) {
            Intent scanIntent = new Intent(context, ScanActivity.class);
            context.startActivity(scanIntent);
        }
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public <T> void bind(T model) {
        // A null map skips both updates; until some bind supplies a config, nothing is styled.
        HashMap<String, Object> map = (HashMap<String, Object>) model;
        if (map != null && map.get("date") != null) {
            date = (String) map.get("date");
        }
        if (map != null && map.get("data") != null) {
            topConfig = (TopConfig) map.get("data");
        }

        // Once a config has been stored, styling reruns on every bind, including binds that only
        // change the date.
        if (topConfig != null) {
            applyTopStyle();
            afterBind();
        }
    }

    /**
     * Builds the label as weekday name, padded month and padded day of month, e.g. "<weekday> 03 /
     * 05"; MONTH gets 1 added because Calendar months count from 0. It then applies colours and
     * icons and finally hands the date to the week calendar.
     */
    public final void applyTopStyle() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateTimeUtils.parseIsoDateMillis(date));
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        String weekDay = FormatUtils.getWeekdayNameFromContext(mContext, day);
        StringBuilder dateStr = new StringBuilder();
        dateStr.append(weekDay).append(" ").append(DateTimeUtils.padTwoDigitsLong(calendar.get(Calendar.MONTH) + 1)).append(" / ").append(DateTimeUtils.padTwoDigitsLong(calendar.get(Calendar.DAY_OF_MONTH)));
        dateText.setText(dateStr.toString());
        // Default colour of the top strip, replaced only by a non-blank tint colour from the
        // config.
        String topMainViewColor = "#FF963B";


        int dateTextColor = Color.parseColor("#FFFFFF"); //默认白色
        int bgColor = Color.parseColor("#FF963B"); //默认橙色

        if (topConfig != null) {
            if (topConfig.getBackground() != null) {
                if (topConfig.getBackground().getImage() == null) {
                    if (!FormatUtils.isBlank(topConfig.getBackground().getColor())) {

                    }
                }
            }

            // Only the first list entry is read: its first font colour sets the date text and its
            // underline, its tint colour sets the top strip, and its icon list supplies the header
            // icons.
            if (topConfig.getList() != null && topConfig.getList().size() > 0) {
                FuncConfigEntity funcConfigEntity = topConfig.getList().get(0);
                if (funcConfigEntity != null) {
                    if (funcConfigEntity.getFont() != null && funcConfigEntity.getFont().size() > 0) {
                        String dateColor = funcConfigEntity.getFont().get(0).getColor();
                        if (!FormatUtils.isBlank(dateColor)) {
                            dateTextColor = Color.parseColor(dateColor);
                        }

                        if (funcConfigEntity.getFont().size() > 1) {
                            String fontColor = funcConfigEntity.getFont().get(0).getColor();
                            if (!FormatUtils.isBlank(fontColor)) {

                            }
                        }
                    }
                    if (!FormatUtils.isBlank(funcConfigEntity.getTintColor())) {
                        topMainViewColor = funcConfigEntity.getTintColor();
                    }
                    List<IconConfig> iconConfigs = funcConfigEntity.getIcon();
                    if (iconConfigs != null && iconConfigs.size() > 0) {
                        //第一个图标
                        IconConfig iconConfig = iconConfigs.get(0);
                        // Only a first icon with mode 0 is applied; its image path is always
                        // joined to the config's local path.
                        if (iconConfig != null && iconConfig.getMode() == 0) {
                            if (!FormatUtils.isBlank(iconConfig.getImage())) {
                                String filePath = iconConfig.getImage();
                                Glide.with(HitFitApplication.getInstance())
                                        .load(topConfig.getLocalPath() + "/" + filePath)
                                        .into(personalIcon);
                            }
                            //如果设置颜色
                            if (iconConfig.getColor() != null && iconConfig.getColor().size() > 0 && !FormatUtils.isBlank(iconConfig.getColor().get(0))) {
                                // The colour filter tints whichever image the icon holds, whether
                                // loaded here or left from before.
                                personalIcon.setColorFilter(Color.parseColor(iconConfig.getColor().get(0)));
                            }
                        }
                    }

                    // The right icon depends on the connection state at bind time: the second icon
                    // entry when connected, the third when not. It does not change until the next
                    // bind.
                    if (BleController.getInstance().isBleConnected()) {
                        // 第二个图标
                        if (iconConfigs != null && iconConfigs.size() > 1) {
                            IconConfig iconConfig1 = iconConfigs.get(1);
                            if (!FormatUtils.isBlank(iconConfig1.getImage())) {
                                String filePath = iconConfig1.getImage();
                                Glide.with(HitFitApplication.getInstance())
                                        .load(topConfig.getLocalPath() + "/" + filePath)
                                        .into(noticeIcon);
                            }
                            //如果设置颜色
                            if (iconConfig1.getColor() != null && iconConfig1.getColor().size() > 0 && !FormatUtils.isBlank(iconConfig1.getColor().get(0))) {
                                noticeIcon.setColorFilter(Color.parseColor(iconConfig1.getColor().get(0)));
                            }
                        }
                    } else {
                        if (iconConfigs != null && iconConfigs.size() > 2) {
                            IconConfig iconConfig2 = iconConfigs.get(2);
                            if (!FormatUtils.isBlank(iconConfig2.getImage())) {
                                String filePath = iconConfig2.getImage();
                                Glide.with(HitFitApplication.getInstance())
                                        .load(topConfig.getLocalPath() + "/" + filePath)
                                        .into(noticeIcon);
                            }
                            //如果设置颜色
                            if (iconConfig2.getColor() != null && iconConfig2.getColor().size() > 0 && !FormatUtils.isBlank(iconConfig2.getColor().get(0))) {
                                noticeIcon.setColorFilter(Color.parseColor(iconConfig2.getColor().get(0)));
                            }
                        }
                    }
                }
            }

            // The header background colour comes from the config background whether or not an
            // image is set; without one, the default stays.
            if (topConfig.getBackground() != null && !FormatUtils.isBlank(topConfig.getBackground().getColor())) {
                bgColor = Color.parseColor(topConfig.getBackground().getColor());
            }
        }

        dateText.setTextColor(dateTextColor);
        // The underline under the date shares the date text colour.
        dateLineView.setBackgroundColor(dateTextColor);
        topBgView.setBackgroundColor(bgColor);
        topMainView.setBackgroundColor(Color.parseColor(topMainViewColor));
        // Registers the strip colour as a user theme colour for the week calendar background
        // resource in the skin library.
        SkinCompatUserThemeManager.get().addColorState(R.color.home_week_calender_bg_color, topMainViewColor);
        // Passes the stored date to the week calendar on every styled bind, so its selection
        // follows the bound date.
        weekView.setDate(date);
    }

    /**
     * Sends the personal icon's status code; nothing happens when no listener was given.
     */
    public static void onPersonalIconClick(SleepListener listener, View v) {
        if (listener != null) {
            listener.onStatus(HeadDataType.PERSONAL_ICON.value());
        }
    }

    public static void onDateTextClick(SleepListener listener, View v) {
        if (listener != null) {
            listener.onStatus(HeadDataType.DATE_TEXT.value());
        }
    }

    /**
     * Forwards the calendar's date string through onMessage rather than onStatus; ignored when
     * there is no listener.
     */
    public static void onWeekDateSelected(SleepListener listener, String dateString) {
        if (listener != null) {
            listener.onMessage(dateString);
        }
    }

    public static void onTopClick(View v) {
    }

    public void afterBind() {

    }

    @Override
    public void updateState(int state) {

    }
}
