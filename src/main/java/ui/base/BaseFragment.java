package ui.base;

/**
 * Base of the main screen's themed page fragments (the home page of each theme). The host tells
 * every page it has shown when the theme changes back, through onLoadingHidden.
 */
public class BaseFragment extends TrackingFragment {

    /** True while the fragment is attached to its activity and its views exist. */
    public boolean isReady() {
        return isAdded() && getActivity() != null && getView() != null;
    }

    /** Called when the host hides its loading state and returns to the default theme. */
    public void onLoadingHidden() {
    }
}
