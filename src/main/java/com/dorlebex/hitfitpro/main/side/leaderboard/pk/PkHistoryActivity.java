/*
 * Lists the current user's past PK records together with win count, loss count and win rate. The
 * data comes from JSON cached in preferences under "USER_RANK_INFO2". If that cache is blank,
 * RankDataLoader fetches it, and its callback re-reads the cache and renders. If a cache exists,
 * it is rendered at once and a reload is started with no callback, so this screen does not redraw
 * when that reload ends. showRecords rebuilds the shared recordList each time before handing it to
 * a new adapter.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.leader.entity.GetPKMain;
import com.dorlebex.http.utils.leader.entity.PKHistory;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.prefs.PrefsHelper;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import skin.support.content.res.SkinCompatResources;

import app.callback.RankDataCallback;
import app.rank.RankDataLoader;

public class PkHistoryActivity extends BaseActivity {

    public ImageView backIcon;
    public RecyclerView recyclerView;
    public TextView typeText;
    public TextView winCountText;
    public TextView loseCountText;
    public TextView winRateText;
    public TextView winRateLabel;

    /**
     * This list is owned by the activity and passed to the adapter, and showRecords clears and
     * refills it on every render.
     */
    public List<PKHistory> recordList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_pk_history);

        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        recyclerView = (RecyclerView) findViewByIds(R.id.recycler_view);
        typeText = (TextView) findViewByIds(R.id.tv_type);
        winCountText = (TextView) findViewByIds(R.id.tv_win_value);
        winRateText = (TextView) findViewByIds(R.id.tv_win_rate_value);
        winRateLabel = (TextView) findViewByIds(R.id.tv_win_rate);
        loseCountText = (TextView) findViewByIds(R.id.tv_lose_value);

        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        backIcon.setOnClickListener(this::onBackClick);
        typeText.setText(getString(R.string.pkLeader_pkRecord));
        typeText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));

        winRateText.setBackground(DrawableUtils.createRoundDrawable(
                0,
                DensityUtils.dpToPx(this, 40.0F),
                0,
                0,
                SkinCompatResources.getColor(this, R.color.theme_color)
        ));

        getMainData();
    }

    public final void getMainData() {
        String json = PrefsHelper.getString2(this, "USER_RANK_INFO2", "");
        if (FormatUtils.isBlank(json)) {
            loadRecordsFromNetwork();
        } else {
            GetPKMain data = new Gson().fromJson(json, GetPKMain.class);
            showRecords(data);
            // The cached data is shown first. This reload passes a null callback, so its result
            // only reaches the screen the next time this activity is opened.
            new RankDataLoader().load(this, null);
        }

    }

    /**
     * recordList is cleared before the null checks, so missing data leaves an empty list. In that
     * case the counters and the adapter are not updated.
     */
    public final void showRecords(GetPKMain data) {
        this.recordList.clear();
        if (data.getData() == null || data.getParseData() == null) {
            return;
        }
        List<PKHistory> pkHistoryList = data.parseData.getPkRecords();
        this.recordList.addAll(pkHistoryList);

        if (this.recordList.size() > 0) {
            Collections.sort(this.recordList, new Comparator<PKHistory>() {
                @Override
                public int compare(PKHistory o1, PKHistory o2) {
                    // The sort is ascending by start time, so the oldest record comes first.
                    return (int) (o1.getStartTime() - o2.getStartTime());
                }
            });
        }

        int winNum = 0;
        int loseNum = 0;
        // Every record that is not a win counts as a loss.
        for (PKHistory history : recordList) {
            if (history.isWin()) {
                winNum++;
            } else {
                loseNum++;
            }
        }

        this.winCountText.setText(String.valueOf(winNum));
        this.loseCountText.setText(String.valueOf(loseNum));
        this.winRateLabel.setText(this.getString(R.string.pkLeader_winRate));

        int total = winNum + loseNum;
        if (total > 0) {
            // Integer division truncates the rate, so 2 wins out of 3 gives 200 / 3 = 66.
            int rate = winNum * 100 / total;
            winRateText.setText("" + FormatUtils.roundOrDefault(rate, 1, 0.0));
        } else {
            // A total of zero skips the division and shows "0".
            winRateText.setText("0");
        }

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter is created on every render. The listener overrides nothing.
        PKHistoryAdapter adapter = new PKHistoryAdapter(this, this.recordList, new PKHistoryAdapter.PKHistoryListener() {
        });
        recyclerView.setAdapter(adapter);
    }

    private void onBackClick(View view) {
        finish();
    }

    public final void loadRecordsFromNetwork() {
        new RankDataLoader().load(this, new RankDataCallback() {
            @Override
            public void onComplete() {
                // The result is posted to the activity's handler, and activityRun stops rendering
                // if the activity is no longer running when the post executes.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activityRun == false) {
                            return;
                        }

                        String json = PrefsHelper.getString2(HitFitApplication.getInstance(), "USER_RANK_INFO2", "");
                        GetPKMain data = new Gson().fromJson(json, GetPKMain.class);
                        showRecords(data);
                    }
                });
            }
        });
    }
}
