/*
 * Runs a one-against-one match screen. It parses a PKUserInfoEntity from the JSON "data" extra,
 * shows the red and blue totals, and sets a progress bar from their difference. Every onResume
 * starts a countdown to two hours after the entity's start time, refreshes the user list and the
 * rounded banner image, and updates the countdown text each second. The close button, the timer
 * finishing, or an entity that fails to parse all finish the activity. The timer is cancelled
 * before each restart and in onDestroy, so no more than one runs.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.LogHelper;
import app.leader.SportLabels;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.RoundedCornerTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity.PKUserInfoEntity;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.view.PKProgressView;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

public class PK1By1Activity extends BaseActivity implements PKUserAdapter.PKItemClickListener, View.OnClickListener {
    public List<SportLabels> items = new ArrayList<>();
    public PKUserAdapter adapter;
    public RecyclerView recyclerView;
    public TextView countDownView;
    public CountDownTimer timer;
    public ImageView closeButton;
    /**
     * Seconds left in the match. onTick lowers it by one on each tick rather than recomputing it
     * from millisUntilFinished.
     */
    public long remainingSeconds;
    public PKProgressView progressView;
    public ImageView bgImage3;
    public TextView redValueView;
    public TextView blueValueView;
    /**
     * The name and icon from the extras are written into every list entry's paceText and timeText
     * for the adapter to show.
     */
    public String userName;
    public String userIcon;

    public PKUserInfoEntity userInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_1by1);
        recyclerView = this.findViewByIds(R.id.recycler_view);
        progressView = this.findViewByIds(R.id.view_pk_progress);
        bgImage3 = this.findViewByIds(R.id.img_3);
        blueValueView = this.findViewByIds(R.id.tv_blue_value);
        redValueView = this.findViewByIds(R.id.tv_red_value);
        countDownView = this.findViewByIds(R.id.tv_count_down);
        closeButton = this.findViewByIds(R.id.iv_close);
        closeButton.setOnClickListener(this);
        int bgColor = Color.parseColor("#E6E6E6");
        Drawable background = DrawableUtils.createBackground(0, DensityUtils.dpToPx(this, 15), 0, 0, bgColor);
        closeButton.setBackground(background);

        adapter = new PKUserAdapter(this, items, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        String config = getIntent().getStringExtra("data");
        userName = getIntent().getStringExtra("name");
        userIcon = getIntent().getStringExtra("icon");
        // Gson gives null for a null or empty string. Calling finish in onCreate sends the
        // activity straight to onDestroy, so onResume never sees a null userInfo.
        userInfo = new Gson().fromJson(config, PKUserInfoEntity.class);
        if (userInfo == null) {
            finish();
            return;
        }
        redValueView.setText(userInfo.getRedValue() + "");
        blueValueView.setText(userInfo.getBlueValue() + "");
        // For example, blue 6000 and red 2000 give 75.
        progressView.setProgress(calcProgress(userInfo.getBlueValue(), userInfo.getRedValue()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the background, so the countdown starts
        // over from the real time left.
        startCountDown(userInfo);
    }

    public final void startCountDown(PKUserInfoEntity user) {
        if (user.getStartTime() == 0) {
            // Treats a missing start time as having started two hours ago, so the remaining time
            // below works out to about 0.
            user.setStartTime(System.currentTimeMillis() - 60 * 60 * 1000 * 2);//当前时间减去2小时
        }
        // Two hours is 7,200,000 ms, which fits in an int. A match started 90 minutes ago gives
        // (7,200,000 − 5,400,000) / 1000 = 1800 seconds, with division truncating.
        remainingSeconds = (user.getStartTime() + 60 * 60 * 1000 * 2 - System.currentTimeMillis()) / 1000;
        if (remainingSeconds == 0) {
            finish();
        }
        showUserList(user);
        // Cancelling the previous timer keeps two timers from both decrementing remainingSeconds
        // after repeated resumes.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // One tick per second across the whole remaining span.
        timer = new CountDownTimer(remainingSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogHelper.logDebug(TAG, "onTick: " + millisUntilFinished);
                remainingSeconds -= 1;
                // The static accessor lets the anonymous timer reach the activity's view.
                getCountDownView(PK1By1Activity.this).setText(getTimeString(remainingSeconds));
            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();
    }

    public final void showUserList(PKUserInfoEntity entity) {
        List<SportLabels> temp = entity.getList();
        List<SportLabels> items = new ArrayList<>();

        // Each server entry is overwritten with the local user's name and icon before display.
        if (temp != null && temp.size() > 0) {
            for (SportLabels item : temp) {
                item.setPaceText(userName);
                item.setTimeText(userIcon);
                items.add(item);
            }
        } else {
            // With no entries, a single placeholder row with fixed texts is shown.
            SportLabels item = new SportLabels();
            item.setTypeName("test1");
            item.setPaceText("test2");
            item.setTitle("");
            item.setTimeText("");
            items.add(item);
        }

        // clear and addAll keep the same list object the adapter holds, so the notify call
        // refreshes the rows.
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
        RoundedCornerTransform transform = new RoundedCornerTransform(this, DensityUtils.dpToPx(this, 140));
        // Only the last of the four setCorners flags is true, so one corner of the banner gets the
        // 140 dp rounding.
        transform.setCorners(false, false, false, true);
        RequestOptions options = new RequestOptions().transform(transform);
        Glide.with(this).load(this.getResources().getDrawable(R.drawable.pk1)).apply(options).into(bgImage3);
    }

    public static TextView getCountDownView(PK1By1Activity activity) {
        return activity.countDownView;
    }

    /**
     * The three parts are whole hours, minutes, and seconds. For example, 3725 seconds gives 1, 2
     * and 5, each passed through padTwoDigitsLong.
     */
    public String getTimeString(long presentTime) {
        String minuteStr = DateTimeUtils.padTwoDigitsLong(presentTime / 3600);
        String secondStr = DateTimeUtils.padTwoDigitsLong((presentTime % 3600) / 60);
        String hourStr = DateTimeUtils.padTwoDigitsLong((presentTime % 3600) % 60);
        String presentTimeStr = minuteStr + ":" + secondStr + ":" + hourStr;
        return presentTimeStr;
    }


    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(int position) {

    }

    /**
     * Maps the difference onto 0 to 100, with 50 for equal values. A gap of 8000 or more in either
     * direction clamps to 100 or 0. The int cast truncates toward zero, so a value of −0.01 gives
     * (int) −0.5 = 0 and still yields 50.
     */
    public final int calcProgress(float blue, float red) {
        float maxValue = 8000f;
        float value = (blue - red) / maxValue;
        if (value < -1) {
            value = -1;
        } else if (value > 1) {
            value = 1;
        }
        return (int) (value * 50) + 50;
    }
}
