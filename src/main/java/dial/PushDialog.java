/*
 * Keeps progress, status text and push state in fields as well as in its views, so values set
 * before onCreate, while the views are still null, reach the screen once the layout is inflated.
 * onStart starts the push through DialPushState at most once per instance while state is 0.
 * setState lets the dialog be closed only when state is not 0.
 */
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
 * Progress dialog of the older game-skin screen. Showing it in state 0 starts the push of its
 * skin; the screen feeds it progress and status texts. Taps on the progress button (pb_watch) and
 * the hide button (iv_hide) go to the screen's listener.
 */
public class PushDialog extends Dialog {

    public final Context context;
    public final GameSkin gameSkin;
    public final View.OnClickListener clickListener;

    public ProgressButton progressButton;
    public TextView statusText;
    public ImageView hideButton;

    /** 0 while a push runs, 1 once it has ended (the dialog may then be closed). */
    public int state;
    public int progress;
    public String status = "";
    /**
     * Set on the first onStart in state 0 and never cleared in this class, so showing the dialog
     * again does not send the skin a second time.
     */
    public boolean pushStarted;

    public PushDialog(Context context, GameSkin gameSkin, int themeResId, View.OnClickListener clickListener) {
        super(context, themeResId);
        this.context = context;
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
        statusText = view.findViewById(R.id.tv_status);
        hideButton = view.findViewById(R.id.iv_hide);
        progressButton.setOnClickListener(clickListener);
        hideButton.setOnClickListener(clickListener);
        // Restores values set before the views existed; until then setProgress and setStatusText
        // only update the fields.
        progressButton.setProgress(progress);
        statusText.setText(status);
        setState(state);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show, which is why the pushStarted guard is needed.
        if (state == 0 && !pushStarted) {
            pushStarted = true;
            DialPushState.getInstance().startPush(gameSkin);
        }
    }

    public void setState(int state) {
        this.state = state;
        // Any state other than 0 counts as ended: state 0 blocks Back and outside taps during the
        // push, and state 1 allows both.
        boolean ended = state != 0;
        setCancelable(ended);
        setCanceledOnTouchOutside(ended);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progressButton != null) {
            progressButton.setProgress(progress);
        }
    }

    public void setStatusText(String text) {
        this.status = text;
        if (statusText != null) {
            statusText.setText(text);
        }
    }
}
