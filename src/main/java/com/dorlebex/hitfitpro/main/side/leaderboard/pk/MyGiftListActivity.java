/*
 * Lists gifts in a three-column grid. The data comes from a JSON object in the "data" extra, whose
 * keys are numeric ids and whose values are integers, plus a point total from the "point" extra.
 * Each kept entry is packed into a SportStats object for GiftAdapter, with the key in the steps
 * field and points / 5 in the average heart rate field. The back button finishes the screen. The
 * underlined use-points text opens MainActivity with the JUMP_WATCH extra and posts a
 * JumpWatchEvent.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bus.EventDispatcher;
import jump.JumpWatchEvent;
import app.leader.SportStats;

import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

public class MyGiftListActivity extends BaseActivity implements GiftAdapter.GiftItemClickListener, View.OnClickListener {
    /**
     * This same list object is handed to the adapter. loadGifts appends to it and then notifies
     * the adapter.
     */
    public List<SportStats> gifts = new ArrayList<>();
    public GiftAdapter adapter;
    public RecyclerView recyclerView;
    public ImageView backButton;
    public TextView usePointsView;
    public TextView totalView;
    public String dataJson = "";
    /**
     * The total from the "point" extra, 0 when absent. It decides which entries are kept and their
     * displayed value.
     */
    public int points;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_my_gift_list);
        backButton = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        recyclerView = findViewByIds(R.id.recycler_view);
        usePointsView = findViewByIds(R.id.tv_use_points);
        totalView = findViewByIds(R.id.total_value);

        adapter = new GiftAdapter(this, gifts, this);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        dataJson = getIntent().getStringExtra("data");
        points = getIntent().getIntExtra("point", 0);
        backButton.setOnClickListener(this);
        usePointsView.setOnClickListener(this);
        usePointsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        usePointsView.getPaint().setAntiAlias(true);//抗锯齿

        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        totalView.setText(points + "");
        loadGifts();
    }

    /**
     * Any exception while parsing or building entries is only logged. Entries added before the
     * failure stay in the list, but the adapter is not notified of them.
     */
    public final void loadGifts() {
        try {
            JSONObject jsonObject = new JSONObject(dataJson);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                int itemPoints = jsonObject.getInt(key);
                // An entry is kept when its own value is non-zero, or for every key once points
                // reach 5. For example, with {"3":0,"4":2}, 4 points keep only key 4, while 12
                // points keep both.
                if (itemPoints != 0 || points >= 5) {
                    SportStats stats = new SportStats();
                    stats.setStartTime(System.currentTimeMillis());
                    stats.setFromPhone(false);
                    stats.setTitle("");
                    // Keys must be decimal integers, or parseInt throws and the catch ends
                    // loading.
                    stats.setSteps(Integer.parseInt(key));
                    // Integer division: 12 points show 2 and 4 points show 0.
                    stats.setAvgHeartRate(points / 5);
                    gifts.add(stats);
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("JUMP_WATCH", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            EventDispatcher.getInstance().post(new JumpWatchEvent());
        }
    }
}
