/*
 * Shows a sync status banner on the home screen. bind reads SyncManager's status, and showState
 * turns it into a message and a stored state code. onErrorLayoutClick acts on that code: state 2
 * opens ScanActivity, state 3 does nothing, and any other posts a Progress set to 1 through
 * EventDispatcher. The hide button stops syncing and posts a fresh Progress.
 */
package app.home.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import java.util.Calendar;

import app.entity.Progress;

import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import app.main.SyncManager;

import bus.EventDispatcher;

import app.util.PreferenceStore;

import skin.support.content.res.SkinCompatResources;

public class SyncStatusHolder extends BaseHolder  {
    public Context context;

    public ConstraintLayout errorLayout;
    public TextView errorText;
    public ImageView hideButton;
    /**
     * Holds 0, 2 or 3 once showState has handled a status other than 1. It starts at 0, so a click
     * before that takes the default branch.
     */
    public int state;

    public SyncStatusHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        errorLayout = itemView.findViewById(R.id.error_layout);
        errorText = itemView.findViewById(R.id.tv_error);
        hideButton = itemView.findViewById(R.id.hide_error);

        errorLayout.setBackground(DrawableUtils.createRoundedShape(DensityUtils.toPx(context, 1), DensityUtils.toPx(context, 22),
                0, SkinCompatResources.getColor(context, R.color.theme_text_color5), SkinCompatResources.getColor(context, R.color.theme_top_bg_color_main3)));
        errorText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
        hideButton.setOnClickListener(v -> onHideClick(v));
        errorLayout.setOnClickListener(v -> onErrorLayoutClick(v));

    }

    /**
     * Static and independent of the holder's fields; the posted Progress has no setProgress call.
     */
    public static void onHideClick(View v) {
        SyncManager.getInstance().setSyncing(false);
        EventDispatcher.getInstance().post(new Progress());

    }

    private void onErrorLayoutClick(View v) {
        // Although default is written first, the switch matches case labels, so states 2 and 3
        // reach their own branches and only other values such as 0 fall to default.
        switch (state){
            default:
                Progress progress = new Progress();
                progress.setProgress(1);
                EventDispatcher.getInstance().post(progress);
                break;
            case 2:
                context.startActivity(new Intent(context, ScanActivity.class));
                break;
            case 3:
                break;

        }
    }

    @Override
    public <T> void bind(T t) {
        super.bind(t);
        showState(SyncManager.getInstance().getStatus());
    }

    public final String formatLastSyncTime() {
        // A stored 0 means no sync time was saved, which gives an empty string.
        long lastSyncTime = PreferenceStore.getLong(HitFitApplication.getInstance(), "LAST_SYNC_TIME", 0L);
        if (lastSyncTime != 0) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(lastSyncTime);
            // Calendar.MONTH is zero-based, hence the +1. A sync on 5 March at 09:07 gives "05",
            // the month name, then "09:07".
            return DateTimeUtils.padTwoDigits(c.get(Calendar.DAY_OF_MONTH)) + " "
                    + FormatUtils.getMonthName(context, c.get(Calendar.MONTH) + 1) + " "
                    + DateTimeUtils.padTwoDigits(c.get(Calendar.HOUR_OF_DAY)) + ":"
                    + DateTimeUtils.padTwoDigits(c.get(Calendar.MINUTE));
        }
        return "";
    }

    public void showState(int s) {
        // The banner is made visible for every status, including 1.
        errorLayout.setVisibility(View.VISIBLE);
        try {
            // status 1 keeps the current text and state
            if (s != 1) {
                if (s == 0) {
                    errorText.setText(context.getString(R.string.homeState_retryConnection));
                    state = 0;
                } else if (s == 3) {
                    errorText.setText(context.getString(R.string.homeSate_syncDataTime) + ":" + formatLastSyncTime());
                    state = 3;
                } else {
                    errorText.setText(context.getResources().getString(R.string.home_stateUnbound));
                    state = 2;
                }
            }
            // The text colour is reset even for status 1, replacing the colour set in the
            // constructor.
            errorText.setTextColor(SkinCompatResources.getColor(context, R.color.home_top_text_color));
        } catch (Exception e) {
            // Failures are only printed, so the banner keeps whatever text it had.
            e.printStackTrace();
        }

    }

}
