package dial;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.dial.view.ProgressButton;
import com.dorlebex.wowmewear.R;

import app.prefs.DisplayUtil;
import gameskin.GameSkin;

/**
 * Progress dialog of a game-skin push. Showing it in mode 0 starts the push of its skin; the
 * screen then feeds it progress and status texts from the sync events. Taps on the progress
 * button (pb_watch) and the hide button (iv_hide) go to the screen's listener.
 */
public class DialPushDialog extends Dialog {

    public final Context context;
    public final String title;
    public final GameSkin gameSkin;
    public final View.OnClickListener clickListener;

    public ProgressButton progressButton;
    public TextView titleText;
    public TextView statusText;
    public ImageView hideButton;

    /** 0 while a push runs, 1 once it has ended. */
    public int mode;
    public int progress;
    public String status = "";
    public boolean touchCancelable;
    public boolean pushStarted;

    public DialPushDialog(Context context, String title, GameSkin gameSkin, int themeResId,
                          View.OnClickListener clickListener) {
        super(context, themeResId);
        this.context = context;
        this.title = title;
        this.gameSkin = gameSkin;
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, R.layout.dialog_game_skin_push, null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DisplayUtil.getInstance().dp2pxByDpi(280, context);
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
        progressButton = view.findViewById(R.id.pb_watch);
        titleText = view.findViewById(R.id.tv_title);
        statusText = view.findViewById(R.id.tv_status);
        hideButton = view.findViewById(R.id.iv_hide);
        titleText.setText(title);
        progressButton.setOnClickListener(clickListener);
        hideButton.setOnClickListener(clickListener);
        applyState();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mode == 0 && !pushStarted) {
            pushStarted = true;
            DialPushState.getInstance().startPush(gameSkin);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        if (mode == 0) {
            pushStarted = false;
            progress = 0;
            touchCancelable = false;
        }
        applyState();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progressButton != null) {
            progressButton.setProgress(progress);
        }
    }

    /** state: 1 waiting, 2 sending, 3 done, 4 failed (retry); text is what the dialog shows. */
    public void updateStatus(int state, String text) {
        this.status = text;
        if (statusText != null) {
            statusText.setText(text);
        }
    }

    /** Whether the back key and a tap outside close the dialog. */
    public void setTouchCancelable(boolean cancelable) {
        this.touchCancelable = cancelable;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void close() {
        dismiss();
    }

    private void applyState() {
        setCancelable(touchCancelable);
        setCanceledOnTouchOutside(touchCancelable);
        if (progressButton != null) {
            progressButton.setProgress(progress);
            statusText.setText(status);
        }
    }
}
