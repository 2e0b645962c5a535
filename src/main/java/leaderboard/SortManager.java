/*
 * Persists the latest leaderboard sort result for each combination of user, game type and area
 * type. The records are kept as one list stored under the "SORT_MANAGER" preferences key. A save
 * reads the whole list, removes records with the same three-part key and appends the new record
 * stamped with the current time. It then writes the list back. Lookups scan the same stored list.
 */
package leaderboard;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.leaderboard.entity.SortEntity;

import java.util.ArrayList;
import java.util.List;

import app.prefs.PrefsHelper;

public class SortManager {
    public static SortManager sortManager;

    public static SortManager getInstance() {
        // The instance is created lazily on first use and shared afterwards.
        if (sortManager == null) {
            sortManager = new SortManager();
        }
        return sortManager;
    }

    public void saveSort(String userId, int sort, int gameType, int areaType, int trend) {
        SortEntity sortEntity = new SortEntity();
        sortEntity.setUserId(userId);
        sortEntity.setGameType(gameType);
        sortEntity.setTime(System.currentTimeMillis());
        sortEntity.setSort(sort);
        sortEntity.setAreaType(areaType);
        sortEntity.setTrend(trend);
        List<SortEntity> list = (List) PrefsHelper.getObject(HitFitApplication.getInstance(), "SORT_MANAGER");
        // Nothing stored yet yields null, so an empty list is used instead.
        if (list == null) {
            list = new ArrayList<>();
        }
        for (int i = 0; i < list.size(); i++) {
            SortEntity existing = list.get(i);
            if (existing.getGameType() == sortEntity.getGameType() && existing.getUserId().equals(sortEntity.getUserId()) && existing.getAreaType() == sortEntity.getAreaType()) {
                list.remove(i);
            }
        }
        // The new record is appended after removal, so it always sits at the end of the stored
        // list.
        list.add(sortEntity);
        PrefsHelper.putObject(HitFitApplication.getInstance(), "SORT_MANAGER", list);
    }

    public SortEntity findSort(String userId, int gameType, int areaType) {
        List<SortEntity> list = (List) PrefsHelper.getObject(HitFitApplication.getInstance(), "SORT_MANAGER");
        if (list == null) {
            list = new ArrayList<>();
        }
        for (int i = 0; i < list.size(); i++) {
            SortEntity sortEntity = list.get(i);
            // A record matches only when game type, user id and area type all agree; the first
            // match is returned.
            if (sortEntity.getGameType() == gameType && sortEntity.getUserId().equals(userId) && sortEntity.getAreaType() == areaType) {
                return sortEntity;
            }
        }
        // When nothing matches, a freshly constructed SortEntity is returned instead of null.
        return new SortEntity();
    }
}
