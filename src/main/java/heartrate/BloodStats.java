/*
 * Builds summary figures from Blood records fetched through the DataManager singleton: the latest
 * reading with its time, per-hour extremes for one date, and per-day averages for the week around
 * a date. Every reading is the first comma-separated field of Blood.getValue(), passed through
 * UnitConverter.getDisplayTemperature when useFahrenheit is set, before any comparison or sum. A
 * value of 0 counts as no reading, so zeros are skipped and 0 also marks max and min as unset.
 */
package heartrate;

import com.dorlebex.hitfitpro.common.entity.Blood;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.DataManager;
import app.util2.DateTimeUtils;
import app.util2.FormatUtils;
import app.util2.UnitConverter;

import chartdata.TempRecord;

public class BloodStats {
    /**
     * Returns {"HH:mm", value} for the record from findLatestBloodType3, or {"00:00", "0"} when
     * there is none; a non-numeric first field makes Float.parseFloat throw NumberFormatException,
     * which is not caught here.
     */
    public String[] getLatestValue(boolean useFahrenheit) {
        String[] result = new String[2];
        Blood latestBlood = DataManager.getInstance().findLatestBloodType3();
        if (latestBlood != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(latestBlood.getCreateTime());
            result[0] = DateTimeUtils.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))
                    + ":" + DateTimeUtils.padTwoDigits(calendar.get(Calendar.MINUTE));
            result[1] = (latestBlood.getValue().split(",")[0] + "");
            if (useFahrenheit) {
                result[1] = String.valueOf(
                        UnitConverter.getDisplayTemperature(Float.parseFloat(result[1])));
            } else {
                result[1] = String.valueOf(FormatUtils.roundOrDefault(Float.parseFloat(result[1]), 1, 0.0));
            }
        } else {
            result[0] = "00:00";
            result[1] = "0";
        }
        return result;

    }

    /**
     * Bucketing of one day's readings by hour of creation: AVG is the mean of all nonzero readings
     * (0.0 when none), MAX and MIN the extremes, BLOOD_TEMP_COUNT the readings above the
     * threshold, and BLOOD_OXYGEN_LIST 24 TempRecords indexed by hour whose max and min stay 0 for
     * empty hours.
     */
    public Map getHourlyStats(String date, boolean useFahrenheit) {
        HashMap hashMap = new HashMap();
        List<Blood> dailyData = DataManager.getInstance().listBloodType3OnDate(date);
        ArrayList temps = new ArrayList();
        for (int i = 0; i < 24; i++) {
            TempRecord item = new TempRecord();
            item.setMax(0.0f);
            item.setMin(0.0f);
            temps.add(item);
        }
        float sum = 0;
        int highCount = 0, count = 0;
        float max = 0;
        float min = 0;
        for (int i = 0; i < dailyData.size(); i++) {
            Blood item = dailyData.get(i);
            float value = Float.parseFloat(item.getValue().split(",")[0]);
            if (useFahrenheit) {
                String temperature = String.valueOf(UnitConverter.getDisplayTemperature(value));
                value = Float.parseFloat(temperature);
            }

            // Dropping zeros here is what lets 0 mean "not yet set" for max and min below, since
            // the first real value always replaces it.
            if (value != 0) {
                // readings above 37.3 (in the display unit) are counted separately
                float threshold = 37.3F;
                if (useFahrenheit) {
                    // The threshold goes through the same conversion as the readings, so the
                    // comparison happens in the display unit; it is strict, so 37.3 is not counted
                    // and 37.4 is.
                    threshold = Float.parseFloat(String.valueOf(UnitConverter.getDisplayTemperature(37.3f)));
                }
                if (threshold < value) {
                    highCount += 1;
                }
                sum += value;
                count += 1;
                if (max == 0 || max < value) {
                    max = value;
                }
                if (min == 0 || min > value) {
                    min = value;
                }
                // per-hour max/min bucket
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(item.getCreateTime());
                // HOUR_OF_DAY runs 0 to 23, matching the 24 slots, so a reading created at 14:05
                // lands in index 14.
                int hours = instance.get(Calendar.HOUR_OF_DAY);
                TempRecord item2 = (TempRecord) temps.get(hours);
                if (item2.getMax() == 0 || item2.getMax() < value) {
                    item2.setMax(value);
                }
                if (item2.getMin() == 0 || item2.getMin() > value) {
                    item2.setMin(value);
                }
                temps.remove(hours);
                temps.add(hours, item2);
            }
        }
        hashMap.put("BLOOD_TEMP_AVG", count != 0 ? sum / count : 0.0f);
        hashMap.put("BLOOD_TEMP_MAX", max);
        hashMap.put("BLOOD_TEMP_MIN", min);
        hashMap.put("BLOOD_TEMP_COUNT", highCount);
        hashMap.put("BLOOD_OXYGEN_LIST", temps);
        return hashMap;
    }

    /**
     * Covers the dates from DateTimeUtils.getWeekDates, loading each day separately; each of the 7
     * TempRecords receives that day's average as both max and min, and days without nonzero
     * readings stay at 0.
     */
    public Map getWeeklyStats(String date, boolean useFahrenheit) {
        HashMap hashMap = new HashMap();
        List<String> list = DateTimeUtils.getWeekDates(date, "yyyy-MM-dd");
        ArrayList weeklyData = new ArrayList();
        for (int i = 0; i < 7; i++) {
            TempRecord item = new TempRecord();
            item.setMax(0.0f);
            item.setMin(0.0f);
            weeklyData.add(item);
        }
        int totalCount = 0;
        float totalSum = 0;
        float max = 0;
        float min = 0;
        for (int dayIndex = 0; dayIndex < list.size(); dayIndex++) {
            String day = list.get(dayIndex);
            List<Blood> dailyData = DataManager.getInstance().listBloodType3OnDate(day);
            int dayCount = 0;
            float daySum = 0;
            for (int j = 0; j < dailyData.size(); j++) {
                float value = Float.parseFloat(dailyData.get(j).getValue().split(",")[0]);
                if (useFahrenheit) {
                    value = Float.parseFloat(String.valueOf(UnitConverter.getDisplayTemperature(value)));
                }
                if (value != 0) {
                    totalSum += value;
                    totalCount += 1;
                    daySum += value;
                    dayCount += 1;
                }
            }
            if (dayCount != 0) {
                // daily average truncated to one decimal
                float dayAvg = (int) (daySum / dayCount * 10) / 10f;
                TempRecord item2 = (TempRecord) weeklyData.get(dayIndex);
                item2.setMax(dayAvg);
                item2.setMin(dayAvg);
                weeklyData.remove(dayIndex);
                weeklyData.add(dayIndex, item2);
                if (max == 0 || max < dayAvg) {
                    max = dayAvg;
                }
                if (min == 0 || min > dayAvg) {
                    min = dayAvg;
                }
            }
        }
        // Weighted by reading count: two readings averaging 36.0 plus one 37.0 on another day give
        // 109.0 / 3 = 36.33, stored as 36.3, while the mean of the day averages would be 36.5.
        hashMap.put("BLOOD_TEMP_AVG", totalCount != 0 ? (int) (totalSum / totalCount * 10) / 10f : 0.0f);
        hashMap.put("BLOOD_TEMP_MIN", min);
        hashMap.put("BLOOD_TEMP_MAX", max);
        hashMap.put("BLOOD_OXYGEN_LIST", weeklyData);
        return hashMap;
    }

    public List<Blood> getRecentBloods(int count) {
        return DataManager.getInstance().listBlood(count, 3);
    }

}
