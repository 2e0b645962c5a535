/*
 * Keeps one shared instance holding image transform entries keyed by integer, an id list, a count
 * and a sync session. init and setSession store the given references as they are, and the reset
 * methods null them out. isIncomplete tells whether entries or ids are still missing.
 */
package state;

import app.model2.ImageTransformState;

import record.SyncRecord;

import java.util.HashMap;
import java.util.List;

/**
 * 状态/数据缓存——单例持有配置数据(ids/entries/count)与运行会话(session)，
 * 以及访问方法和清理方法。
 */
public class StateCache {
    public static StateCache instance;

    public HashMap<Integer, ImageTransformState> entries;
    public List<Integer> ids;
    public int count;
    public SyncRecord session;

    /**
     * The null check repeats inside the class lock, so a thread that waited on the lock does not
     * build a second instance.
     */
    public static StateCache getInstance() {
        if (instance == null) {
            synchronized (StateCache.class) {
                if (instance == null) {
                    instance = new StateCache();
                }
            }
        }
        return instance;
    }

    public void clearAll() {
        resetEntries();
        clearSession();
    }

    public void resetEntries() {
        entries = null;
        ids = null;
        count = 0;
    }

    public void init(HashMap<Integer, ImageTransformState> entries, List<Integer> ids, int count) {
        this.ids = ids;
        this.entries = entries;
        this.count = count;
    }

    public void clearSession() {
        session = null;
    }

    public SyncRecord getSession() {
        return session;
    }

    public List<Integer> getIds() {
        return ids;
    }

    public HashMap<Integer, ImageTransformState> getEntries() {
        return entries;
    }

    public int getCount() {
        return count;
    }

    public boolean hasNoSession() {
        return session == null;
    }

    /**
     * Ignores count, so a count of zero with both collections set still counts as complete.
     */
    public boolean isIncomplete() {
        return entries == null || ids == null;
    }

    public void setSession(SyncRecord session) {
        this.session = session;
    }
}
