/*
 * Checks CycleCalculator's date arithmetic. resolve reads the cycle setup saved for the bound
 * watch and gives the days left to the next period, or "--" when no setup is stored. The other
 * methods return the end of bleeding, the ovulation date, and the fertile, safe and next-period
 * dates. setUp resets the DataManager and DeviceSettingsManager singletons and saves user u1
 * together with a device owned by u1.
 */
package cycle;

import static org.junit.Assert.assertEquals;

import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.FemaleCareEntity;
import com.dorlebex.wowmewear.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.DataManager;
import app.manager.DeviceSettingsManager;
import app.prefs.PrefsHelper;
import model.CalendarDate;

/** Job 23: the cycle set up in FemaleCareActivity, shown on the home card and in FemaleCareDateActivity. */
@RunWith(RobolectricTestRunner.class)
public class CycleCalculatorTest {

    @Before
    public void setUp() {
        DataManager.instance = null;
        DeviceSettingsManager.instance = null;
        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", "u1");
        User user = new User();   // the signed-in account, as login stores it
        user.setUserId("u1");
        DataManager.getInstance().saveUser(user);
        // A device owned by u1 gives saveSettings a bound watch to store the cycle setup under.
        DataManager.getInstance().saveDevice(new Device("AA:BB:CC:DD:EE:01", "u1", "Watch", "W1", "1.0", true, "p", "", "1", 0, 0, 0));
    }

    /**
     * Months and days are not padded, so 5 March 2026 becomes "2026-3-5".
     */
    static String text(CalendarDate d) {
        return d.getYear() + "-" + d.getMonth() + "-" + d.getDay();
    }

    @Test
    public void homeCardCountsDaysToNextPeriodFromTheSavedSetup() {
        String days = HitFitApplication.getInstance().getString(R.string.female_daysUnit);
        assertEquals("--", CycleCalculator.resolve("2026-03-20"));   // not set up yet

        // FemaleCareActivity.saveFemaleCare: update the shared entity and persist it for the bound watch
        FemaleCareEntity care = DeviceSettingsManager.getInstance().getSettingEntity().getFemaleCareEntity();
        care.setPeriodLength(28);
        care.setMenstrualLength(5);
        care.setMenstrualLast("2026-03-01");
        DeviceSettingsManager.getInstance().saveSettings();
        DeviceSettingsManager.instance = null;   // next launch reads it back from the database

        // Start 1 March plus a 28-day cycle gives a next period on 29 March. From 20 March that is
        // 9 days, and on 29 March itself it is 0.
        assertEquals("9 " + days, CycleCalculator.resolve("2026-03-20"));
        assertEquals("0 " + days, CycleCalculator.resolve("2026-03-29"));
        // Once 26 April (29 March + 28) has passed, the next start is 24 May, which is 27 days
        // after 27 April.
        assertEquals("27 " + days, CycleCalculator.resolve("2026-04-27"));
    }

    @Test
    public void phasesAsTheDateScreenComputesThem() {
        // last period 1 March, 5 days of bleeding, 28-day cycle
        CalendarDate end = CycleCalculator.getMenstrualEnd(2026, 3, 1, 5);
        assertEquals("2026-3-5", text(end));
        // The expected ovulation falls 14 days before the next start: 29 March − 14 = 15 March.
        assertEquals("2026-3-15", text(CycleCalculator.getOvulationDate(2026, 3, 5, 5, 28)));
        List<CalendarDate> fertile = CycleCalculator.getFertileDates(2026, 3, 5, 5, 28);
        // The fertile window runs from 5 days before ovulation to 4 days after it: 10 to 19 March.
        assertEquals("2026-3-10", text(fertile.get(0)));
        assertEquals("2026-3-19", text(fertile.get(1)));
        List<CalendarDate> safe = CycleCalculator.getSafeDates(2026, 3, 5, 5, 28);
        // The safe dates form two ranges, from the day after bleeding to the day before the
        // fertile window (6–9), and from the day after that window to the day before the next
        // period (20–28).
        assertEquals("2026-3-6", text(safe.get(0)));
        assertEquals("2026-3-9", text(safe.get(1)));
        assertEquals("2026-3-20", text(safe.get(2)));
        assertEquals("2026-3-28", text(safe.get(3)));
        List<CalendarDate> next = CycleCalculator.getPredictDates(2026, 3, 1, 5, 28);
        // The next period is predicted at 1 March + 28 days, lasting 5 days: 29 March to 2 April.
        assertEquals("2026-3-29", text(next.get(0)));
        assertEquals("2026-4-2", text(next.get(1)));
    }
}
