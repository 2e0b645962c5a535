/*
 * Builds the spinner dialog entirely in code at creation time: a bare ProgressBar as content, laid
 * on a see-through, centred window under the app's Dialog style.
 */
package ui.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.ProgressBar;

import com.dorlebex.wowmewear.R;

/** Small centred spinner shown while a screen waits for the watch or the network. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(getContext()));
        Window window = getWindow();
        if (window != null) {
            // Clearing the window background leaves only the spinner visible instead of a themed
            // dialog frame behind it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
        }
        // Only taps outside are blocked here; whether the back key can cancel is not changed by
        // this class.
        setCanceledOnTouchOutside(false);
    }
}
