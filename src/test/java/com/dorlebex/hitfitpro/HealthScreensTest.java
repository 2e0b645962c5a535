/*
 * Opens each health screen on DAY after saving that day's records and checks the numbers it
 * displays. setUp clears the DataManager singleton, stores USER as the current user, saves a
 * matching User with a birthday and registers the device at MAC. open starts an activity with DAY
 * in its "DATE" extra. The screens fill their views later on the main looper, so shown polls the
 * first view until it holds the expected text, and then the other views can be read directly.
 */
package com.dorlebex.hitfitpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorlebex.hitfitpro.bloodoxygen.BloodOxygenActivity;
import com.dorlebex.hitfitpro.bloodpressure.BloodPressureActivity;
import com.dorlebex.hitfitpro.common.entity.Blood;
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.common.entity.HeartRate;
import com.dorlebex.hitfitpro.common.entity.Sleep;
import com.dorlebex.hitfitpro.common.entity.SleepSegment;
import com.dorlebex.hitfitpro.common.entity.Stress;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.heartrate.HeartRateNewActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.sleep.SleepActivity;
import com.dorlebex.hitfitpro.stress.StressActivity;
import com.dorlebex.hitfitpro.temperature.TemperatureActivity;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.DataManager;
import app.prefs.PrefsHelper;
import app.util2.DateTimeUtils;

/** Jobs 14, 15, 17-20 (issue 8): each health screen opens on a stored day and shows that day's numbers (synced rows). */
@RunWith(RobolectricTestRunner.class)
public class HealthScreensTest {
    static final String USER = "u1", MAC = "AA:BB:CC:DD:EE:01", DAY = "2026-03-04";
    /**
     * Recreated in every setUp, so records from one test never reach another.
     */
    DataManager data;

    @Before
    public void setUp() {
        DataManager.instance = null;
        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", USER);
        data = DataManager.getInstance();
        User user = new User();   // the signed-in account, as login stores it
        user.setUserId(USER);
        user.setBirthday(new Date(DateTimeUtils.parseDateWithFormat("1990-01-01 00:00", "yyyy-MM-dd HH:mm")));   // heart zones use the age
        // The user row has to exist before the heart-rate screen opens, since its zones need an
        // age from the birthday.
        data.saveUser(user);
        data.saveDevice(new Device(MAC, USER, "Watch", "W1", "1.0", true, "p", "", "1", 0, 0, 0));
    }

    long at(String time) {
        return DateTimeUtils.parseDateWithFormat(DAY + " " + time, "yyyy-MM-dd HH:mm");
    }

    <T extends Activity> T open(Class<T> screen) {
        // Every screen here reads its day from the same "DATE" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("DATE", DAY);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screens load on a worker thread and post the result to the main looper. */
    static String shown(TextView view, String expected) throws InterruptedException {
        // Waits at most 100 rounds of 20 ms, about two seconds, idling the main looper each round
        // so posted results get applied.
        for (int i = 0; i < 100 && !expected.equals(view.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns the text even if it never matched, so the assertion shows what the screen
        // actually displayed.
        return view.getText().toString();
    }

    @Test
    public void heartRateScreenShowsTheDayHighLowAndAverage() throws Exception {
        data.saveHeartRate(new HeartRate(USER, MAC, false, DAY + " 08:00:00", 0, 60, null));
        data.saveHeartRate(new HeartRate(USER, MAC, false, DAY + " 09:00:00", 0, 100, null));
        HeartRateNewActivity screen = open(HeartRateNewActivity.class);
        assertEquals("100", shown(screen.tvHighValue, "100"));
        assertEquals("60", screen.tvLowValue.getText().toString());
        // The average is (60 + 100) / 2 = 80.
        assertEquals("80", screen.tvAvgValue.getText().toString());
    }

    @Test
    public void bloodPressureScreenShowsTheDayRanges() throws Exception {
        data.saveBlood(new Blood(USER, MAC, 1, "80,120", at("09:00"), 0, 0));
        data.saveBlood(new Blood(USER, MAC, 1, "90,140", at("10:00"), 0, 0));
        BloodPressureActivity screen = open(BloodPressureActivity.class);
        // The view named dpValueView is expected to carry the 120-140 range, from the second
        // number of each pair.
        assertEquals("120-140", shown(screen.dpValueView, "120-140"));
        // spValueView carries the 80-90 range, from the first number of each pair.
        assertEquals("80-90", screen.spValueView.getText().toString());
    }

    @Test
    public void bloodOxygenScreenShowsTheDayAverageMaxAndMin() throws Exception {
        data.saveBlood(new Blood(USER, MAC, 2, "97", at("09:00"), 0, 0));
        data.saveBlood(new Blood(USER, MAC, 2, "92", at("09:10"), 0, 0));
        BloodOxygenActivity screen = open(BloodOxygenActivity.class);
        // (97 + 92) / 2 = 94.5 appears as "94", without the fraction.
        assertEquals("94", shown(screen.avgValueText, "94"));
        assertEquals("97", screen.maxNormalText.getText().toString());
        assertEquals("92", screen.minNormalText.getText().toString());
    }

    @Test
    public void temperatureScreenShowsTheDayAverageInCelsius() throws Exception {
        // Type 3 marks a temperature reading in the Blood table, stored as a decimal string.
        data.saveBlood(new Blood(USER, MAC, 3, "36.0", at("09:00"), 0, 0));
        data.saveBlood(new Blood(USER, MAC, 3, "37.0", at("10:00"), 0, 0));
        TemperatureActivity screen = open(TemperatureActivity.class);
        // (36.0 + 37.0) / 2 = 36.5, shown with one decimal and a degree sign.
        assertEquals("36.5°", shown(screen.tempValueText, "36.5°"));
    }

    @Test
    public void stressScreenShowsTheDayHighLowAndAverage() throws Exception {
        data.saveStress(new Stress(null, USER, MAC, false, DAY + " 09:00:00", 0, 20, null, 0, 0, 0));
        data.saveStress(new Stress(null, USER, MAC, false, DAY + " 10:00:00", 0, 71, null, 0, 0, 0));
        StressActivity screen = open(StressActivity.class);
        assertEquals("71", shown(screen.highValue, "71"));
        assertEquals("20", screen.lowValue.getText().toString());
        // (20 + 71) / 2 = 45.5 appears as 45.
        assertEquals("45", screen.avgValue.getText().toString());
    }

    @Test
    public void sleepScreenShowsTheDayTotalFromItsSegments() throws Exception {
        long id = data.saveSleep(new Sleep(USER, MAC, 0, 160, 0, 0, 0, 0, DAY, 2026, 3, 4));
        data.saveSleepSegment(new SleepSegment(null, id, 0, 60, 1, 0, 0));
        data.saveSleepSegment(new SleepSegment(null, id, 60, 150, 2, 0, 0));
        data.saveSleepSegment(new SleepSegment(null, id, 150, 160, 3, 0, 0));
        SleepActivity screen = open(SleepActivity.class);
        // The 160 minutes of segments are shown as 2 h 40 m.
        assertEquals("2 h 40 m", shown(screen.dayFragment.sleepValueText, "2 h 40 m"));
        // The deep share is 90 of 160 minutes, 56.25 percent, shown as "56%".
        assertEquals("56%", screen.dayFragment.deepActualValue.getText().toString());
    }
}
