/*
 * Binds the home screen header: a view holder that looks up its views once in the constructor,
 * then on each bind reads a date string and a MiddleConfig skin description from a map and
 * restyles the header from them. bindConfig takes icons, colors, fonts and background from the
 * first entry of the config's list and border sizes from its border list, falling back to built-in
 * defaults. It then fills in the day number, the greeting, the avatar and three stat values that
 * HomeModuleHelper builds for the bound date. iconType 1 to 3 switch the header to a layered
 * avatar made of three stacked images. Taps either go to the SleepListener as HeadDataType values
 * or start the personal info or daily data screens, using the date that was last bound.
 */
package app.home.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.layout.HomeModuleHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.daily.DailyDataActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.personal.PersonalInfoActivity;
import com.dorlebex.hitfitpro.main.side.personal.PersonalInfoActivity2;
import com.dorlebex.hitfitpro.main.skin.entity.HeadDataType;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.wowmewear.R;

import app.listener.SleepListener;

import app.data.DataManager;
import app.account.UserSessionManager;
import app.prefs.DisplayUtil;
import app.settings.ThemeInfo;
import app.util2.AvatarLoader;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.GlideImageLoader;

import app.font.FontUtils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Holds two sets of header views: a plain set (sideImage, dateLayout, dateText, personalImage) and
 * a layered set (sideImage2, dateText2, personalLayout and three stacked images). The last block
 * of bindConfig decides which set is shown.
 */
public class HeaderViewHolder2 extends BaseHolder {
    /**
     * Used for Glide requests, resources and startActivity calls; each bind step and each click
     * handler reads it.
     */
    public Context context;
    /**
     * May be null; taps on the side icons and date texts then do nothing.
     */
    public SleepListener listener;
    public ImageView sideImage;
    public View dateLayout;
    public TextView dateText;
    public ImageView personalImage;
    public TextView nameText;
    public TextView stepValue;
    public TextView distanceText;
    public TextView stepText;
    public TextView distanceValue;
    public TextView calorieValue;
    public TextView calorieText;
    /**
     * Date string of the bound day. It starts as the current date and is replaced by every bind
     * that carries a "date" entry. It drives the day number, the stat cards and the DAILY_DATE
     * extra.
     */
    public String date;
    public View dataLayout;
    /**
     * Config from the last bind; it is null when that map had no "data" entry.
     */
    public MiddleConfig config;

    public HeaderViewHolder2(View itemView, Context context, SleepListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        sideImage = itemView.findViewById(R.id.iv_side);
        dateLayout = itemView.findViewById(R.id.layout_date);
        dateText = itemView.findViewById(R.id.tv_date);
        personalImage = itemView.findViewById(R.id.iv_personal);
        backgroundImage = itemView.findViewById(R.id.view_bg);
        nameText = itemView.findViewById(R.id.tv_name);
        stepValue = itemView.findViewById(R.id.tv_dis_value);
        distanceText = itemView.findViewById(R.id.tv_distance_text);
        stepText = itemView.findViewById(R.id.tv_step_value);
        distanceValue = itemView.findViewById(R.id.tv_step_text);
        calorieValue = itemView.findViewById(R.id.tv_cal_value);
        calorieText = itemView.findViewById(R.id.tv_cal_text);
        dataLayout = itemView.findViewById(R.id.layout_data);
        sideImage2 = itemView.findViewById(R.id.iv_side2);
        dateText2 = itemView.findViewById(R.id.tv_date2);
        personalLayout = itemView.findViewById(R.id.layout_personal);
        firstImage = itemView.findViewById(R.id.iv_image_1);
        secondImage = itemView.findViewById(R.id.iv_image_2);
        thirdImage = itemView.findViewById(R.id.iv_image_3);
        personHead = itemView.findViewById(R.id.view_person_head);
        // Registered once here rather than in bindConfig; dateLayout gets a click listener whose
        // handler does nothing.
        dateLayout.setOnClickListener(view -> onEmptyClick(view));
        date = DateTimeUtils.currentIsoDate();
        // The cast needs personalImage's parent to be a ConstraintLayout; any other parent throws
        // ClassCastException at construction.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) personalImage.getLayoutParams();
        // Square avatar size is 23.9% of the screen width minus 40dp. Example: on a 1080px wide
        // screen at density 3, (1080 - 120) * 0.239 = 229.44, truncated to 229px for both width
        // and height.
        int px = (int) ((HitFitApplication.getInstance().getScreenWidth() - DensityUtils.dip2px(context, 40)) * 0.239f);
        layoutParams.height = px;
        layoutParams.width = px;
        personalImage.setLayoutParams(layoutParams);
    }

    /**
     * Views of the layered avatar, shown only when config.getIconType() is 1, 2 or 3.
     */
    public ImageView sideImage2;
    public TextView dateText2;
    public View personHead;

    public View personalLayout;
    public ImageView firstImage;
    public ImageView secondImage;
    public ImageView thirdImage;
    /**
     * Receives the config background picture when background mode is 1. In bindConfig a local
     * String with the same name hides this field, so that code has to write this.backgroundImage.
     */
    public ImageView backgroundImage;

    /**
     * Expects a HashMap with a String under "date" and a MiddleConfig under "data". Data of any
     * other type fails the cast with ClassCastException.
     */
    @Override

    public <T> void bind(T data) {

        HashMap<String, Object> dataMap = (HashMap<String, Object>) data;

        // Without a date nothing changes, not even config, so the views keep their last styling.
        if (dataMap == null || dataMap.get("date") == null) return;

        date = (String) dataMap.get("date");

        // A map with no "data" entry sets config to null. bindConfig then returns at once, while
        // date has already taken the new value.
        config = (MiddleConfig) dataMap.get("data");

        bindConfig();
    }


    /**
     * Restyles every header view from config, then fills in the content. The steps run in this
     * order: icons, colors, fonts, borders and backgrounds, then day, greeting, avatar and stats,
     * then click listeners, and last the iconType layout switch, which overrides some visibilities
     * set earlier. A null config does nothing.
     */
    public void bindConfig() {
        if (config == null) return;

        // Tags the root view with "func_" followed by the first entry's function id, for example
        // "func_5" for id 5.
        if (config.getList() != null && config.getList().size() > 0 && rootView != null) {
            rootView.setTag("func_" + config.getList().get(0).getFuncId());
        }

        // Uses a skin image for the side icon only when icon slot 0 exists, has mode 1 and names
        // an image. Otherwise the skin drawable is shown and personHead is made visible as its
        // backing.
        if (config.getList() != null && config.getList().size() > 0 && config.getList().get(0).getIcon() != null && config.getList().get(0).getIcon().size() > 0 && config.getList().get(0).getIcon().get(0).getMode() == 1 && config.getList().get(0).getIcon().get(0).getImage() != null) {

            RequestOptions options = RequestOptions.circleCropTransform();

            // The file path is the config's local folder joined to the image name with "/"; Glide
            // circle-crops the result into sideImage.
            Glide.with(context).load(config.getLocalPath() + "/" + config.getList().get(0).getIcon().get(0).getImage()).apply(options).into(sideImage);

            personHead.setVisibility(View.GONE);
        } else {
            personHead.setVisibility(View.VISIBLE);

            sideImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.main_person_two));
        }


        // Default accent color and panel fill, used when the config gives no valid value.
        int normalColor = Color.parseColor("#95D939");

        int backgroundColor = Color.parseColor("#525252");

        // Only set when the background has a non-blank image and mode 1; backgroundMode then
        // becomes 1, and that selects the image path further down.
        String backgroundImage = "";

        int backgroundMode = 0;

        if (config != null) {
            // Null parts of the config or an unparseable color make this block throw, and the
            // catch keeps the defaults. A color set before the throw is kept.
            try {
                if (!FormatUtils.isBlank(config.getList().get(0).getBackground().getColor())) {
                    backgroundColor = Color.parseColor(config.getList().get(0).getBackground().getColor());
                }

                if (!FormatUtils.isBlank(config.getList().get(0).getBackground().getImage()) && config.getList().get(0).getBackground().getMode() == 1) {
                    backgroundMode = 1;

                    backgroundImage = config.getList().get(0).getBackground().getImage();
                }
            } catch (Exception e) {

            }
            // Kept in its own try so that a failure while reading the background still lets the
            // tint color apply.
            try {
                if (!FormatUtils.isBlank(config.getList().get(0).getTintColor())) {
                    normalColor = Color.parseColor(config.getList().get(0).getTintColor());
                }
            } catch (Exception e) {

            }
        }


        // Text colors default to white; dateColor defaults to the skin's home_date_color.
        int nameColor = Color.parseColor("#FFFFFF");

        int stepColor = Color.parseColor("#FFFFFF");

        int stepTextColor = Color.parseColor("#FFFFFF");

        int calorieColor = Color.parseColor("#FFFFFF");

        int calorieTextColor = Color.parseColor("#FFFFFF");

        int dateColor = SkinCompatResources.getColor(context, R.color.home_date_color);

        // Font slots map to views by index: 0 sets the name color, 1 the step value color and
        // font, 2 the step text color, 3 the calorie value color, 4 the label color and font, 5
        // the date color. These color parses are outside any try block, so an unparseable
        // non-blank color string makes Color.parseColor throw out of bindConfig.
        if (config.getList().get(0).getFont() != null) {
            if (config.getList().get(0).getFont().size() > 0) {
                String color = config.getList().get(0).getFont().get(0).getColor();
                if (!FormatUtils.isBlank(color)) {
                    nameColor = Color.parseColor(color);
                }

                // The name always gets font type 13, whatever type slot 0 carries.
                Typeface typeface = FontUtils.getTypeface(HitFitApplication.getInstance(), 13);

                nameText.setTypeface(typeface);
            }

            if (config.getList().get(0).getFont().size() > 1) {
                int type = config.getList().get(0).getFont().get(1).getType();

                // Slot 1 applies its font only for a positive type, while slot 4 applies one for
                // any non-zero type.
                if (type > 0) {
                    stepValue.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), type));
                    stepText.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), type));
                    calorieValue.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), type));
                }

                String color = config.getList().get(0).getFont().get(1).getColor();

                if (!FormatUtils.isBlank(color)) {
                    stepColor = Color.parseColor(color);
                }
            }

            if (config.getList().get(0).getFont().size() > 2) {
                String color = config.getList().get(0).getFont().get(2).getColor();

                if (!FormatUtils.isBlank(color)) {
                    stepTextColor = Color.parseColor(color);
                }
            }

            if (config.getList().get(0).getFont().size() > 3) {
                String color = config.getList().get(0).getFont().get(3).getColor();

                if (!FormatUtils.isBlank(color)) {
                    calorieColor = Color.parseColor(color);
                }
            }

            if (config.getList().get(0).getFont().size() > 4) {
                String color = config.getList().get(0).getFont().get(4).getColor();

                if (!FormatUtils.isBlank(color)) {
                    calorieTextColor = Color.parseColor(color);
                }

                int type = config.getList().get(0).getFont().get(4).getType();

                if (type != 0) {
                    distanceText.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), type));
                    distanceValue.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), type));
                    calorieText.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), type));
                }
            }

            if (config.getList().get(0).getFont().size() > 5) {
                String color = config.getList().get(0).getFont().get(5).getColor();
                if (!FormatUtils.isBlank(color)) {
                    dateColor = Color.parseColor(color);

                }
            }
        }

        // Colors are applied even when no font slot exists, so a bind always resets them to
        // defaults or config values. All three label views share calorieTextColor.
        dateText.setTextColor(dateColor);

        dateText2.setTextColor(dateColor);

        nameText.setTextColor(nameColor);

        stepValue.setTextColor(stepColor);

        stepText.setTextColor(stepTextColor);

        calorieValue.setTextColor(calorieColor);

        distanceText.setTextColor(calorieTextColor);

        calorieText.setTextColor(calorieTextColor);

        distanceValue.setTextColor(calorieTextColor);

        // Icon slot 1, with mode 1 and an image name, becomes the dateLayout background. dateText
        // then gets a 20dp shape in "#01000000", which has alpha 1 of 255 and is almost
        // transparent, so the image shows through. Otherwise dateText uses the skin drawable and
        // dateLayout gets a 10dp shape in the tint color.
        if (config.getList() != null && config.getList().size() > 0 && config.getList().get(0).getIcon() != null && config.getList().get(0).getIcon().size() > 1 && config.getList().get(0).getIcon().get(1).getMode() == 1 && config.getList().get(0).getIcon().get(1).getImage() != null) {

            RequestOptions options = RequestOptions.circleCropTransform();

            new GlideImageLoader().loadBackground(context, config.getLocalPath() + "/" + config.getList().get(0).getIcon().get(1).getImage(), dateLayout);

            dateText.setBackground(DrawableUtils.createShape(0, DensityUtils.dip2px(context, 20), 0,
                    0, Color.parseColor("#01000000")));
        } else {
            dateText.setBackground(context.getDrawable(R.drawable.main_date_bg_two));

            dateLayout.setBackground(DrawableUtils.createShape(0, DensityUtils.dip2px(context, 10), 0,
                    0, normalColor));
        }

        // Border entry 0 styles the data panel and entry 1 the avatar ring. A missing entry keeps
        // width 0 and the almost transparent color.
        String borderColor1 = "#01000000";

        int borderWidth1 = 0;

        if (config != null && config.getBorder() != null && config.getBorder().size() > 0) {
            borderColor1 = config.getBorder().get(0).getColor();

            borderWidth1 = config.getBorder().get(0).getWidth();
        }

        String borderColor2 = "#01000000";

        int borderWidth2 = 0;

        if (config != null && config.getBorder() != null && config.getBorder().size() > 1) {
            borderColor2 = config.getBorder().get(1).getColor();

            borderWidth2 = config.getBorder().get(1).getWidth();
        }

        // The background shape shows through the equal padding on every side and forms a ring
        // around the avatar. Example: width 2 at density 3 gives 6px of padding.
        personalImage.setPadding(DensityUtils.dip2px(context, borderWidth2), DensityUtils.dip2px(context, borderWidth2),
                DensityUtils.dip2px(context, borderWidth2), DensityUtils.dip2px(context, borderWidth2));
        personalImage.setBackground(DrawableUtils.createShape(0, DensityUtils.dip2px(context, 80),
                0, 0, Color.parseColor(borderColor2)));

        // In image mode the panel fill is almost transparent and only the border is drawn, so the
        // backgroundImage view behind it shows the picture, rounded by 30dp to match the panel's
        // shape.
        if (backgroundMode != 0) {

            dataLayout.setBackground(DrawableUtils.createShape(DensityUtils.dip2px(context, borderWidth1),
                    DensityUtils.dip2px(context, 30), 0, Color.parseColor(borderColor1),
                    Color.parseColor("#01000000")));

            RequestOptions options =
                    RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(30,
                            HitFitApplication.getInstance())));

            Glide.with(context).load(config.getLocalPath() + "/" + backgroundImage).apply(options).into(this.backgroundImage);
        } else {
            // Without an image the panel is filled with backgroundColor, and the border uses entry
            // 0.
            dataLayout.setBackground(DrawableUtils.createShape(DensityUtils.dip2px(context, borderWidth1),
                    DensityUtils.dip2px(context, 30), 0, Color.parseColor(borderColor1),
                    backgroundColor));
        }

        // personHead's shape always takes the tint color, whether it is visible or not.
        personHead.setBackground(DrawableUtils.createShape(0, DensityUtils.dip2px(context, 6),
                0, 0, normalColor));

        Calendar calendar = Calendar.getInstance();

        // Both date views show only the day of month parsed from date; a date on the 7th of its
        // month shows "7".
        calendar.setTimeInMillis(DateTimeUtils.parseIsoDateMillis(date));

        int day = calendar.get(Calendar.DAY_OF_MONTH);

        dateText.setText(String.valueOf(day));

        dateText2.setText(String.valueOf(day));

        HomeModuleHelper home2ModuleHelper = new HomeModuleHelper(date);

        // Builds the stat cards for the bound date; this list is read further down and needs at
        // least three cards.
        List<ThemeInfo> themeInfoList = home2ModuleHelper.buildHomeStatCards(HitFitApplication.getInstance(), date);

        User currentUser = DataManager.getInstance().getCurrentUser();
        // With no signed-in user a default user is used, so the code below never reads a null
        // user.
        if (currentUser == null) {
            currentUser = UserSessionManager.createDefaultUser();
        }

        // Greeting is the localized hello string, a space and the last name. The upper-case branch
        // below may rebuild it.
        nameText.setText(context.getString(R.string.mainPage_hello) + " " + currentUser.getLastName());

        // With no icon URL the gender-based default avatar is shown directly, with no network
        // load.
        if (TextUtils.isEmpty(currentUser.getIconUrl())) {
            User finalCurrentUser2 = currentUser;

            loadUserIcon(finalCurrentUser2);

        } else {

            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());

            User finalCurrentUser3 = currentUser;

            // Prefers a local icon file when its path is set and the file exists; otherwise loads
            // the remote URL.
            Glide.with(context)
                    .load(currentUser.getLocalIconUrl() != null && new File(currentUser.getLocalIconUrl()).exists()
                            ? currentUser.getLocalIconUrl()
                            : currentUser.getIconUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }

                        // On failure the gender default avatar is loaded into personalImage.
                        // Returning false lets Glide still finish its own error handling for the
                        // target.
                        @Override
                        public boolean onLoadFailed(GlideException e,
                                                    Object model,
                                                    Target<Drawable> target,
                                                    boolean isFirstResource) {
                            // 加载失败时显示默认头像
                            HeaderViewHolder2.this.refreshUserIcon(finalCurrentUser3);
                            return false;
                        }
                    })
                    .apply(options).into(this.personalImage);
        }

        // When getUpperCase() is 1, the labels and greeting are rebuilt in upper case. A null last
        // name becomes "" here rather than being joined as text.
        if (config != null && config.getUpperCase() == 1) {
            distanceText.setText(context.getString(R.string.home_distance).toUpperCase());
            calorieText.setText(context.getString(R.string.home_calorie).toUpperCase());
            distanceValue.setText(context.getString(R.string.home_steps).toUpperCase());

            String lastName = currentUser.getLastName();
            if (lastName == null) lastName = "";

            String hello = context.getString(R.string.mainPage_hello).toUpperCase();

            String uppercaseText = hello + " " + lastName.toUpperCase();

            nameText.setText(uppercaseText);
        }

        // Cards are read by index: card 0 fills stepText, card 1 fills calorieValue and card 2
        // fills stepValue. With fewer than three cards the values keep their old text.
        if (themeInfoList != null && themeInfoList.size() > 2) {
            ThemeInfo stepInfo = themeInfoList.get(0);
            stepText.setText(stepInfo.getIconUrl());

            ThemeInfo distance2Info = themeInfoList.get(2);
            stepValue.setText(distance2Info.getIconUrl());

            ThemeInfo calorieInfo = themeInfoList.get(1);
            calorieValue.setText(calorieInfo.getIconUrl());
        }

        // Listeners are set again on every bind; each setOnClickListener call replaces the
        // previous one, so repeated binds do not stack handlers.
        sideImage.setOnClickListener(view -> {
            onSideImageClick(view);
        });

        sideImage2.setOnClickListener(view -> {
            onSideImage2Click(view);
        });

        dateText.setOnClickListener(view -> {
            onDateTextClick(view);
        });

        dateText2.setOnClickListener(view -> {
            onDateText2Click(view);
        });

        personalImage.setOnClickListener(view -> {
            onPersonalImageClick(view);
        });

        personalLayout.setOnClickListener(view -> {
            onPersonalLayoutClick(view);
        });

        stepText.setOnClickListener(view -> {
            onStepClick(view);
        });

        // stepValue opens daily data type 2 and calorieValue type 1, matching the card indexes
        // used above.
        stepValue.setOnClickListener(view -> {
            onDistanceClick(view);
        });

        calorieValue.setOnClickListener(view -> {
            onCalorieClick(view);
        });


        // iconType 1 to 3 hide the plain side icon and avatar, and switch to the layered avatar.
        // dateLayout and personalImage become INVISIBLE rather than GONE, so they still hold their
        // space. For any other iconType no branch runs, and visibilities stay as they were before
        // this call.
        if (config.getIconType() == 1) {
            sideImage.setVisibility(View.GONE);

            sideImage2.setVisibility(View.VISIBLE);

            dateText2.setVisibility(View.VISIBLE);

            dateLayout.setVisibility(View.INVISIBLE);

            personalImage.setVisibility(View.INVISIBLE);

            personalLayout.setVisibility(View.VISIBLE);

            // The layered avatar stacks a frame drawable in firstImage, the user avatar in
            // secondImage and an overlay in thirdImage.
            firstImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_head_bg_b));

            // Same avatar source rules as for personalImage, but the target and the fallback on
            // failure are secondImage.
            if (TextUtils.isEmpty(currentUser.getIconUrl())) {
                User finalCurrentUser2 = currentUser;

                AvatarLoader.loadHeadAvatar(finalCurrentUser2.getGender(), context, secondImage);

            } else {
                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());

                User finalCurrentUser1 = currentUser;
                Glide.with(context)
                        .load(currentUser.getLocalIconUrl() != null && new File(currentUser.getLocalIconUrl()).exists()
                                ? currentUser.getLocalIconUrl()
                                : currentUser.getIconUrl())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e,
                                                        Object model,
                                                        Target<Drawable> target,
                                                        boolean isFirstResource) {
                                // 加载失败时显示默认头像
                                if (finalCurrentUser1 != null && context != null) {
                                    AvatarLoader.loadHeadAvatar(finalCurrentUser1.getGender(), context, secondImage);
                                }
                                return false;
                            }

                        })
                        .apply(options).into(this.secondImage);
            }

            thirdImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_head_top_b));


            sideImage2.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_head_b));

            dateText2.setBackground(context.getResources().getDrawable(R.drawable.icon_c_bg));

            // Hidden again here because the icon slot check near the top may have made it visible.
            personHead.setVisibility(View.GONE);

        } else if (config.getIconType() == 2) {

            // Same layout as type 1, using the "_2" variants of the frame, overlay, side icon and
            // date drawables.
            sideImage.setVisibility(View.GONE);

            sideImage2.setVisibility(View.VISIBLE);

            dateText2.setVisibility(View.VISIBLE);

            dateLayout.setVisibility(View.INVISIBLE);

            personalImage.setVisibility(View.INVISIBLE);

            personalLayout.setVisibility(View.VISIBLE);

            firstImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_head_bg_b_2));

            if (TextUtils.isEmpty(currentUser.getIconUrl())) {
                User finalCurrentUser2 = currentUser;

                AvatarLoader.loadHeadAvatar(finalCurrentUser2.getGender(), context, secondImage);
            } else {
                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());

                User finalCurrentUser1 = currentUser;
                Glide.with(context)
                        .load(currentUser.getLocalIconUrl() != null && new File(currentUser.getLocalIconUrl()).exists()
                                ? currentUser.getLocalIconUrl()
                                : currentUser.getIconUrl())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                if (finalCurrentUser1 != null && context != null) {
                                    AvatarLoader.loadHeadAvatar(finalCurrentUser1.getGender(), context, secondImage);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .apply(options).into(this.secondImage);
            }

            thirdImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_head_top_b_2));

            sideImage2.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_head_b_2));

            dateText2.setBackground(context.getResources().getDrawable(R.drawable.icon_c_bg_2));

            personHead.setVisibility(View.GONE);

        } else if (config.getIconType() == 3) {

            // Same layout as type 1, using the "g" variants of the drawables.
            sideImage.setVisibility(View.GONE);

            sideImage2.setVisibility(View.VISIBLE);

            dateText2.setVisibility(View.VISIBLE);

            dateLayout.setVisibility(View.INVISIBLE);

            personalImage.setVisibility(View.INVISIBLE);

            personalLayout.setVisibility(View.VISIBLE);

            firstImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_head_bg_g));

            if (TextUtils.isEmpty(currentUser.getIconUrl())) {
                User finalCurrentUser2 = currentUser;

                AvatarLoader.loadHeadAvatar(finalCurrentUser2.getGender(), context, secondImage);
            } else {

                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());

                User finalCurrentUser1 = currentUser;
                Glide.with(context)
                        .load(currentUser.getLocalIconUrl() != null && new File(currentUser.getLocalIconUrl()).exists()
                                ? currentUser.getLocalIconUrl()
                                : currentUser.getIconUrl())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                if (finalCurrentUser1 != null && context != null) {
                                    AvatarLoader.loadHeadAvatar(finalCurrentUser1.getGender(), context, secondImage);
                                }

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .apply(options).into(this.secondImage);
            }

            thirdImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_head_top_g));

            sideImage2.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_head_g));

            dateText2.setBackground(context.getResources().getDrawable(R.drawable.icon_c_bg_g));

            personHead.setVisibility(View.GONE);
        }
    }

    /**
     * Reports PERSONAL_ICON to the listener; sideImage2 sends the same value, so both layouts
     * behave alike.
     */
    private void onSideImageClick(View view) {
        if (listener != null) {
            listener.onStatus(HeadDataType.PERSONAL_ICON.value());
        }
    }

    private void onSideImage2Click(View view) {
        if (listener != null) {
            listener.onStatus(HeadDataType.PERSONAL_ICON.value());
        }
    }

    /**
     * Reports DATE_TEXT to the listener from either date view.
     */
    private void onDateTextClick(View view) {
        if (listener != null) {
            listener.onStatus(HeadDataType.DATE_TEXT.value());
        }
    }

    private void onDateText2Click(View view) {
        if (listener != null) {
            listener.onStatus(HeadDataType.DATE_TEXT.value());
        }
    }

    /**
     * Ignores the tap when isIntervalYElapsed(800) returns false. With theme type 4 it opens
     * PersonalInfoActivity2, otherwise PersonalInfoActivity.
     */
    private void onPersonalImageClick(View view) {

        if (!DateTimeUtils.isIntervalYElapsed(800)) return;

        if (FontUtils.getInstance().getThemeType() == 4) {
            context.startActivity(new Intent(context, PersonalInfoActivity2.class));
        } else {
            context.startActivity(new Intent(context, PersonalInfoActivity.class));
        }
    }

    /**
     * Same behavior as onPersonalImageClick, for the layered avatar.
     */
    private void onPersonalLayoutClick(View view) {

        if (!DateTimeUtils.isIntervalYElapsed(800)) return;

        if (FontUtils.getInstance().getThemeType() == 4) {
            context.startActivity(new Intent(context, PersonalInfoActivity2.class));
        } else {
            context.startActivity(new Intent(context, PersonalInfoActivity.class));
        }
    }

    /**
     * Type 0 opens the step view of daily data; 1 and 2 are used for calorieValue and stepValue.
     */
    private void onStepClick(View view) {
        openDailyData(0);
    }

    private void onCalorieClick(View view) {
        openDailyData(1);
    }

    private void onDistanceClick(View view) {
        openDailyData(2);
    }

    public static void onEmptyClick(View view) {
        // 空方法：仅消费点击事件
    }

    /**
     * Ignores the tap when isIntervalYElapsed(1000) returns false. Otherwise it starts
     * DailyDataActivity with DAILY_TYPE set to the given type and DAILY_DATE set to the last bound
     * date.
     */
    public final void openDailyData(int type) {
        if (!DateTimeUtils.isIntervalYElapsed(1000)) return;

        Intent intent = new Intent(context, DailyDataActivity.class);
        intent.putExtra("DAILY_TYPE", type);
        intent.putExtra("DAILY_DATE", date);
        context.startActivity(intent);
    }

    /**
     * 头像加载失败后回退到默认头像
     */
    private void refreshUserIcon(User currentUser) {
        // Called from Glide's failure callback for the personalImage load.
        loadUserIcon(currentUser);
    }

    /**
     * 按用户性别显示默认头像
     */
    public final void loadUserIcon(User user) {
        // A null user leaves the avatar unchanged; otherwise the gender default is loaded into
        // personalImage only.
        if (user == null) {
            return;
        }

        AvatarLoader.loadHeadAvatar(user.getGender(), context, personalImage);
    }

    /**
     * Returns the view passed to the constructor.
     */
    @Override
    public View getItemView() {
        return itemView;
    }
}
