/*
 * Checks that step, calorie and distance rows saved through DataManager come back correctly
 * through the day screen, the week statistics and the goal cache. Each test starts from new
 * DataManager and GoalCache singletons with USER stored as the current user. It then saves rows
 * through saveDay, the segment saver or saveGoal, and reads them back through DailyDataActivity,
 * WeekStats or GoalCache. The static singletons and the stored user id are shared state, so setUp
 * has to run before any save.
 */
package app.daily;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dorlebex.hitfitpro.common.entity.DailySteps;
import com.dorlebex.hitfitpro.common.entity.DailyStepsSegment;
import com.dorlebex.hitfitpro.common.entity.Goal;
import com.dorlebex.hitfitpro.daily.DailyDataActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.DataManager;
import app.goal.GoalCache;
import app.prefs.PrefsHelper;
import app.util2.DateTimeUtils;

/** Jobs 13 (steps/calories/distance by day and week) and 26 (daily goals), as synced rows are read back. */
@RunWith(RobolectricTestRunner.class)
public class DailyDataTest {
    static final String USER = "u1";
    static final String DAY = "2026-03-04";

    DataManager data;

    @Before
    public void setUp() {
        // Clearing both static instances makes each test build its own, so rows and a cached goal
        // from an earlier test cannot leak in; the user id is stored first so the new manager
        // finds USER in place.
        DataManager.instance = null;
        GoalCache.instance = null;
        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", USER);
        data = DataManager.getInstance();
    }

    /**
     * Only the date string varies between calls; the year, month and day fields stay fixed, so
     * tests that save other days rely on the date string alone.
     */
    long saveDay(String date, int steps, float kcal, int meters) {
        return data.saveDailySteps(new DailySteps(USER, "AA:BB", date, 2026, 3, 4, steps, kcal, meters, 30));
    }

    @Test
    public void dayScreenShowsTheSyncedTotalAndDashesForAnEmptyDay() {
        saveDay(DAY, 6500, 210f, 4200);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyDataActivity.class).putExtra("DAILY_DATE", DAY);
        DailyDataActivity screen = Robolectric.buildActivity(DailyDataActivity.class, intent).setup().get();
        // The day total is expected with digit grouping, so 6500 steps reads as "6,500".
        assertEquals("6,500", screen.dataFragment.valueText.getText().toString());

        // Moving the fragment to the next day, which has no saved row, must replace the number
        // with dashes rather than zero.
        screen.dataFragment.setDate("2026-03-05");
        screen.dataFragment.refresh();
        assertEquals("--", screen.dataFragment.valueText.getText().toString());
    }

    /**
     * Expects empty days in the daily list, but leaves them out of the average.
     */
    @Test
    public void weekSumsEveryDayAndAveragesOnlyDaysWithData() {
        List<String> week = DateTimeUtils.getWeekDates(DAY, "yyyy-MM-dd");
        saveDay(week.get(0), 4000, 100f, 3000);
        saveDay(week.get(2), 8000, 300f, 6000);
        saveDay(week.get(2), 9000, 320f, 6500);   // a later sync of the same day replaces its totals

        WeekStats stats = new WeekStats();
        // The second argument selects which of the saved quantities is read; 0 gives steps,
        // matching the step values asserted below.
        List values = stats.getDailyValues(DAY, 0);
        assertEquals(7, values.size());
        assertEquals(4000, values.get(0));
        assertEquals(9000, values.get(2));
        // Index 1 has no row and comes back as 0, which is what the week chart draws.
        assertEquals(0, values.get(1));
        assertEquals(10801, stats.getMaxValue());
        // The average divides by the two days with data: (4000 + 9000) / 2 = 6500; dividing by all
        // seven days would give 1857.
        assertEquals("6,500", stats.getWeekTexts(DAY, 0)[0]);
        assertEquals("--", stats.getWeekTexts(DAY, 0)[1]);   // last week has no data
        // The expected "6.50" matches the 6500 meters of the later sync, not the 6000 of the
        // first, so the replacement also covers distance.
        assertEquals("6.50", stats.getDayText(week.get(2), 2));
    }

    /**
     * Each segment carries a start and end minute of the day; 480 falls in hour 8 and 570 in hour
     * 9.
     */
    @Test
    public void dayChartSpreadsSyncedMinuteSegmentsOverHours() {
        long id = saveDay(DAY, 300, 12f, 200);
        data.saveDailyStepsSegment(new DailyStepsSegment(id, 100, 4f, 60, 8 * 60, 8 * 60 + 1, 1));
        data.saveDailyStepsSegment(new DailyStepsSegment(id, 200, 8f, 140, 9 * 60 + 30, 9 * 60 + 31, 1));
        data.saveDailyStepsSegment(new DailyStepsSegment(id, 200, 8f, 140, 9 * 60 + 30, 9 * 60 + 31, 1)); // resent

        List<Integer> chart = new WeekStats().getChartValues(DAY, 0);
        assertEquals(24, chart.size());
        // The chart has one bucket per hour, 24 in all, indexed by hour of day.
        assertEquals(Integer.valueOf(100), chart.get(8));
        // Hour 9 holds 200, not 400, which shows the resent segment was counted once.
        assertEquals(Integer.valueOf(200), chart.get(9));
        // The day totals are read by the row id as a string, and must still show the 300 steps of
        // the row itself.
        assertEquals(300, ((Number) data.getDailyTotals(String.valueOf(id)).get("TOTAL_STEPS")).intValue());
    }

    @Test
    public void savedGoalReplacesTheDefaultAndDrivesWeekProgress() {
        assertEquals(8000, GoalCache.getInstance().getStepGoal());   // no goal stored yet
        Goal goal = new Goal(USER, null, 1, 8000, 1260, 540, 0, 0, 0f, 0, 500000, 250000, 480);
        data.saveGoal(goal);
        Goal edited = data.findActiveGoal();
        edited.setDayStep(10000);
        data.saveGoal(edited);
        // A third save with a null id still has to end as an update of the single stored goal, not
        // a second row.
        data.saveGoal(new Goal(USER, null, 1, 12000, 1260, 540, 0, 0, 0f, 0, 500000, 250000, 480));

        // Only one goal row may exist after three saves of USER's goal.
        assertEquals(1, data.daoSession.getGoalDao().loadAll().size());
        assertEquals(12000, GoalCache.getInstance().getStepGoal());
        saveDay(DAY, 6000, 100f, 3000);
        // The progress is today's steps against the newest goal: 6000 / 12000 = 50 percent.
        assertEquals(50, new WeekStats().getAvgProgress(DAY, 0)[0]);
    }
}
