/*
 * Lists the user's own watch faces in a horizontal RecyclerView and links to the download history,
 * purchase list and liked list. initWatchList fills the list from WatchFaceManager's
 * getNewGalvoVia data, and the adapter receives this activity as its listener. onCallBacK opens
 * the tapped style brief in WatchFaceItemActivity. onGridCallBack handles entries of historyDials
 * and chooses between the DIY editor, an authorization prompt, the dial detail screen and a
 * DialDfuManager dialog. The three list buttons share target screens and differ only by the type
 * extra: 0, 1 or 2.
 */
package com.dorlebex.hitfitpro.dial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.DialStyleAdapter;
import app.ble.BleController;
import app.dial2.WatchFaceManager;
import app.prefs.PrefsHelper;
import app.sync3.DialDfuManager;
import app.util2.DialogManager;
import app.watchface.GridCallback;
import app.watchface.PairCallback;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingActivity;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingStore;
import com.dorlebex.http.utils.ble.entity.WatchFaceClassMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceStyleItem;
import com.dorlebex.wowmewear.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import constants.IntentKeys;

import skin.support.content.res.SkinCompatResources;

/**
 * 本地表盘列表
 */
public class MyWatchActivity extends BaseActivity implements GridCallback, View.OnClickListener, PairCallback {
    public ImageView ivBack;
    public TextView tvTitle;
    public TextView tvWatchTitle;
    public RecyclerView rvWatch;
    public ConstraintLayout layoutNewWatch;
    /**
     * This list is indexed by the top argument of onGridCallBack, so that index has to fall within
     * it.
     */
    public List<WatchFaceStyleItem> historyDials = new ArrayList<>();
    public DialStyleAdapter watchAdapter;
    public TextView tvDownload;
    public TextView tvILike;
    public TextView tvPurchaseHistory;
    public TextView tvSetup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_watch);
        ivBack = findViewByIds(R.id.iv_back);
        ivBack.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        tvTitle = findViewByIds(R.id.tv_title);
        tvWatchTitle = findViewByIds(R.id.tv_watchTitle);
        layoutNewWatch = findViewByIds(R.id.layout_newWatch);
        rvWatch = findViewByIds(R.id.rly_watch);
        tvDownload = findViewByIds(R.id.tv_download);
        tvPurchaseHistory = findViewByIds(R.id.tv_purchase_history);
        tvILike = findViewByIds(R.id.tv_i_like);
        tvSetup = findViewByIds(R.id.tv_setup);

        tvSetup.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
        tvTitle.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        ivBack.setOnClickListener(this);
        tvDownload.setOnClickListener(this);
        tvPurchaseHistory.setOnClickListener(this);
        tvILike.setOnClickListener(this);
        tvTitle.setText(getResources().getString(R.string.dial_local_mine));
        // The setup action is hidden on this screen, and the title shows the local dial label.
        tvSetup.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        initWatchList();

    }

    public final void initWatchList() {
        List<WatchFaceClassMessage> classifies = WatchFaceManager.getInstance().getClassifies2();
        // The adapter is built only when getClassifies2 returns a non-empty list, even though its
        // items come from getNewGalvoVia. With no classifies, the RecyclerView has no adapter and
        // shows nothing.
        if (classifies != null && classifies.size() > 0) {

            watchAdapter = new DialStyleAdapter(this, WatchFaceManager.getInstance().getNewGalvoVia(), this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvWatch.setAdapter(watchAdapter);
            rvWatch.setLayoutManager(layoutManager);
            rvWatch.setItemAnimator(new DefaultItemAnimator());
        }

    }

    @Override
    public void onCallBacK(int position, int top) {
        // Only top is used. It indexes getStyleBriefs of getNewGalvoVia, the same source the
        // adapter was given. The brief is passed as a Serializable under "WatchFaceMessage", with
        // isDiy set to false.
        Intent intent = new Intent(this, WatchFaceItemActivity.class);
        intent.putExtra("isDiy", false);
        intent.putExtra("WatchFaceMessage", (Serializable) WatchFaceManager.getInstance().getNewGalvoVia().getStyleBriefs().get(top));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_download) {
            Intent intent = new Intent(this, MyWatchHistoryActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
        } else if (view.getId() == R.id.tv_purchase_history) {
            Intent intent = new Intent(this, PurchaseOrLikeListActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, PurchaseOrLikeListActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        }
    }

    @Override
    public void onGridCallBack(int position, int top, boolean b) {

        // Only top is read; position and b are ignored. DIY entries go through the same
        // near-device authorization and DIY-support checks as the creation screen, and they also
        // pass isHistory and the dial itself.
        if (historyDials.get(top).isDiy()) {
            if (AuthorizationSettingStore.getInstance().getSettings().getNearDeviceAllowed()) {
                if (BleController.getInstance().isNewDiySupported()) {
                    Intent intent = new Intent(this, WatchFaceItemDiyActivity.class);
                    intent.putExtra("isDiy", true);
                    intent.putExtra("isHistory", true);
                    intent.putExtra("HistoryDial", historyDials.get(top));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, WatchFaceItemActivity.class);
                    intent.putExtra("isDiy", true);
                    intent.putExtra("isHistory", true);
                    intent.putExtra("HistoryDial", historyDials.get(top));
                    startActivity(intent);
                }


            } else {
                DialogManager.getInstance().showTipDialog(this, getString(R.string.authorieSet_diyDialColseTip),
                        getString(R.string.dialog_cancel), getString(R.string.notice_setting));
                DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(MyWatchActivity.this, AuthorizationSettingActivity.class);
                        startActivity(intent);

                    }
                });
            }
        } else {
            Intent intent = new Intent(this, WatchFaceItemActivity.class);
            intent.putExtra("isDiy", false);
            intent.putExtra("isHistory", true);
            intent.putExtra("HistoryDial", historyDials.get(top));
            // A non-DIY entry opens the detail screen only when the stored DIAL_LIST holds more
            // than one item. With a null list, or one with zero or one items, DialDfuManager shows
            // its watch face dialog for the entry instead, and the prepared intent goes unused.
            List<?> unlockDials = (List<?>) PrefsHelper.getObject(HitFitApplication.getInstance(), IntentKeys.DIAL_LIST);

            if (unlockDials != null && unlockDials.size() > 1) {
                startActivity(intent);
            } else {
                DialDfuManager.getInstance().showWatchFaceDialog(historyDials.get(top), this);
            }
        }
    }
}
