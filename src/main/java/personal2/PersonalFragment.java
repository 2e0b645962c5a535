/*
 * Hosts the personal page by creating one of three panel classes, chosen by the page style that
 * FontUtils reports. The chosen panel's root view goes into the fragment's content layout. Named
 * actions from the panel are forwarded to analytics logging. BLE sync state changes are passed to
 * the panel's update. Level events arrive on the main thread through EventBus, which is registered
 * after the panel exists and unregistered when the view is destroyed.
 */
package personal2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.entity.Level;
import app.log.LogHelper;
import app.font.FontUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ui.base.TrackingFragment;

public class PersonalFragment extends TrackingFragment {
    public PersonalPanel presenter;

    @Override
    public void initAnalytics() {
        super.initAnalytics();
        // presenter must already be set, which onCreateView does before calling this; the base
        // PersonalPanel init throws, so the chosen panel has to supply its own.
        presenter.init();
        // The check prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Nullable
    @Override
    public View onCreateView(
            @NotNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_personal, container, false);
        // Styles 2 and 3 each get their own layout and panel class; any other value falls back to
        // the default panel.
        if (getPageStyle() == 2) {
            presenter = new PersonalHeaderCard(
                    inflater.inflate(R.layout.fragment_side_personal2, container, false),
                    getActivity(), getActivity());
        } else if (getPageStyle() == 3) {
            presenter = new SideMenuHolder(
                    inflater.inflate(R.layout.fragment_side_personal3, container, false),
                    getActivity(), getActivity());
        } else {
            presenter = new PersonalViewHolder(
                    inflater.inflate(R.layout.fragment_side_personal, container, false),
                    getActivity(), getActivity());
        }
        ((ConstraintLayout) root.findViewById(R.id.layout_content)).addView(presenter.getRootView());

        presenter.setListener((action, target, bundle) -> handleAction(action, target, bundle));
        initAnalytics();

        // The observer is tied to the activity's lifecycle; each new sync state is forwarded as
        // the step with an empty body.
        BleController.getInstance().getSyncStore().getStateData().observe(getActivity(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer type) {
                updatePanel(type, "");
            }
        });

        return root;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in initAnalytics, so Level events stop reaching this fragment
        // once its view is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(Level level) {
        LogHelper.logDebug("app_test", "onEventMessage1:  ** " + level.getLevel());
        // The base handleEvent throws, so the active panel must override it.
        presenter.handleEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    private void handleAction(String action, Object target, Bundle bundle) {
        // The target argument is ignored; only the action name and the optional bundle reach
        // analytics.
        if (bundle != null) {
            logEventWithBundle(action, bundle);
        } else {
            logEvent(action);
        }
    }

    public int getPageStyle() {
        return FontUtils.getInstance().getStyle();
    }

    public void updatePanel(int step, Object body) {
        presenter.update(step, body);
    }



}
