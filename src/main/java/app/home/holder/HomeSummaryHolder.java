/*
 * Binds the header card at the top of the home list: the day of the month, a greeting with the
 * user's name and avatar, and three summary values, tinted from a TopConfig. bind stores the map's
 * "date" and "data" entries and calls updateViews, which styles the backgrounds, fills the views
 * and then attaches most click listeners. Taps on the values open DailyDataActivity for the stored
 * date with a type code per value. The side icon and date report to the SleepListener. The avatar
 * opens one of two personal-info screens, chosen by the font type.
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

import app.account.UserSessionManager;
import app.data.DataManager;
import app.font.FontUtils;
import app.layout.HomeModuleHelper;
import app.listener.SleepListener;
import app.settings.ThemeInfo;
import app.util2.AvatarLoader;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.daily.DailyDataActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.personal.PersonalInfoActivity;
import com.dorlebex.hitfitpro.main.side.personal.PersonalInfoActivity2;
import com.dorlebex.hitfitpro.main.skin.entity.HeadDataType;
import com.dorlebex.hitfitpro.skin.layout.TopConfig;
import com.dorlebex.wowmewear.R;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class HomeSummaryHolder extends BaseHolder {

    public View dateLayout, headView, dataLayout;
    public ImageView sideIcon;
    public TextView dateText;
    public ImageView personalIcon;
    public TextView nameText;
    public TextView stepValue, stepText, distanceValue, distanceText, calValue, calText;
    public SleepListener listener;
    /**
     * Context passed in by the caller, used for every resource lookup and activity start instead
     * of the view's own context.
     */
    public Context hostContext;

    public TopConfig topConfig;

    public HomeSummaryHolder(View view, Context context, SleepListener listener) {
        super(view);
        this.hostContext = context;
        this.listener = listener;
        sideIcon = (ImageView) view.findViewById(R.id.iv_side);
        dateLayout = view.findViewById(R.id.layout_date);
        dateText = view.findViewById(R.id.tv_date);
        personalIcon = view.findViewById(R.id.iv_personal);
        nameText = (TextView) view.findViewById(R.id.tv_name);

        distanceValue = view.findViewById(R.id.tv_dis_value);
        distanceText = view.findViewById(R.id.tv_distance_text);
        stepValue = view.findViewById(R.id.tv_step_value);
        stepText = view.findViewById(R.id.tv_step_text);
        calValue = view.findViewById(R.id.tv_cal_value);
        calText = view.findViewById(R.id.tv_cal_text);
        dataLayout = view.findViewById(R.id.layout_data);
        headView = view.findViewById(R.id.view_person_head);


        // Only the date layout gets its listener here; the other views get theirs in updateViews,
        // so they do not respond until a bind with a non-null config.
        dateLayout.setOnClickListener(v -> onCardClick(v));
        // date defaults to today's ISO date until bind supplies one.
        date = DateTimeUtils.currentIsoDate();
    }

    public String date;

    /**
     * The HeadDataType code tells the listener which header element was tapped; with a null
     * listener the tap does nothing.
     */
    private void onPersonalIconClick(View view) {
        if (listener != null) {
            listener.onStatus(HeadDataType.PERSONAL_ICON.value());
        }
    }

    private void onDateClick(View view) {
        if (listener != null) {
            listener.onStatus(HeadDataType.DATE_TEXT.value());
        }
    }

    /**
     * Passes 800 to isIntervalYElapsed; font type 4 selects PersonalInfoActivity2, any other type
     * PersonalInfoActivity.
     */
    private void openPersonalInfo(View view) {
        if (DateTimeUtils.isIntervalYElapsed(800)) {
            if (FontUtils.getInstance().getType() == 4) {
                hostContext.startActivity(new Intent(hostContext, PersonalInfoActivity2.class));
            } else {
                hostContext.startActivity(new Intent(hostContext, PersonalInfoActivity.class));
            }
        }
    }

    @Override
    public <T> void bind(T data) {
        // Unlike the other holders, this bind does not call super.bind. It needs a non-null "date"
        // entry, and a missing "data" entry stores a null topConfig, which makes updateViews
        // return without changes.
        HashMap<String, Object> map = (HashMap<String, Object>) data;
        if (map != null && map.get("date") != null) {
            String date = (String) map.get("date");
            topConfig = (TopConfig) map.get("data");
            this.date = date;
            updateViews();
        }
    }

    public static void onCardClick(View view) {

    }

    /**
     * Type codes are steps 0, calories 1 and distance 2, which match the list indices that
     * updateViews reads for the same values.
     */
    private void onStepClick(View view) {
        openDailyData(0);
    }

    private void onDistanceClick(View view) {
        openDailyData(2);
    }

    private void onCalClick(View view) {
        openDailyData(1);
    }

    /**
     * Sends the holder's current date, so a tap opens the date last bound, or today before any
     * bind.
     */
    public final void openDailyData(int dataType) {
        Intent intent = new Intent(hostContext, DailyDataActivity.class);
        intent.putExtra("DAILY_TYPE", dataType);
        intent.putExtra("DAILY_DATE", date);
        hostContext.startActivity(intent);
    }


    public void updateViews() {
        // A null config skips the whole update, including the texts and the listeners.
        if (topConfig == null) {
            return;
        }
        sideIcon.setImageDrawable(SkinCompatResources.getDrawable(hostContext, R.drawable.main_person_two));
        int iconBgColor = Color.parseColor("#95D939");
        int contentColor = Color.parseColor("#525252");
        if (topConfig != null) {
            // Each color read has its own try block, so a missing background, an empty list or an
            // unparseable color only keeps that one default and does not stop the rest of the
            // update.
            try {
                if (!FormatUtils.isBlank(topConfig.getBackground().getColor())) {
                    contentColor = Color.parseColor(topConfig.getBackground().getColor());
                }
            } catch (Exception e) {
                // Keep the default color
            }
            try {
                if (!FormatUtils.isBlank(topConfig.getList().get(0).getTintColor())) {
                    iconBgColor = Color.parseColor(topConfig.getList().get(0).getTintColor());
                }
            } catch (Exception e) {
                // Keep the default color
            }
        }
        // The date badge and head view share the tint color, and the data block uses the
        // background color; all dp sizes are converted to pixels first.
        dateLayout.setBackground(DrawableUtils.createRoundRectDrawable(0, DensityUtils.dp2px(hostContext, 10.0F), 0, 0, iconBgColor));
        dataLayout.setBackground(DrawableUtils.createRoundRectDrawable(0, DensityUtils.dp2px(hostContext, 30.0F), 0, 0, contentColor));
        headView.setBackground(DrawableUtils.createRoundRectDrawable(0, DensityUtils.dp2px(hostContext, 6.0F), 0, 0, iconBgColor));

        Calendar calendar = Calendar.getInstance();

        // The day number comes from reading the stored ISO date into a Calendar in the default
        // time zone; for example, a stored date on the 7th of a month shows "7".
        calendar.setTimeInMillis(DateTimeUtils.parseIsoDateMillis(date));
        dateText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        dateText.setTextColor(SkinCompatResources.getColor(hostContext, R.color.home_date_color));
        // The summary cards are built for today's date, not for the bound date.
        List<ThemeInfo> list = new HomeModuleHelper(DateTimeUtils.currentIsoDate()).buildHomeStatCards(HitFitApplication.getInstance(), DateTimeUtils.currentIsoDate());
        User user = DataManager.getInstance().getCurrentUser();

        // Falls back to a default user so the greeting and avatar still render when DataManager
        // has no current user.
        if (user == null) {
            user = UserSessionManager.createDefaultUser();
        }
        nameText.setText(hostContext.getString(R.string.mainPage_hello) + ", " + user.getLastName());
        // With no icon URL the gender-based default avatar is shown; otherwise a local icon path
        // is used instead of the remote URL when that file exists, and the image is
        // circle-cropped.
        if (TextUtils.isEmpty(user.getIconUrl())) {
            AvatarLoader.loadHeadAvatar(user.getGender(), HitFitApplication.getInstance(), personalIcon);
        } else {
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
            String url = user.getIconUrl();
            if (user.getLocalIconUrl() != null && new File(user.getLocalIconUrl()).exists()) {
                url = user.getLocalIconUrl();
            }
            // Copy of user for the anonymous listener, since a captured local must be effectively
            // final and user is reassigned above.
            User loadedUser = user;
            Glide.with(HitFitApplication.getInstance()).load(url).listener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // On failure the default avatar replaces the image; returning false from both
                    // callbacks leaves Glide's normal handling of the target in place.
                    AvatarLoader.loadHeadAvatar(loadedUser.getGender(), HitFitApplication.getInstance(), personalIcon);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).apply(requestOptions).into(personalIcon);
        }

        // Values are set only when at least three cards exist; indices 0, 2 and 1 feed steps,
        // distance and calories, and each shows the text returned by getIconUrl.
        if (list != null && list.size() > 2) {
            stepValue.setText(list.get(0).getIconUrl());
            distanceValue.setText(list.get(2).getIconUrl());
            calValue.setText(list.get(1).getIconUrl());
        }
        // These listeners are reassigned on every updateViews call, replacing the ones set before.
        sideIcon.setOnClickListener(v -> onPersonalIconClick(v));
        dateText.setOnClickListener(v -> onDateClick(v));
        personalIcon.setOnClickListener(v -> openPersonalInfo(v));
        stepValue.setOnClickListener(v -> onStepClick(v));
        distanceValue.setOnClickListener(v -> onDistanceClick(v));
        calValue.setOnClickListener(v -> onCalClick(v));
    }

    @Override
    public View getItemView() {
        return itemView;
    }
}
