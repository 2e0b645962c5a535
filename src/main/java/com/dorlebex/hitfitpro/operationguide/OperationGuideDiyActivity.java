/*
 * Runs a step-by-step guide made of five overlay layouts. onCreate parses a JSON string from the
 * "data" extra into vertical offsets and a queue of step codes 0 to 4, added in that fixed order
 * and each only when its key is present, then binds and styles the views of every step. Each time
 * the window gains focus, and each time a next button other than the push step's is tapped,
 * showNextGuide takes the head of the queue, hides all layouts and shows and places one; for codes
 * 1 to 3 it also posts the matching offset on EventDispatcher. The push step's next button stores
 * FIRST_DEVICE_DIY as false and closes the screen, and back presses are ignored.
 */
package com.dorlebex.hitfitpro.operationguide;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.DialColorAdapter;
import app.adapter2.PositionNameAdapter;
import app.dial2.WatchFaceManager;
import bus.EventDispatcher;
import app.prefs.PrefsHelper;
import app.sync2.ValueHolder;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

public class OperationGuideDiyActivity extends BaseActivity implements View.OnClickListener {
    public ConstraintLayout pushGuideLayout, positionGuideLayout, historyGuideLayout, colorGuideLayout, timeGuideLayout;
    public TextView nextFaceButton, pushTextView, dialPositionView, faceTextView;
    public ImageView historyImageView;
    public TextView nextHistoryButton, historyTextView;
    public TextView nextPushButton, pushLabel;
    public TextView nextColorButton, colorTextView;
    public TextView nextTimeButton, timeTextView;
    public View timeLayout, colorLayout;
    /**
     * Offsets from the JSON extra, combined with dp2px pixel values before setY; each stays 0 when
     * its key is absent.
     */
    public double pushOffset = 0;
    public double historyOffset = 0;
    public double colorOffset = 0;
    public double positionOffset = 0;
    public double startOffset = 0;

    /**
     * Pending guide steps; showNextGuide removes from the front, so the order of adds in onCreate
     * is the display order.
     */
    public List<Integer> code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.isAndroid8 = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_guide_diy);
        pushGuideLayout = (ConstraintLayout) findViewById(R.id.layout_guide_push);
        positionGuideLayout = (ConstraintLayout) findViewById(R.id.layout_guide_position);
        historyGuideLayout = (ConstraintLayout) findViewById(R.id.layout_guide_history);
        colorGuideLayout = (ConstraintLayout) findViewById(R.id.layout_guide_color);
        timeGuideLayout = (ConstraintLayout) findViewById(R.id.layout_guide_time);

        code = new ArrayList<Integer>();

        // If parsing throws, steps queued before the failure stay and later keys are skipped; a
        // non-numeric "color" value, for example, throws in getDouble and leaves color, position
        // and push unqueued.
        try {
            Intent intent = getIntent();
            String offset = intent.getStringExtra("data");
            JSONObject object = new JSONObject(offset);
            // "face" only queues step 0 and its value is not read; "start" sets the base offset
            // but queues no step.
            if (object.has("face")) {
                code.add(0);
            }
            if (object.has("start")) {
                startOffset = object.getDouble("start");
            }
            if (object.has("history")) {
                historyOffset = object.getDouble("history");
                code.add(1);
            }

            if (object.has("color")) {

                colorOffset = object.getDouble("color");
                code.add(2);
            }
            if (object.has("position")) {
                positionOffset = object.getDouble("position");
                code.add(3);
            }
            if (object.has("push")) {
                pushOffset = object.getDouble("push");
                code.add(4);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // These run after parsing because initPushGuide reads pushOffset; they also bind the views
        // whose Y showNextGuide reads.
        initFaceGuide();
        initHistoryGuide();
        initColorGuide();
        initTimeGuide();
        initPushGuide();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fires on every focus gain, not only the first, so each return of focus also uses up one
        // step.
        if (hasFocus) {
            showNextGuide();
        }
    }

    /**
     * 显示下一个操作引导页
     */
    public final void showNextGuide() {
        // With an empty queue nothing changes and the guide now on screen stays visible.
        if (code.size() > 0) {
            int position = code.remove(0);
            // All five layouts are hidden first so only the current step's layout is visible.
            colorGuideLayout.setVisibility(View.INVISIBLE);
            timeGuideLayout.setVisibility(View.INVISIBLE);
            positionGuideLayout.setVisibility(View.INVISIBLE);
            pushGuideLayout.setVisibility(View.INVISIBLE);
            historyGuideLayout.setVisibility(View.INVISIBLE);
            switch (position) {
                case 0://表盘位置
                    positionGuideLayout.setVisibility(View.VISIBLE);
                    // Places the layout so its inner view's top lands at startOffset + 54dp:
                    // startOffset 300, inner view Y 120 and density 2 give setY(300 - 120 + 108) =
                    // 288, putting the view at 408.
                    positionGuideLayout.setY((float) (startOffset - dialPositionView.getY() + dp2px(54)));
                    break;
                case 1://历史轨迹偏移
                    // The int cast truncates the offset, e.g. 512.7 becomes 512.
                    EventDispatcher.getInstance().post(new ValueHolder((int) historyOffset));
                    historyGuideLayout.setVisibility(View.VISIBLE);
                    historyGuideLayout.setY((float) (startOffset - historyImageView.getY() + dp2px(54)));
                    break;
                case 2://表盘颜色
                    EventDispatcher.getInstance().post(new ValueHolder((int) colorOffset));
                    colorGuideLayout.setVisibility(View.VISIBLE);
                    // Color and time steps align their inner view with startOffset itself, without
                    // the 54dp shift.
                    colorGuideLayout.setY((float) (startOffset - colorLayout.getY()));
                    break;
                case 3://时间位置
                    EventDispatcher.getInstance().post(new ValueHolder((int) positionOffset));
                    timeGuideLayout.setVisibility(View.VISIBLE);
                    timeGuideLayout.setY((float) (startOffset - timeLayout.getY()));
                    break;
                case 4://语音推送
                    // The push layout keeps the Y that initPushGuide set.
                    pushGuideLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


    public static int dp2px(float dp) {
        // Uses the system display density and rounds half up: 54dp at density 2.75 gives 148.5 +
        // 0.5, truncated to 149.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public final void initPushGuide() {
        pushLabel = (TextView) findViewById(R.id.tv_push);
        pushTextView = (TextView) findViewById(R.id.tv_text_push);
        nextPushButton = (TextView) findViewById(R.id.tv_next_push);

        pushLabel.setBackground(DrawableUtils.createShape(dp2px(2), dp2px(25), 0, SkinCompatResources.getColor(this, R.color.theme_text_color4), SkinCompatResources.getColor(this, R.color.translate)));
        // Starts at pushOffset + 76dp, the double sum turned into a float through its string form.
        pushGuideLayout.setY(Float.parseFloat((pushOffset + dp2px(76)) + ""));
        pushTextView.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        nextPushButton.setOnClickListener(this);
    }

    public final void initFaceGuide() {
        nextFaceButton = (TextView) findViewById(R.id.tv_next_face);
        faceTextView = (TextView) findViewById(R.id.tv_text_face);
        dialPositionView = (TextView) findViewById(R.id.tv_dialPosition);

        dialPositionView.setBackground(DrawableUtils.createShape(dp2px(3), dp2px(10), 0,
                SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.common_text_color_white),
                SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color)));
        faceTextView.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        nextFaceButton.setOnClickListener(this);
    }

    public final void initHistoryGuide() {
        nextHistoryButton = (TextView) findViewById(R.id.tv_next_history);
        historyTextView = (TextView) findViewById(R.id.tv_text_history);
        historyImageView = findViewById(R.id.iv_history);

        // isRectScreen picks the image size (96x112dp or 96x96dp) and isRoundScreen separately
        // picks the background shape, so the two are decided independently.
        if (WatchFaceManager.getInstance().isRectScreen()) {
            ConstraintLayout.LayoutParams layoutParam = (ConstraintLayout.LayoutParams) historyImageView.getLayoutParams();
            layoutParam.height = dp2px(112);
            layoutParam.width = dp2px(96);
            historyImageView.setLayoutParams(layoutParam);
        } else {
            ConstraintLayout.LayoutParams layoutParam = (ConstraintLayout.LayoutParams) historyImageView.getLayoutParams();
            layoutParam.height = dp2px(96);
            layoutParam.width = dp2px(96);
            historyImageView.setLayoutParams(layoutParam);
        }
        if (WatchFaceManager.getInstance().isRoundScreen()) {
            historyImageView.setBackground(DrawableUtils.createShape(dp2px(2), dp2px(10), 1, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.btn_color_bg)));
        } else {
            historyImageView.setBackground(DrawableUtils.createShape(DensityUtils.dpToPx(this, 2), DensityUtils.dpToPx(this, 10), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.btn_color_bg)));
        }

        historyTextView.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        nextHistoryButton.setOnClickListener(this);
    }

    public final void initColorGuide() {
        nextColorButton = (TextView) findViewById(R.id.tv_next_color);
        colorTextView = (TextView) findViewById(R.id.tv_text_color);
        nextColorButton.setOnClickListener(this);

        colorLayout = findViewById(R.id.layout_color);

        // Two fixed hex color strings fill the sample color row; the adapter gets null as its
        // third argument.
        List<String> nameList = new ArrayList<>();
        nameList.add("E5E5E5");
        nameList.add("393939");

        RecyclerView rlv_diyColor = (RecyclerView) findViewById(R.id.rlv_diyColor);
        DialColorAdapter colorAdapter = new DialColorAdapter(this, nameList, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlv_diyColor.setAdapter(colorAdapter);
        rlv_diyColor.setLayoutManager(layoutManager);
        rlv_diyColor.setItemAnimator(new DefaultItemAnimator());

        colorTextView.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        colorLayout.setBackgroundColor(SkinCompatResources.getColor(this, R.color.theme_bg_color));

    }

    public final void initTimeGuide() {
        nextTimeButton = (TextView) findViewById(R.id.tv_next_time);
        timeTextView = (TextView) findViewById(R.id.tv_text_time);
        nextTimeButton.setOnClickListener(this);
        timeLayout = findViewById(R.id.layout_time);

        RecyclerView recyclerView = findViewById(R.id.rly_position);
        List<String> nameList = new ArrayList<>();
        // Four position choices when isDialSupported is true, three otherwise.
        if (WatchFaceManager.getInstance().isDialSupported()) {
            nameList.add(getString(R.string.dial_set_top));
            nameList.add(getString(R.string.dial_set_bottom));
            nameList.add(getString(R.string.dial_set_left));
            nameList.add(getString(R.string.dial_set_right));
        } else {
            nameList.add(getString(R.string.dial_set_top));
            nameList.add(getString(R.string.dial_set_bottom));
            nameList.add(getString(R.string.dial_set_middle));
        }
        PositionNameAdapter adapter = new PositionNameAdapter(nameList, this);
        //create layoutManager
        LinearLayoutManager manager = new LinearLayoutManager(this);
        //set layoutManager direction
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // No off-screen item views are cached, so items scrolled back into view come from the
        // recycled pool and are rebound.
        recyclerView.setItemViewCacheSize(0);
        adapter.setClickListener(new PositionNameAdapter.PositionNameClickListener() {
            @Override
            public void onItemClick(View itemView, int itemCode) {
            }
        });

        timeTextView.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        timeLayout.setBackgroundColor(SkinCompatResources.getColor(this, R.color.theme_bg_color));
    }

    @Override
    public void onClick(View v) {
        // Only the push step's next button ends the guide: it saves the flag, posts a 0 value on
        // EventDispatcher and finishes; every other next button advances.
        if (v.getId() == R.id.tv_next_push) {
            PrefsHelper.putBoolean2(this, "FIRST_DEVICE_DIY", false);
            EventDispatcher.getInstance().post(new ValueHolder(0));
            finish();
        } else {
            showNextGuide();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key is swallowed, so in this class the push step's next button is the only way
        // out.
        return;
    }
}
