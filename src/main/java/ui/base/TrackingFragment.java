package ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

/**
 * Base of the main screens' fragments. It keeps the host activity and a main-thread handler,
 * gives a context that is never null, sends analytics events through the host
 * {@link BaseActivity} (which adds the user's properties) and shows the host's loading dialog.
 */
public class TrackingFragment extends Fragment {

    /** The host activity while attached, else null. */
    public Activity activity;
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /** The host's context; the application once the fragment is detached. */
    public Context getSafeContext() {
        Context context = getContext();
        return context != null ? context : HitFitApplication.getInstance();
    }

    /** The host's context, or null when the fragment is not attached. */
    public Context getHostContext() {
        return getContext();
    }

    /** Sets up the screen once its views exist; subclasses extend it. */
    public void initAnalytics() {
    }

    public void logEvent(String event) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).sendFirebase(event);
        }
    }

    public void logEventWithBundle(String event, Bundle bundle) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).sendFirebase(event, bundle);
        }
    }

    public void showLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingDialog();
        }
    }

    /** Closes the loading dialog (the host closes it one second later). */
    public void dismissDelayed() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoadDialog();
        }
    }
}
