/*
 * Reads and updates the current user's per-day sleep records through the shared DataManager and
 * turns them into values for display. Times of day are minutes from midnight, so 16 * 60 is 16:00
 * and a night from 23:00 to 07:00 runs from 1380 to 420. The two save methods find or create the
 * day's record and change one state field. The other methods read the record, its segments or
 * heart-rate readings and return either a number or a map keyed by string constants.
 * getSleepDetail calls getSleepScore, which looks up the same record a second time.
 */
package app.sleep;

import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.common.entity.HeartRate;
import com.dorlebex.hitfitpro.common.entity.Sleep;
import com.dorlebex.hitfitpro.common.entity.SleepSegment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import constants.IntentKeys;
import app.data.DataManager;
import app.model.DaySleepRecord;
import app.model.HeartRateBucket;
import app.model.SleepSegment2;
import app.util2.DateTimeUtils;

/**睡眠分析器*/
public class SleepAnalyzer {

    /**
     * 保存就寝状态
     */
    public void saveBedtimeState(String dateStr, int bedtimeState) {
        // With no bound device, a new record gets an empty device id; an existing record keeps its
        // own.
        Device device = DataManager.getInstance().getBindDevice();
        String mac1 = device == null ? "" : device.getDeviceId();
        String user = DataManager.getInstance().getCurrentUserId();
        Sleep sleep = DataManager.getInstance().findSleepByUserAndDate(user, dateStr);
        if (sleep == null) {
            // Calendar.MONTH counts from zero, hence the + 1 that makes the new record's month 1
            // to 12; all duration fields start at 0.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(DateTimeUtils.parseIsoDateMillis(dateStr));
            sleep = new Sleep(user, mac1, 0, 0, 0, 0, 0, 0, dateStr, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }
        sleep.setBedtimeState(bedtimeState);
        DataManager.getInstance().saveSleep(sleep);
    }

    /**
     * 保存起床状态
     */
    public void saveWakeUpState(String dateStr, int wakeupState) {
        Device device = DataManager.getInstance().getBindDevice();
        String mac1 = device == null ? "" : device.getDeviceId();
        String user = DataManager.getInstance().getCurrentUserId();
        Sleep sleep = DataManager.getInstance().findSleepByUserAndDate(user, dateStr);
        if (sleep == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(DateTimeUtils.parseIsoDateMillis(dateStr));
            sleep = new Sleep(user, mac1, 0, 0, 0, 0, 0, 0, dateStr, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }
        // Only the wake-up state changes; a newly created record keeps the zero values set above.
        sleep.setWakeUpState(wakeupState);
        DataManager.getInstance().saveSleep(sleep);
    }

    /**
     * 加载睡眠摘要
     */
    public Sleep loadSleepSummary(String dateStr) {
        Sleep sleep = null;
        Device device = DataManager.getInstance().getBindDevice();
        String mac = device == null ? "" : device.getDeviceId();
        String user = DataManager.getInstance().getCurrentUserId();

        // If no record exists, sleep is null and the getTotalTime call below throws; the empty
        // catch swallows this and the method returns null.
        sleep = DataManager.getInstance().findSleepByUserAndDate(user, dateStr);

        try {
            // Totals are rebuilt from segments only when the stored total is 0 and the record has
            // at least one segment, so a record that is already filled in comes back unchanged.
            if (sleep.getTotalTime() == 0) {
                List<SleepSegment> segmentList = DataManager.getInstance().listSleepSegments(sleep.getSleepId());
                if (segmentList != null && segmentList.size() > 0) {
                    int totalSleep = 0;
                    int deepSleep = 0;//深睡
                    int lightSleep = 0;//浅睡
                    int awakeSleep = 0;
                    for (SleepSegment sleepSegment : segmentList) {
                        if (sleepSegment.getSleepStatus() == 1) {//浅睡时间
                            lightSleep += (sleepSegment.getEndTime() - sleepSegment.getStartTime());
                        }

                        if (sleepSegment.getSleepStatus() == 2) {//深度睡眠
                            deepSleep += (sleepSegment.getEndTime() - sleepSegment.getStartTime());
                        }

                        if (sleepSegment.getSleepStatus() == 3) {
                            awakeSleep += (sleepSegment.getEndTime() - sleepSegment.getStartTime());
                        }
                    }
                    // The total counts statuses 1, 2 and 3, and segments of any other status add
                    // nothing. Only total, light and deep are written back before the record is
                    // saved.
                    totalSleep = lightSleep + deepSleep + awakeSleep;//总睡眠时间


                    sleep.setTotalTime(totalSleep);
                    sleep.setLightSleepTime(lightSleep);
                    sleep.setDeepSleepTime(deepSleep);
                    DataManager.getInstance().saveSleep(sleep);
                }
            }

        } catch (Exception e) {

        }
        return sleep;
    }

    /**
     * 获取心率摘要
     *
     * @param startTime 晚于16:00时取前一天
     * @param endTime   晚于16:00时取前一天
     */
    public Map getHeartRateSummary(String selectedDay, int startTime, int endTime) {
        // startTime and endTime are minutes of the day. The result holds both inputs, the padded
        // overall max and min, and a list of 30-minute buckets.
        Map result = new HashMap();
        //获取当天睡眠的心率
        String sleepStartDate = "";
        String sleepEndDate = "";
        // A time after 16:00 belongs to the evening before selectedDay. Example: start 1380
        // (23:00) and end 420 (07:00) on day D give a query from the previous day at 23:00:00 to D
        // at 07:00:59.
        if (startTime > 16 * 60) {//开始时间 16:00 后取前一日
            sleepStartDate = DateTimeUtils.previousIsoDay(selectedDay);
        } else {
            sleepStartDate = selectedDay;
        }

        if (endTime > 16 * 60) {
            sleepEndDate = DateTimeUtils.previousIsoDay(selectedDay);
        } else {
            sleepEndDate = selectedDay;
        }

        String startDateTime = sleepStartDate +
                " " +
                DateTimeUtils.padTwoDigitsLong(startTime / 60) +
                ":" +
                DateTimeUtils.padTwoDigitsLong(startTime % 60) +
                ":00";

        String endDateTime = sleepEndDate +
                " " +
                DateTimeUtils.padTwoDigitsLong(endTime / 60) +
                ":" +
                DateTimeUtils.padTwoDigitsLong(endTime % 60) +
                ":59";

        Device device = DataManager.getInstance().getBindDevice();
        String mac = device == null ? "" : device.getDeviceId();

        //1.列出睡眠心率
        List<HeartRate> sleepHeartRateList = DataManager.getInstance().listHeartRatesInRange(mac, startDateTime, endDateTime);
        int sleepHeartRateMax = 0;
        int sleepHeartRateMin = 0;
        // A negative span means the window crosses midnight: 420 - 1380 = -960, and adding 1440
        // gives 480 minutes.
        int timeLapse = endTime - startTime;
        //跨天时补齐时间
        if (timeLapse < 0) {
            timeLapse = 24 * 60 + timeLapse;
        }
        int slotCount = 0;
        List<HeartRateBucket> heartRateBucketList = new ArrayList<HeartRateBucket>();
        // With a zero span or no readings, the bucket list stays empty and max and min stay 0.
        if (timeLapse != 0 && sleepHeartRateList.size() > 0) {
            //2.计算睡眠心率分时的最大最小

            slotCount = timeLapse / 30 + 1;
            // There is one bucket per started 30 minutes, plus one for the end minute: 480 / 30 +
            // 1 = 17 buckets.
            for (int i = 0; i < slotCount; i++) {
                heartRateBucketList.add(new HeartRateBucket());
            }
            for (int i = 0; i < sleepHeartRateList.size(); i++) {
                int heartValue = sleepHeartRateList.get(i).getHeartRate();
                // The first reading seeds both overall extremes, so the starting 0 is never kept
                // as a real minimum.
                if (i == 0 || heartValue > sleepHeartRateMax) {
                    sleepHeartRateMax = heartValue;
                }
                if (i == 0 || heartValue < sleepHeartRateMin) {
                    sleepHeartRateMin = heartValue;
                }
                long millis = DateTimeUtils.parseDateWithPattern(sleepHeartRateList.get(i).getDate(), "yyyy-Mm-dd HH:mm:ss");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(millis);
                // This counts minutes since the window start, wrapped past midnight: a reading at
                // 01:15 gives 75 - 1380 = -1305, plus 1440 = 135, which goes to slot 135 / 30 = 4.
                int seconds_count = calendar.get(Calendar.MINUTE) + calendar.get(Calendar.HOUR_OF_DAY) * 60 - (startTime);
                if (seconds_count < 0) {
                    seconds_count = 24 * 60 + seconds_count;
                }
                int slot = seconds_count / 30;
                HeartRateBucket heartRateBucket = heartRateBucketList.get(slot);
                // A bucket minimum of 0 means no reading yet, so the first value always lands; max
                // starts at 0, so any positive value raises it.
                if (heartRateBucket.getMin() == 0 || heartValue < heartRateBucket.getMin()) {
                    heartRateBucket.setMin(heartValue);
                }
                if (heartValue > heartRateBucket.getMax()) {
                    heartRateBucket.setMax(heartValue);
                }
                //更新对象
                heartRateBucketList.remove(slot);
                // Together with the remove above, this puts the same object back at the same
                // index, so list size and order are unchanged.
                heartRateBucketList.add(slot, heartRateBucket);
            }
            // The overall range is widened by 5 each way, and only when readings exist; for
            // example, readings from 52 to 90 are reported as 47 and 95.
            sleepHeartRateMax = sleepHeartRateMax + 5;
            sleepHeartRateMin = sleepHeartRateMin - 5;
        }
        result.put("SLEEP_HEART_START", startTime);
        result.put("SLEEP_HEART_END", endTime);
        result.put("SLEEP_HEART_MAX", sleepHeartRateMax);
        result.put("SLEEP_HEART_MIN", sleepHeartRateMin);
        result.put("SLEEP_HEART_LIST", heartRateBucketList);
        return result;

    }

    /**
     * 获取睡眠得分
     */
    public int getSleepScore(String selectedDate) {
        // Scores the current user's record for the date; a missing record scores 0.
        String user = DataManager.getInstance().getCurrentUserId();
        Device device = DataManager.getInstance().getBindDevice();
        String mac1 = device == null ? "" : device.getDeviceId();
        Sleep sleep = DataManager.getInstance().findSleepByUserAndDate(user, selectedDate);
        return getSleepScore(sleep);
    }

    /**
     * Scores a record out of at most 100. awake_time is the part of the total not counted as deep,
     * light or awake, and its sign picks the formula. A positive remainder weighs deep share,
     * light share, remainder share, wake-up count and duration. Otherwise the formula weighs deep
     * share, wake-up count, duration, the first segment's start and the last segment's end.
     */
    private int getSleepScore(Sleep sleep) {
        //睡眠得分
        int scoreSleep = 0;
        if (sleep != null) {
            int total_level = 20;
            int total_awake_level = 10;
            int awake_count = 0;
            int total_awake_count = 2;
            int start_time = 0;
            int end_time = 0;

            List<SleepSegment> sleepSegments = DataManager.getInstance().listSleepSegments(sleep.getSleepId());
            int awake_time = sleep.getTotalTime() - sleep.getDeepSleepTime() - sleep.getLightSleepTime() - sleep.getAwakeSleepTime();
            // Status-0 segments count as wake-ups. Start comes from the first segment and end from
            // the last, so a single segment leaves end_time at 0.
            for (int i = 0; i < sleepSegments.size(); i++) {

                if (sleepSegments.get(i).getSleepStatus() == 0) {
                    awake_count += 1;
                }
                if (i == 0) {
                    start_time = sleepSegments.get(i).getStartTime();
                } else if (i == sleepSegments.size() - 1) {
                    end_time = sleepSegments.get(i).getEndTime();
                }
            }
            int deep_rate = 0;
            int light_rate = 0;
            int awake_rate = 0;
            int time_rate = 0;
            if (sleep.getTotalTime() != 0) {
                // These are integer percentages of the total, truncated: 105 of 420 minutes gives
                // 25.
                deep_rate = (sleep.getDeepSleepTime() * 100) / sleep.getTotalTime();
                light_rate = (sleep.getLightSleepTime() * 100) / sleep.getTotalTime();
                awake_rate = (awake_time * 100) / sleep.getTotalTime();
            }
            // Percentage of an 8-hour night of 480 minutes: 420 minutes gives 87.
            time_rate = (sleep.getTotalTime() * 100 / (8 * 60));
            int deep_level = 0;
            if (awake_time > 0) {
                if (sleep.getTotalTime() == 0) {
                    return 0;
                }
                //深度睡眠等级
                if (deep_rate < 20) {
                    // Deep share below 20 scores the share itself, 20 to 60 scores the full 20,
                    // and above 60 loses one point per percent over, down to 0.
                    deep_level += deep_rate;
                } else if (deep_rate > 60) {
                    int delta = total_level - (deep_rate - 60);
                    deep_level += (delta < 0) ? 0 : delta;
                } else {
                    deep_level += total_level;
                }

                //浅睡眠等级
                int light_level = 0;
                // Light share scores 20 up to 50 percent, then one point less per percent over,
                // down to 0.
                if (light_rate > 50) {
                    int delta = total_level - (light_rate - 50);
                    light_level += (delta < 0) ? 0 : delta;
                } else {
                    light_level += total_level;
                }

                //清醒等级
                int awake_level = 0;
                // Remainder share scores itself below 10, scores 10 from 10 to 30, and loses one
                // point per percent over 30, down to 0; fewer than two wake-ups add another 10.
                if (awake_rate < 10) {
                    awake_level += awake_rate;
                } else if (awake_rate > 30) {
                    int delta = total_awake_level - (awake_rate - 30);
                    awake_level += (delta < 0) ? 0 : delta;
                } else {
                    awake_level += total_awake_level;
                }

                //醒来次数等级
                if (awake_count < total_awake_count) {
                    awake_level += total_awake_level;
                }

                //时长等级，以8小时为满分
                time_rate = 100 - time_rate;
                // Duration scores 40 minus the distance from a full 8 hours in percent, floored at
                // 0. Example: total 420, deep 105, light 210 and awake 63 leave 42 (10 percent);
                // with one wake-up the score is 20 + 20 + 20 + 27 = 87.
                int time_level = total_level * 2 - Math.abs(time_rate);
                if (time_level < 0) {
                    time_level = 0;
                }
                scoreSleep = deep_level + light_level + awake_level + time_level;
            } else {
                if (sleep.getTotalTime() == 0) {
                    return 0;
                }
                //深度睡眠等级
                if (deep_rate < 20) {
                    deep_level += deep_rate;
                } else if (deep_rate > 60) {
                    int delta = total_level - (deep_rate - 60);
                    deep_level += (delta < 0) ? 0 : delta;
                } else {
                    deep_level += total_level;
                }
                //醒来次数等级
                int awake_level = 0;
                // Up to two wake-ups score 20 and each one beyond costs 10. This part is not
                // floored, so five wake-ups give -10.
                if (awake_count > total_awake_count) {
                    awake_level += (total_awake_level * 2 - (Math.abs(awake_count - 2) * 10));
                } else {
                    awake_level += total_awake_level * 2;
                }

                //时长等级，以8小时为满分
                time_rate = 100 - time_rate;

                int time_level = total_level * 2 - Math.abs(time_rate);
                if (time_level < 0) {
                    time_level = 0;
                }

                //入睡时间等级
                int start_level = total_level / 2;
                // Start scores 10, less one point per 10 minutes away from midnight, with values
                // before 21:00 taken as after midnight: start 1380 (23:00) gives 10 - 6 = 4, start
                // 60 also gives 4, and exactly 21:00 keeps 10. This part is not floored.
                if (start_time < 21 * 60) {
                    int delta = Math.abs(0 - start_time) / 10;
                    start_level -= delta;
                } else if (start_time > 21 * 60) {
                    int delta = (24 * 60 - start_time) / 10;
                    start_level -= delta;
                }
                //结束时间等级
                int end_level = total_level / 2;
                // End scores 10, less one point per 10 minutes away from 08:00, with ends after
                // 21:00 measured to 08:00 the next day (1920); end 420 gives 10 - 6 = 4, floored
                // at 0.
                if (end_time < 21 * 60) {
                    int delta = Math.abs(8 * 60 - end_time) / 10;
                    end_level -= delta;
                } else if (end_time > 21 * 60) {
                    int delta = (32 * 60 - end_time) / 10;
                    end_level -= delta;
                }
                end_level = (end_level < 0) ? 0 : end_level;
                scoreSleep = deep_level + awake_level + time_level + start_level + end_level;

            }


        }
        return scoreSleep;
    }

    /**
     * 获取睡眠明细
     */
    public Map getSleepDetail(String dateStr) {
        // The result holds the segments with filler gaps, the first start and last end, the deep
        // and light shares, the wake-up count and the score; with no record, every value is 0 or
        // an empty list.
        Map result = new HashMap();
        //睡眠时间明细
        List<SleepSegment2> sleepSegmentList = new ArrayList<>();

        int deep_rate = 0;
        int light_rate = 0;

        int start_time = 0;
        int end_time = 0;
        int awakeCount = 0;
        String user = DataManager.getInstance().getCurrentUserId();

        Sleep sleep = DataManager.getInstance().findSleepByUserAndDate(user, dateStr);
        if (sleep != null) {
            if (sleep.getTotalTime() > 0) {
                // Truncated integer percentages, left at 0 when the total is 0 so nothing is
                // divided by zero.
                deep_rate = ((sleep.getDeepSleepTime() * 100) / sleep.getTotalTime());
                light_rate = ((sleep.getLightSleepTime() * 100) / sleep.getTotalTime());
            }

            List<SleepSegment> sleepSegments = DataManager.getInstance().listSleepSegments(sleep.getSleepId());
            SleepSegment2 sleepSegment2 = null;
            for (int i = 0; i < sleepSegments.size(); i++) {
                SleepSegment sleepSegment = (SleepSegment) sleepSegments.get(i);
                if (i == 0) {
                    start_time = sleepSegment.getStartTime();
                } else if (i == sleepSegments.size() - 1) {
                    end_time = sleepSegment.getEndTime();
                }
                // Counts the status-0 segments of the stored list; the filler segments added below
                // are not counted.
                if (sleepSegment.getSleepStatus() == 0) {
                    awakeCount += 1;
                }
                // The test uses the previous copy's own length, which must be strictly between 1
                // and 1000. When it holds, a status-0 filler from that copy's end to this
                // segment's start goes in first; it has zero length if the two touch.
                if (sleepSegment2 != null && (Math.abs(sleepSegment2.getEndTime() - sleepSegment2.getStartTime())) > 1 && (Math.abs(sleepSegment2.getEndTime() - sleepSegment2.getStartTime())) < 1000) {//允许一分钟误差
                    SleepSegment2 sleepSegment3 = new SleepSegment2();
                    sleepSegment3.setStartTime(sleepSegment2.getEndTime());
                    sleepSegment3.setEndTime(sleepSegment.getStartTime());
                    sleepSegment3.setSleepStatus(0);//空睡眠状态

                    sleepSegmentList.add(sleepSegment3);
                }
                // Each stored segment is copied in order into a new SleepSegment2, which the next
                // pass tests.
                sleepSegment2 = new SleepSegment2();
                sleepSegment2.setStartTime(sleepSegment.getStartTime());
                sleepSegment2.setEndTime(sleepSegment.getEndTime());
                sleepSegment2.setSleepStatus(sleepSegment.getSleepStatus());
                sleepSegmentList.add(sleepSegment2);
            }

        }

        //睡眠得分加载
        int scoreSleep = getSleepScore(dateStr);

        result.put("SLEEP_STATE_LIST", sleepSegmentList);
        result.put("SLEEP_START_TIME", start_time);
        result.put("SLEEP_END_TIME", end_time);
        result.put("SLEEP_DEEP_PRE", deep_rate);
        result.put("SLEEP_LIGHT_PRE", light_rate);
        result.put("SLEEP_AWAKE_COUNT", awakeCount);

        // The score comes from getSleepScore, which looks up the same record again.
        result.put("SLEEP_SCORE", scoreSleep);
        return result;
    }

    /**
     * 获取周睡眠摘要
     */
    public Map getWeekSleepSummary(String selectedDate) {
        // Builds one DaySleepRecord for each date of the week that holds selectedDate, plus week
        // totals, per-day averages and the earliest start and latest end for a chart axis. Days
        // with no record or a zero total still get an entry, so the list length always equals the
        // number of dates.
        Map result = new HashMap();
        //本周
        List<String> dateList = DateTimeUtils.getWeekDates(selectedDate, "yyyy-MM-dd");

        int total_time = 0;
        int average_time = 0;
        int valid_time_count = 0;
        //每日睡眠数据
        String user = DataManager.getInstance().getCurrentUserId();

        List<DaySleepRecord> daySleepRecordList = new ArrayList<>();

        int dailyAverageDeepSleep = 0;
        int dailyAverageAwakeTime = 0;
        int dailyEarliestStartTime = 0;
        int dailyLatestEndTime = 0;

        int weekLightSleepTime = 0;
        int weekAwakeTime = 0;

        int weekRestTime = 0;
        int weekDeepTime = 0;


        for (String date : dateList) {
            DaySleepRecord daySleepRecord = new DaySleepRecord();
            Sleep sleep = DataManager.getInstance().findSleepByUserAndDate(user, date);
            String day = date;
            // A day with no stored record keeps all defaults, including its date; a zero-total day
            // gets its date and states but no segments.
            if (sleep != null) {
                daySleepRecord.setWakeUpState(sleep.getWakeUpState());
                daySleepRecord.setBedtimeState(sleep.getBedtimeState());
                daySleepRecord.setDate(day);
                int validTime = sleep.getTotalTime();
                // Only days with a non-zero total count as valid and feed the sums and averages.
                if (validTime != 0) {
                    //总睡眠时间
                    total_time += sleep.getTotalTime();
                    dailyAverageDeepSleep += sleep.getDeepSleepTime();
                    // This sums each day's stored end time, so SLEEP_AVG_WAKE is an average end
                    // time, not an awake duration.
                    dailyAverageAwakeTime += sleep.getEndTime();
                    //本周时间
                    weekLightSleepTime += sleep.getLightSleepTime();
                    weekAwakeTime += sleep.getAwakeSleepTime();
                    weekDeepTime += sleep.getDeepSleepTime();
                    // The rest is the total minus deep, awake and light. It can be negative for a
                    // day and is clamped to 0 only in the week result.
                    weekRestTime += (sleep.getTotalTime() - sleep.getDeepSleepTime() - sleep.getAwakeSleepTime() - sleep.getLightSleepTime());

                    //有效天数
                    valid_time_count++;
                    int start_time = 0;
                    int end_time = 0;
                    //日Segment数据
                    List<SleepSegment2> sleepSegmentList = new ArrayList<>();
                    //获取日睡眠数据
                    List<SleepSegment> sleepSegments = DataManager.getInstance().listSleepSegments(sleep.getSleepId());
                    // Start and end come from the first and last stored segments and stay 0 when
                    // the day has none.
                    if (sleepSegments.size() > 0) {
                        start_time = sleepSegments.get(0).getStartTime();
                        end_time = sleepSegments.get(sleepSegments.size() - 1).getEndTime();
                    }
                    //浅眠时间
                    int lightSleepTime = sleep.getLightSleepTime();
                    //深睡时间
                    int deepSleepTime = sleep.getDeepSleepTime();
                    //清醒时间
                    int awakeTime = sleep.getAwakeSleepTime();
                    //总睡眠时间
                    int sleepTime = sleep.getTotalTime();
                    int realSleepTime = sleepTime - lightSleepTime - deepSleepTime - awakeTime;
                    // Each offset stays 0 when its part is absent, so the next part begins
                    // straight after the parts that exist.
                    int awakeStartTime = 0;
                    int restStartTime = 0;
                    int deepStartTime = 0;
                    //先深睡
                    if (deepSleepTime > 0) {
                        // The bar is synthesized in a fixed order: deep (status 2), awake (0),
                        // remainder (3), then light (1), laid back to back from the start.
                        // Example: start 1380 with deep 60, awake 10, remainder 20 and light 300
                        // gives 1380-1440, 1440-1450, 1450-1470 and 1470-1770, so ends may pass
                        // 1440.
                        SleepSegment2 sleepSegment2 = new SleepSegment2();
                        sleepSegment2.setStartTime(start_time);
                        sleepSegment2.setEndTime(start_time + deepSleepTime);
                        sleepSegment2.setSleepStatus(2);
                        deepStartTime = deepSleepTime;
                        sleepSegmentList.add(sleepSegment2);
                    }
                    //清醒
                    if (awakeTime > 0) {
                        SleepSegment2 sleepSegment2 = new SleepSegment2();
                        sleepSegment2.setStartTime(start_time + deepStartTime);
                        sleepSegment2.setEndTime(start_time + deepStartTime + awakeTime);
                        sleepSegment2.setSleepStatus(0);
                        awakeStartTime = awakeTime;
                        sleepSegmentList.add(sleepSegment2);
                    }
                    //补充时间
                    if (realSleepTime > 0) {
                        SleepSegment2 sleepSegment2 = new SleepSegment2();
                        sleepSegment2.setStartTime(start_time + deepStartTime + awakeStartTime);
                        sleepSegment2.setEndTime(start_time + deepStartTime + awakeStartTime + realSleepTime);
                        sleepSegment2.setSleepStatus(3);
                        restStartTime = realSleepTime;
                        sleepSegmentList.add(sleepSegment2);
                    }
                    //浅睡
                    if (lightSleepTime > 0) {
                        SleepSegment2 sleepSegment2 = new SleepSegment2();
                        sleepSegment2.setStartTime(start_time + deepStartTime + awakeStartTime + restStartTime);
                        sleepSegment2.setEndTime(start_time + deepStartTime + awakeStartTime + restStartTime + lightSleepTime);
                        sleepSegment2.setSleepStatus(1);
                        sleepSegmentList.add(sleepSegment2);
                    }

                    daySleepRecord.setSegmentList(sleepSegmentList);
                    daySleepRecord.setEndTime(end_time);
                    daySleepRecord.setStartTime(start_time);
                    //计算最早最晚时间用于显示坐标
                    if (start_time < 16 * 60) {
                        // Times before 16:00 move to the next day, so each night compares on one
                        // line: 23:00 stays 1380, while 01:00 becomes 1500 and counts as later.
                        start_time = start_time + 24 * 60;
                    }
                    if (end_time < 16 * 60) {
                        end_time = end_time + 24 * 60;
                    }
                    // 0 marks a value not yet set, which no shifted value can be, since each is at
                    // least 960.
                    if (dailyEarliestStartTime == 0 || dailyEarliestStartTime > start_time) {
                        dailyEarliestStartTime = start_time;
                    }
                    if (dailyLatestEndTime == 0 || dailyLatestEndTime < end_time) {
                        dailyLatestEndTime = end_time;
                    }

                    daySleepRecordList.add(daySleepRecord);
                } else {
                    daySleepRecordList.add(daySleepRecord);
                }
            } else {
                daySleepRecordList.add(daySleepRecord);
            }
        }

        // These are integer averages over valid days; with no valid days, the same keys carry 0.
        if (valid_time_count != 0) {
            average_time = total_time / valid_time_count;
            dailyAverageDeepSleep = dailyAverageDeepSleep / valid_time_count;
            dailyAverageAwakeTime = dailyAverageAwakeTime / valid_time_count;
            result.put("SLEEP_WEEK_AVG", average_time);
            result.put("SLEEP_AVG_DEEP", dailyAverageDeepSleep);
            result.put("SLEEP_AVG_WAKE", dailyAverageAwakeTime);
        } else {
            result.put("SLEEP_WEEK_AVG", average_time);
            result.put("SLEEP_AVG_DEEP", dailyAverageDeepSleep);
            result.put("SLEEP_AVG_WAKE", dailyAverageAwakeTime);
        }


        result.put("SLEEP_WEEK_LIST", daySleepRecordList);
        // % 1440 turns the shifted axis bounds back into clock minutes, so 1500 becomes 60.
        result.put("SLEEP_WEEK_START", dailyEarliestStartTime % (24 * 60));
        result.put("SLEEP_WEEK_END", dailyLatestEndTime % (24 * 60));
        result.put("SLEEP_WEEK_TOTAL", total_time);
        result.put("SLEEP_WEEK_COUNT", valid_time_count);

        result.put(IntentKeys.SLEEP_WEEK_DEEP, weekDeepTime);
        result.put(IntentKeys.SLEEP_WEEK_LIGHT, weekLightSleepTime);
        result.put(IntentKeys.SLEEP_WEEK_REST, (weekRestTime > 0) ? weekRestTime : 0);
        result.put(IntentKeys.SLEEP_WEEK_AWAKE, weekAwakeTime);


        return result;
    }

}
