/*
 * Drives the home screen's top header: a weekday and month/day label, a week calendar, the user
 * avatar or initial, and a status icon whose image depends on the Bluetooth connection. bind keeps
 * the latest date and TopConfig from the row's map. Once a config exists, updateHeader applies
 * fonts, colors and icons from the config's first function entry, registers some colors with the
 * skin theme manager, and then bindHeaderImage loads the avatar. Taps on the avatar and date, and
 * picks in the week calendar, go to the SleepListener. The status icon opens the scan screen while
 * no device is bound.
 */
package app.home.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.skin.entity.HeadDataType;
import com.dorlebex.hitfitpro.main.view.dateselect.WeekCalendarView;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.IconConfig;
import com.dorlebex.hitfitpro.skin.layout.TopConfig;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.data.DataManager;
import app.listener.SleepListener;
import app.util2.DateTimeUtils;
import app.util2.FormatUtils;

import app.font.FontUtils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatUserThemeManager;

public class HeaderViewHolder extends BaseHolder {

    /**
     * Empty until the constructor sets today's ISO date; bind replaces it only when the map holds
     * a non-null date.
     */
    public String date = "";
    public WeekCalendarView weekView;
    public ImageView topBackground;
    public ConstraintLayout weekBackgroundLayout;
    public final ImageView personalIcon;
    public final ImageView noticeIcon;
    public final TextView dateText;
    public final TextView dateLineText;
    public final TextView headText;
    public Context context;
    /**
     * Kept across binds, so a map without "data" reuses the previous config.
     */
    public TopConfig topConfig;
    public final TextView topMainText;
    /**
     * Receives every header interaction; with a null listener those taps do nothing.
     */
    public SleepListener listener;

    public HeaderViewHolder(@NonNull View itemView, Context context, SleepListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;

        weekView = itemView.findViewById(R.id.week_view);
        topBackground = itemView.findViewById(R.id.iv_top_bg);
        weekBackgroundLayout = itemView.findViewById(R.id.layout_week_bg);
        personalIcon = itemView.findViewById(R.id.iv_personal);
        noticeIcon = itemView.findViewById(R.id.iv_notice);
        dateText = itemView.findViewById(R.id.tv_date);
        dateLineText = itemView.findViewById(R.id.tv_date_line);
        topMainText = itemView.findViewById(R.id.top_main_view);
        headText = itemView.findViewById(R.id.tv_head_text);

        // 用户头像点击回调
        personalIcon.setOnClickListener(v -> onPersonalClick(listener, v));

        // 日期点击回调
        dateText.setOnClickListener(v -> onDateClick(listener, v));

        // 周历选择回调
        weekView.setOnCallBack(date -> onWeekSelected(listener, date));

        // 顶部主视图点击（无操作）
        topMainText.setOnClickListener(v -> onTopClick(v));

        // 未绑定设备时打开扫描页
        noticeIcon.setOnClickListener(v -> openScanner(context, v));

        // 初始默认日期为当前
        date = DateTimeUtils.currentIsoDate();
    }

    /**
     * Acts only when BleController reports no bound device. With a device bound, the tap does
     * nothing.
     */
    public static void openScanner(Context context, View v) {
        boolean isBound = BleController.getInstance().hasBoundDevice();
        if (!isBound) {
            Intent intent = new Intent(context, ScanActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public <T> void bind(T t) {
        // Does not call super.bind; it reads the row's map directly with an unchecked cast.
        HashMap<String, Object> data = (HashMap<String, Object>) t;
        if (data != null && data.get("date") != null) {
            date = (String) data.get("date");
        }
        if (data != null && data.get("data") != null) {
            topConfig = (TopConfig) data.get("data");
        }
        // Until some config has arrived nothing is drawn, so the constructor's default date alone
        // never updates the labels.
        if (topConfig != null) {
            updateHeader();
            onConfigBound();
        }
    }

    /**
     * Runs in a fixed order: date label, defaults, overrides from the first function entry and
     * from the background, then applying everything to views, and finally the avatar.
     */
    public final void updateHeader() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. A March date gives month 3, and the label
        // reads weekday name, month, " / ", day of month.
        calendar.setTimeInMillis(DateTimeUtils.parseIsoDateMillis(date));
        int weekInt = calendar.get(Calendar.DAY_OF_WEEK);

        dateText.setText(
                FormatUtils.getWeekdayNameFromContext(context, weekInt) +
                        " " +
                        DateTimeUtils.formatTwoDigits(calendar.get(Calendar.MONTH) + 1) +
                        " / " +
                        DateTimeUtils.formatTwoDigits(calendar.get(Calendar.DAY_OF_MONTH))
        );

        // 默认值
        String topMainColor = "#FF963B";
        // Each default stands unless the config supplies a non-blank replacement. Font type 1 is
        // the starting value for both the date and the weekday font.
        int backgroundColor = Color.parseColor("#FF963B");
        String iconFilterColor = "#FFFFFF";
        int mainTextColor = Color.parseColor("#FFFFFF");

        int dateFont = 1;
        int weekDayFont = 1;

        if (topConfig != null) {
            if (topConfig.getList() != null && topConfig.getList().size() > 0) {
                FuncConfigEntity funcConfig = topConfig.getList().get(0);
                if (funcConfig != null) {
                    // 日期文本的颜色与字体
                    if (funcConfig.getFont() != null && funcConfig.getFont().size() > 0) {
                        // Font entry 0 sets the date color and font, and its color also becomes
                        // the status icon's filter. Entry 1 sets the weekday font and a skin
                        // color, entry 2 the week calendar text color, and entry 3 the initial's
                        // font and color.
                        String topTextColor = funcConfig.getFont().get(0).getColor();
                        dateFont = funcConfig.getFont().get(0).getType();
                        if (!FormatUtils.isBlank(topTextColor)) {
                            mainTextColor = Color.parseColor(topTextColor);
                            iconFilterColor = topTextColor;
                        }
                        // 次要文本字体
                        if (funcConfig.getFont().size() > 1) {
                            String secondaryTextColor = funcConfig.getFont().get(1).getColor().trim();
                            weekDayFont = funcConfig.getFont().get(1).getType();
                            if (!FormatUtils.isBlank(secondaryTextColor)) {
                                // Registered with the skin theme manager under a color resource id
                                // instead of being set on a view here.
                                SkinCompatUserThemeManager.get().addColorState(R.color.home_top_text_color2, secondaryTextColor);
                            }
                        }
                        // 周历文本颜色
                        if (funcConfig.getFont().size() > 2) {
                            String weekTextColor = funcConfig.getFont().get(2).getColor();
                            if (!FormatUtils.isBlank(weekTextColor)) {
                                SkinCompatUserThemeManager.get().addColorState(R.color.home_week_calender_text_color, weekTextColor);
                            }
                        }
                        // 头部文本字体与颜色
                        if (funcConfig.getFont().size() > 3) {
                            String color = funcConfig.getFont().get(3).getColor();
                            // The typeface is applied even when entry 3's color is blank.
                            headText.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), funcConfig.getFont().get(3).getType()));
                            if (!FormatUtils.isBlank(color)) {
                                headText.setTextColor(Color.parseColor(color));
                            }
                        }
                    }
                    // 顶部主视图背景色
                    if (!FormatUtils.isBlank(funcConfig.getTintColor())) {
                        // The tint color becomes the background of the top main view.
                        topMainColor = funcConfig.getTintColor();
                    }
                    // 周历背景色
                    if (funcConfig.getColor() != null && funcConfig.getColor().size() > 0) {
                        String tipColor = funcConfig.getColor().get(0);
                        if (!FormatUtils.isBlank(tipColor)) {
                            SkinCompatUserThemeManager.get().addColorState(R.color.home_week_calender_bg_color, tipColor);
                        }
                    }

                    // 动作向量图与颜色过滤
                    List<IconConfig> icons = funcConfig.getIcon();
                    // Icon slot 1 is used while Bluetooth is connected and slot 2 otherwise; slot
                    // 0 belongs to the avatar in bindUserHead. With too few icons, noticeIcon
                    // keeps its previous image and filter.
                    boolean isBleConnected = BleController.getInstance().isBleConnected();
                    if (isBleConnected) {
                        if (icons != null && icons.size() > 1) {
                            IconConfig actionIcon = icons.get(1);
                            if (!FormatUtils.isBlank(actionIcon.getImage())) {
                                String url = actionIcon.getImage();
                                // Image names are relative to the config's local folder, so folder
                                // "/x" and name "ble.png" load "/x/ble.png".
                                Glide.with(HitFitApplication.getInstance())
                                        .load(topConfig.getLocalPath() + "/" + url).into(noticeIcon);
                            }
                            // The filter uses font entry 0's color when it had one, or the white
                            // default otherwise.
                            if (!FormatUtils.isBlank(iconFilterColor)) {
                                noticeIcon.setColorFilter(Color.parseColor(iconFilterColor));
                            }
                        }
                    } else {
                        if (icons != null && icons.size() > 2) {
                            IconConfig actionIcon = icons.get(2);
                            if (!FormatUtils.isBlank(actionIcon.getImage())) {
                                String url = actionIcon.getImage();
                                Glide.with(HitFitApplication.getInstance())
                                        .load(topConfig.getLocalPath() + "/" + url).into(noticeIcon);
                            }
                            if (!FormatUtils.isBlank(iconFilterColor)) {
                                noticeIcon.setColorFilter(Color.parseColor(iconFilterColor));
                            }
                        }
                    }
                }
            }
            // 配置的顶部背景色优先
            if (topConfig.getBackground() != null && !FormatUtils.isBlank(topConfig.getBackground().getColor())) {
                // A background color from the config replaces the default whether or not a
                // function entry exists.
                backgroundColor = Color.parseColor(topConfig.getBackground().getColor());
            }
        }

        // Applied only after every override is settled. The date underline takes the same color as
        // the date text.
        dateText.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), dateFont));
        dateText.setTextColor(mainTextColor);
        dateLineText.setBackgroundColor(mainTextColor);
        topBackground.setBackgroundColor(backgroundColor);
        topMainText.setBackgroundColor(Color.parseColor(topMainColor));

        weekView.setTypefaceLight(FontUtils.getTypeface(HitFitApplication.getInstance(), weekDayFont));
        // Keeps the week calendar on the same date as the label above it.
        weekView.setDate(date);

        // Runs last because bindUserHead reads topConfig, which bind has already checked is
        // non-null.
        bindHeaderImage();
    }

    private void bindHeaderImage() {
        // With no current user, the avatar and initial stay as they were.
        User user = DataManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }

        // The initial stays hidden unless bindUserHead runs and the config type is 1.
        headText.setVisibility(View.GONE);
        // Without an icon URL the config-driven fallback is used; its exceptions are caught and
        // ignored so a bad color or missing field does not stop binding.
        if (TextUtils.isEmpty(user.getIconUrl())) {
            try {
                bindUserHead(user);
            } catch (Exception ignored) {
                //ignore
            }
        } else {
            String iconUrl = user.getIconUrl();
            // A local copy that exists on disk is preferred over the remote URL.
            if (user.getLocalIconUrl() != null && new File(user.getLocalIconUrl()).exists()) {
                iconUrl = user.getLocalIconUrl();
            }
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            Glide.with(HitFitApplication.getInstance())
                    .load(iconUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            try {
                                bindUserHead(user);
                            } catch (Exception ignored) {
                                //ignore
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide set the loaded image on personalIcon as
                            // usual.
                            return false;
                        }
                    }).apply(options)
                    .into(personalIcon);
        }
    }

    /**
     * Declares Exception, and both callers catch and ignore whatever it throws.
     */
    public final void bindUserHead(User user) throws Exception {
        if (topConfig.getType() == 1) {
            headText.setVisibility(View.VISIBLE);
        } else {
            headText.setVisibility(View.GONE);
        }
        // Shows the first letter of the last name in upper case, so "lee" gives "L"; a blank name
        // clears the text.
        String lastName = user.getLastName();
        if (FormatUtils.isBlank(lastName)) {
            headText.setText("");
        } else {
            headText.setText(lastName.substring(0, 1).toUpperCase());
        }
        if (topConfig.getList() != null && topConfig.getList().size() > 0) {
            FuncConfigEntity entity = topConfig.getList().get(0);
            List<IconConfig> icons = entity.getIcon();
            if (icons != null && icons.size() > 0) {
                IconConfig icon = icons.get(0);
                // Slot 0 is used only when its mode is 1. Its image and color filter are applied
                // separately, so a color alone tints whatever image personalIcon already shows.
                if (icon != null && icon.getMode() == 1) {
                    if (!FormatUtils.isBlank(icon.getImage())) {
                        String url = icon.getImage();
                        Glide.with(HitFitApplication.getInstance())
                                .load(topConfig.getLocalPath() + "/" + url).into(personalIcon);
                    }

                    if (icon.getColor() != null && icon.getColor().size() > 0) {
                        String iconColor = icon.getColor().get(0);
                        if (!FormatUtils.isBlank(iconColor)) {
                            personalIcon.setColorFilter(Color.parseColor(iconColor));
                        }
                    }
                }
            }
        }
    }

    /**
     * Gives the top view a click listener that takes no action.
     */
    public static void onTopClick(View v) {
        // intentionally empty
    }

    public static void onPersonalClick(SleepListener listener, View v) {
        if (listener != null) {
            // The listener tells avatar taps from date taps by the HeadDataType value passed to
            // onStatus.
            listener.onStatus(HeadDataType.PERSONAL_ICON.value());
        }
    }

    public static void onDateClick(SleepListener listener, View v) {
        if (listener != null) {
            listener.onStatus(HeadDataType.DATE_TEXT.value());
        }
    }

    public static void onWeekSelected(SleepListener listener, String date) {
        if (listener != null) {
            // Week picks use onMessage with the chosen date string instead of onStatus.
            listener.onMessage(date);
        }
    }


    @Override
    public void updateState(int state) {
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    /**
     * Empty hook for post-bind tasks. Subclasses may override.
     */
    public void onConfigBound() {
    }
}
