/*
 * Drives a home card that shows update progress in two layers. showUpdateState sets the action row
 * (tip text plus an update or retry button), and showPreviewState sets a two-step strip (preview
 * icon, progress bar, result icon). applyUpdateState maps a numeric device state and progress onto
 * both layers, and refreshState seeds it from BleController when the holder is built. The last row
 * state is kept in state, which applyUpdateState reads so that an update already running is not
 * reset.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.dial.view.ProgressView;
import com.dorlebex.wowmewear.R;

import app.listener.CallbackListener;
import app.listener.StatusListener;

import app.ble.BleController;

import app.util2.DimenUtils;
import app.util2.DrawableFactory;
import app.util2.GlideImageLoader;

import skin.support.content.res.SkinCompatResources;

public class DialUpdateHolder extends BaseHolder {

    public int type;//0:手表升级 1：表盘更新

    public ImageView stateIcon;
    public View contentLayout;
    public TextView tipText;
    public TextView connectButton;
    public TextView retryButton;

    public View progressLayout;
    public ImageView preIcon;
    public ProgressView preProgress;
    public ImageView successIcon;
    /**
     * Last value passed to showUpdateState: 0 idle with the update button, 1 updating with no
     * buttons, 2 timed out with retry.
     */
    public int state;

    public Context context;


    public CallbackListener callback;

    public GlideImageLoader imageLoader = new GlideImageLoader();

    public StatusListener emptyCallback = new StatusListener() {
    };

    public DialUpdateHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        stateIcon = itemView.findViewById(R.id.iv_connect_state);
        contentLayout = itemView.findViewById(R.id.layout_connect_content);
        tipText = itemView.findViewById(R.id.tv_connect_tip);
        connectButton = itemView.findViewById(R.id.tv_connect_btn);

        retryButton = itemView.findViewById(R.id.tv_retry_btn);

        progressLayout = itemView.findViewById(R.id.layout_progress);
        preIcon = itemView.findViewById(R.id.iv_pre);
        preProgress = itemView.findViewById(R.id.view_pre_progress);
        successIcon = itemView.findViewById(R.id.iv_success);

        // Card and button backgrounds are drawn in code, with the button fills taken from the
        // skin's theme color through SkinCompatResources at construction time.
        int color = Color.parseColor("#DFDFDF");
        contentLayout.setBackground(DrawableFactory.createBackground(DimenUtils.dpToPx(context, 1.0F), DimenUtils.dpToPx(context, 15.0F), 0,color, Color.parseColor("#FAFAFA")));
        progressLayout.setBackground(DrawableFactory.createBackground(DimenUtils.dpToPx(context, 1.0F), DimenUtils.dpToPx(context, 10.0F), 0,color,Color.parseColor("#FAFAFA")));

        connectButton.setBackground(DrawableFactory.createBackground(0, DimenUtils.dpToPx(context, 6.0F), 0,0,SkinCompatResources.getColor(context, R.color.theme_color)));
        connectButton.setTextColor(SkinCompatResources.getColor(context, R.color.btn_text_color));

        retryButton.setBackground(DrawableFactory.createBackground(0, DimenUtils.dpToPx(context, 6.0F), 0,0,SkinCompatResources.getColor(context, R.color.theme_color)));
        retryButton.setTextColor(SkinCompatResources.getColor(context, R.color.btn_text_color));


        // This constructor has not assigned type at this point, so it holds Java's default 0 and
        // the watch-update icon is picked.
        if (type == 0) {
            stateIcon.setImageResource(R.drawable.home_watch_update_icon);
        } else {
            stateIcon.setImageResource(R.drawable.home_skin);
        }

        // refreshState runs before the click listeners are attached and seeds both layers from the
        // controller's current state.
        refreshState();

        connectButton.setOnClickListener(this::onConnectClick);
        retryButton.setOnClickListener(this::onRetryClick);
    }

    /**
     * Switches the card to the updating layout before the controller call; for type 0
     * BleController.onEmptyHook is then invoked. Retry follows the same path.
     */
    private void onConnectClick(View view) {
        showUpdateState(1);
        if (type == 0) {
            BleController.getInstance().onEmptyHook();//手表升级
        }
    }

    private void onRetryClick(View view) {
        showUpdateState(1);
        if (type == 0) {
            BleController.getInstance().onEmptyHook();//手表升级
        }
    }

    /**
     * When the controller reports time sync support, its default state feeds applyUpdateState with
     * progress 0; otherwise the card drops to the idle row state 0 with the update button.
     */
    public final void refreshState() {
        int dialState = BleController.getInstance().getDefaultState();
        Log.d("TAG", "MainViewUpdateHolder: " + dialState);
        if (BleController.getInstance().isTimeSyncSupported()) {
            Log.d("TAG", "MainViewUpdateHolder89:");
            applyUpdateState(dialState, 0);
        } else {
            Log.d("TAG", "MainViewUpdateHolder000:");
            showUpdateState(0);
        }
    }

    /**
     * States 0, 1 and 2 each set the strip's visibility and which button shows; tip text changes
     * only for type 0. Any other value is stored but changes no views.
     */
    public final void showUpdateState(int state) {
        this.state = state;
        if (state == 0) {
            progressLayout.setVisibility(View.GONE);
            if (type == 0) {
                tipText.setText(R.string.home_AGPSUpdateTxet);
            }
            retryButton.setVisibility(View.GONE);
            connectButton.setVisibility(View.VISIBLE);
            connectButton.setText(context.getResources().getString(R.string.firmware_update));
        }
        if (state == 1) {
            progressLayout.setVisibility(View.VISIBLE);
            if (type == 0) {
                tipText.setText(R.string.home_agpsUpdating);
            }
            retryButton.setVisibility(View.GONE);
            connectButton.setVisibility(View.GONE);
        }
        if (state == 2) {
            progressLayout.setVisibility(View.VISIBLE);
            if (type == 0) {
                tipText.setText(R.string.home_agpsUpdateTimeOut);
            }
            retryButton.setVisibility(View.VISIBLE);
            connectButton.setVisibility(View.GONE);
        }
    }

    /**
     * State 1 loads the push animation on the preview icon without cache, keeps the result icon in
     * the pending color and puts the bar at 0. State 2 paints both icons in the theme color, shows
     * the fail image and fills the bar to 100. Any other value resets both icons to the neutral
     * color with progress 0.
     */
    public final void showPreviewState(int state) {
        if (state == 1) {
            imageLoader.loadGifNoCache(context, imageLoader.getDrawableId("dial_push",context), preIcon);
            preIcon.setBackground(DrawableFactory.createBackground(0, DimenUtils.dpToPx(context, 17.0F), 0,0,SkinCompatResources.getColor(context, R.color.theme_color)));
            successIcon.setBackground(DrawableFactory.createBackground(0, DimenUtils.dpToPx(context, 17.0F), 0,0,SkinCompatResources.getColor(context, R.color.dial_progress_bg)));
            successIcon.setImageResource(R.drawable.home_updating);
            preProgress.setProgress(0);
        } else if (state == 2) {
            successIcon.setBackground(DrawableFactory.createBackground(0, DimenUtils.dpToPx(context, 17.0F), 0,0,SkinCompatResources.getColor(context, R.color.theme_color)));
            successIcon.setImageResource(R.drawable.home_update_fail);
            preIcon.setImageResource(R.drawable.home_updating);
            preIcon.setBackground(DrawableFactory.createBackground(0, DimenUtils.dpToPx(context, 17.0F), 0,0,SkinCompatResources.getColor(context, R.color.theme_color)));
            preProgress.setProgress(100);
        } else {
            preIcon.setBackground(DrawableFactory.createBackground(0, DimenUtils.dpToPx(context, 17.0F), 0,0,SkinCompatResources.getColor(context, R.color.dial_progress_bg)));
            preIcon.setImageResource(R.drawable.home_updating);
            successIcon.setBackground(DrawableFactory.createBackground(0, DimenUtils.dpToPx(context, 17.0F), 0,0,SkinCompatResources.getColor(context, R.color.dial_progress_bg)));
            successIcon.setImageResource(R.drawable.home_updating);
            preProgress.setProgress(0);
        }
    }

    /**
     * Device states map as follows: 1 updating with progress, 0 preview reset only, 2 timed out
     * with the fail strip, 3 preview animation only, 4 idle row only. Other values change nothing.
     */
    public final void applyUpdateState(int state, int progress) {
        if (state == 1) {
            // Only the first call in state 1 rebuilds the views, since showPreviewState(1) reloads
            // the animation and zeroes the bar. For example, calls with progress 10 and then 40
            // set up the views once, show 10, then move the bar straight to 40.
            if (this.state != 1) {
                showPreviewState(1);
                showUpdateState(1);
            }
            if (preProgress != null) {
                preProgress.setProgress(progress);
            }
        } else if (state == 0) {
            showPreviewState(0);
        } else if (state == 2) {
            showUpdateState(2);
            showPreviewState(2);
        } else if (state == 3) {
            showPreviewState(1);
        } else if (state == 4) {
            showUpdateState(0);
        }
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void setCallback(CallbackListener callback) {
        this.callback = callback;
    }
}
