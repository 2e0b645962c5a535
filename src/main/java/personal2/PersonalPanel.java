/*
 * Base for the personal-page panels. It holds the inflated root view, context, activity and a
 * PanelListener, and forwards named actions to that listener. update and onResume are empty
 * defaults; init and handleEvent have no usable base behaviour.
 */
package personal2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class PersonalPanel{
    public Context context;
    public Activity activity;
    public View rootView;
    public PanelListener listener;

    public PersonalPanel(View rootView, Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.rootView = rootView;
    }

    public void setListener(PanelListener listener) {
        this.listener = listener;
    }


    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }

    public View getRootView() {
        return rootView;
    }

    public interface PanelListener {
        void onAction(String action, Object target, Bundle bundle);
    }

    public void init() {
        // No base implementation; calling it throws.
        throw null;
    }

    public void update(int step, Object body) {

    }

    public void notifyAction(String action) {
        // Actions sent before setListener are dropped; the target passed on is always an empty
        // string.
        if (listener != null) {
            listener.onAction(action, "", null);
        }
    }

    public void notifyActionWithData(String action, Bundle bundle) {
        if (listener != null) {
            listener.onAction(action, "", bundle);
        }
    }

    public void handleEvent() {
        // No base implementation; calling it throws.
        throw null;
    }

    public void onResume() {

    }

}
