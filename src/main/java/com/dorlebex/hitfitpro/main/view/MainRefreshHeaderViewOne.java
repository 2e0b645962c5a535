/*
 * Pull-to-refresh header for the main screen that shows the sync state of a connected device. The
 * refresh library drives it through the IHeaderCallBack methods, which here only log or do
 * nothing. The owning screen calls updateSyncState and setErrorLayout to switch between the pull
 * hints, the syncing animation, result icons and an error bar. setErrorLayout records errorState,
 * and a later tap on the error text reads it to choose between doing nothing, opening
 * ScanActivity, or hiding the bar and calling the listener's onRetry. Only the one-argument
 * constructor inflates the layout and binds the child views.
 */
package com.dorlebex.hitfitpro.main.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.andview.refreshview.callback.IHeaderCallBack;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import app.log.LogHelper;
import app.util.PreferenceStore;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.GlideImageLoader;

import java.util.Calendar;

import skin.support.content.res.SkinCompatResources;

public class MainRefreshHeaderViewOne extends ConstraintLayout implements IHeaderCallBack {
    public TextView syncStateText;
    public ImageView syncStateIcon;
    public ConstraintLayout errorLayout;
    public ImageView gifView;
    public ImageView hideErrorButton;
    public TextView errorText;
    public View syncContent;
    /**
     * Receives retry and dismiss actions from the error bar; when null, those taps only hide the
     * bar.
     */
    public ErrorActionListener listener;
    /**
     * Last error kind chosen by setErrorLayout, one of the ERROR_ constants, and read when the
     * error text is tapped. It starts as ERROR_CONNECTION, so a tap before any setErrorLayout call
     * hides the bar and retries.
     */
    public int errorState = ERROR_CONNECTION;
    private static final int ERROR_CONNECTION = 0;
    private static final int ERROR_NO_BOUND = 1;
    private static final int ERROR_SYNC_FAILED = 2;
    private static final int ERROR_NO_WATCH = 3;
    public Context context;

    public ConstraintLayout getError_layout() {
        return errorLayout;
    }

    public void setListener(ErrorActionListener listener) {
        this.listener = listener;
    }

    public interface ErrorActionListener {
        void onRetry();

        void onDismiss();
    }

    public ImageView getGif_view() {
        return gifView;
    }

    /**
     * Click handler for the close icon: hides the error bar first, then tells the listener it was
     * dismissed.
     */
    private void hideError(View view) {
        errorLayout.setVisibility(View.GONE);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public ImageView getHide_error() {
        return hideErrorButton;
    }

    /**
     * Click handler for the error text, chosen by errorState: ERROR_NO_WATCH ignores the tap,
     * ERROR_SYNC_FAILED opens the scan screen and leaves the bar showing, and any other state
     * hides the bar and asks the listener to retry.
     */
    private void onErrorTextClicked(Context context, View v) {
        if (errorState == ERROR_NO_WATCH) {
            return;
        }
        if (errorState == ERROR_SYNC_FAILED) {
            context.startActivity(new Intent(this.context, ScanActivity.class));
        } else {
            errorLayout.setVisibility(View.GONE);
            if (listener != null) {
                listener.onRetry();
            }
        }
    }

    public TextView getTv_error() {
        return errorText;
    }

    public ImageView getIv_sync_state() {
        return syncStateIcon;
    }

    public View getLayout_sync_content() {
        return syncContent;
    }

    public TextView getTv_sync_state() {
        return syncStateText;
    }

    // 头部的view
    @Override
    public int getHeaderHeight() {
        // Fixed 107 dp height; onMeasure uses the same 107 dp for the content block, so the two
        // values must change together.
        return DensityUtils.dpToPx(HitFitApplication.getInstance(), 107);
    }

    // 结束刷新，更新刷新状态
    @Override
    public void onStateFinish(boolean success) {
        LogHelper.logDebug("MainRefreshHeaderView", "onStateFinish: " + success);

    }

    // 下拉过程中回调
    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
        LogHelper.logDebug("MainRefreshHeaderView", "onHeaderMove: " + headerMovePercent + " " + offsetY + " " + deltaY);

    }

    /**
     * Only this constructor inflates layout_refresh_header and calls initViews. The attribute-set
     * constructors below leave every child view field null, so updateSyncState and setErrorLayout
     * require a header built with this one.
     */
    public MainRefreshHeaderViewOne(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, null, true);
        addView(view);
        initViews(view, context);
    }

    public MainRefreshHeaderViewOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MainRefreshHeaderViewOne(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Binds the child views by id and wires their click handlers, and must run on the inflated
     * tree before any update method. The error text handler captures the context argument, while
     * the GIF and the background use the stored field.
     */
    public final void initViews(View view, Context context) {
        syncStateIcon = view.findViewById(R.id.iv_sync_state);
        gifView = view.findViewById(R.id.gif_view);
        syncStateText = view.findViewById(R.id.tv_sync_state);
        errorLayout = view.findViewById(R.id.error_layout);
        errorText = view.findViewById(R.id.tv_error);
        hideErrorButton = view.findViewById(R.id.hide_error);
        syncContent = view.findViewById(R.id.layout_sync_content);
        GlideImageLoader glideImageLoader = new GlideImageLoader();
        // Loads the drawable named "syncing" into gifView once here, without caching; later states
        // only toggle gifView's visibility.
        glideImageLoader.loadGifNoCache(this.context, glideImageLoader.getDrawableId("syncing", this.context),
                gifView);
        hideErrorButton.setOnClickListener(v -> hideError(v));
        errorText.setOnClickListener(v -> onErrorTextClicked(context, v));
        // The error bar's colors are read from the active skin at the moment initViews runs.
        errorLayout.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(this.context, 1.0F),
                DensityUtils.dpToPx(this.context, 22.0F),
                0,
                SkinCompatResources.getColor(this.context, R.color.theme_text_color5),
                SkinCompatResources.getColor(this.context, R.color.theme_top_bg_color_main3)));
    }

    // 刷新中
    @Override
    public void onStateRefreshing() {
        LogHelper.logDebug("MainRefreshHeaderView", "onStateRefreshing: ");
    }

    // 未进行刷新
    @Override
    public void onStateNormal() {
        LogHelper.logDebug("MainRefreshHeaderView", "onStateNormal: ");
    }

    //刷新前随时准备着
    @Override
    public void onStateReady() {
        LogHelper.logDebug("MainRefreshHeaderView", "onStateReady: ");
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void setRefreshTime(long lastRefreshTime) {

    }

    /**
     * Applies one numbered sync state to the header. 0 and 1 show the release and pull-down hints
     * and hide the error bar. 2 and 3 show a failure icon and text without touching the error bar
     * or the text's visibility. 4 swaps the icon for the GIF, 5 changes only the text, 8 shows the
     * finish icon, and 6 and 9 hide the icon, GIF and text. Any other value, such as 7, only
     * resets syncStateText's color.
     */
    public void updateSyncState(int state) {
        syncStateText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
        if (state == 0) {
            errorLayout.setVisibility(View.GONE);
            syncStateText.setVisibility(View.VISIBLE);
            syncStateText.setText(context.getResources().getString(R.string.home_stateRelease));
            syncStateIcon.setVisibility(View.VISIBLE);
            syncStateIcon.setImageResource(R.drawable.pull_realse);
            syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_color));
            gifView.setVisibility(INVISIBLE);
        } else if (state == 1) {
            errorLayout.setVisibility(View.GONE);
            syncStateText.setVisibility(View.VISIBLE);
            syncStateIcon.setVisibility(View.VISIBLE);
            syncStateIcon.setImageResource(R.drawable.pull_down);
            syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_color));
            gifView.setVisibility(INVISIBLE);
            syncStateText.setText(context.getResources().getString(R.string.home_statePullDown));
        } else if (state == 2) {
            syncStateText.setText(R.string.home_stateConnectedFailed);
            syncStateIcon.setVisibility(View.VISIBLE);
            syncStateIcon.setImageResource(R.drawable.sync_fail);
            syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_color));
            gifView.setVisibility(INVISIBLE);
        } else if (state == 3) {
            syncStateText.setText(R.string.home_stateSyncFailed);
            syncStateIcon.setVisibility(View.VISIBLE);
            syncStateIcon.setImageResource(R.drawable.sync_fail);
            syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_color));
            gifView.setVisibility(INVISIBLE);
        } else if (state == 4) {
            gifView.setVisibility(View.VISIBLE);
            syncStateText.setVisibility(View.VISIBLE);
            syncStateText.setText(context.getResources().getString(R.string.home_stateSyncing));
            syncStateIcon.setVisibility(INVISIBLE);
        } else if (state == 5) {
            syncStateText.setText(R.string.home_stateConnecting);
        } else if (state == 6) {
            syncStateIcon.setVisibility(View.INVISIBLE);
            gifView.setVisibility(View.INVISIBLE);
            syncStateText.setVisibility(View.GONE);
        } else if (state == 8) {
            syncStateText.setText(R.string.home_stateFinish);
            syncStateIcon.setVisibility(View.VISIBLE);
            syncStateText.setVisibility(View.VISIBLE);
            // Besides the finish icon, state 8 recolors the error text, which no other branch of
            // this method does.
            errorText.setTextColor(SkinCompatResources.getColor(context, R.color.home_top_text_color));
            syncStateIcon.setImageResource(R.drawable.sync_over);
            syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_color));
            gifView.setVisibility(INVISIBLE);
        } else if (state == 9) {
            syncStateIcon.setVisibility(View.INVISIBLE);
            gifView.setVisibility(View.INVISIBLE);
            syncStateText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, getHeaderHeight());
        if (syncContent != null) {
            // The cast requires syncContent's layout params to be LinearLayout.LayoutParams. The
            // content is stretched to the header's measured width and given the same 107 dp
            // height.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) syncContent.getLayoutParams();
            params.width = getMeasuredWidth();
            params.height = DensityUtils.dpToPx(context, 107);
            syncContent.setLayoutParams(params);
        }
    }

    /**
     * Replaces the sync text and icon with the error bar. For any type other than 1 it also sets
     * the message and errorState. Example: type 3 shows the last sync time and records
     * ERROR_NO_WATCH, so tapping the text does nothing. Type 2 or any unknown value shows the
     * unbound message and records ERROR_SYNC_FAILED, so a tap opens ScanActivity.
     */
    @SuppressLint("SetTextI18n")
    public void setErrorLayout(int error_type) {
        syncStateIcon.setVisibility(View.INVISIBLE);
        syncStateText.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        try {
            // type 1 keeps the current error text and state
            if (error_type != ERROR_NO_BOUND) {
                if (error_type == ERROR_CONNECTION) {
                    errorText.setText(context.getString(R.string.homeState_retryConnection));
                    errorState = ERROR_CONNECTION;
                } else if (error_type == ERROR_NO_WATCH) {
                    // The time part is empty when no sync time is stored, so the text then ends in
                    // the colon.
                    errorText.setText(context.getString(R.string.homeSate_syncDataTime) + ":" + getLastSyncTime());
                    errorState = ERROR_NO_WATCH;
                } else {
                    errorText.setText(context.getResources().getString(R.string.home_stateUnbound));
                    errorState = ERROR_SYNC_FAILED;
                }
            }
            errorText.setTextColor(SkinCompatResources.getColor(context, R.color.home_top_text_color));
        } catch (Exception e) {
            // Failures from the lookups are printed and otherwise ignored; the bar stays visible
            // because it was shown before the try.
            e.printStackTrace();
        }
    }

    /**
     * Formats the stored LAST_SYNC_TIME millis as day, month name and 24-hour hour:minute in the
     * default time zone. It returns an empty string when the stored value is 0 or absent, since 0
     * is the default read.
     */
    private String getLastSyncTime() {
        String time = "";
        long syncTime = PreferenceStore.getLong(HitFitApplication.getInstance(), "LAST_SYNC_TIME", 0);
        if (syncTime != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(syncTime);
            // Calendar.MONTH counts from 0, so 1 is added before the month-name lookup; a June
            // timestamp gives MONTH 5 and requests month 6.
            time = DateTimeUtils.formatTwoDigits(calendar.get(Calendar.DAY_OF_MONTH))
                    + " " + FormatUtils.getMonthName(context, calendar.get(Calendar.MONTH) + 1)
                    + " "
                    + DateTimeUtils.formatTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))
                    + ":"
                    + DateTimeUtils.formatTwoDigits(calendar.get(Calendar.MINUTE));
        }
        return time;
    }
}
