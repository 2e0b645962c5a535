/*
 * Sends at most one notification per milestone of elapsed PK time. checkPkMilestone finds the
 * latest of 30, 60, 90, 110 and 120 minutes reached since the session start and remembers it in
 * preferences under PK_TIME_MIN2. sendPkNotice then posts the text matching that milestone, and
 * repeated calls between milestones return without notifying.
 */
package app.pk;

import android.content.Context;

import app.log.LogHelper;
import notice.NotificationHelper;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;
import app.prefs.PrefsHelper;
import pk.PkSession;

public class PkTimeNotifier {

    /**
     * Returns the newly reached milestone in minutes, or 0 when no session has started, under 30
     * minutes have passed, or the latest milestone matches the stored one.
     */
    public int checkPkMilestone() {
        if (PkSession.getInstance().getStartTime() != 0) {
            int[] milestonesMin = {30, 60, 90, 110, 120};

            long duration = System.currentTimeMillis() - PkSession.getInstance().getStartTime();
            long minute = duration / 1000 / 60;
            int milestonesPassed = -1;
            // 最后一次到达的里程碑索引
            for (int i = 0; i < milestonesMin.length; i++) {
                // Later milestones overwrite earlier ones; for example, 95 minutes gives index 2,
                // milestone 90.
                if (minute >= milestonesMin[i]) {
                    milestonesPassed = i;
                }
            }
            long lastMilestone = PrefsHelper.getInt2(HitFitApplication.getInstance(), "PK_TIME_MIN2", 0);
            // With 60 stored, that 90 is stored and returned once; later calls return 0 until 110
            // is reached.
            if (milestonesPassed != -1 && lastMilestone != milestonesMin[milestonesPassed]) {
                PrefsHelper.putInt2(HitFitApplication.getInstance(), "PK_TIME_MIN2", milestonesMin[milestonesPassed]);
                LogHelper.logDebug("dorlebex1", "checkPKLike: " + minute + "  " + milestonesMin[milestonesPassed] + " " + milestonesPassed);
                return milestonesMin[milestonesPassed];
            }
        }
        return 0;
    }

    /**
     * A result of 0 means nothing new; otherwise exactly one of the five branches below matches.
     */
    public void sendPkNotice(Context context) {
        int milestone = checkPkMilestone();
        if (milestone == 0) return;

        String content30 = context.getResources().getString(R.string.pkLeader_pkNotice30min);
        String content60 = context.getResources().getString(R.string.pkLeader_pkNotice60min);
        String content90 = context.getResources().getString(R.string.pkLeader_pkNotice90min);
        String lastTimeWarning = context.getResources().getString(R.string.pkLeader_pkNoticeLast10min);
        String endMessage = context.getResources().getString(R.string.pkLeader_pkNoticeDone);

        if (milestone == 30) {
            // The app name string is passed along with each message.
            NotificationHelper.getInstance().sendNotification(context, content30, context.getResources().getString(skin.support.R.string.app_name));
        }
        if (milestone == 60) {
            NotificationHelper.getInstance().sendNotification(context, content60, context.getResources().getString(skin.support.R.string.app_name));
        }
        if (milestone == 90) {
            NotificationHelper.getInstance().sendNotification(context, content90, context.getResources().getString(skin.support.R.string.app_name));
        }
        if (milestone == 110) {
            NotificationHelper.getInstance().sendNotification(context, lastTimeWarning, context.getResources().getString(skin.support.R.string.app_name));
        }
        if (milestone == 120) {
            NotificationHelper.getInstance().sendNotification(context, endMessage, context.getResources().getString(skin.support.R.string.app_name));
        }
        LogHelper.logDebug("dorlebex1", "checkSendNotification: " + milestone);
    }

}
