/*
 * Shows an activity using the same activity_1by1 layout as the one-against-one screen. Any click
 * routed to it finishes the activity, and onDestroy cancels the timer when one has been set. It
 * also carries the same seconds-to-time formatter as the one-against-one screen.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import app.leader.SportLabels;
import app.util2.DateTimeUtils;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

public class PK3By3ListActivity extends BaseActivity implements PKUserAdapter.PKItemClickListener, View.OnClickListener {
    public List<SportLabels> items = new ArrayList<>();
    public CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is inflated here, with no views looked up or listeners set.
        addContentView(R.layout.activity_1by1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * The three parts are whole hours, minutes, and seconds. For example, 59 gives 0, 0 and 59
     * before padding.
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
        // Any click delivered here closes the screen.
        finish();
    }

    @Override
    public void onItemClick(int position) {

    }
}
