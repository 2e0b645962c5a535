/*
 * Binds the home header: a greeting with the user's last name, the avatar, and step, calorie and
 * distance values from HomeModuleHelper's stat cards. bind reads "date" and a MiddleConfig from
 * the map, calls setupViews with the config entries and local path, and tags rootView with the
 * first entry's function id. setupViews first sets default backgrounds, then lets the first config
 * entry replace the card background, text colours and typeface. The avatar is loaded from the
 * user's icon URL with a circle crop and falls back to a gender-based default. Tapping a value
 * opens DailyDataActivity for the shared date; tapping the avatar reports PERSONAL_ICON to the
 * SleepListener.
 */
package app.home.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.layout.HomeModuleHelper;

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
import com.dorlebex.hitfitpro.main.skin.entity.HeadDataType;
import com.dorlebex.hitfitpro.skin.layout.FontConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;

import app.listener.SleepListener;

import java.util.HashMap;
import java.util.List;

import app.util2.AvatarLoader;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import app.settings.ThemeInfo;
import app.settings.ThemeItem;

import app.data.DataManager;
import app.account.UserSessionManager;

import app.font.FontUtils;

import com.dorlebex.wowmewear.R;

import skin.support.content.res.SkinCompatResources;

public class UserInfoHolder extends BaseHolder{
    /**
     * Starts as today's ISO date and is replaced on each bind; the daily-page handlers read it
     * when tapped.
     */
    public String date;
    public TextView tvName;
    public TextView tvStepValue, tvDisValue;
    public TextView tvCalValue;
    public TextView tvStepText;
    public TextView tvCalText;
    public TextView tvDistanceText;
    public ImageView ivPersonal;
    public View viewBG1,viewBG2;

    /**
     * May be null; onAvatarClick checks it before use.
     */
    public SleepListener actionCallback;
    public Context context;

    public UserInfoHolder(@NonNull View itemView, Context context, SleepListener actionCallback) {
        super(itemView);
        this.context = context;
        this.actionCallback = actionCallback;

        tvName = itemView.findViewById(R.id.tv_name);
        tvDisValue = itemView.findViewById(R.id.tv_dis_value);
        tvStepValue = itemView.findViewById(R.id.tv_step_value);
        tvCalValue = itemView.findViewById(R.id.tv_cal_value);
        ivPersonal = itemView.findViewById(R.id.iv_personal);
        viewBG1 = itemView.findViewById(R.id.view_bg_1);
        viewBG2 = itemView.findViewById(R.id.view_bg_2);

        tvDistanceText = itemView.findViewById(R.id.tv_distance_text);
        tvCalText = itemView.findViewById(R.id.tv_cal_text);
        tvStepText = itemView.findViewById(R.id.tv_step_text);

        date = DateTimeUtils.currentIsoDate();
    }

    /**
     * Sends the PERSONAL_ICON value to the listener and does nothing when no listener was given.
     */
    private void onAvatarClick(View view){
        if(actionCallback != null){
            if(actionCallback != null) actionCallback.onStatus(HeadDataType.PERSONAL_ICON.value());
        }
    }

    /**
     * Steps open type 0, calories type 1 and distance type 2, matching the listeners attached in
     * setupViews.
     */
    private void openDailyType0(View view){
        Intent intent = new Intent(context, DailyDataActivity.class);
        intent.putExtra("DAILY_TYPE",0);
        intent.putExtra("DAILY_DATE",date);
        context.startActivity(intent);// 用带数据的方法启动新页面
    }
    private void openDailyType1(View view){
        Intent intent = new Intent(context, DailyDataActivity.class);
        intent.putExtra("DAILY_TYPE",1);
        intent.putExtra("DAILY_DATE",date);
        context.startActivity(intent);// 用带数据的方法启动新页面
    }
    private void openDailyType2(View view){
        Intent intent = new Intent(context, DailyDataActivity.class);
        intent.putExtra("DAILY_TYPE",2);
        intent.putExtra("DAILY_DATE",date);
        context.startActivity(intent);// 用带数据的方法启动新页面
    }
    @Override
    public <T> void bind(T data) {
        super.bind(data);
        HashMap<String, Object> map = (HashMap<String, Object>) data;
        if(map != null) {
            // The date is overwritten before the config check, so taps use it even when the views
            // are not rebuilt.
            date = (String) map.get("date");
            MiddleConfig configEntity = (MiddleConfig) map.get("data");

            if(configEntity != null && configEntity.getList() != null && configEntity.getList().size()>0){
                List<ThemeItem> list = new HomeModuleHelper(date).buildHomeComponents(context, configEntity.getList());
                List<FuncConfigEntity> list1 = configEntity.getList();
                Log.d("TAG", "setData: ");
                setupViews(list, list1,configEntity.getLocalPath());
                // The tag follows the pattern "func_" plus the first entry's id, so an id of 7
                // gives "func_7". A null rootView skips tagging.
                if(list1!=null&&list1.size()>0&&rootView!=null)
                    rootView.setTag("func_"+ list1.get(0).getFuncId());
            }
        }
    }

    /**
     * list1 must be non-null; an empty list leaves topconfigEntity null, so only the defaults
     * below are applied.
     */
    public final void setupViews(List<ThemeItem> list, List<FuncConfigEntity> list1,String localUrl) {
        FuncConfigEntity topconfigEntity=null;
        if(list1.size()>0){
            topconfigEntity= list1.get(0);
        }

        // Defaults are set on every call so that a rebind whose config has no background colour
        // resets the card; a config colour later replaces viewBG2's fill.
        viewBG2.setBackground(DrawableUtils.createRoundDrawable(DensityUtils.dp2px(context, 1), DensityUtils.dp2px(context, 20), 0, SkinCompatResources.getColor(context, R.color.color_black), Color.parseColor("#FAFBBB")));
        viewBG1.setBackground(DrawableUtils.createRoundDrawable(DensityUtils.dp2px(context, 1), DensityUtils.dp2px(context, 20), 0, SkinCompatResources.getColor(context, R.color.color_black), SkinCompatResources.getColor(context, R.color.translate_color)));

        // 显示用户信息
        List<ThemeInfo> themeInfos = new HomeModuleHelper(DateTimeUtils.currentIsoDate()).buildHomeStatCards(HitFitApplication.getInstance(), date);
        // With no signed-in user a default user is built, so the name and avatar code below always
        // has a user.
        User currentUser = DataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            currentUser = UserSessionManager.createDefaultUser();
        }
        // The greeting is the localized hello string, a space, then the last name.
        tvName.setText(context.getString(R.string.mainPage_hello)+" "+currentUser.getLastName());
        // 处理头像显示（支持URL和默认图标）
        String iconUrl = currentUser.getIconUrl();
        // A null or empty URL shows the gender default at once without calling Glide.
        if (TextUtils.isEmpty(iconUrl)) {
            // 没有头像时使用默认图标
            showDefaultAvatar(currentUser.isGender());
        } else {
            // 使用Glide加载网络图片
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            // The anonymous listener can only capture effectively final locals, and currentUser
            // may have been reassigned above.
            final User finalUser = currentUser;
            Glide.with(context)
                    .load(iconUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // 加载失败时显示默认图标
                            showDefaultAvatar(finalUser.getGender());
                            // Returning false lets Glide still run its normal failure handling on
                            // the target; the default avatar is shown from this callback.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFromMemoryCache) {
                            // Returning false lets Glide put the loaded drawable into ivPersonal
                            // itself.
                            return false;
                        }
                    })
                    .apply(options)
                    .into(ivPersonal);
        }
        // Needs more than two cards. Card 0 fills steps, card 2 fills distance and card 1 fills
        // calories; with fewer cards the values keep their previous text.
        if(themeInfos!=null&&themeInfos.size()>2){
            ThemeInfo themeInfo0 = themeInfos.get(0);
            tvStepValue.setText(themeInfo0.getIconUrl());
            ThemeInfo themeInfo1 = themeInfos.get(2);
            tvDisValue.setText(themeInfo1.getIconUrl());
            ThemeInfo themeInfo2 = themeInfos.get(1);
            tvCalValue.setText(themeInfo2.getIconUrl());
        }
        // 个人头像背景
        ivPersonal.setBackground(DrawableUtils.createRoundDrawable(DensityUtils.dp2px(context, 1), DensityUtils.dp2px(context, 40),
                0, SkinCompatResources.getColor(context,R.color.color_black), SkinCompatResources.getColor(context,R.color.color_black)));
        //头像点击
        ivPersonal.setOnClickListener(this::onAvatarClick);
        // Listeners are reattached on each setupViews call, each replacing the previous one on the
        // same view.
        tvStepValue.setOnClickListener(this::openDailyType0);
        tvDisValue.setOnClickListener(this::openDailyType2);
        tvCalValue.setOnClickListener(this::openDailyType1);


        // Colours and fonts are applied only when the config has a first entry, and each one only
        // when its string is non-blank.
        if(topconfigEntity!=null){
            if(topconfigEntity.getBackground()!=null){
                if(!FormatUtils.isBlank(topconfigEntity.getBackground().getColor())){
                    viewBG2.setBackground(DrawableUtils.createRoundDrawable(DensityUtils.dp2px(context, 1), DensityUtils.dp2px(context, 20), 0, SkinCompatResources.getColor(context, R.color.color_black), Color.parseColor(topconfigEntity.getBackground().getColor())));
                }
            }
            // Font entries map by index: 0 the name, 1 distance value, 2 step value, 3 calorie
            // value, and 4 all three labels. A list of three entries therefore colours only the
            // name, distance and steps.
            if(topconfigEntity.getFont()!=null){
                List<FontConfig> fontList = topconfigEntity.getFont();
                if(fontList.size()>0&&!FormatUtils.isBlank(fontList.get(0).getColor())){
                    tvName.setTextColor(Color.parseColor(fontList.get(0).getColor()));
                }
                if(fontList.size()>1&&!FormatUtils.isBlank(fontList.get(1).getColor())){
                    tvDisValue.setTextColor(Color.parseColor(fontList.get(1).getColor()));
                }
                if(fontList.size()>2&&!FormatUtils.isBlank(fontList.get(2).getColor())){
                    tvStepValue.setTextColor(Color.parseColor(fontList.get(2).getColor()));
                }
                if(fontList.size()>3&&!FormatUtils.isBlank(fontList.get(3).getColor())){
                    tvCalValue.setTextColor(Color.parseColor(fontList.get(3).getColor()));
                }
                if(fontList.size()>4&&!FormatUtils.isBlank(fontList.get(4).getColor())){
                    tvDistanceText.setTextColor(Color.parseColor(fontList.get(4).getColor()));
                    tvCalText.setTextColor(Color.parseColor(fontList.get(4).getColor()));
                    tvStepText.setTextColor(Color.parseColor(fontList.get(4).getColor()));
                }
                // The typeface comes from the first font entry and applies to the name and the
                // three values, not the labels; type 0 keeps the layout typeface.
                if(topconfigEntity.getFont()!=null&&topconfigEntity.getFont().size()>0){
                    FontConfig fontConfig = topconfigEntity.getFont().get(0);
                    if(fontConfig!=null){
                        if(fontConfig.getType()!=0){
                            tvName.setTypeface(FontUtils.getTypeface(context,fontConfig.getType()));
                            tvCalValue.setTypeface(FontUtils.getTypeface(context,fontConfig.getType()));
                            tvStepValue.setTypeface(FontUtils.getTypeface(context,fontConfig.getType()));
                            tvDisValue.setTypeface(FontUtils.getTypeface(context,fontConfig.getType()));
                        }
                    }
                }

            }

        }
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    /**
     * 显示默认头像
     */
    public final void showDefaultAvatar(boolean gender) {
        // Used both when the user has no icon URL and when Glide fails to load it, so both cases
        // show the same gender-based default.
        AvatarLoader.loadHeadAvatar(gender,context,ivPersonal);
    }
}
