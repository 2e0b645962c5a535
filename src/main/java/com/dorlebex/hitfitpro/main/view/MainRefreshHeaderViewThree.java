/*
 * Pull-to-refresh header variant, 129 dp tall, that inflates layout_refresh_header_three and
 * exposes its child views through getters for the owning screen to update. The IHeaderCallBack
 * methods only log or do nothing, and no click handlers or state logic are attached here. Any
 * visible change therefore comes from callers working through the getters.
 */
package com.dorlebex.hitfitpro.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.andview.refreshview.callback.IHeaderCallBack;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import app.log.LogHelper;
import app.util2.DensityUtils;

public class MainRefreshHeaderViewThree extends ConstraintLayout implements IHeaderCallBack {
    public TextView syncStateText;
    public ImageView syncStateIcon;
    public ConstraintLayout errorLayout;
    public ImageView gifView;
    public ImageView hideErrorButton;
    public TextView errorText;
    public View syncContent;
    public Context context;

    public ConstraintLayout getError_layout() {
        return errorLayout;
    }

    public ImageView getGif_view() {
        return gifView;
    }


    public ImageView getHide_error() {
        return hideErrorButton;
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
        // The same 129 dp sizes the content block in onMeasure; changing one without the other
        // makes the header and content heights disagree.
        return DensityUtils.dpToPx(HitFitApplication.getInstance(),129);
    }

    // 结束刷新，更新刷新状态
    @Override
    public void onStateFinish(boolean success) {
        LogHelper.logDebug("MainRefreshHeaderView", "onStateFinish: " +success);

    }

    // 下拉过程中回调
    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
        LogHelper.logDebug("MainRefreshHeaderView", "onHeaderMove: " +headerMovePercent+" "+offsetY+" "+deltaY);

    }
    /**
     * Only this constructor inflates the layout and binds the fields. The other two leave them
     * null, and onMeasure is the only method here that checks for that.
     */
    public MainRefreshHeaderViewThree(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_refresh_header_three, null, true);
        addView(view);
        initViews(view, context);
    }

    public MainRefreshHeaderViewThree(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MainRefreshHeaderViewThree(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Looks up the child views by id only, starting no animation and wiring no clicks; a field is
     * null wherever the layout lacks that id.
     */
    public final void initViews(View view, Context context) {
        syncStateIcon = view.findViewById(R.id.iv_sync_state);
        gifView = view.findViewById(R.id.gif_view);
        syncStateText = view.findViewById(R.id.tv_sync_state);
        errorLayout = view.findViewById(R.id.error_layout);
        errorText = view.findViewById(R.id.tv_error);
        hideErrorButton = view.findViewById(R.id.hide_error);
        syncContent = view.findViewById(R.id.layout_sync_content);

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


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, getHeaderHeight());
        if (syncContent != null) {
            // The cast requires syncContent's layout params to be LinearLayout.LayoutParams; the
            // content is sized to the header's measured width and 129 dp.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) syncContent.getLayoutParams();
            params.width = getMeasuredWidth();
            params.height = DensityUtils.dpToPx(context, 129);
            syncContent.setLayoutParams(params);
        }

    }


}
