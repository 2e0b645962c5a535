/*
 * Turns the daily records it reads through DataManager into what the daily screen shows: weekly
 * average texts and goal percentages, one value per day of a week, per-slot values for one day,
 * and a day total as a number or text. Weeks come from DateTimeUtils.getWeekDates, and last week
 * is the week of the date seven days earlier. The only state is maxValue, which getDailyValues
 * writes and getMaxValue reads, so callers must fetch the daily values first.
 */
package app.daily;

import com.dorlebex.hitfitpro.common.entity.DailySteps;
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.util.RoundType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import util.StringUtils;
import app.util2.DateTimeUtils;
import app.util2.UnitConverter;

import app.data.DataManager;
import app.goal.GoalCache;
import app.log.LogHelper;

public class WeekStats {
    /**
     * Stays 0 until getDailyValues runs, then holds the chart ceiling for the week it last
     * fetched.
     */
    public int maxValue = 0;

    public int getMaxValue() {
        return maxValue;
    }

    //获取本周与上周的日均值文本，texts[2] 为 "1" 表示本周低于上周
    public String[] getWeekTexts(String date, int dateType) {
        // If dateType is not 0, 1 or 2, only the flag is computed and both texts stay "0".
        String[] texts = {"0", "0", "0"};
        List<String> weekDates = DateTimeUtils.getWeekDates(date, "yyyy-MM-dd");
        List<String> lastWeekDates = DateTimeUtils.getWeekDates(DateTimeUtils.formatMillis((DateTimeUtils.parseIsoDateMillis(date) - (7 * 24 * 3600 * 1000)), "yyyy-MM-dd"), "yyyy-MM-dd");
        float value = DataManager.getInstance().averageDailyValues(weekDates, dateType);
        float lastValue = DataManager.getInstance().averageDailyValues(lastWeekDates, dateType);
        // Equal averages count as not lower and give "0".
        texts[2] = (value >= lastValue) ? "0" : "1";
        if (dateType == 0 || dateType == 1) {
            //步数、卡路里
            if (value == 0) {
                texts[0] = "--";
            } else {
                texts[0] = StringUtils.formatWithCommas((int) value);
            }
            if (lastValue == 0) {
                texts[1] = "--";
            } else {
                texts[1] = StringUtils.formatWithCommas((int) lastValue);
            }
        } else if (dateType == 2) {
            //距离
            if (value == 0) {
                texts[0] = "--";
            } else {
                // Averages are divided by 1000 and nudged by 0.001 before conversion, then cut
                // down to two decimals.
                texts[0] = StringUtils.formatDecimal(2, UnitConverter.convertToImperial(((float) value / 1000) + 0.001f, 7), RoundType.ROUND_DOWN, "#,##0.00");
            }
            if (lastValue == 0) {
                texts[1] = "--";
            } else {
                texts[1] = StringUtils.formatDecimal(2, UnitConverter.convertToImperial(((float) lastValue / 1000) + 0.001f, 7), RoundType.ROUND_DOWN, "#,##0.00");
            }
        }
        return texts;
    }

    //获取进度条预设值
    public int[] getAvgProgress(String date, int dateType) {
        // Each entry is an average as a truncated whole percentage of the goal, and nothing caps
        // it at 100. An average of 7,500 steps against a 10,000 goal gives 75.
        int[] values = {0, 0};
        List<String> weekDates = DateTimeUtils.getWeekDates(date, "yyyy-MM-dd");
        List<String> lastWeekDates = DateTimeUtils.getWeekDates(DateTimeUtils.formatMillis((DateTimeUtils.parseIsoDateMillis(date) - (7 * 24 * 3600 * 1000)), "yyyy-MM-dd"), "yyyy-MM-dd");
        float value = DataManager.getInstance().averageDailyValues(weekDates, dateType);
        float lastValue = DataManager.getInstance().averageDailyValues(lastWeekDates, dateType);
        if (dateType == 0) {
            //步数
            float stepGoal = GoalCache.getInstance().getStepGoal();
            values[0] = (int) ((value / stepGoal) * 100);
            values[1] = (int) ((lastValue / stepGoal) * 100);
        } else if (dateType == 1) {
            //卡路里
            int calorie = GoalCache.getInstance().getKcalGoal() / 1000;
            LogHelper.logInfo("tag", "getAvgProgressByWeekDate: " + calorie);
            float calorieGoal = calorie;
            values[0] = (int) ((value / calorieGoal) * 100);
            values[1] = (int) ((lastValue / calorieGoal) * 100);
            LogHelper.logInfo("tag", "getAvgProgressByWeekDate: " + values[0] + "  " + values[1]);
        } else if (dateType == 2) {
            //距离
            float distanceGoal = GoalCache.getInstance().getDistanceGoal();
            // The result is average × 100 / goal × 100, so an average of 5,000 with a goal of
            // 1,000,000 gives 50.
            values[0] = (int) ((value * 100 / distanceGoal) * 100);
            values[1] = (int) ((lastValue * 100 / distanceGoal) * 100);
        }
        return values;
    }

    public List getDailyValues(String date, int dateType) {
        List result = new ArrayList();
        String userId = DataManager.getInstance().getCurrentUserId();
        Device device = DataManager.getInstance().getBindDevice();
        String deviceId = "";
        if (device != null) {
            deviceId = device.getDeviceId();
        }
        // A day without a record adds 0 and leaves this maximum unchanged.
        float max = 0;
        List<String> list = DateTimeUtils.getWeekDates(date, "yyyy-MM-dd");
        for (String item : list) {
            DailySteps steps = DataManager.getInstance().findDailySteps(userId, item);
            if (steps == null) {
                result.add(0);
                continue;
            }
            if (dateType == 0) {
                result.add(steps.getTotalSteps());
                if (steps.getTotalSteps() > max) {
                    max = steps.getTotalSteps();
                }
            } else if (dateType == 1) {
                result.add((int) steps.getTotalCalorie());
                if (steps.getTotalCalorie() > max) {
                    max = steps.getTotalCalorie();
                }
            } else {
                // Days whose converted distance is under 10 are plotted as 0 and don't raise the
                // maximum.
                if (UnitConverter.convertToImperial(steps.getTotalDistance(), 7) >= 10) {
                    result.add(steps.getTotalDistance());
                    if (steps.getTotalDistance() > max) {
                        max = steps.getTotalDistance();
                    }
                } else {
                    result.add(0);
                }
            }
        }
        // Adds 20 percent headroom. For steps and calories 1 is also added, so a maximum of 10,000
        // gives 12,001 and an all-zero week gives 1; for distance such a week gives 0.
        if (dateType == 2) {
            maxValue = ((int) (max * 1.2f));
        } else {
            maxValue = ((int) (max * 1.2f)) + 1;
        }
        return result;
    }

    //获取每天数据柱图数据
    public List<Integer> getChartValues(String date, int dateType) {
        // Applies the same per-slot top-up as the day branch of DailyFragment.updateData, but
        // without tracking the maximum.
        List<Float> chartValues = getDayValues(date, dateType);
        float value = getDayValue(date, dateType);
        if (chartValues == null) {
            chartValues = new ArrayList<>();
        }
        List<Integer> result = new ArrayList<>();
        float max = 0;
        int index = -1;
        int currentCount = 0;
        int val;
        for (int i = 0; i < chartValues.size(); i++) {
            if (dateType == 2) {
                val = (int) (chartValues.get(i) / 10.0f) * 10;
            } else {
                val = (int) (chartValues.get(i) * 1.0f);
            }
            result.add(val);
            currentCount += val;
            if (val > 0) {
                index = i;
            }
            if (max < val) {
                max = val;
            }
        }
        // 柱图总和小于当天总值时，把差值补到最后一个有数据的小时（无数据则补到当前小时）
        if (currentCount < value) {
            if (dateType != 2 || UnitConverter.convertToImperial(value, 7) >= 10) {
                if (index == -1)
                    index = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                if (index != -1 && (index < result.size()))
                    result.add(index, result.remove(index) + ((int) (value - currentCount)));
            }
        }
        return result;
    }

    public List<Float> getDayValues(String date, int dateType) {
        DailySteps dailySteps = getDaySteps(date);
        // Returns null when the date has no record; callers replace that with an empty list.
        if (dailySteps == null) {
            return null;
        }
        return DataManager.getInstance().getDailyStepsChart(dailySteps.getId(), dateType);
    }

    public DailySteps getDaySteps(String date) {
        String userId = DataManager.getInstance().getCurrentUserId();
        // The record is looked up by the current user id and the date string exactly as given.
        DailySteps dailySteps = DataManager.getInstance().findDailySteps(userId, date);
        return dailySteps;
    }

    public float getDayValue(String date, int dateType) {
        DailySteps dailySteps = getDaySteps(date);
        if (dailySteps == null) {
            return 0f;
        }
        switch (dateType) {
            case 0:
                return dailySteps.getTotalSteps();
            case 1:
                return dailySteps.getTotalCalorie();
            case 2:
                // Adds 0.00001 to the distance total, so a record with zero distance returns a
                // tiny positive value rather than 0.
                return dailySteps.getTotalDistance() + 0.00001f;
            default:
                return 0f;
        }
    }


    public String getDayText(String date, int dateType) {
        DailySteps dailySteps = getDaySteps(date);
        if (dailySteps == null) {
            // A missing record gives "0", which DailyFragment shows as "--".
            return "0";
        }
        switch (dateType) {
            case 0:
                return StringUtils.formatWithCommas(dailySteps.getTotalSteps());
            case 1:
                return StringUtils.formatWholeNumber(String.valueOf(dailySteps.getTotalCalorie()));
            case 2:
                return String.valueOf(StringUtils.formatDecimal(2, UnitConverter.convertToImperial(((float) dailySteps.getTotalDistance() / 1000) + 0.00001f, 7), RoundType.ROUND_DOWN, "#,##0.00"));
            default:
                return "0";
        }
    }
}
