/*
 * Shows a card that highlights one of three daily stats (index 0, 1 or 2 of dataList) and fills in
 * a value, a unit and a progress bar from the matching entry. The constructor wires the clicks and
 * starts a main-thread timer that moves the highlight on every 10 seconds. Tapping an icon jumps
 * to that stat, and tapping the animated image opens DailyDataActivity with the current index and
 * date. bind stores the date from the map and calls reloadData, which rebuilds dataList through
 * HomeModuleHelper and resets the highlight to index 0; updateViews is the one place that renders
 * selectedIndex and dataList.
 */
package app.home.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.layout.HomeModuleHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.daily.DailyDataActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import app.listener.SleepListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util2.DateTimeUtils;

import app.settings.ThemeInfo;
import app.settings.ThemeItem;

public class DailyCardHolder extends BaseHolder {

    public String date;
    public Context mContext;
    public ImageView showerIcon;
    public ImageView stepIcon;
    public ImageView calIcon;
    public ImageView disIcon;
    public TextView unitText;
    public TextView valueText;
    public ProgressBar progressBar;
    // 0 = steps, 1 = calories, 2 = distance
    public int selectedIndex = 0;
    /**
     * Must hold at least three entries before updateViews touches the texts or the bar; with fewer
     * entries only the icon highlight changes. reloadData refills this list in place.
     */
    public List<ThemeInfo> dataList = new ArrayList<>();
    /**
     * Bound to the main looper, so cycleTask runs on the UI thread, where updateViews may touch
     * views.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    // Moves the highlight to the next stat every 10 seconds
    public Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            // Wraps around: 0 → 1 → 2 → 0.
            selectedIndex = (selectedIndex + 1) % 3;
            // Guards against missing icons, since updateViews dereferences all three without
            // checks.
            if (stepIcon != null && calIcon != null && disIcon != null) {
                updateViews();
            }

            // Dropping any pending copy first keeps at most one run queued, so the cycle does not
            // speed up if it was posted twice.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 10000);
        }
    };

    public DailyCardHolder(View v, Context context, SleepListener listener) {
        super(v);
        this.mContext = context;
        showerIcon = v.findViewById(R.id.iv_shower);
        stepIcon = v.findViewById(R.id.iv_step);
        calIcon = v.findViewById(R.id.iv_cal);
        disIcon = v.findViewById(R.id.iv_dis);
        unitText = v.findViewById(R.id.tv_text_unit);
        valueText = v.findViewById(R.id.tv_text_value);
        progressBar = v.findViewById(R.id.shower_progress);
        // Crops the animated image to a circle and skips the memory cache; loading it as a GIF
        // lets it animate.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop())
                .skipMemoryCache(true);
        Glide.with(context)
                .asGif()
                .load(com.dorlebex.wowmewear.R.drawable.xmas_home_shower)
                .apply(requestOptions)
                .into(showerIcon);
        // Runs before any data is loaded, so here it only sets the icon highlight for index 0.
        updateViews();
        stepIcon.setOnClickListener(v1 -> selectStep(v1));
        calIcon.setOnClickListener(v12 -> selectCal(v12));
        disIcon.setOnClickListener(v13 -> selectDis(v13));
        showerIcon.setOnClickListener(v14 -> openDailyData(context,v14));

        // Uses the same remove-then-post pattern as cycleTask; the first advance comes 10 seconds
        // after construction.
        handler.removeCallbacks(cycleTask);
        handler.postDelayed(cycleTask, 10000);
        date = DateTimeUtils.currentIsoDate();
    }

    private void selectStep(View view) {
        selectedIndex = 0;
        updateViews();
    }

    private void selectCal(View view) {
        selectedIndex = 1;
        updateViews();
    }

    private void selectDis(View view) {
        selectedIndex = 2;
        updateViews();
    }

    private void openDailyData(Context context, View view) {
        Intent intent = new Intent(context, DailyDataActivity.class);
        // The activity receives the highlighted stat (0, 1 or 2) and the date string, which stays
        // at the constructor's current date until bind replaces it.
        intent.putExtra("DAILY_TYPE", selectedIndex);
        intent.putExtra("DAILY_DATE", date);
        context.startActivity(intent);
    }

    @Override
    public <T> void bind(T data) {
        super.bind(data);
        // Expects a HashMap with a "date" String; a missing key leaves date null, and that null is
        // what reloadData passes to buildHomeStatCards.
        HashMap<String, Object> stringObjectHashMap = (HashMap<String, Object>) data;
        if (stringObjectHashMap!=null) {
            this.date = (String) stringObjectHashMap.get("date");
            // reloadData does not read its argument.
            reloadData(null);
        }
    }


    public final void updateViews() {
        if (selectedIndex == 0) {
            stepIcon.setColorFilter(mContext.getResources().getColor(R.color.color_red_xmas));
            calIcon.setColorFilter(mContext.getResources().getColor(R.color.color_white));
            disIcon.setColorFilter(mContext.getResources().getColor(R.color.color_white));
            stepIcon.setAlpha(1f);
            calIcon.setAlpha(0.3f);
            disIcon.setAlpha(0.3f);
        } else if (selectedIndex == 1) {
            stepIcon.setColorFilter(mContext.getResources().getColor(R.color.color_white));
            calIcon.setColorFilter(mContext.getResources().getColor(R.color.color_red_xmas));
            disIcon.setColorFilter(mContext.getResources().getColor(R.color.color_white));
            stepIcon.setAlpha(0.3f);
            calIcon.setAlpha(1f);
            disIcon.setAlpha(0.3f);
        } else {
            stepIcon.setColorFilter(mContext.getResources().getColor(R.color.color_white));
            calIcon.setColorFilter(mContext.getResources().getColor(R.color.color_white));
            disIcon.setColorFilter(mContext.getResources().getColor(R.color.color_red_xmas));
            stepIcon.setAlpha(0.3f);
            calIcon.setAlpha(0.3f);
            disIcon.setAlpha(1f);
        }
        // Index 0 maps to entry 0, index 2 to entry 2, and any other index to entry 1.
        if (dataList!=null && dataList.size()>2) {
            if (selectedIndex == 0) {
                ThemeInfo themeInfo = dataList.get(0);
                valueText.setText(themeInfo.getIconUrl());
                unitText.setText(themeInfo.getZipUrl());
                // Scales the rating to at most 25 and adds a floor of 25. For example, rating 0.4
                // gives (int)10.0 = 10 and a bar value of 35; rating 1.6 gives 40, which is capped
                // to 25, so the bar value is 50.
                int progress = (int) (25f * themeInfo.getRating());
                if (progress>25)progress=25;
                progressBar.setProgress(25+progress);
            }else if (selectedIndex == 2) {
                ThemeInfo themeInfo = dataList.get(2);
                valueText.setText(themeInfo.getIconUrl());
                unitText.setText(themeInfo.getZipUrl());
                int progress = (int) (25f * themeInfo.getRating());
                if (progress>25)progress=25;
                progressBar.setProgress(25+progress);
            }else {
                ThemeInfo themeInfo = dataList.get(1);
                valueText.setText(themeInfo.getIconUrl());
                unitText.setText(themeInfo.getZipUrl());
                int progress = (int) (25f * themeInfo.getRating());
                if (progress>25)progress=25;
                progressBar.setProgress(25+progress);
            }
        }
    }


    public void reloadData(List<ThemeItem> data) {
        // The helper is built with the current date, but the stat cards are requested for the
        // holder's date field.
        HomeModuleHelper layoutHelper = new HomeModuleHelper(DateTimeUtils.currentIsoDate());

        List<ThemeInfo> themeInfoList = layoutHelper.buildHomeStatCards(HitFitApplication.getInstance(), date);
        // A null result keeps the previous entries rather than clearing the card.
        if (themeInfoList != null) {
            dataList.clear();
            dataList.addAll(themeInfoList);
        }
        // Every reload puts the highlight back on index 0; the timer keeps its own schedule and
        // advances from there.
        selectedIndex = 0;
        updateViews();
    }

    @Override
    public View getItemView() {
        return itemView;
    }

}
