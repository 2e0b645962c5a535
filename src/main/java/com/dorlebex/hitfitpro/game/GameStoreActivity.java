/*
 * Shows the same two game grids as a standalone screen with a back button. loadGames shows a
 * loading dialog, hides the data area and runs GameDataManager.fetchGameTotal on a new thread, and
 * sync status 32 repeats this. The data callback's body is empty here. Instead, the grids are
 * filled through getWebData, which replaces the web list, and getDeviceInfo, which matches each
 * watch slot to a specific skin. Tapping a game opens GameSkinPushNewActivity without waiting for
 * a result.
 */
package com.dorlebex.hitfitpro.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.BleController;
import app.log.LogHelper;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.game.entity.GameEntity;
import com.dorlebex.hitfitpro.game.entity.GameSpaceEntity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.http.utils.leader.entity.DataGameSkin;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class GameStoreActivity extends BaseActivity implements View.OnClickListener, GameListAdapter.GameListItemClickListener, GameDataManager.GameDataCallback {


    public ConstraintLayout dataLayout;
    public TextView gameTitleView;
    public RecyclerView myGameView;
    public RecyclerView allGameView;
    public TextView tipView;
    public ImageView backButton;
    public TextView titleView;
    public List<GameEntity> myGames;
    public List<GameEntity> allGames;
    public GameListAdapter myGamesAdapter;
    public GameListAdapter allGamesAdapter;

    public GameDataManager gameManager;

    @Override
    public void getDeviceInfoError() {
        dismissLoadDialog();
    }

    @Override
    public void getWebError() {
        dismissLoadDialog();
    }

    @Override
    public void onDataCallback(List<GameEntity> webGames, List<GameEntity> watchGames) {
    }

    /**
     * For example, slot type 3 with skinNum 2 and web game 3 with skins of bin ids 1 and 2 give
     * one entry whose url is the bin 2 picture. Every game in allGames must have a non-null skin
     * list, because the inner loop iterates it directly.
     */
    public void getDeviceInfo(int[] gameTypes,List<GameSpaceEntity> gameSpaces) {
        LogHelper.logDebug("test_log","getDeviceInfo : end ");

        // myGames changes on the calling thread before the post below, while allGames is only
        // refreshed inside it.
        myGames.clear();


        // Match each watch slot to a web game skin by game type and bin id;
        // slots without a match get a placeholder entry without a picture.
        for (GameSpaceEntity gameSpace : gameSpaces) {
            boolean isTrue=false;
            for (GameEntity game : allGames) {
                for (DataGameSkin gameSkin : game.getGameSkins()) {
                    if (gameSpace.getGameType() == game.getType() && gameSpace.getSkinNum() == gameSkin.getBinId()) {
                        GameEntity gameEntity = new GameEntity();
                        gameEntity.setType(gameSpace.getGameType());
                        gameEntity.setDownloadData(game.getDownloadData());
                        gameEntity.setDescription(game.getDescription());
                        gameEntity.setPicUrl(game.getPicUrl());
                        gameEntity.setUrl(gameSkin.getSkinPic());
                        gameEntity.setFlag(gameSpace.getBinFlag());
                        gameEntity.setGameName(game.getGameName());
                        gameEntity.setGameSkins(game.getGameSkins());
                        myGames.add(gameEntity);
                        isTrue=true;
                    }
                }
            }
            if (!isTrue){
                GameEntity gameEntity = new GameEntity();
                gameEntity.setType(gameSpace.getGameType());
                gameEntity.setUrl(null);
                gameEntity.setFlag(gameSpace.getBinFlag());
                myGames.add(gameEntity);

            }
        }

        // A snapshot of allGames is taken here. The live list, which its adapter holds, is then
        // cleared and refilled from that snapshot on the main thread.
        List<GameEntity> games=new ArrayList<>();
        for (GameEntity game : allGames) {
            games.add(game);
        }


        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skips the view update once activityRun is false.
                if (activityRun) {
                    GameStoreActivity.this.dismissLoadDialog();
                    allGames.clear();
                    allGames.addAll(games);
                    myGamesAdapter.notifyDataSetChanged();
                    allGamesAdapter.notifyDataSetChanged();
                    if (allGames.size()>0||myGames.size()>0)
                        dataLayout.setVisibility(View.VISIBLE);
                }
            }});


    }

    /**
     * Replaces the web list in place without notifying the adapter. The grid redraws when
     * getDeviceInfo posts its update.
     */
    public void getWebData(List<GameEntity> gameEntities) {
        allGames.clear();
        allGames.addAll(gameEntities);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        addContentView(R.layout.activity_game_store);
        dataLayout = (ConstraintLayout) findViewByIds(R.id.layout_data);
        gameTitleView = (TextView) findViewByIds(R.id.tv_game_title);
        myGameView = (RecyclerView) findViewByIds(R.id.my_game_view);
        allGameView = (RecyclerView) findViewByIds(R.id.all_game_view);
        tipView = (TextView) findViewByIds(R.id.tv_game_tip);

        titleView = (TextView) findViewByIds(R.id.tv_title);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        gameTitleView.setText(   getString(R.string.gameSkin_myGames));
        backButton.setOnClickListener(this);
        // The lists are created before the adapters that hold them, and the callback is set before
        // loadGames starts fetching.
        myGames = new ArrayList<>();
        allGames = new ArrayList<>();
        gameManager = new GameDataManager();
        gameManager.setCallback(this);
        initMyGamesView();
        initAllGamesView();
        loadGames();

        BleController.getInstance().getSyncStore().getStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                onElegant(integer, "");
            }
        });
    }

    public final void initMyGamesView() {
        myGamesAdapter = new GameListAdapter(myGames, this, 1, this);
        GridLayoutManager layout_4 = new GridLayoutManager(this, 4);
        myGameView.setLayoutManager(layout_4);
        myGameView.setAdapter(myGamesAdapter);
    }

    public final void initAllGamesView() {
        allGamesAdapter = new GameListAdapter(allGames, this, 0, this);
        GridLayoutManager layout_3 = new GridLayoutManager(this, 3);
        allGameView.setLayoutManager(layout_3);
        allGameView.setAdapter(allGamesAdapter);
    }

    public final void loadGames() {
        // Must be called on the main thread, since it touches the dialog and the layout before
        // moving the fetch to a new thread.
        showLoadingDialog();
        dataLayout.setVisibility(View.GONE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                gameManager.fetchGameTotal();
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadDialog();
        if (dataLayout != null) {
            dataLayout.clearAnimation();
        }
    }

    @Override
    public void onItemClick(int from, int positon) {
        // Uses the same from values as the adapters: 0 for the all-games grid and 1 for the
        // installed grid. There is no BLE check, and nothing reloads on return.
        if (from == 0) {
            if (positon < allGames.size()) {
                GameEntity entity = allGames.get(positon);
                Intent intent = new Intent(this, GameSkinPushNewActivity.class);
                // applyUsingFlag runs first, so the entity sent as data already carries the
                // installed slot's flag.
                intent.putExtra("using", applyUsingFlag(entity.getType(),entity));
                intent.putExtra("data", entity);
                intent.putExtra("type", from);
                intent.putExtra("list", new Gson().toJson(myGames));
                startActivity(intent);
            }
        } else {
            if (positon < myGames.size()) {
                GameEntity entity = myGames.get(positon);
                // Only entries with both a skin picture and a skin list open. Placeholders from
                // getDeviceInfo have a null url.
                if (entity.getUrl()!=null&&entity.getGameSkins()!=null){
                    Intent intent = new Intent(this, GameSkinPushNewActivity.class);
                    intent.putExtra("using", applyUsingFlag(entity.getType(),entity));
                    intent.putExtra("data", entity);
                    intent.putExtra("type", from);
                    startActivity(intent);
                }

            }
        }
    }

    // Copies the flag of the installed game of this type onto the given entity.
    public final boolean applyUsingFlag(int type,GameEntity game){
        // True when any installed entry has this type. The first match's flag is copied onto the
        // given entity, and with no match the flag is left unchanged.
        boolean isTrue=false;
        for (GameEntity myGame : myGames) {
            if (myGame.getType()==type){
                game.setFlag(myGame.getFlag());
                isTrue=true;
                break;
            }
        }
        return isTrue;
    }

    public void onElegant(int status, Object object) {
        // Status 32 is the only value that reloads, and only while activityRun is set. The reload
        // is posted so that it runs through the handler.
        if (status == 32 && activityRun) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadGames();
                }
            });
        }
    }


}
