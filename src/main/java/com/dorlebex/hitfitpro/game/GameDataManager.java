/*
 * Combines the list of games offered by the web service with the game slots reported by the watch,
 * and hands both to a GameDataCallback. fetchGameTotal first publishes whatever is cached. It then
 * requests the web list, caches it and calls fetchWatchGameConfig, which reads the watch slots on
 * a new thread, caches them and publishes again. Both lists are kept as JSON in preferences, so
 * publishGameData always works on the last cached copies. Listener calls can therefore arrive on
 * background threads.
 */
package com.dorlebex.hitfitpro.game;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.ble.sdk.ht.entity.HTGameSpace;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.game.entity.GameEntity;
import com.dorlebex.hitfitpro.game.entity.GameSpaceEntity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.leader.entity.GetGameTotal;

import app.ble.BleController;
import app.log.LogHelper;
import app.prefs.PrefsHelper;
import app.util.PreferenceStore;
import app.util2.FormatUtils;
import app.util2.LanguageUtils;
import app.rank.GameRankApi;
import api.ApiCallbacks;
import callback.DataCallback;
import account.AccountManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameDataManager  {

    public static int counter;

    /**
     * Cleared and refilled by buildGameEntities with the type of each web game that matched a
     * slot, each mapped to 1.
     */
    public HashMap typeSeen=new HashMap();

    public void setCallback(GameDataCallback callback) {
        this.listener = callback;
    }

    /**
     * Receives all results and errors. Every call site checks it for null, so with no listener the
     * loading and caching still run but nothing is reported.
     */
    public GameDataCallback listener;

    /**
     * Both loaders fall back to empty lists on blank or unparsable text. Empty caches therefore
     * still lead to a callback with empty lists whenever a listener is set.
     */
    public final void publishGameData() {
        List<GameSpaceEntity> gameSpaces = loadGameSpaces();
        List<GameEntity> allGames = loadWebGames();
        if (gameSpaces != null &&allGames!= null&&listener != null) {
            List<GameEntity> myGames = buildGameEntities(allGames, gameSpaces);
            // markWatchedGames changes allGames in place and returns the same list, so games and
            // allGames are one object here. myGames must be built first, since the marks are read
            // from it.
            List<GameEntity> games =markWatchedGames(allGames,myGames);
            listener.onDataCallback(games, myGames);
        }
    }




    /**
     * index must lie within the cached slot list, or remove throws; with an empty cache every
     * index throws. Removing and re-adding at the same index keeps the slot order, which
     * buildGameEntities follows when it builds the watch list.
     */
    public void updateGameSpace(int index, int gameType,int skinNum) {
        List<GameSpaceEntity> gameSpaces = loadGameSpaces();
        GameSpaceEntity gameSpace = gameSpaces.remove(index);
        gameSpace.setGameType(gameType);
        gameSpace.setSkinNum(skinNum);
        gameSpaces.add(index, gameSpace);
        cacheGameSpaces(gameSpaces);
    }

    // Builds one entry per watch slot from the web game of the same type;
    // slots whose type is unknown get a placeholder entry without a picture.
    public final List<GameEntity> buildGameEntities(List<GameEntity> allGames, List<GameSpaceEntity> gameSpaces) {
        typeSeen.clear();
        List<GameEntity> myGames = new ArrayList<>();
        for (GameSpaceEntity gameSpace : gameSpaces) {
            boolean isTrue=false;
            // Every web game of the slot's type adds an entry, so duplicate types in the web list
            // give a slot more than one entry. For example, slots [3, 7] with web types [3, 5]
            // give an entry for 3 that carries the web picture, links and skins, then a
            // placeholder for 7.
            for (GameEntity game : allGames) {
                    if (gameSpace.getGameType() == game.getType()  ) {
                        GameEntity gameEntity = new GameEntity();
                        gameEntity.setType(gameSpace.getGameType());
                        gameEntity.setDownloadData(game.getDownloadData());
                        gameEntity.setDescription(game.getDescription());
                        gameEntity.setPicUrl(game.getPicUrl());
                        gameEntity.setUrl(game.getUrl());
                        gameEntity.setFlag(gameSpace.getBinFlag());
                        gameEntity.setGameName(game.getGameName());
                        gameEntity.setGameSkins(game.getGameSkins());
                        myGames.add(gameEntity);
                        typeSeen.put(game.getType(),1);
                        isTrue = true;
                    }
            }
            if (!isTrue) {
                GameEntity gameEntity = new GameEntity();
                gameEntity.setType(gameSpace.getGameType());
                gameEntity.setUrl(null);
                gameEntity.setFlag(gameSpace.getBinFlag());
                myGames.add(gameEntity);

            }
        }

        return myGames;
    }

    // Marks every web game that is also installed on the watch.
    public final List<GameEntity> markWatchedGames(List<GameEntity> allGames, List<GameEntity> myGames) {
        // Each element is taken out, has hasWatch reset and set again, then goes back at the same
        // index, so the loop index stays aligned and the order and size are kept. With web types
        // [3, 5] and watch entries [3, 7], game 3 ends true and game 5 ends false. Placeholder
        // type 7 has no web game to mark.
        for (int i = 0; i < allGames.size(); i++) {
            GameEntity remove = allGames.remove(i);
            remove.setHasWatch(false);
            for (GameEntity myGame : myGames) {
                if (remove.getType() == myGame.getType()) {
                    remove.setHasWatch(true);
                }
            }
            allGames.add(i, remove);
        }
        return allGames;
    }

    /**
     * Parses the slot list that cacheGameSpaces writes under the same key and store. Blank text or
     * a JsonSyntaxException gives a new empty list.
     */
    public List<GameSpaceEntity> loadGameSpaces() {

        String gameStr = PrefsHelper.getString2(HitFitApplication.getInstance(), "GAME_TYPE2", "");

        if (!FormatUtils.isBlank(gameStr)) {

            Type type = new TypeToken<List<GameSpaceEntity>>() {}.getType();
            try {
                return new Gson().fromJson(gameStr, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }



    /**
     * Works like loadGameSpaces, but for the list cacheWebGames writes. That list uses a different
     * preference store, so each key and store pair must stay matched with its writer.
     */
    public final List<GameEntity> loadWebGames() {
        String gameStr = PreferenceStore.getString(HitFitApplication.getInstance(), "game_data_web", "");
        if (!FormatUtils.isBlank(gameStr)) {
            Type type = new TypeToken<List<GameEntity>>() {}.getType();
            try {
                List<GameEntity> arrayList = new Gson().fromJson(gameStr, type);
                return arrayList;
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }


    /**
     * Does nothing, and reports nothing, when the controller has no device web info. Otherwise the
     * cached data is published first so the screen can fill before the request answers. The
     * request is keyed by project id, language index and firmware version.
     */
    public void fetchGameTotal(){
        DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
        if ( deviceWebInfo!= null) {
            publishGameData();
            LogHelper.logDebug("test_log","getGameTotal: start ");
             new GameRankApi().getGameTotal(deviceWebInfo.getProjectId(),LanguageUtils.getLanguageIndex(), BleController.getInstance().getFirmwareVersionString(), new ApiCallbacks.ResponseCallback() {

                @Override
                public <T> void onError(T result) {
                    if (listener != null) {
                        listener.getWebError();
                    }
                }

                @Override
                public <T> void onSuccess(T result) {
                    // A null success result is ignored without any callback, which leaves the
                    // earlier published data in place.
                    if (result != null) {
                        GetGameTotal getGameTotal = (GetGameTotal) result;
                        List<GameEntity> list = new ArrayList<>();
                        List<GetGameTotal.DataItem> data2 = getGameTotal.getData2();
                        if (data2!=null&&data2.size()>0)
                            for (GetGameTotal.DataItem gameItem : data2) {
                                GameEntity game = new GameEntity();
                                game.setType(gameItem.getGameId());
                                // The first skin's picture becomes the url. A game with no skins
                                // keeps no url, and the screens do not open installed entries that
                                // lack one.
                                if(gameItem.getGameSkins()!=null&&gameItem.getGameSkins().size()>0)
                                    game.setUrl(gameItem.getGameSkins().get(0).getSkinPic());
                                game.setGameSkins(gameItem.getGameSkins());
                                game.setDescription(gameItem.getDescription());
                                game.setDownloadData(gameItem.getDownloadData());
                                game.setPicUrl(gameItem.getGamePic());
                                game.setGameName(gameItem.getGameName());
                                list.add(game);
                            }

                        // The web list must be cached before the watch read starts, because the
                        // publishGameData call at the end of that read loads it from the cache.
                        cacheWebGames(list);
                        fetchWatchGameConfig();
                        LogHelper.logDebug("test_log","getGameTotal: end ");
                    }
                }
            });
        }
    }

    /**
     * Runs on a new thread and only when both the BLE link and the watch are connected; otherwise
     * it returns silently. On result code 1, the reported slots replace the cached ones and both
     * lists are published. Any other code, or a null list, leaves the cache as it was.
     */
    public void fetchWatchGameConfig() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (BleController.getInstance().isBleConnected()
                            &&  BleController.getInstance().isWatchConnected()) {
                        LogHelper.logDebug("test_log", "getWatchGameConfig: start ");
                        AccountManager.getInstance().getWatchManager().fetchGameSpaces(new DataCallback() {
                            @Override
                            public void onResult(int code, Object o) {
                                if (code == 1) {

                                    List<GameSpaceEntity> spaceEntityList = new ArrayList<>();
                                    List<HTGameSpace> entityList = (List<HTGameSpace>) o;
                                    if (entityList != null) {
                                        for (HTGameSpace htGameSpace : entityList) {
                                            GameSpaceEntity gameSpace = new GameSpaceEntity();
                                            gameSpace.setGameType(htGameSpace.getGameType());
                                            gameSpace.setSpaceSize(htGameSpace.getSpaceSize());
                                            gameSpace.setSkinNum(htGameSpace.getSkinNum());
                                            gameSpace.setBinFlag(htGameSpace.getBinFlag());
                                            spaceEntityList.add(gameSpace);
                                        }
                                        cacheGameSpaces(spaceEntityList);
                                        publishGameData();
                                    }
                                }
                            }
                        });
                        LogHelper.logDebug("test_log","getWatchGameConfig: end ");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions thrown on this thread are reported as a device info error rather
                    // than a web error.
                    if (listener != null) {
                        listener.getDeviceInfoError();
                    }
                }
            }
        };
        new Thread(runnable).start();

    }

    /**
     * Serialises the whole slot list, replacing the previous cache under the key that
     * loadGameSpaces reads.
     */
    public final void cacheGameSpaces(List<GameSpaceEntity> gameSpaces) {
        String game = new Gson().toJson(gameSpaces);
        PrefsHelper.putString2(HitFitApplication.getInstance(), "GAME_TYPE2", game);
    }

  public final void cacheWebGames(List<GameEntity> webGames) {
        String game = new Gson().toJson(webGames);
        PreferenceStore.putString(HitFitApplication.getInstance(), "game_data_web", game);

    }

    /**
     * Implemented by the screens. It may be called from background threads, so implementations
     * that touch views must post to the main thread first.
     */
    public interface GameDataCallback {

        void getDeviceInfoError();

        void getWebError();

        /**
         * webGames is the web list with hasWatch marks. watchGames has one or more entries per
         * watch slot, in slot order.
         */
        void onDataCallback(List<GameEntity> webGames, List<GameEntity> watchGames);
    }
}
