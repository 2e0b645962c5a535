/*
 * Shows the user's medals: a header with the total count and the most recent device medal spinning
 * in a flip animation, and below it the grouped medal list from MedalListAdapter. onCreate first
 * asks MedalManager to sync medals and then renders at once from what MedalManager already holds.
 * When the sync callback arrives, it posts a reload through the handler, which runs only while
 * activityRun is set. Tapping a medal finds its entity in the current groups and opens
 * WatchMedalGetActivity with it.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.entity.MedalEntity;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.medal.MedalBundle;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import medal.FlipAnimation;
import medal.MedalManager;
import callback.DataCallback;

import skin.support.content.res.SkinCompatResources;

public class WatchMedalActivity extends BaseActivity {

    public RecyclerView recyclerView;

    public View modelAllLayout;
    public TextView modelAllText;
    public ImageView lottieView;
    public TextView levelText;
    public View imageLayout;

    public MedalListAdapter adapter;

    /**
     * The adapter holds this exact list, so loadMedals clears and refills it in place rather than
     * assigning a new one.
     */
    public List<MedalBundle> medals = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_watch_medal);

        findViewByIds(R.id.iv_back).setOnClickListener(v -> onBackClick(v));
        ((ImageView) findViewByIds(R.id.iv_back)).setColorFilter(SkinCompatResources.getColor(this, R.color.color_white));

        recyclerView = findViewByIds(R.id.recycler_view);
        modelAllLayout = findViewByIds(R.id.layout_model_all);
        modelAllText = findViewByIds(R.id.tv_model_all);
        levelText = findViewByIds(R.id.tv_level);
        levelText.setText("");
        imageLayout = findViewByIds(R.id.layout_image);

        // #33FFFFFF is white with alpha 0x33, roughly 20% opaque.
        modelAllLayout.setBackground(
                DrawableUtils.createShapeDrawable(0,
                        DensityUtils.dip2px(this, 20),
                        0,
                        0,
                        Color.parseColor("#33FFFFFF")));
        lottieView = findViewByIds(R.id.view_lottie);
        adapter = new MedalListAdapter(this, medals, (type, number, get) -> openMedalDetail(type, number, get));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The callback's requestCode and result are ignored; it only triggers a fresh read from
        // MedalManager.
        MedalManager.getInstance().syncMedals(new DataCallback() {
            @Override
            public void onResult(int requestCode, Object object) {
                handler.post(() -> {
                    // Keeps the reload from touching views once the activity has stopped running.
                    if (WatchMedalActivity.this.activityRun) {
                        reloadMedals(WatchMedalActivity.this);
                    }
                });
            }
        });
        // Runs before the sync completes, so the screen shows the locally held medals meanwhile;
        // the callback later repeats this load.
        loadMedals();
    }

    public final void applyMedal(MedalEntity entity) {
        int level = 0;
        // Type 3 numbers 20 to 55 fall into four blocks of nine: the block index 1 to 4 becomes
        // the number, and the offset within the block plus one becomes the level. For 31: 31 - 29
        // + 1 gives level 3, and the number becomes 2. Any other type or number keeps its number
        // and gets level 0.
        if (entity.getType() == 3) {
            if (entity.getNumber() >= 20 && entity.getNumber() <= 28) {
                level = entity.getNumber() - 20 + 1;
                entity.setNumber(1);
            } else if (entity.getNumber() >= 29 && entity.getNumber() <= 37) {
                level = entity.getNumber() - 29 + 1;
                entity.setNumber(2);
            } else if (entity.getNumber() >= 38 && entity.getNumber() <= 46) {
                level = entity.getNumber() - 38 + 1;
                entity.setNumber(3);
            } else if (entity.getNumber() >= 47 && entity.getNumber() <= 55) {
                level = entity.getNumber() - 47 + 1;
                entity.setNumber(4);
            }
        }
        entity.setLevel(level);
        Log.d(TAG, "setMedal: " + new Gson().toJson(entity));
        int image = MedalManager.getInstance().getMedalImage(entity);
        lottieView.setImageResource(image);
        // When MedalManager returns 0 for the image, the level text is left as it was.
        if (image != 0) {
            levelText.setText(entity.getLevel() == 0 ? "" : String.valueOf(entity.getLevel()));
        }

        //图标循环动画
        imageLayout.clearAnimation();
        Animation animation = new FlipAnimation();
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());//插值器-速度快慢
        animation.setDuration(5 * 1000);
        imageLayout.startAnimation(animation);
    }

    public void showMedal() {
        List<MedalEntity> medalEntityList = MedalManager.getInstance().getDeviceMedals();
        if (medalEntityList != null && medalEntityList.size() > 0) {
            lottieView.setVisibility(View.VISIBLE);
            modelAllText.setText(String.valueOf(MedalManager.getInstance().countMedals(medalEntityList)));
            // The header shows the last entry of the device medal list.
            MedalEntity medalEntity = medalEntityList.get(medalEntityList.size() - 1);
            applyMedal(medalEntity);
        } else {
            modelAllText.setText("0");
            levelText.setText("");
            // INVISIBLE rather than GONE keeps the image's space in the header.
            lottieView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the groups from MedalManager each time, then refreshes the header.
     */
    public final void loadMedals(){
        medals.clear();
        List<MedalBundle> _medals = MedalManager.getInstance().buildMedalGroups();
        medals.addAll(_medals);
        adapter.notifyDataSetChanged();

        showMedal();
    }

    private void openMedalDetail(int type, int number, boolean get){
        Log.d(TAG, "onCreate: " +type + "  " + number);
        Intent intent = new Intent(this, WatchMedalGetActivity.class);
        if(medals == null){
            return;
        }
        for (MedalBundle medal : medals) {
            // A group matches when its count equals the clicked type. The first medal in it with
            // the same number is then sent, and if nothing matches, no screen opens.
            if(medal.getCount() == type){
                for (MedalEntity medals : medal.getMedals()) {
                    if(medals.getNumber() == number){
                        // Passed as a Serializable extra under "data", the key
                        // WatchMedalGetActivity reads.
                        intent.putExtra("data", medals);
                        startActivity(intent);
                        return;
                    }
                }
            }
        }
    }


    private void onBackClick(View v){
        finish();
    }

    /**
     * Static entry used from the sync callback; it reruns loadMedals on the given activity.
     */
    public static void reloadMedals(WatchMedalActivity activity){
        activity.loadMedals();
    }
}
