package cycle;

import android.text.TextUtils;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.FemaleCareEntity;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.manager.DeviceSettingsManager;
import model.CalendarDate;

/**
 * Menstrual cycle dates. Inputs are a day (month 1-12), the menstruation length (days of
 * bleeding) and the period length (days from one menstruation start to the next). Ovulation is
 * taken 14 days before the next menstruation; the fertile window runs from 5 days before to
 * 4 days after ovulation; the rest of the cycle outside menstruation is safe.
 */
public class CycleCalculator {

    private static final int LUTEAL_DAYS = 14;

    private CycleCalculator() {
    }

    private static Calendar calendarOf(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    private static CalendarDate plusDays(int year, int month, int day, int days) {
        Calendar calendar = calendarOf(year, month, day);
        calendar.add(Calendar.DATE, days);
        CalendarDate date = new CalendarDate();
        date.setYear(calendar.get(Calendar.YEAR));
        date.setMonth(calendar.get(Calendar.MONTH) + 1);
        date.setDay(calendar.get(Calendar.DATE));
        return date;
    }

    private static CalendarDate plusDays(CalendarDate date, int days) {
        return plusDays(date.getYear(), date.getMonth(), date.getDay(), days);
    }

    public static int getDaysInMonth(int year, int month) {
        return calendarOf(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int daysInMonth(int year, int month) {
        return getDaysInMonth(year, month);
    }

    /** First day of the menstruation that began on the given day: the day itself. */
    public static CalendarDate getMenstrualStart(int year, int month, int day, int menstrualLength) {
        return plusDays(year, month, day, 0);
    }

    /** Last day of the menstruation that began on the given day. */
    public static CalendarDate getMenstrualEnd(int year, int month, int day, int menstrualLength) {
        return plusDays(year, month, day, Math.max(menstrualLength, 1) - 1);
    }

    /** Start of the next menstruation, from the last day of the current one. */
    private static CalendarDate nextStartFromEnd(int year, int month, int day, int menstrualLength, int periodLength) {
        return plusDays(year, month, day, periodLength - (Math.max(menstrualLength, 1) - 1));
    }

    /** Ovulation day, from the last day of the menstruation. */
    public static CalendarDate getOvulationDate(int year, int month, int day, int menstrualLength, int periodLength) {
        return plusDays(nextStartFromEnd(year, month, day, menstrualLength, periodLength), -LUTEAL_DAYS);
    }

    /** First and last day of the fertile window, from the last day of the menstruation. */
    public static List<CalendarDate> getFertileDates(int year, int month, int day, int menstrualLength, int periodLength) {
        CalendarDate ovulation = getOvulationDate(year, month, day, menstrualLength, periodLength);
        List<CalendarDate> dates = new ArrayList<>();
        dates.add(plusDays(ovulation, -5));
        dates.add(plusDays(ovulation, 4));
        return dates;
    }

    /**
     * The two safe ranges of the cycle, from the last day of the menstruation: from the day after
     * the menstruation to the day before the fertile window, then from the day after the window
     * to the day before the next menstruation (four dates). The first range is empty (its start
     * after its end) when the window follows the menstruation directly.
     */
    public static List<CalendarDate> getSafeDates(int year, int month, int day, int menstrualLength, int periodLength) {
        List<CalendarDate> fertile = getFertileDates(year, month, day, menstrualLength, periodLength);
        CalendarDate nextStart = nextStartFromEnd(year, month, day, menstrualLength, periodLength);
        List<CalendarDate> dates = new ArrayList<>();
        dates.add(plusDays(year, month, day, 1));
        dates.add(plusDays(fertile.get(0), -1));
        dates.add(plusDays(fertile.get(1), 1));
        dates.add(plusDays(nextStart, -1));
        return dates;
    }

    /** First and last day of the next menstruation, from the first day of the last one. */
    public static List<CalendarDate> getPredictDates(int year, int month, int day, int menstrualLength, int periodLength) {
        CalendarDate start = plusDays(year, month, day, periodLength);
        List<CalendarDate> dates = new ArrayList<>();
        dates.add(start);
        dates.add(plusDays(start, Math.max(menstrualLength, 1) - 1));
        return dates;
    }

    /**
     * Text of the female-care card for a day ("yyyy-MM-dd"): the days left until the next
     * menstruation, e.g. "12 days"; "--" while the cycle is not set up.
     */
    public static String resolve(String date) {
        try {
            FemaleCareEntity care = DeviceSettingsManager.getInstance().getSettingEntity().getFemaleCareEntity();
            if (care == null || care.getMenstrualLength() == 0 || care.getPeriodLength() == 0
                    || TextUtils.isEmpty(care.getMenstrualLast()) || TextUtils.isEmpty(date)) {
                return "--";
            }
            String[] last = care.getMenstrualLast().split("-");
            String[] today = date.split("-");
            long lastMillis = calendarOf(Integer.parseInt(last[0]), Integer.parseInt(last[1]), Integer.parseInt(last[2])).getTimeInMillis();
            long dayMillis = calendarOf(Integer.parseInt(today[0]), Integer.parseInt(today[1]), Integer.parseInt(today[2])).getTimeInMillis();
            long daysSince = Math.round((dayMillis - lastMillis) / 86400000d);
            int period = care.getPeriodLength();
            long inCycle = ((daysSince % period) + period) % period;
            long left = inCycle == 0 ? 0 : period - inCycle;
            return left + " " + HitFitApplication.getInstance().getString(R.string.female_daysUnit);
        } catch (RuntimeException e) {
            return "--";
        }
    }
}
