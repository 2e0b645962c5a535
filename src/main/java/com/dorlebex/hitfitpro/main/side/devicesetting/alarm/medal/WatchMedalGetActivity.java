/*
 * Shows one medal's detail: it reads the MedalEntity passed under "data" and fills in its
 * description, the date it was earned, its image and level, then starts a looping flip animation
 * on the image. Without that extra, only the title and back button are set up, and the other views
 * keep their layout content.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.entity.MedalEntity;
import com.dorlebex.wowmewear.R;

import java.util.Calendar;

import app.util2.FormatUtils;

import medal.FlipAnimation;
import medal.MedalManager;

import skin.support.content.res.SkinCompatResources;

public class WatchMedalGetActivity extends BaseActivity {
    public ImageView backButton;
    public TextView titleText;
    public TextView levelText;
    public TextView contentText;
    public TextView timeText;
    public ImageView lottieView;
    public View imageLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_watch_model_get);

        backButton = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        backButton.setOnClickListener(v -> onBackClick(v));

        titleText = findViewByIds(R.id.tv_title);
        levelText = findViewByIds(R.id.tv_level);
        imageLayout = findViewByIds(R.id.layout_image);
        titleText.setText(getString(R.string.deviceFunc_medal_prizes));
        titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        contentText = findViewByIds(R.id.tv_model_content);
        timeText = findViewByIds(R.id.tv_model_time);
        lottieView = findViewByIds(R.id.view_lottie);

        // The key matches the one WatchMedalActivity uses when opening this screen.
        MedalEntity medal = (MedalEntity) getIntent().getSerializableExtra("data");
        if(medal != null){
            contentText.setText(medal.getMedalContent());
            // The Calendar uses the device's default time zone, so the shown day follows that
            // zone.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(medal.getTime());
            // A time of 0 shows no date.
            if(medal.getTime() != 0){
                // Calendar.MONTH counts from 0, hence the + 1; the text is month name, space, day,
                // comma and year, with no space after the comma.
                String monthName = FormatUtils.getMonthName(this, calendar.get(Calendar.MONTH) + 1);
                String getTime = monthName + " " + calendar.get(Calendar.DAY_OF_MONTH) + "," + calendar.get(Calendar.YEAR);
                timeText.setText(getString(R.string.deviceFunc_medal_getPrizeTime, getTime));
            } else{
                timeText.setText("");
            }
            bindMedal(medal);
        }
    }

    private void onBackClick(View v){
        finish();
    }

    /**
     * Unlike applyMedal in WatchMedalActivity, this does not remap type 3 numbers; it shows the
     * level the entity already carries, blank for 0.
     */
    public final void bindMedal(MedalEntity entity){
        lottieView.setImageResource(MedalManager.getInstance().getMedalImage(entity));
        levelText.setText(entity.getLevel() == 0 ? "" : String.valueOf(entity.getLevel()));

        //图标循环动画
        imageLayout.clearAnimation();
        Animation animation = new FlipAnimation();
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());//插值器-速度快慢
        animation.setDuration(5 * 1000);
        imageLayout.startAnimation(animation);
    }
}
