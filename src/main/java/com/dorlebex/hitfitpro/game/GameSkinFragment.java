/*
 * Shows the game skin page inside a fragment: a four-column grid of games installed in the watch
 * slots and a three-column grid of all web games. A GameDataManager created in initViews fetches
 * on background threads and reports through the GameDataCallback methods, which post the new lists
 * to the main thread. Tapping a game opens GameSkinPushNewActivity through resultLauncher.
 * Returning from that screen, or showing the fragment again, starts a fresh load, and each load
 * runs only when the watch reports the game skin feature.
 */
package com.dorlebex.hitfitpro.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.BleController;
import app.device.battery.FeatureFlags;
import app.log.LogHelper;
import contract.StartActivityForResultContract;
import ui.base.TrackingFragment;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.ble.entity.ModuleOtherType;
import com.dorlebex.hitfitpro.game.entity.GameEntity;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import skin.support.content.res.SkinCompatResources;

public class GameSkinFragment extends TrackingFragment implements View.OnClickListener, GameListAdapter.GameListItemClickListener, GameDataManager.GameDataCallback {


    public ConstraintLayout dataLayout;
    public TextView gameTitleView;
    public RecyclerView myGameView;
    public RecyclerView allGameView;
    public TextView tipView;
    public ImageView backButton;
    public TextView titleView;
    /**
     * These are the same list objects the adapters hold, so they are refilled in place and never
     * reassigned after initViews.
     */
    public List<GameEntity> myGames;
    public List<GameEntity> allGames;
    public GameListAdapter myGamesAdapter;
    public GameListAdapter allGamesAdapter;
    public GameDataManager gameManager;


    /**
     * Any return from the skin screen, whatever its result code, reloads both the web and the
     * watch data.
     */
    public ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new StartActivityForResultContract(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult o) {
                    loadGameWebConfig();
                }
            });
    public HashMap extras = new HashMap();


    @Override
    public void getDeviceInfoError() {
        dismissDelayed();
        dataLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Re-reads only the watch slots and keeps the cached web list.
        gameManager.fetchWatchGameConfig();
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View inflate = inflater.inflate(R.layout.activity_game_store, container, false);
        initViews(inflate);
        // The observer is tied to the activity's lifecycle, not to the fragment's view.
        BleController.getInstance().getSyncStore().getStatusLiveData().observe(getActivity(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                onRefreshEvent(integer, "");
            }
        });
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        dismissDelayed();
        if (dataLayout != null) {
            dataLayout.clearAnimation();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                LogHelper.logDebug("game_dbg","*************  12345");
                // On becoming visible, the reload runs after 1000 ms and is skipped if the
                // fragment has no activity by then.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity()!=null){
                            loadGameWebConfig();
                        }
                    }
                },1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final boolean isGameSkinEnabled() {
       // Called on the loader thread. When it returns false, no fetch happens and the grids keep
       // what they last showed.
       return FeatureFlags.hasOtherFeature(ModuleOtherType.GAME_SKIN.value());
    }

    @Override
    public void onItemClick(int from, int positon) {
        // from is the mode each adapter was built with: 0 for the all-games grid and 1 for the
        // installed grid. Without a BLE link nothing opens, and a toast is shown instead.
        if (!BleController.getInstance().isBleConnected()) {
            BleController.getInstance().showDfuOrConnectToast(getActivity());
            return;
        }
        if (from == 0) {
            if (positon < allGames.size()) {
                GameEntity entity = allGames.get(positon);
                Intent intent = new Intent(getSafeContext(), GameSkinPushNewActivity.class);
                // applyUsingFlag runs before the entity is put in the intent, so data carries the
                // installed slot's flag. For example, tapping web game type 3 while slot 3 has
                // flag f sends using=true and an entity with flag f.
                intent.putExtra("using", applyUsingFlag(entity.getType(), entity));
                intent.putExtra("data", entity);
                intent.putExtra("type", from);
                // The installed list travels as JSON so the next screen sees every slot.
                intent.putExtra("list", new Gson().toJson(myGames));
                resultLauncher.launch(intent);
            }
        } else {
            if (positon < myGames.size()) {
                GameEntity entity = myGames.get(positon);
                // Placeholders for slot types with no web game have a null url, so they cannot be
                // opened.
                if (entity.getUrl() != null && entity.getGameSkins() != null) {
                    Intent intent = new Intent(getSafeContext(), GameSkinPushNewActivity.class);
                    intent.putExtra("using", applyUsingFlag(entity.getType(), entity));
                    intent.putExtra("data", entity);
                    intent.putExtra("type", from);
                    resultLauncher.launch(intent);
                }

            }
        }
    }

    @Override
    public void onDataCallback(List<GameEntity> webGames, List<GameEntity> watchGames) {
        // May be called from a background thread, so every list and view change happens on the
        // handler. Both lists are cleared and refilled in place because the adapters reference
        // them. The layout is shown when either list has items and is never hidden here.
        handler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    if (activity != null) {
                        GameSkinFragment.this.dismissDelayed();

                        allGames.clear();

                        allGamesAdapter.notifyDataSetChanged();

                        allGames.addAll(webGames);
                        myGames.clear();
                        myGamesAdapter.notifyDataSetChanged();
                        myGames.addAll(watchGames);
                        LogHelper.logDebug("game_dbg**", "run:  *************  " + myGames.size() + " " + allGames.size());
                        myGamesAdapter.notifyDataSetChanged();
                        allGamesAdapter.notifyDataSetChanged();
                        if (allGames.size() > 0 || myGames.size() > 0)
                            dataLayout.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){

                }
            }
        });

    }

    // Copies the flag of the installed game of this type onto the given entity.
    public final boolean applyUsingFlag(int type, GameEntity game) {
        // Returns whether any installed game has this type. As a side effect, it overwrites the
        // entity's flag with the first match's flag; with no match, the flag is left as it was.
        boolean isTrue = false;
        for (GameEntity myGame : myGames) {
            if (myGame.getType() == type) {
                game.setFlag(myGame.getFlag());
                isTrue = true;
                break;
            }
        }
        return isTrue;
    }

    @Override
    public void getWebError() {
        dismissDelayed();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    public final void initAllGamesView() {
        // Mode 0 is what onItemClick receives as from for taps in this grid.
        allGamesAdapter = new GameListAdapter(allGames, getSafeContext(), 0, this);
        GridLayoutManager layout_3 = new GridLayoutManager(getSafeContext(), 3);
        allGameView.setLayoutManager(layout_3);
        allGameView.setAdapter(allGamesAdapter);
    }

    public final void loadGameWebConfig() {
        LogHelper.logDebug("game_dbg","*************  123");

        // The fetch moves to a new thread because fetchGameTotal reads the caches and starts the
        // request synchronously. Its results arrive through the callback methods.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogHelper.logDebug("test_log","getGameWebConfig: start ");

                if (isGameSkinEnabled()) {
                    gameManager.fetchGameTotal();
                }
            }
        }).start();
    }


    public final void initMyGamesView() {
        myGamesAdapter = new GameListAdapter(myGames, getSafeContext(), 1, this);
        GridLayoutManager layout_4 = new GridLayoutManager(getSafeContext(), 4);
        myGameView.setLayoutManager(layout_4);
        myGameView.setAdapter(myGamesAdapter);
    }

    public void initViews(View inflate) {
        super.initAnalytics();
        dataLayout = (ConstraintLayout) inflate.findViewById(R.id.layout_data);
        gameTitleView = (TextView) inflate.findViewById(R.id.tv_game_title);
        myGameView = (RecyclerView) inflate.findViewById(R.id.my_game_view);
        allGameView = (RecyclerView) inflate.findViewById(R.id.all_game_view);
        tipView = (TextView) inflate.findViewById(R.id.tv_game_tip);

        titleView = (TextView) inflate.findViewById(R.id.tv_title);
        backButton = (ImageView) inflate.findViewById(R.id.iv_back);
        backButton.setVisibility(View.GONE);

        titleView.setTextColor(SkinCompatResources.getColor(getActivity(), R.color.nav_text_color));
        gameTitleView.setText(getString(R.string.gameSkin_myGames));
        titleView.setText(getString(R.string.gameSkin_title));
        backButton.setOnClickListener(this);
        // Order matters here. The lists must exist before the adapters are built on them, and the
        // manager needs its callback before loadGameWebConfig runs, or the first results go
        // unreported.
        myGames = new ArrayList<>();
        allGames = new ArrayList<>();
        gameManager = new GameDataManager();
        gameManager.setCallback(this);
        initMyGamesView();
        initAllGamesView();
        LogHelper.logDebug("game_dbg","*************  1234567");
        loadGameWebConfig();

    }

    public void onRefreshEvent(int status, Object object) {
        if (status == 32 && getActivity() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    LogHelper.logDebug("game_dbg","*************  12");
                }
            });
        }
    }


}
