/*
 * Computes weekly step, calorie, distance and sleep figures for display. Daily records come from
 * DataManager and goals from GoalCache. statType selects the metric: 0 for steps, 1 for calories
 * and 2 for distance. Each method expands a yyyy-MM-dd date into its week's dates and then
 * averages, sums or takes the maximum over them. The comparison methods also step back seven days
 * to get the previous week. Results come back either as two-element arrays (this week first, last
 * week second) or as formatted strings.
 */
package statistics;

import com.dorlebex.hitfitpro.common.entity.DailySteps;
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.common.entity.Sleep;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.util.RoundType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.DataManager;
import app.goal.GoalCache;
import app.util2.DateTimeUtils;
import app.util2.FormatUtils;
import app.util2.UnitConverter;

public class WeeklyStatsCalculator {

    public int counter = 0;

    public String[] getWeekStepsText(String dateStr, int statType) {
        // These "0" defaults remain for any statType other than 0, 1 or 2.
        String[] steps = new String[]{"0", "0"};
        List thisWeekDates = DateTimeUtils.getWeekDates(dateStr, "yyyy-MM-dd");
        // dates of the week before (604800000 ms = 7 days)
        List lastWeekDates = DateTimeUtils.getWeekDates(DateTimeUtils.formatMillis(DateTimeUtils.parseIsoDateMillis(dateStr) - 604800000L, "yyyy-MM-dd"), "yyyy-MM-dd");
        float thisWeekValue = DataManager.getInstance().averageDailyValues(thisWeekDates, statType);
        float lastWeekValue = DataManager.getInstance().averageDailyValues(lastWeekDates, statType);
        // Types 0 and 1 are truncated to whole numbers with thousands separators, e.g. 8123.9
        // becomes "8,123"; type 2 is converted as a distance.
        if (statType != 0 && statType != 1) {
            if (statType == 2) {
                // The average is divided by 1000 and 1e-5 is added before conversion and rounding
                // down to two decimals, so float error such as 2.9999998 does not drop to "2.99".
                steps[0] = FormatUtils.formatDecimal(2, UnitConverter.convertToImperial((thisWeekValue / 1000.0f) + 1.0E-5f, 7), RoundType.ROUND_DOWN, "#,##0.00");
                steps[1] = FormatUtils.formatDecimal(2, UnitConverter.convertToImperial((lastWeekValue / 1000.0f) + 1.0E-5f, 7), RoundType.ROUND_DOWN, "#,##0.00");
            }
        } else {
            steps[0] = FormatUtils.formatWithCommas((int) thisWeekValue);
            steps[1] = FormatUtils.formatWithCommas((int) lastWeekValue);
        }
        return steps;
    }

    public int[] getWeekProgress(String dateStr, int statType) {
        int[] progress = new int[]{0, 0};
        List thisWeekDates = DateTimeUtils.getWeekDates(dateStr, "yyyy-MM-dd");
        // dates of the week before (604800000 ms = 7 days)
        List lastWeekDates = DateTimeUtils.getWeekDates(DateTimeUtils.formatMillis(DateTimeUtils.parseIsoDateMillis(dateStr) - 604800000L, "yyyy-MM-dd"), "yyyy-MM-dd");
        float thisWeekValue = DataManager.getInstance().averageDailyValues(thisWeekDates, statType);
        float lastWeekValue = DataManager.getInstance().averageDailyValues(lastWeekDates, statType);
        if (statType != 0) {
            if (statType != 1) {
                if (statType == 2) {
                    float distanceGoal = GoalCache.getInstance().getDistanceGoal();
                    // Unlike the step and calorie branches, this ratio is scaled by 10000: an
                    // average of 2.5 against a goal of 5 gives (250 / 5) × 100 = 5000.
                    progress[0] = (int) (((thisWeekValue * 100.0f) / distanceGoal) * 100.0f);
                    progress[1] = (int) (((lastWeekValue * 100.0f) / distanceGoal) * 100.0f);
                }
            } else {
                // The calorie goal is divided by 1000 before the ratio, e.g. a goal of 300000
                // becomes 300, and an average of 150 then gives 50.
                float kcalGoal = GoalCache.getInstance().getKcalGoal() / 1000;
                progress[0] = (int) ((thisWeekValue / kcalGoal) * 100.0f);
                progress[1] = (int) ((lastWeekValue / kcalGoal) * 100.0f);
            }
        } else {
            float stepGoal = GoalCache.getInstance().getStepGoal();
            // Percentages are truncated, e.g. 7500 against a goal of 10000 gives 75; a goal of 0
            // gives float infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
            progress[0] = (int) ((thisWeekValue / stepGoal) * 100.0f);
            progress[1] = (int) ((lastWeekValue / stepGoal) * 100.0f);
        }
        return progress;
    }

    public String getWeekMaxValue(String dateStr, int statType) {
        String currentUserId = DataManager.getInstance().getCurrentUserId();
        List weekDates = DateTimeUtils.getWeekDates(dateStr, "yyyy-MM-dd");
        float maxValue = 0.0f;
        String result = "0";
        // Days without a record are skipped, so the result stays "0" when the week has no data.
        for (int i = 0; i < weekDates.size(); i++) {
            DailySteps daily = DataManager.getInstance().findDailySteps(currentUserId, (String) weekDates.get(i));
            if (daily != null) {
                if (statType == 0) {
                    if (daily.getTotalSteps() > maxValue) {
                        maxValue = daily.getTotalSteps();
                    }
                    // The result is rewritten from the running maximum on each day with data, so
                    // it ends as the week's highest value, truncated to an int.
                    result = String.valueOf((int) maxValue);
                } else if (statType == 1) {
                    if (daily.getTotalCalorie() > maxValue) {
                        maxValue = daily.getTotalCalorie();
                    }
                    result = String.valueOf((int) maxValue);
                } else {
                    if (daily.getTotalDistance() > maxValue) {
                        maxValue = daily.getTotalDistance();
                    }
                    result = FormatUtils.formatDecimal(2, UnitConverter.convertToImperial((maxValue / 1000.0f) + 1.0E-5f, 7), RoundType.ROUND_DOWN, "#,##0.00");
                }
            }
        }
        return result;
    }

    public String getWeekTotalText(String dateStr, int statType) {
        // Round-tripping through milliseconds normalises the input to yyyy-MM-dd before the week
        // is expanded.
        String dateString = DateTimeUtils.formatMillis(DateTimeUtils.parseIsoDateMillis(dateStr), "yyyy-MM-dd");
        List weekDates = DateTimeUtils.getWeekDates(dateString, "yyyy-MM-dd");
        float sumDailyValues = DataManager.getInstance().sumDailyValues(weekDates, statType);
        if (statType != 0) {
            if (statType != 1) {
                return statType != 2 ? "0" : String.valueOf(FormatUtils.formatDecimal(2, UnitConverter.convertToImperial((sumDailyValues / 1000.0f) + 1.0E-5f, 7), RoundType.ROUND_DOWN, "#,##0.00"));
            }
            // Calories pass the float's string form, such as "1234.5", to formatWholeNumber.
            return FormatUtils.formatWholeNumber(String.valueOf(sumDailyValues));
        }
        return FormatUtils.formatWithCommas((int) sumDailyValues);
    }

    public String getWeekTotalNumber(String dateStr, int statType) {
        String dateString = DateTimeUtils.formatMillis(DateTimeUtils.parseIsoDateMillis(dateStr), "yyyy-MM-dd");
        List weekDates = DateTimeUtils.getWeekDates(dateString, "yyyy-MM-dd");
        float sumDailyValues = DataManager.getInstance().sumDailyValues(weekDates, statType);
        if (statType != 0) {
            if (statType != 1) {
                // Distance is returned as the raw truncated sum, without the division by 1000 used
                // in getWeekTotalText.
                return statType != 2 ? "0" : String.valueOf((int) sumDailyValues);
            }
            // Calories keep the float's string form here, e.g. "1234.5".
            return String.valueOf(sumDailyValues);
        }
        return String.valueOf((int) sumDailyValues);
    }

    public Map getWeekSleepStats(String dateStr) {
        HashMap<String, Integer> stats = new HashMap<>();
        List weekDates = DateTimeUtils.getWeekDates(dateStr, "yyyy-MM-dd");
        Device bindDevice = DataManager.getInstance().getBindDevice();
        if (bindDevice != null) {
            bindDevice.getDeviceId();
        }
        String currentUserId = DataManager.getInstance().getCurrentUserId();
        int totalSeconds = 0;
        int daysWithSleep = 0;
        for (int i = 0; i < weekDates.size(); i++) {
            Sleep sleep = DataManager.getInstance().findSleepByUserAndDate(currentUserId, (String) weekDates.get(i));
            // Nights that are missing or have a zero total are left out of both the sum and the
            // count, so the average covers only recorded nights.
            if (sleep != null && sleep.getTotalTime() != 0) {
                totalSeconds += sleep.getTotalTime();
                daysWithSleep++;
            }
        }
        if (daysWithSleep != 0) {
            // Integer division truncates, e.g. 28800 and 25201 seconds over two nights averages to
            // 27000.
            stats.put("SLEEP_WEEK_AVG", totalSeconds / daysWithSleep);
        } else {
            stats.put("SLEEP_WEEK_AVG", 0);
        }
        stats.put("SLEEP_WEEK_TOTAL", totalSeconds);
        stats.put("SLEEP_WEEK_COUNT", daysWithSleep);
        return stats;
    }

    public boolean isTourist() {
        User mainUser = DataManager.getInstance().getMainUser();
        if (mainUser == null || mainUser.getAccount() == null) {
            return false;
        }
        // An account counts as a tourist when its string contains "tourist:" anywhere; a missing
        // user or account yields false.
        return mainUser.getAccount().contains("tourist:");
    }
}
