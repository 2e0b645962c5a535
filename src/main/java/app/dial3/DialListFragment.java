/*
 * Shows a grid of watch faces and two toolbar actions for the bound device. onCreateView binds the
 * views and onResume then builds the grid adapter once over the shared dialList. A tap on a grid
 * item turns that entry into a WatchFaceStyleItem and opens a confirm dialog. Coming back to the
 * foreground, whether by resume or by being un-hidden, calls refreshData.
 */
package app.dial3;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.adapter2.DialIconAdapter;
import app.log.LogHelper;
import app.ble.BleController;
import app.util2.DialogManager;
import app.watchface.DialItemClickListener;
import ui.base.TrackingFragment;

import com.dorlebex.hitfitpro.dial.NewMyWatchFaceActivity;
import com.dorlebex.hitfitpro.dial.WatchFaceRankActivity;
import com.dorlebex.http.utils.ble.entity.WatchFaceStyleItem;
import com.dorlebex.http.utils.dial.entity.DialInfoBean;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DialListFragment extends TrackingFragment implements View.OnClickListener {
    public TextView titleView;
    public View backView;
    public ConstraintLayout noDataLayout;
    public GridView dialGrid;
    public DialIconAdapter dialAdapter;
    /**
     * Backing list handed to the adapter by reference, so the adapter and the click handler read
     * the same entries.
     */
    public List<DialInfoBean.DataItem> dialList = new ArrayList<>();

    @Override
    public void initAnalytics() {
        // The null check makes the adapter get built only on the first resume. dialGrid must
        // already be set, which onCreateView does before onResume runs.
        if (dialAdapter == null) {
            dialAdapter = new DialIconAdapter(dialList, getSafeContext(), new DialItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    // Guards against a tap index that no longer fits the list, for example after
                    // the list shrank. Such a tap is ignored.
                    if (dialList.size() > index) {
                        DialInfoBean.DataItem dialInfo = dialList.get(index);
                        final WatchFaceStyleItem item = new WatchFaceStyleItem();
                        item.setPicUrl(dialInfo.getImgUrl());
                        item.setName("");
                        item.setBinMd5("");
                        item.setBinUrl(dialInfo.getBinUrl());
                        item.setCount(0);
                        // Divides the binary size by 1024 to express it in kilobytes, with a "Kb"
                        // suffix for display.
                        item.setVolume(dialInfo.getBinSize() / 1024 + "Kb");
                        item.setTime(System.currentTimeMillis());
                        item.setDiy(false);
                        item.setAI(false);
                        showHistoryDialog(item);
                    }
                }
            });
            dialGrid.setAdapter(dialAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_rank) {
            // The ranking screen needs a bound device. Without one, the user gets a toast telling
            // them to connect or to run a firmware update.
            if (BleController.getInstance().hasBoundDevice()) {
                Intent intent = new Intent(getSafeContext(), WatchFaceRankActivity.class);
                startActivity(intent);
            } else {
                BleController.getInstance().showDfuOrConnectToast(getSafeContext());
            }
        } else if (id == R.id.iv_share) {
            Intent intent = new Intent(getSafeContext(), NewMyWatchFaceActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dial_ht, container, false);
        noDataLayout = view.findViewById(R.id.layout_noDataTip);
        dialGrid = view.findViewById(R.id.gv_dial_list);
        titleView = view.findViewById(R.id.tv_title);
        backView = view.findViewById(R.id.iv_back);
        // The back arrow is hidden because this screen has no parent screen to return to.
        backView.setVisibility(View.GONE);
        titleView.setText(R.string.guide_watchfaceTitle);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checks registration first, so unregister is only called when this fragment was
        // registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogHelper.logDebug("ruken", "onHiddenChanged: ");
        // Showing a fragment with show/hide transactions does not call onResume, so the refresh is
        // triggered here. Any exception from the refresh is caught and only printed.
        if (!hidden) {
            try {
                onShownAgain();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("ruken", "onResume");
        initAnalytics();
        refreshData();
    }

    public final void showHistoryDialog(WatchFaceStyleItem dialInfo) {
        // Returns early when the fragment is detached, since the dialog needs a host activity.
        if (getActivity() == null) {
            return;
        }
        DialogManager.getInstance().showTipDialog(getActivity(), getString(R.string.dialPush_historyTip), getString(R.string.dialog_cancel), getString(R.string.dialog_action));
        // Both buttons only dismiss the open dialogs.
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    public final void onShownAgain() {
        refreshData();
    }

    public final void refreshData() {
    }
}
