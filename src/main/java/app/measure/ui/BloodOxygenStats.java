/*
 * Computes blood oxygen figures from the stored blood records that DataManager returns, for the
 * UI. getDayStats and getWeekStats load the records in each day's time range and skip zero values.
 * They average the rest into chart points: 24 hourly points for a day, 7 daily points for a week.
 * They also return summary numbers in a map keyed by BLOOD_OXYGEN_* strings. getLatestReading and
 * getRecentRecords pass single or limited record lookups straight through. The only state is the
 * threshold, which getDayStats reads when counting low readings.
 */
package app.measure.ui;

import com.dorlebex.hitfitpro.common.entity.Blood;
import com.dorlebex.hitfitpro.common.entity.Device;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.DataManager;
import app.point.IntPoint;
import app.util2.DateTimeUtils;

public class BloodOxygenStats {

    /**
     * Readings strictly below this value count as low in getDayStats. It is public, so callers can
     * change it before asking for stats.
     */
    public int bloodOxygenThreshold;

    public BloodOxygenStats() {
        this.bloodOxygenThreshold = 90;
    }

    /**
     * Integer mean that truncates, so [95, 96] gives 191 / 2 = 95. An empty list returns 0 rather
     * than dividing by zero.
     */
    public final int average(List<Integer> list) {
        int avg;
        int aggregate = 0;
        for (int value : list) {
            aggregate += value;
        }
        if (list.size() == 0) {
            return 0;
        }
        avg = aggregate / list.size();
        return avg;
    }

    /**
     * Returns a raw map with keys AVG, MAX, MIN, COUNT and LIST. LIST always holds 24 IntPoints,
     * indexed by hour of day, with both x and y set to that hour's average.
     */
    public Map getDayStats(String currentDay) {
        Device device = DataManager.getInstance().getBindDevice();
        if (device != null) {
            device.getDeviceId();
        }
        Long startDay = DateTimeUtils.parseDateWithFormat(currentDay, "yyyy-MM-dd");
        Long nextDay = DateTimeUtils.parseDateWithFormat(DateTimeUtils.nextIsoDay(currentDay), "yyyy-MM-dd");
        // The range ends one below the next day's parsed start, so it does not reach into the
        // following day.
        Long endDay = nextDay - 1;
        Map<String, Object> stats = new HashMap<>();

        // 列出所有blood数据
        List<Blood> bloods = DataManager.getInstance().listBloodType2InRange(startDay, endDay);

        // 处理数据
        List<IntPoint> entries = new ArrayList<>();
        // Hours with no readings keep (0, 0).
        for (int i = 0; i < 24; i++) {
            IntPoint entry = new IntPoint();
            entry.setX(0);
            entry.setY(0);
            entries.add(entry);
        }
        // Zero means unset for max and min, which works because zero readings are skipped below;
        // with no valid readings both stay 0.
        int maxBloodOxygen = 0;
        int minBloodOxygen = 0;
        int avgBloodOxygen;
        int countBloodOxygen = 0;
        int sumBloodOxygen = 0;
        int validBloodOxygen = 0;
        int lastHour = 0;
        int currentHour;
        // Holds the values of the current run of records that share one hour.
        List<Integer> cached = new ArrayList<>();
        for (int i = 0; i < bloods.size(); i++) {
            Blood blood = bloods.get(i);
            // Throws NumberFormatException if a stored value is not an integer string.
            int value = Integer.parseInt(blood.getValue());
            if (value == 0) {
                continue;
            }
            // 血氧异常值统计: 低于阈值
            if (this.bloodOxygenThreshold > value) {
                countBloodOxygen++;
            }
            // 血氧均值
            sumBloodOxygen += value;
            validBloodOxygen++;
            // 血氧最大值
            if (maxBloodOxygen == 0 || maxBloodOxygen < value) {
                maxBloodOxygen = value;
            }
            // 血氧最小值
            if (minBloodOxygen == 0 || minBloodOxygen > value) {
                minBloodOxygen = value;
            }

            // 图表数据
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(blood.getCreateTime());
            currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            // Records are grouped by runs of the same hour. For example, 95 and 97 at 08:xx then
            // 93 at 09:xx: reading 93 flushes avg(95, 97) = 96 into index 8 and starts a new run
            // [93] for hour 9. lastHour starts at 0, so records in hour 0 join the run without a
            // flush. If an hour appears again after a different one, its later run overwrites the
            // earlier point.
            if (lastHour != currentHour) {
                if (cached.size() > 0) {
                    avgBloodOxygen = average(cached);
                    IntPoint entry = entries.get(lastHour);
                    entry.setX(avgBloodOxygen);
                    entry.setY(avgBloodOxygen);
                    // Puts the same object back at the same index, so the list stays at 24 points
                    // in hour order.
                    entries.remove(lastHour);
                    entries.add(lastHour, entry);
                }
                cached.clear();
                cached.add(value);
                lastHour = currentHour;
            } else {
                cached.add(value);
            }
        }
        // The loop only flushes when the hour changes, so the last run is written here.
        if (cached.size() > 0) {
            avgBloodOxygen = average(cached);
            IntPoint entry = entries.get(lastHour);
            entry.setX(avgBloodOxygen);
            entry.setY(avgBloodOxygen);
            entries.remove(lastHour);
            entries.add(lastHour, entry);
        }

        // The daily average uses all valid readings, not the hourly points, and is 0 when there
        // are none.
        stats.put("BLOOD_OXYGEN_AVG", validBloodOxygen != 0 ? sumBloodOxygen / validBloodOxygen : 0);
        stats.put("BLOOD_OXYGEN_MAX", maxBloodOxygen);
        stats.put("BLOOD_OXYGEN_MIN", minBloodOxygen);
        stats.put("BLOOD_OXYGEN_COUNT", countBloodOxygen);
        stats.put("BLOOD_OXYGEN_LIST", entries);

        return stats;
    }

    /**
     * LIST always has 7 points, filled in weekList order. A day with no nonzero readings keeps (0,
     * 0) and adds nothing to the overall average.
     */
    public Map getWeekStats(String currentDay) {
        Map<String, Object> stats = new HashMap<>();

        Device device = DataManager.getInstance().getBindDevice();
        if (device != null) {
            device.getDeviceId();
        }

        List<String> weekList = DateTimeUtils.getWeekDates(currentDay, "yyyy-MM-dd");
        List<IntPoint> entries = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            IntPoint entry = new IntPoint();
            entry.setX(0);
            entry.setY(0);
            entries.add(entry);
        }
        int sumBloodOxygen = 0;
        int validBloodOxygen = 0;
        for (int i = 0; i < weekList.size(); i++) {
            String day = weekList.get(i);
            Long startDay = DateTimeUtils.parseDateWithFormat(day, "yyyy-MM-dd");
            Long nextDay = DateTimeUtils.parseDateWithFormat(DateTimeUtils.nextIsoDay(day), "yyyy-MM-dd");
            Long endDay = nextDay - 1;

            List<Blood> bloods = DataManager.getInstance().listBloodType2InRange(startDay, endDay);
            int currentSumBloodOxygen = 0;
            int currentValidBloodOxygen = 0;
            int maxBloodOxygen = 0;
            int minBloodOxygen = 0;
            for (int n = 0; n < bloods.size(); n++) {
                Blood blood = bloods.get(n);
                int value = Integer.parseInt(blood.getValue());
                if (value == 0) {
                    continue;
                }
                // 血氧均值
                sumBloodOxygen += value;
                validBloodOxygen++;
                // 血氧最大值
                if (maxBloodOxygen == 0 || maxBloodOxygen < value) {
                    maxBloodOxygen = value;
                }
                // 血氧最小值
                if (minBloodOxygen == 0 || minBloodOxygen > value) {
                    minBloodOxygen = value;
                }

                currentSumBloodOxygen += value;
                currentValidBloodOxygen++;
            }

            if (currentValidBloodOxygen == 0) {
                continue;
            }
            int currentAvg = currentSumBloodOxygen / currentValidBloodOxygen;
            IntPoint entry = entries.get(i);
            entry.setX(currentAvg);
            entry.setY(currentAvg);
            entries.remove(i);
            entries.add(i, entry);
        }

        stats.put("BLOOD_OXYGEN_AVG", validBloodOxygen != 0 ? sumBloodOxygen / validBloodOxygen : 0);
        stats.put("BLOOD_OXYGEN_LIST", entries);

        return stats;
    }

    /**
     * Returns {minutes since midnight, value} of the newest record, so 14:35 with 97 gives {875,
     * 97}. With no record it returns {0, 0}.
     */
    public int[] getLatestReading() {
        Device device = DataManager.getInstance().getBindDevice();
        if (device != null) {
            device.getDeviceId();
        }

        Blood blood = DataManager.getInstance().findLatestBlood();
        int[] ret = new int[2];
        if (blood != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(blood.getCreateTime());
            ret[0] = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            ret[1] = Integer.parseInt(blood.getValue());
        } else {
            ret[0] = 0;
            ret[1] = 0;
        }
        return ret;
    }

    /**
     * 获取血氧记录
     */
    public List<Blood> getRecentRecords(int limit) {
        // The arguments go to DataManager as given: the row limit and the constant 2.
        return DataManager.getInstance().listBlood(limit,2);
    }
}
