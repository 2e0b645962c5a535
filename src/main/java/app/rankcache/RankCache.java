/*
 * Caches leaderboard rank entries and a game config as JSON strings in app preferences, reached
 * through one lazily created shared instance. Rank entries live in two string-keyed maps, a
 * current one and a legacy one, each stored whole under its own key. Each rank save loads its map,
 * replaces one entry, stamps it with the current time and writes the whole map back. Reads treat
 * an entry as absent when its stamp is more than 24 hours away from now.
 */
package app.rankcache;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.leader.entity.GetGameConfig;
import com.dorlebex.http.utils.leader.entity.RankEntity;

import java.lang.reflect.Type;
import java.util.HashMap;

import app.prefs.PrefsHelper;
import app.util2.FormatUtils;

public class RankCache {

    /**
     * Created on the first getInstance call and reused afterwards; because it is public, other
     * code can also replace it directly.
     */
    public static RankCache instance;

    public static RankCache getInstance() {
        if (instance == null) {
            instance = new RankCache();
        }
        return instance;
    }

    /**
     * Blanks the legacy map and the game config; the current map, which has its own key, is left
     * as it is.
     */
    public void clearCache() {
        PrefsHelper.putString2(HitFitApplication.getInstance(), "RANK_ENTITY_MAP2", "");
        PrefsHelper.putString2(HitFitApplication.getInstance(), "saveGameType", "");
    }

    public RankEntity getRankEntity(String leaderId) {
        HashMap map = loadRankMap();
        if (map == null) {
            return null;
        }
        RankEntity rankEntity = (RankEntity) map.get(leaderId);
        if (rankEntity == null) {
            return null;
        }
        // The difference is absolute, so a stamp more than a day in the future also counts as
        // stale; 86,400,000 ms is one day and fits in an int.
        long timeLapse = Math.abs(rankEntity.getTime() - System.currentTimeMillis());
        if (timeLapse > (1000 * 60 * 60 * 24)) {
            return null;
        }
        return rankEntity;
    }

    public final HashMap loadRankMap() {
        Type type = new TypeToken<HashMap<String, RankEntity>>() {
        }.getType();
        String rankMap = PrefsHelper.getString2(HitFitApplication.getInstance(), "RANK_ENTITY_MAP3", "");
        if (FormatUtils.isBlank(rankMap)) {
            return null;
        }
        // Malformed stored JSON gives null, the same result as nothing stored, so callers see it
        // as an empty cache.
        try {
            return new Gson().fromJson(rankMap, type);
        } catch (Exception e) {
            return null;
        }
    }

    public RankEntity getLegacyRankEntity(String leaderId) {
        HashMap map = loadLegacyRankMap();
        if (map == null) {
            return null;
        }
        RankEntity rankEntity = (RankEntity) map.get(leaderId);
        if (rankEntity == null) {
            return null;
        }
        long timeLapse = Math.abs(rankEntity.getTime() - System.currentTimeMillis());
        if (timeLapse > (1000 * 60 * 60 * 24)) {
            return null;
        }
        return rankEntity;
    }

    public final HashMap loadLegacyRankMap() {
        Type type = new TypeToken<HashMap<String, RankEntity>>() {
        }.getType();
        String rankMap = PrefsHelper.getString2(HitFitApplication.getInstance(), "RANK_ENTITY_MAP2", "");
        if (FormatUtils.isBlank(rankMap)) {
            return null;
        }
        try {
            return new Gson().fromJson(rankMap, type);
        } catch (Exception e) {
            return null;
        }
    }

    public GetGameConfig getGameConfig() {
        String typeStr = PrefsHelper.getString2(HitFitApplication.getInstance(), "saveGameType", "");
        if (FormatUtils.isBlank(typeStr)) {
            return null;
        }
        // Only JSON syntax errors are caught here, whereas the map loaders catch any exception.
        try {
            return new Gson().fromJson(typeStr, GetGameConfig.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }


    public boolean saveRankEntity(String leaderId, RankEntity rankEntity2) {
        HashMap map = loadRankMap();
        if (map == null) {
            map = new HashMap();
        }
        RankEntity rankEntity1 = (RankEntity) map.get(leaderId);
        boolean updated = false;
        // Both entries get time 0 before serializing, so the comparison ignores timestamps; the
        // result is true only when the new entry matches the stored one in every other field.
        if (rankEntity1 != null) {
            rankEntity2.setTime(0L);
            String json1 = new Gson().toJson(rankEntity2);
            rankEntity1.setTime(0L);
            String json2 = new Gson().toJson(rankEntity1);
            if (json1.equals(json2)) {
                updated = true;
            }
        }
        // The map holds this same object, so stamping it after the put still reaches the JSON
        // written next; the stamp also replaces the 0 set above.
        map.put(leaderId, rankEntity2);
        rankEntity2.setTime(System.currentTimeMillis());
        PrefsHelper.putString2(HitFitApplication.getInstance(), "RANK_ENTITY_MAP3", new Gson().toJson(map));
        return updated;
    }


    public void saveLegacyRankEntity(String leaderId, RankEntity rankEntity) {
        HashMap map = loadLegacyRankMap();
        if (map == null) {
            map = new HashMap();
        }
        map.put(leaderId, rankEntity);
        rankEntity.setTime(System.currentTimeMillis());
        PrefsHelper.putString2(HitFitApplication.getInstance(), "RANK_ENTITY_MAP2", new Gson().toJson(map));
    }

    public void saveGameConfig(GetGameConfig config) {
        PrefsHelper.putString2(HitFitApplication.getInstance(), "saveGameType", new Gson().toJson(config));
    }
}
