/*
 * Saves sleep, heart-rate, blood, stress and sport records through DataManager in the same shape
 * the sync uses, then reads them back through each screen's statistics helper. setUp clears the
 * DataManager singleton, stores USER as the current user and registers the device at MAC, so every
 * record belongs to a known user and device. Each test also queries a day with no records to pin
 * down the empty results: null, zeros or a visible "no data" layout. Several tests resend a record
 * and check that it counts once.
 */
package app.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import bloodpressure.BloodPressureStats;
import com.dorlebex.hitfitpro.common.entity.Blood;
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.common.entity.HeartRate;
import com.dorlebex.hitfitpro.common.entity.Sleep;
import com.dorlebex.hitfitpro.common.entity.SleepSegment;
import com.dorlebex.hitfitpro.common.entity.Sport;
import com.dorlebex.hitfitpro.common.entity.Stress;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.sport.SportListActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.heartrate.HeartRateStatistics;
import app.measure.ui.BloodOxygenStats;
import app.prefs.PrefsHelper;
import app.sleep.SleepAnalyzer;
import app.stress.StressReportHelper;
import app.util2.DateTimeUtils;

/** Jobs 14, 15, 17, 18, 20 and 24: records saved the way the sync saves them, read back by the screens' own statistics. */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordsTest {
    static final String USER = "u1", MAC = "AA:BB:CC:DD:EE:01", DAY = "2026-03-04";

    DataManager data;

    @Before
    public void setUp() {
        DataManager.instance = null;
        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", USER);
        data = DataManager.getInstance();
        // Registering the device for MAC before any save means every record below refers to a
        // stored device.
        data.saveDevice(new Device(MAC, USER, "Watch", "W1", "1.0", true, "p", "", "1", 0, 0, 0));
    }

    /**
     * Turns an HH:mm time on DAY into the long timestamp that Blood and Sport take.
     */
    long at(String time) {
        return DateTimeUtils.parseDateWithFormat(DAY + " " + time, "yyyy-MM-dd HH:mm");
    }

    /**
     * Leaves the segment id null so the store assigns it; the two trailing fields are zero in
     * every test here.
     */
    SleepSegment segment(long sleepId, int start, int end, int status) {
        return new SleepSegment(null, sleepId, start, end, status, 0, 0);
    }

    /**
     * Segments cover minutes 0-60 with status 1, 60-150 with status 2 and 150-160 with status 3.
     */
    @Test
    public void sleepDayRebuildsTotalsFromSegmentsAndAnEmptyDayHasNoRecord() {
        long id = data.saveSleep(new Sleep(USER, MAC, 0, 160, 0, 0, 0, 0, DAY, 2026, 3, 4));
        data.saveSleepSegment(segment(id, 0, 60, 1));
        data.saveSleepSegment(segment(id, 60, 150, 2));
        data.saveSleepSegment(segment(id, 150, 160, 3));
        data.saveSleepSegment(segment(id, 150, 160, 3));   // resent segment is kept once

        SleepAnalyzer analyzer = new SleepAnalyzer();
        Sleep sleep = analyzer.loadSleepSummary(DAY);
        assertEquals(160, sleep.getTotalTime());
        // Deep time is the 90 minutes of the status 2 segment, and light time is the 60 minutes of
        // the status 1 segment.
        assertEquals(90, sleep.getDeepSleepTime());
        assertEquals(60, sleep.getLightSleepTime());
        Map detail = analyzer.getSleepDetail(DAY);
        // The deep share is 90 / 160 = 56.25 percent, stored as the whole number 56.
        assertEquals(56, detail.get("SLEEP_DEEP_PRE"));
        // The end time is the end minute of the last segment, 160.
        assertEquals(160, detail.get("SLEEP_END_TIME"));
        // A day with no sleep row gives null from the summary, yet the detail map still returns a
        // score of 0 rather than failing.
        assertNull(analyzer.loadSleepSummary("2026-03-05"));
        assertEquals(0, analyzer.getSleepDetail("2026-03-05").get("SLEEP_SCORE"));
    }

    @Test
    public void heartRateDayStatsSkipResentReadings() {
        // The two 13:00 readings share a timestamp, so only the first one, 80, should count.
        for (String[] r : new String[][]{{"08:00:00", "60"}, {"08:30:00", "100"}, {"13:00:00", "80"}, {"13:00:00", "90"}}) {
            data.saveHeartRate(new HeartRate(USER, MAC, false, DAY + " " + r[0], 0, Integer.parseInt(r[1]), null));
        }
        HeartRateStatistics stats = new HeartRateStatistics();
        // The result is ordered high, low, average: (60 + 100 + 80) / 3 = 80; keeping the 90 would
        // give 82.5.
        assertArrayEquals(new int[]{100, 60, 80}, stats.getHeartRateStats(DAY + " 00:00:00", DAY + " 23:59:59"));
        // A day without readings yields three zeros, not an empty array.
        assertArrayEquals(new int[]{0, 0, 0}, stats.getHeartRateStats("2026-03-05 00:00:00", "2026-03-05 23:59:59"));
    }

    @Test
    public void bloodPressureAndOxygenDayStats() {
        // the watch sync stores pressure as "dbp,sbp" (type 1) and oxygen as a number (type 2)
        data.saveBlood(new Blood(USER, MAC, 1, "80,120", at("09:00"), 0, 0));
        data.saveBlood(new Blood(USER, MAC, 1, "90,140", at("10:00"), 0, 0));
        data.saveBlood(new Blood(USER, MAC, 2, "97", at("09:00"), 0, 0));
        data.saveBlood(new Blood(USER, MAC, 2, "92", at("09:10"), 0, 0));
        // If the duplicate were kept, the oxygen average would be (97 + 92 + 92) / 3, about 93,
        // instead of the asserted 94.
        data.saveBlood(new Blood(USER, MAC, 2, "92", at("09:10"), 0, 0));   // duplicate dropped

        Map bp = new BloodPressureStats().getDailyStats(DAY);
        // The higher pressure value of each pair is the systolic one, so the maxima come from
        // "90,140" and the minima from "80,120".
        assertEquals(140, bp.get("BLOOD_PRESSURE_MAX_SBP"));
        assertEquals(120, bp.get("BLOOD_PRESSURE_MIN_SBP"));
        assertEquals(90, bp.get("BLOOD_PRESSURE_MAX_DBP"));
        assertEquals(80, bp.get("BLOOD_PRESSURE_MIN_DBP"));
        Map spo2 = new BloodOxygenStats().getDayStats(DAY);
        // (97 + 92) / 2 = 94.5 is expected as 94, so the fraction is dropped.
        assertEquals(94, spo2.get("BLOOD_OXYGEN_AVG"));
        assertEquals(97, spo2.get("BLOOD_OXYGEN_MAX"));
        assertEquals(92, spo2.get("BLOOD_OXYGEN_MIN"));
        assertEquals(0, new BloodOxygenStats().getDayStats("2026-03-05").get("BLOOD_OXYGEN_AVG"));
    }

    @Test
    public void stressDaySummaryIgnoresDynamicReadings() {
        data.saveStress(new Stress(null, USER, MAC, false, DAY + " 09:00:00", 0, 20, null, 0, 0, 0));
        data.saveStress(new Stress(null, USER, MAC, false, DAY + " 10:00:00", 0, 71, null, 0, 0, 0));
        // The true flag marks a dynamic reading; its 99 must not reach the high value.
        data.saveStress(new Stress(null, USER, MAC, true, DAY + " 11:00:00", 0, 99, null, 0, 0, 0));
        StressReportHelper stress = new StressReportHelper();
        // The result is ordered high, low, average, and (20 + 71) / 2 = 45.5 becomes 45.
        assertArrayEquals(new int[]{71, 20, 45}, stress.getStressSummary(DAY + " 00:00:00", DAY + " 23:59:59"));
        assertArrayEquals(new int[]{0, 0, 0}, stress.getStressSummary("2026-03-05 00:00:00", "2026-03-05 23:59:59"));
    }

    @Test
    public void sportListShowsAddedRecordsAndDropsDeletedOnes() {
        ActivityController<SportListActivity> controller = Robolectric.buildActivity(SportListActivity.class).setup();
        SportListActivity screen = controller.get();
        // With no sport saved yet, the list screen shows its empty-state layout.
        assertEquals(View.VISIBLE, screen.noDataLayout.getVisibility());

        // AddSportActivity's save: phone type 998, device "PHONE", current user
        Sport sport = new Sport(USER, "PHONE", 1200, 80f, 900f, 0, 0f, 0, 0, 1800, at("07:00"), at("07:30"), 2026, 3, 4, DAY, 998);
        long id = data.saveSportIfAbsent(sport);
        Sport again = new Sport(USER, "PHONE", 1200, 80f, 900f, 0, 0f, 0, 0, 1800, at("07:00"), at("07:30"), 2026, 3, 4, DAY, 998);
        // An identical second record is not inserted; saveSportIfAbsent hands back the id of the
        // existing row.
        assertEquals(id, (long) data.saveSportIfAbsent(again));
        // The screen does not notice new rows by itself, so each change is followed by an explicit
        // refresh.
        screen.refreshSportList();
        assertEquals(1, screen.adapter.getItemCount());
        assertEquals(View.GONE, screen.noDataLayout.getVisibility());

        // Deleting by id must empty the list again and bring the empty-state layout back.
        data.deleteSport(id);
        screen.refreshSportList();
        assertEquals(0, screen.adapter.getItemCount());
        assertEquals(View.VISIBLE, screen.noDataLayout.getVisibility());
    }
}
