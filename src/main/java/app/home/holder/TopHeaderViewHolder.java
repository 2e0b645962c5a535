/*
 * Binds the home screen's header row, styled from a TopConfig. The row holds a month label with an
 * optional gradient and underline, a week calendar strip, a notice icon and the user's avatars.
 * bind stores the "date" and "data" entries of the bound map in fields that survive later binds.
 * updateHeader then applies the first function entry's colors, fonts and icons, registers several
 * colors with the skin theme manager, and loads the avatar through Glide with a gender-based
 * default as fallback. Taps go to the SleepListener as HeadDataType status codes or as the
 * selected week date. The notice icon opens ScanActivity while no device is bound.
 */
package app.home.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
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
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.skin.entity.HeadDataType;
import com.dorlebex.hitfitpro.main.view.dateselect.WeekCalendarGradientView;
import com.dorlebex.hitfitpro.skin.layout.FontConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.IconConfig;
import com.dorlebex.hitfitpro.skin.layout.TopConfig;
import com.dorlebex.wowmewear.R;

import app.listener.SleepListener;

import app.ble.BleController;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.util2.AvatarLoader;
import app.util2.DateTimeUtils;
import app.util2.DimenUtils;
import app.util2.FormatUtils;

import app.font.FontUtils;

import app.data.DataManager;

import skin.support.content.res.SkinCompatUserThemeManager;

public class TopHeaderViewHolder extends BaseHolder {

    public WeekCalendarGradientView weekView;
    public ImageView topBgView;
    public ConstraintLayout weekBgLayout;
    public ImageView personalIcon;
    public ImageView personalIcon2;
    public ImageView noticeIcon;
    public TextView dateText;
    public TextView dateLineText;
    public TextView topMainView;
    public Context context;
    /**
     * ISO date string; the constructor sets it to today and bind overwrites it when the map
     * carries a "date" entry.
     */
    public String date = "";

    /**
     * Kept between binds: a map without a "data" entry reuses the previous config, and while it is
     * still null bind skips the header update.
     */
    public TopConfig topConfig;
    public SleepListener listener;

    public TopHeaderViewHolder(View itemView, Context context, SleepListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        weekView = (WeekCalendarGradientView) itemView.findViewById(R.id.week_view);
        topBgView = (ImageView) itemView.findViewById(R.id.iv_top_bg);
        weekBgLayout = (ConstraintLayout) itemView.findViewById(R.id.layout_week_bg);
        personalIcon = (ImageView) itemView.findViewById(R.id.iv_personal);
        personalIcon2 = (ImageView) itemView.findViewById(R.id.iv_personal2);
        noticeIcon = (ImageView) itemView.findViewById(R.id.iv_notice);
        dateText = (TextView) itemView.findViewById(R.id.tv_date);
        dateLineText = (TextView) itemView.findViewById(R.id.tv_date_line);
        topMainView = (TextView) itemView.findViewById(R.id.top_main_view);

        // Each handler captures the listener passed here; the static helpers below do nothing when
        // it is null.
        personalIcon2.setOnClickListener(v -> onPersonalIconClick(listener, v));
        dateText.setOnClickListener(v -> onDateTextClick(listener, v));
        // The week view's callback delivers the selected date string, which is forwarded through
        // onMessage.
        weekView.setOnCallBack(date -> onWeekSelected(listener, date));
        topMainView.setOnClickListener(v -> onTopMainClick(v));
        noticeIcon.setOnClickListener(v -> startScanIfNotLoggedIn(context, v));
        date = DateTimeUtils.currentIsoDate();
    }

    /**
     * Sends the PERSONAL_ICON status value to the listener.
     */
    public static void onPersonalIconClick(SleepListener listener, View v) {
        if (listener != null) {
            listener.onStatus(HeadDataType.PERSONAL_ICON.value());
        }
    }


    /**
     * Sends the DATE_TEXT status value to the listener.
     */
    public static void onDateTextClick(SleepListener listener, View v) {
        if (listener != null) {
            listener.onStatus(HeadDataType.DATE_TEXT.value());
        }
    }


    public static void onWeekSelected(SleepListener listener, String date) {
        if (listener != null) {
            listener.onMessage(date);
        }
    }


    public static void onTopMainClick(View v) {
    }

    /**
     * Opens ScanActivity only while BleController reports no bound device; with a bound device the
     * tap does nothing.
     */
    public static void startScanIfNotLoggedIn(Context context, View view) {
        if (!BleController.getInstance().hasBoundDevice()) {
            context.startActivity(new Intent(context, ScanActivity.class));
        }
    }

    public void refresh() {

    }

    @Override
    public <T> void bind(T data) {
        HashMap obj = (HashMap) data;
        if (obj != null && obj.get("date") != null) {
            date = (String) obj.get("date");
        }
        if (obj != null && obj.get("data") != null) {
            topConfig = (TopConfig) obj.get("data");
        }
        if (topConfig != null) {
            updateHeader();
            refresh();
        }
    }


    public final void updateHeader() {
        // The month number comes from the stored date: Calendar.MONTH is zero-based, so a date in
        // March yields 2 and the label is built from 3.
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(DateTimeUtils.parseIsoDateMillis(date));
        int label = month.get(Calendar.MONTH) + 1;
        dateText.setText(FormatUtils.getMonthLabel(context, label));
        // Defaults used when the config has no font entries: white for the line below the date,
        // and typeface type 1 for both the date and the week view.
        int mainDateColor = Color.parseColor("#FFFFFF");
        int type0 = 1;
        int type1 = 1;
        if (topConfig != null) {
            if (topConfig.getList() != null && topConfig.getList().size() > 0) {
                // Only the first function entry styles the header; a null or empty list leaves the
                // defaults above.
                FuncConfigEntity configEntity = topConfig.getList().get(0);
                if (configEntity != null) {
                    if (configEntity.getBackground() != null) {
                        String mainBgColor = configEntity.getBackground().getColor();
                        if (!FormatUtils.isBlank(mainBgColor)) {
                            topMainView.setBackgroundColor(Color.parseColor(mainBgColor));
                        }
                    }

                    // Font entries by index: 0 sets the date typeface and line color, 1 the week
                    // view typeface and the color registered as home_top_text_color2, and 2 the
                    // week calendar text color. Registered colors go to SkinCompatUserThemeManager
                    // under those resource IDs.
                    if (configEntity.getFont() != null && configEntity.getFont().size() > 0) {
                        String color0;
                        String color1;
                        String color2;

                        color0 = configEntity.getFont().get(0).getColor();
                        type0 = configEntity.getFont().get(0).getType();
                        if (!FormatUtils.isBlank(color0)) {
                            mainDateColor = Color.parseColor(color0);
                        }
                        if (configEntity.getFont().size() > 1) {
                            color1 = configEntity.getFont().get(1).getColor().trim();
                            type1 = configEntity.getFont().get(1).getType();
                            if (!FormatUtils.isBlank(color1)) {
                                //自定义颜色使用
                                SkinCompatUserThemeManager.get().addColorState(R.color.home_top_text_color2, color1);
                            }
                        }
                        if (configEntity.getFont().size() > 2) {
                            color2 = configEntity.getFont().get(2).getColor();
                            if (!FormatUtils.isBlank(color2)) {
                                //自定义颜色使用
                                SkinCompatUserThemeManager.get().addColorState(R.color.home_week_calender_text_color, color2);
                            }
                        }
                    }
                    // Needs at least two color entries: 0 and 1 form a gradient across the date
                    // text. The gradient box is the measured bounds of the month label already set
                    // above, drawn at 32 dp, and CLAMP holds the end colors beyond that box.
                    if (configEntity.getColor() != null && configEntity.getColor().size() > 1) {
                        String dateFrom = configEntity.getColor().get(0);
                        String dateTo = configEntity.getColor().get(1);
                        Paint paint = new Paint();
                        paint.setTextSize(DimenUtils.toPixels(context, 32.0F));
                        Rect bounds = new Rect();
                        paint.setAntiAlias(true);
                        paint.getTextBounds(dateText.getText().toString(), 0, dateText.getText().toString().length(), bounds);

                        Shader shader = new LinearGradient(0, 0, bounds.width(),
                                bounds.height(), Color.parseColor(dateFrom), Color.parseColor(dateTo), Shader.TileMode.CLAMP);
                        paint.setShader(shader);
                        // Paint.set copies every attribute, so the date view takes the 32 dp size
                        // and antialiasing along with the shader.
                        dateText.getPaint().set(paint);
                        dateText.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
                        dateText.invalidate();

                    }
                    // Entries 2 and 3 need a list of at least four and become the start and end of
                    // the week calendar background; blank ones are skipped.
                    if (configEntity.getColor() != null && configEntity.getColor().size() > 3) {
                        String calendarFrom = configEntity.getColor().get(2);
                        String calendarTo = configEntity.getColor().get(3);
                        if (!FormatUtils.isBlank(calendarFrom)) {
                            SkinCompatUserThemeManager.get().addColorState(R.color.home_week_calender_bg_start, calendarFrom);
                        }
                        if (!FormatUtils.isBlank(calendarTo)) {
                            SkinCompatUserThemeManager.get().addColorState(R.color.home_week_calender_bg_end, calendarTo);
                        }


                    }

                    // The notice icon depends on the live BLE state: entry 1 while connected,
                    // entry 2 otherwise. A list with only two icons therefore leaves the icon
                    // unchanged when disconnected. Image paths are relative to topConfig's local
                    // path.
                    List<IconConfig> icons = configEntity.getIcon();

                    if (BleController.getInstance().isBleConnected()) {
                        if (icons != null && icons.size() > 1) {
                            IconConfig icon = icons.get(1);
                            if (!FormatUtils.isBlank(icon.getImage())) {
                                String path = icon.getImage();
                                Glide.with(HitFitApplication.getInstance()).load(topConfig.getLocalPath() + "/" + path).into(noticeIcon);
                            }
                            // Tint defaults to white unless the icon's first color is non-blank.
                            String iconColor = "#FFFFFF";
                            if (icon.getColor() != null && icon.getColor().size() > 0 && !FormatUtils.isBlank(icon.getColor().get(0))) {
                                iconColor = icon.getColor().get(0);
                            }
                            if (!FormatUtils.isBlank(iconColor)) {
                                noticeIcon.setColorFilter(Color.parseColor(iconColor));
                            }
                        }
                    } else {
                        if (icons != null && icons.size() > 2) {
                            IconConfig icon = icons.get(2);
                            if (!FormatUtils.isBlank(icon.getImage())) {
                                String path = icon.getImage();
                                Glide.with(HitFitApplication.getInstance()).load(topConfig.getLocalPath() + "/" + path).into(noticeIcon);
                            }
                            String iconColor = "#FFFFFF";
                            if (icon.getColor() != null && icon.getColor().size() > 0 && !FormatUtils.isBlank(icon.getColor().get(0))) {
                                iconColor = icon.getColor().get(0);
                            }
                            if (!FormatUtils.isBlank(iconColor)) {
                                noticeIcon.setColorFilter(Color.parseColor(iconColor));
                            }
                        }
                    }
                }
            }
        }
        // These run whether or not a font entry was found, falling back to the defaults set at the
        // top.
        dateText.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), type0));
        dateLineText.setBackgroundColor(mainDateColor);
        weekView.setTypefaceLight(FontUtils.getTypeface(HitFitApplication.getInstance(), type1));
        weekView.setDate(date);
        // Without a current user both avatar views are left untouched.
        User user = DataManager.getInstance().getCurrentUser();
        if (null == user) {
            return;
        }

        if (topConfig.getList() != null && topConfig.getList().size() > 0) {
            FuncConfigEntity configEntity = topConfig.getList().get(0);
            List<IconConfig> icons = configEntity.getIcon();
            if (icons != null && icons.size() > 0) {
                IconConfig icon = icons.get(0);
                // The second avatar view is loaded from icon entry 0 only when its mode is 1 and
                // it names an image.
                if (icon != null && icon.getMode() == 1 &&
                        !FormatUtils.isBlank(icon.getImage())) {
                    String path = icon.getImage();
                    Glide.with(HitFitApplication.getInstance()).load(topConfig.getLocalPath() + "/" + path).into(personalIcon2);
                }
            }
        }
        // 检查用户是否有有效的头像URL或本地头像路径
        if (TextUtils.isEmpty(user.getIconUrl())) {
            // 如果没有头像URL，直接加载默认头像
            try {
                // Exceptions from the default loader are swallowed so the rest of the bind is not
                // interrupted.
                loadDefaultAvatar(user);
            } catch (Exception ignore) {

            }
        } else {
            // 确定使用哪个头像路径
            String avatarPath;
            // A local copy is used only if its file exists; otherwise the remote URL is loaded.
            if (user.getLocalIconUrl() != null && new File(user.getLocalIconUrl()).exists()) {
                avatarPath = user.getLocalIconUrl();
            } else {
                avatarPath = user.getIconUrl();
            }
            
            // 加载头像并添加加载监听器处理失败情况
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            // Loaded with a circle crop; on failure the listener swaps in the gender-based
            // default. Returning false from both callbacks lets Glide continue its own handling of
            // the result.
            Glide.with(HitFitApplication.getInstance())
                    .load(avatarPath)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@androidx.annotation.Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // 加载失败时，改用默认头像
                            try {
                                TopHeaderViewHolder.retryLoadAvatar(TopHeaderViewHolder.this, user);
                            } catch (Exception ignore) {

                            }
                            return false;
                        }
                        
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // 加载成功
                            return false;
                        }
                    })
                    .apply(options)
                    .into(personalIcon);
        }
        
    }

    /**
     * 加载默认头像
     */
    public final void loadDefaultAvatar(User user) throws Exception {
        // Any null among user, context or the avatar view makes this a no-op; otherwise the
        // default avatar is chosen from the user's gender.
        if (user != null && context != null && personalIcon != null) {
            AvatarLoader.loadHeadAvatar(user.getGender(), context, personalIcon);
        }
    }
    
    /**
     * 头像加载失败后改用默认头像
     */
    public static void retryLoadAvatar(TopHeaderViewHolder holder, User user) throws Exception {
        // 切换到默认头像
        holder.loadDefaultAvatar(user);
    }

    @Override
    public void updateState(int state) {

    }

    @Override
    public View getItemView() {
        return itemView;
    }


}
