package pk;

import android.content.Context;
import android.text.TextUtils;

import com.dorlebex.hitfitpro.common.entity.DailySteps;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity.PKUserInfoEntity;
import com.dorlebex.http.utils.leader.entity.GetPKMain;
import com.dorlebex.http.utils.leader.entity.PK1By1Entity;
import com.dorlebex.http.utils.leader.entity.PkUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.data.DataManager;
import app.leader.SportLabels;
import app.prefs.PrefsHelper;
import app.util2.DateTimeUtils;

/**
 * The user's current 1-on-1 PK (a two-hour step race): whether it runs and was started here,
 * when it started and the day's steps at that moment, whether its result is waiting to be
 * shown, and the rank entries the user liked. Kept in the app's preferences.
 */
public class PkSession {

    /** A PK lasts two hours from its start. */
    public static final long PK_DURATION_MS = 2 * 60 * 60 * 1000L;

    private static final String KEY_ACTIVE = "PK_SESSION_ACTIVE";
    private static final String KEY_LEADER = "PK_SESSION_LEADER";
    private static final String KEY_START = "PK_SESSION_START";
    private static final String KEY_START_STEPS = "PK_SESSION_START_STEPS";
    private static final String KEY_BALANCE = "PK_SESSION_BALANCE_PENDING";
    private static final String KEY_LIKED = "PK_SESSION_LIKED";

    private static PkSession instance;

    public static synchronized PkSession getInstance() {
        if (instance == null) {
            instance = new PkSession();
        }
        return instance;
    }

    private Context context() {
        return HitFitApplication.getInstance();
    }

    // ---- running -------------------------------------------------------------------------------

    /** True while a PK runs. */
    public boolean isActive() {
        return PrefsHelper.getBoolean2(context(), KEY_ACTIVE, false);
    }

    public boolean isInPk() {
        return isActive();
    }

    public boolean isPkRunning() {
        return isActive();
    }

    /** Ends (false) or resumes (true) the PK. Ending it also clears the leader mark. */
    public void setActive(boolean active) {
        PrefsHelper.putBoolean2(context(), KEY_ACTIVE, active);
        if (!active) {
            PrefsHelper.putBoolean2(context(), KEY_LEADER, false);
        }
    }

    /** Marks the PK as started from this phone, by this user, who is then its leader. */
    public void setPkStarted(boolean started) {
        setActive(started);
        PrefsHelper.putBoolean2(context(), KEY_LEADER, started);
    }

    /** True when this user started the running PK. */
    public boolean isLeader() {
        return PrefsHelper.getBoolean2(context(), KEY_LEADER, false);
    }

    // ---- start ---------------------------------------------------------------------------------

    /** Start of the PK in ms; 0 when none. */
    public long getStartTime() {
        return PrefsHelper.getLong2(context(), KEY_START, 0L);
    }

    public long getStartMillis() {
        return getStartTime();
    }

    /**
     * Sets the start (0 clears it). A new start also records the day's steps at that moment,
     * the base of the steps counted for the PK.
     */
    public void setTimestamp(long startMillis) {
        if (startMillis != getStartTime()) {
            PrefsHelper.putLong2(context(), KEY_START, startMillis);
            PrefsHelper.putInt2(context(), KEY_START_STEPS, startMillis != 0 ? todaySteps() : 0);
        }
    }

    public void setLastBalanceTime(long startMillis) {
        setTimestamp(startMillis);
    }

    /** The day's steps when the PK started. */
    public float getStartSteps() {
        return PrefsHelper.getInt2(context(), KEY_START_STEPS, 0);
    }

    /** True when the PK has a start and its two hours have not passed. */
    public boolean isValid() {
        long start = getStartTime();
        return start != 0 && System.currentTimeMillis() - start < PK_DURATION_MS;
    }

    private int todaySteps() {
        try {
            DataManager data = DataManager.getInstance();
            DailySteps steps = data.findDailySteps(data.getCurrentUserId(), DateTimeUtils.currentIsoDate());
            return steps != null ? steps.getTotalSteps() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- result --------------------------------------------------------------------------------

    /** True when a finished PK's result waits to be shown. */
    public boolean isBalancePending() {
        return PrefsHelper.getBoolean2(context(), KEY_BALANCE, false);
    }

    public boolean hasPendingBalance() {
        return isBalancePending();
    }

    public void setBalancePending(boolean pending) {
        PrefsHelper.putBoolean2(context(), KEY_BALANCE, pending);
    }

    public void setPendingBalance(boolean pending) {
        setBalancePending(pending);
    }

    public void setBalanceVisible(boolean visible) {
        setBalancePending(visible);
    }

    // ---- likes ---------------------------------------------------------------------------------

    public boolean hasLiked(String userId) {
        return likedSet().contains(userId);
    }

    public void addLiked(String userId) {
        Set<String> liked = likedSet();
        liked.add(userId);
        PrefsHelper.putString2(context(), KEY_LIKED, new Gson().toJson(liked));
    }

    private Set<String> likedSet() {
        String json = PrefsHelper.getString2(context(), KEY_LIKED, "");
        if (TextUtils.isEmpty(json)) {
            return new HashSet<>();
        }
        Set<String> set = new Gson().fromJson(json, new TypeToken<HashSet<String>>() {
        }.getType());
        return set != null ? set : new HashSet<>();
    }

    // ---- the two players -----------------------------------------------------------------------

    /**
     * The PK as shown on the PK screens, from the PK main data: this user's value is red, the
     * opponent's blue; each opponent gives one label (name in typeName, picture url in title).
     * The PK's start becomes the session's start.
     */
    public PKUserInfoEntity createUserInfo(String webId, User user, GetPKMain.ItemData data) {
        return build(webId, data != null ? data.getPkWebUser() : null, 0L);
    }

    /** The same from the reply of a solo match request, whose players come as JSON. */
    public PKUserInfoEntity createSoloUserInfo(String webId, User user, PK1By1Entity.ItemData data) {
        List<PkUser> players = null;
        if (data != null && !TextUtils.isEmpty(data.getPkData())) {
            try {
                players = new Gson().fromJson(data.getPkData(), new TypeToken<List<PkUser>>() {
                }.getType());
            } catch (RuntimeException ignored) {
                players = null;
            }
        }
        return build(webId, players, data != null ? data.getStartTime() : 0L);
    }

    private PKUserInfoEntity build(String webId, List<PkUser> players, long startTime) {
        PKUserInfoEntity info = new PKUserInfoEntity();
        List<SportLabels> labels = new ArrayList<>();
        long start = startTime;
        if (players != null) {
            for (PkUser player : players) {
                if (player == null) {
                    continue;
                }
                start = Math.max(start, player.getStartTime());
                if (String.valueOf(player.getUserId()).equals(webId)) {
                    info.setRedValue((int) player.getData());
                } else {
                    info.setBlueValue((int) player.getData());
                    SportLabels label = new SportLabels();
                    label.setTypeName(player.getName());
                    label.setTitle(player.getHeadUrl());
                    labels.add(label);
                }
            }
        }
        info.setList(labels);
        info.setStartTime(start);
        if (start != 0) {
            setTimestamp(start);
        }
        return info;
    }
}
