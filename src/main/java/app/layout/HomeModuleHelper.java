/*
 * Turns locally stored health and device records into display text and card models for a set of
 * function components. Callers construct it with a date, which fixes the user id, the bound-device
 * id and the query day. The build* methods wrap each FuncConfigEntity id in a ThemeItem,
 * optionally drop ids rejected by isHiddenComponent or isHiddenSummaryComponent, and pass the item
 * to one of six fill* switches, which call the per-metric text getters and the next-alarm
 * scanners. Each fill* case that colors a card advances the shared colorIndex and buttonColorIndex
 * counters, so card colors depend on the order and number of components filled on one instance.
 * The class also assembles three progress cards from daily totals, goals and best records, and
 * fetches a PK result to open its result screen.
 */
package app.layout;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.common.entity.Alarm;
import com.dorlebex.hitfitpro.common.entity.Blood;
import com.dorlebex.hitfitpro.common.entity.DailySteps;
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.common.entity.Goal;
import com.dorlebex.hitfitpro.common.entity.HeartRate;
import com.dorlebex.hitfitpro.common.entity.Sleep;
import com.dorlebex.hitfitpro.common.entity.Stress;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.entity.ComponentDataType;
import com.dorlebex.hitfitpro.main.entity.StyleType;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.ICEEntity;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.PKBalanceActivity;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.util.RoundType;
import com.dorlebex.http.utils.leader.entity.BalanceEntity;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.data.DataManager;
import app.ble.BleController;
import app.device.battery.FeatureFlags;
import app.log.LogHelper;
import app.manager.DeviceSettingsManager;
import app.rank.GameRankApi;
import app.util2.DateTimeUtils;
import app.util2.FormatUtils;
import app.util2.LanguageUtils;
import app.util2.UnitConverter;

import app.settings.MapSettings;
import app.settings.ThemeInfo;
import app.settings.ThemeItem;

import skin.ThemeManager;

import api.ApiCallbacks;

import pk.PkSession;

import app.callback.RankDataCallback;
import app.rank.RankDataLoader;

import cycle.CycleCalculator;

import skin.support.content.res.SkinCompatResources;

/**
 * Holds per-instance state: query keys fixed at construction and two color counters that only ever
 * grow. Restarting the color sequence for a new layout needs a fresh instance or a manual reset of
 * the public counters.
 */
public class HomeModuleHelper {
    /**
     * Key for the sleep and daily-step queries; stays "" when the no-argument constructor is used.
     */
    public String userId = "";
    /**
     * Key for the heart-rate and stress queries; stays "" when no device is bound, and those
     * lookups then run with an empty id.
     */
    public String deviceId = "";
    /**
     * Day passed by every fill* method to the per-metric getters; it is null when the no-argument
     * constructor is used.
     */
    public String date;
    /**
     * Position in nextBgColor's 12-entry table; incremented on every call and never reset here.
     */
    public int colorIndex;
    /**
     * Position in nextBtnBgColor's table, advanced independently of colorIndex, so both sequences
     * stay aligned only while every caller asks for both colors.
     */
    public int buttonColorIndex;

    /**
     * 构造函数
     *
     * @param date 查询数据所用的日期
     */
    public HomeModuleHelper(String date) {
        userId = DataManager.getInstance().getCurrentUserId();
        Device device = DataManager.getInstance().getBindDevice();
        // A missing bound device is tolerated by leaving deviceId at its "" default rather than
        // failing construction.
        if (device != null) {
            deviceId = device.getDeviceId();
        }
        this.date = date;
    }

    /**
     * Leaves userId and deviceId at "" and date at null, so only methods that take their own date
     * string give meaningful results on such an instance.
     */
    public HomeModuleHelper() {
    }

    /**
     * Static bridge used from the anonymous callback in checkPkBalanceRequest, which passes the
     * outer instance explicitly.
     */
    public static void launchPkBalance(HomeModuleHelper helper, Context context) {
        helper.requestPkBalance(context);
    }

    public void release() {

    }

    /**
     * A message type of 1 means the alarm carries its own text; every other type is turned into a
     * name by FormatUtils.getAlarmName.
     */
    public String getAlarmLabel(Alarm alarm) {
        if (alarm.getMessageType() != 1) {
            return FormatUtils.getAlarmName(alarm.getMessageType());
        } else {
            return alarm.getMessage();
        }
    }

    /**
     * 计算下一个将要响起的闹钟，返回“星期 时:分”格式的字符串，不足十的数字补齐成两位数。
     *
     * @return 最近的闹钟的“星期 时:分”字符串，没有闹钟时为空字符串
     */
    public final String nextAlarmLabel() {
        // Sentinels: nextDate stays "" and nextTime stays -1 when no enabled alarm is found, and
        // that "" is what the method returns.
        String nextDate = "";
        int nextTime = -1;

        //1、根据设备设置选择闹钟类型
        int alarmType = DeviceSettingsManager.getInstance().getPasswordType() == 3 ? 0 : 1;
        // Type 0 is requested when getPasswordType() returns 3, otherwise type 1; the returned
        // list may be null and is handled below.
        List<Alarm> alarmList = DataManager.getInstance().getAlarms(alarmType);
        // Slots 0 to 6 hold the earliest pending alarm for each weekday, as minutes since
        // midnight, with its label beside it; slot 7 holds a fallback used when no weekday slot is
        // filled.
        String[] strLabel = new String[8];
        int[] timeArray = new int[8];

        //2、获取日历值
        Calendar cal = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so calendDay - 1 is today's
        // slot, with Sunday at 0 and Saturday at 6.
        int calendDay = cal.get(Calendar.DAY_OF_WEEK);
        int calendFen = cal.get(Calendar.MINUTE);
        int calendHour = cal.get(Calendar.HOUR_OF_DAY);

        //3、读取已储存的闹钟并筛选最接近当前日历值的闹钟及其时间
        for (int i = 0; i < timeArray.length; i++) {
            // -1 marks an empty slot; real values are minutes of a day, from 0 to 1439, so the
            // marker can never collide with an alarm time.
            timeArray[i] = -1;
        }
        // A null list becomes empty, so the loop is skipped, every slot stays -1 and the method
        // returns "".
        if (alarmList == null) {
            alarmList = new ArrayList<>();
        }
        for (Alarm alarm : alarmList) {
            // Only switched-on alarms take part; disabled ones never fill a slot, not even the
            // fallback.
            if (alarm.getStatus()) {
                // The blank repeat is written back into the Alarm object itself, so the caller's
                // list sees the "0000000" value afterwards.
                if (alarm.getRepeat() == null || FormatUtils.isBlank(alarm.getRepeat())) {
                    //开关开启但是重复周期是空，需要给个默认值
                    alarm.setRepeat("0000000");
                }

                // Any repeat string containing seven zeros is treated as a one-shot alarm with no
                // weekday selected.
                if (alarm.getRepeat().contains("0000000")) {
                    //1、从 db 中获取开启了，但是没有指定重复周期的闹钟，用 0000000 标志
                    int fen0 = (int) (alarm.getReminderTime() / 3600);
                    // getReminderTime() is read as seconds since midnight: 27000 gives 27000 /
                    // 3600 = 7 hours and (27000 % 3600) / 60 = 30 minutes, stored below as 7 * 60
                    // + 30 = 450.
                    int miao0 = (int) ((alarm.getReminderTime() % 3600) / 60);
                    // Start from today's slot; it moves to tomorrow's slot only if today's time
                    // has already passed.
                    int timeLine = calendDay - 1;
                    //timeArray[7] 记录最早的闹钟时间，一周内都没有闹钟时使用
                    int now1 = timeArray[timeLine];
                    int now2 = timeArray[7];
                    // Slot 7 records the earliest one-shot time whether or not it has passed
                    // today, so it can still be shown when every weekday slot is empty.
                    if (now2 == -1 || now2 > (fen0 * 60 + miao0)) {
                        //没有可用值时取第一个，或者有小值时则取
                        timeArray[7] = fen0 * 60 + miao0;
                        strLabel[7] = getAlarmLabel(alarm);
                    }

                    // An alarm at the current minute counts as passed. A passed one-shot alarm
                    // goes into tomorrow's slot, and Saturday (7) wraps to Sunday's slot 0.
                    if (calendHour > fen0 || (calendHour == fen0 && calendFen >= miao0)) {
                        if (calendDay >= 7) {
                            timeLine = 0;
                        } else {
                            timeLine = calendDay;
                        }
                        now1 = timeArray[timeLine];
                        // Keeps the earliest time per slot; on a tie the alarm already stored
                        // keeps the slot and its label.
                        if (now1 != -1 && (fen0 * 60 + miao0) >= now1) {
                            continue;
                        } else {
                            timeArray[timeLine] = fen0 * 60 + miao0;
                            strLabel[timeLine] = getAlarmLabel(alarm);
                        }
                    } else {
                        // Time not yet reached today: it competes for today's slot under the same
                        // earliest-wins rule.
                        if (now1 != -1 && now1 <= (fen0 * 60 + miao0)) {
                            continue;
                        } else {
                            timeArray[timeLine] = fen0 * 60 + miao0;
                            strLabel[timeLine] = getAlarmLabel(alarm);
                        }
                    }

                } else {
                    // Character i of the repeat string selects slot i, so the string must have at
                    // least seven characters or charAt throws.
                    for (int day = 0; day < 7; day++) {
                        if (alarm.getRepeat().charAt(day) == '1') {
                            //2、 找到指定周期的闹钟
                            int fen = (int) (alarm.getReminderTime() / 3600); // 得到小时
                            int miao = (int) (((alarm.getReminderTime()) % 3600) / 60);
                            int a = fen * 60 + miao;
                            // Today's slot needs extra care, because a time that has passed today
                            // must not be offered as today's next alarm.
                            if (day == calendDay - 1) {
                                //今天
                                int now1 = timeArray[day];
                                int now2 = timeArray[7];
                                // Passed today: today's slot is left alone, but the fallback check
                                // below still runs for this alarm.
                                if (calendHour > fen || (calendHour == fen && calendFen >= miao)) {
                                    //闹钟时间已过，今天不再响
                                } else {
                                    //取值为一天最小的时间
                                    if (now1 == -1) {
                                        timeArray[day] = a;
                                        strLabel[day] = getAlarmLabel(alarm);
                                    } else {
                                        if (now1 > a) {
                                            timeArray[day] = a;
                                            strLabel[day] = getAlarmLabel(alarm);
                                        }
                                    }
                                }
                                // Runs even when today's time has passed, so slot 7 can hold a
                                // repeating alarm for today's weekday that next rings a week
                                // later.
                                if (now2 == -1 || now2 > a) {
                                    //没有可用值时取第一个，或者有小值时则取
                                    timeArray[7] = a;
                                    strLabel[7] = getAlarmLabel(alarm);
                                }
                            } else {
                                // Other weekdays have no passed or pending distinction: the
                                // earliest time on that day wins.
                                int now = timeArray[day];
                                if (now == -1) {
                                    timeArray[day] = a;
                                    strLabel[day] = getAlarmLabel(alarm);
                                } else {
                                    if (now > a) {
                                        timeArray[day] = a;
                                        strLabel[day] = getAlarmLabel(alarm);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        //4、根据日历值筛选闹钟
        boolean notMatchData = false;
        //今天之后是否有闹钟
        for (int day = 0; day < 7; day++) {
            // Walks seven slots starting at today and wrapping. If today is Friday (DAY_OF_WEEK
            // 6), the start is 5, then 6, then 7 becomes 0, then 8 becomes 1, and so on up to 11,
            // which becomes 4.
            int cday = (calendDay - 1) + (day);
            if (cday > 7) {
                cday -= 7;
            } else if (cday == 7) {
                cday = 0;
            }
            // The first filled slot in that walk is the soonest day, and its stored value is
            // already that day's earliest time; calendDay is reused from here on as the chosen
            // slot index.
            if (timeArray[cday] != -1) {
                notMatchData = true;
                String ds = strLabel[cday];//获取闹钟标签
                nextDate = ds;
                nextTime = timeArray[cday];
                calendDay = cday;
                break;
            }
        }
        // Reached only when slots 0 to 6 are all empty; slot 7 is then used if anything filled it.
        if (!notMatchData) {
            if (timeArray[7] != -1) {
                nextDate = strLabel[7];
                nextTime = timeArray[7];
                // calendDay still holds the DAY_OF_WEEK value here, so subtracting 1 gives today's
                // slot index and the weekday shown is today's name.
                calendDay = calendDay - 1;
            }
        }

        //5、提取“日期”与“时间”，并格式化为字符串
        if (nextTime > -1) {
            // Splits minutes back into hours and minutes and pads each to two digits: 450 gives 7
            // and 30, then "07:30"; 605 gives "10:05".
            int date = nextTime / 60;
            int fen = nextTime % 60;
            String time = "";
            if (date < 10) {
                time += "0" + date;
            } else {
                time += date;
            }
            time += ":";
            if (fen < 10) {
                time += "0" + fen;
            } else {
                time += fen;
            }

            // When getLanguageIndex() returns 3, the weekday comes straight from the week string
            // array indexed by slot; that array must have at least seven entries.
            if (LanguageUtils.getLanguageIndex() == 3) {
                final String[] weeks = HitFitApplication.getInstance().getResources().getStringArray(R.array.week);
                nextDate = weeks[calendDay] + " " + time;
            } else {
                // The weekday list for the current date is indexed by slot number, so its order
                // has to match Sunday-first slot indexes for the names to line up.
                List<String> weekDates = DateTimeUtils.getWeekDates(DateTimeUtils.currentIsoDate(), "yyyy-MM-dd");

                String day = DateTimeUtils.formatMillisLocal(DateTimeUtils.parseIsoDateMillis(weekDates.get(calendDay)), "EEE");
                // Any failure in the locale branch is swallowed, leaving the "EEE" name computed
                // just above.
                try {
                    if (Locale.getDefault().getLanguage().toUpperCase().contains("ZH")) {
                        day = DateTimeUtils.formatMillisLocal(DateTimeUtils.parseIsoDateMillis(weekDates.get(calendDay)), "EEE");
                    } else {
                        String[] days = HitFitApplication.getInstance().getResources().getStringArray(R.array.week);
                        day = days[calendDay];
                    }
                } catch (Exception e) {
                    //ingore
                }

                nextDate = day + " " + time;
            }
        }
        return nextDate;
    }

    /**
     * Total sleep minutes for the given day, formatted by
     * DateTimeUtils.formatMinutesSecondsPadded. A missing record and a zero total both give "-- :
     * --".
     */
    public String getSleepTime(String dataStr) {
        String time = "";

        Sleep sleep = DataManager.getInstance().findSleepByUserAndDate(userId, dataStr);
        if (sleep == null || sleep.getTotalTime() == 0) {
            time = "-- : --";
        } else {
            int minute = sleep.getTotalTime();

            time = DateTimeUtils.formatMinutesSecondsPadded(minute);
        }
        return time;
    }

    /**
     * Formats sleep as hours plus padded minutes: 450 minutes becomes 450 / 60 = 7 and 450 % 60 =
     * 30, giving 7 then "H " then the padded 30 then "M". No record or a zero total gives "-- H
     * --M".
     */
    public String getSleepDurationText(String dataStr) {
        String time = "";

        Sleep sleep = DataManager.getInstance().findSleepByUserAndDate(userId, dataStr);
        if (sleep == null || sleep.getTotalTime() == 0) {
            time = "-- H --M";
        } else {
            long minute = sleep.getTotalTime();

            time = minute / 60 + "H " + DateTimeUtils.padTwoDigitsLong(minute % 60) + "M";
        }
        return time;
    }

    /**
     * 获取当日运动次数文本。
     *
     * @param dataStr 日期字符串
     * @return 格式化后的运动次数
     */
    public final String getSportTimesText(String dataStr) {
        String time = "";

        // Reads the current user id again instead of using the userId field, so it works on an
        // instance built with the no-argument constructor.
        String userId = DataManager.getInstance().getCurrentUserId();
        int sportTimes = DataManager.getInstance().countSports(userId, dataStr);
        // Zero counts show "--" before the unit, so a day with no sessions and a day with no data
        // look the same.
        if ( sportTimes > 0) {
            time = sportTimes + " " + HitFitApplication.getInstance().getString(R.string.unit_times);
        } else {
            time = "-- " + HitFitApplication.getInstance().getString(R.string.unit_times);
        }
        return time;
    }

    /**
     * Packs daily figures into a MapSettings whose fields are reused: type = calories, ratio =
     * distance, width = steps, interval = calorie goal, threshold = distance goal, timeout = step
     * goal, height = best steps, count = best calories, scale = best distance. buildHomeStatCards
     * reads them back by these same fields.
     */
    public MapSettings getDailyStats(String dataStr) {
        MapSettings message = new MapSettings();

        DailySteps dailySteps = DataManager.getInstance().findDailySteps(userId, dataStr);
        LogHelper.logDebug("jdoe_test", "getValueByDB: " + dailySteps + " " + userId + " " + dataStr);
        if (dailySteps != null) {
            // Total distance divided by 1000, then passed through convertToImperial. The tiny
            // 0.00001f added keeps a float stored just under a two-decimal value, such as
            // 1.2499999 for 1.25, from being truncated a step by the ROUND_DOWN formatting.
            float dis = dailySteps.getTotalDistance() / 1000f;
            // The calorie total is truncated toward zero by the int cast.
            message.setType((int) dailySteps.getTotalCalorie());
            message.setRatio(Float.parseFloat(FormatUtils.formatDecimal(2,
                    UnitConverter.convertToImperial(dis + 0.00001f, 7), RoundType.ROUND_DOWN, "##0.00")));
            message.setWidth(dailySteps.getTotalSteps());
        }

        // With no active goal, the three goal fields keep whatever defaults MapSettings has.
        final Goal currentGoal = DataManager.getInstance().findActiveGoal();
        if (currentGoal != null) {
            // Integer division: a dayKcals of 2500 gives 2, not 2.5.
            message.setInterval(currentGoal.getDayKcals() / 1000);
            // Goal distance is divided by 1000 and then by 100, snapped to the nearest half by
            // roundToHalf, then formatted to two decimals rounding down. For example, 530000
            // becomes 5.3, snaps to 5.501 and is shown as 5.5.
            message.setThreshold(Float.parseFloat(FormatUtils.formatDecimal(2, roundToHalf(currentGoal.getDayDistance()/ 1000f / 100 + 0.00001f), RoundType.ROUND_DOWN, "##0.00")));
            message.setTimeout(currentGoal.getDayStep());
        }

        // The map must contain HIGH_STEPS and HIGH_DISTANCE as Integer values; a missing key or
        // another number type makes the casts or the unboxing below throw.
        HashMap<String, Object> bestDetailMap = DataManager.getInstance().getHighRecords();
        if (bestDetailMap != null) {
            message.setHeight((Integer) bestDetailMap.get("HIGH_STEPS"));
            // HIGH_CAL goes through String.valueOf and parseFloat, so any numeric type works here,
            // unlike the two Integer casts.
            float calfloat = Float.parseFloat(String.valueOf(bestDetailMap.get("HIGH_CAL")));
            message.setCount((int) (calfloat));
            // A best distance of 12345 becomes 12.345 (plus the epsilon), is converted, and is
            // kept to two decimals rounding down.
            float disfloat = Float.parseFloat(FormatUtils.formatDecimal(2,  UnitConverter.convertToImperial((Integer) bestDetailMap.get("HIGH_DISTANCE") / 1000f + 0.00001f, 7), RoundType.ROUND_DOWN,"##0.00"));
            message.setScale(disfloat);
        }

        return message;
    }

    /**
     * Builds a single card from the function id using the fillDetailComponent layout.
     */
    public ThemeItem buildHomeComponent(Context context, FuncConfigEntity function) {
        ThemeItem item = new ThemeItem();
        item.setPriority(function.getFuncId());
        return fillDetailComponent(context, item);
    }

    /**
     * Builds a single card using the fillOneIconComponent variant, which picks the *_one
     * drawables.
     */
    public ThemeItem buildOneIconComponent(Context context, FuncConfigEntity function) {
        ThemeItem item = new ThemeItem();
        item.setPriority(function.getFuncId());
        return fillOneIconComponent(context, item);
    }

    /**
     * No visibility filtering: every function id becomes a card in input order, so colors are
     * handed out in that order. A null list gives an empty list.
     */
    public List<ThemeItem> buildHomeComponents(Context context, List<FuncConfigEntity> functions) {
        List<ThemeItem> items = new ArrayList<>();
        if (functions == null) {
            return items;
        }

        for (FuncConfigEntity function : functions) {
            ThemeItem item = new ThemeItem();
            item.setPriority(function.getFuncId());
            items.add(fillHomeComponent(context, item));
        }
        return items;
    }

    /**
     * Same as buildHomeComponents but uses fillListComponent, where the alarm text has a line
     * break.
     */
    public List<ThemeItem> buildListComponents(Context context, List<FuncConfigEntity> functions) {
        List<ThemeItem> items = new ArrayList<>();
        if (functions == null) {
            return items;
        }

        for (FuncConfigEntity function : functions) {
            ThemeItem item = new ThemeItem();
            item.setPriority(function.getFuncId());
            items.add(fillListComponent(context, item));
        }
        return items;
    }

    /**
     * Drops ids that isHiddenComponent rejects before filling, so hidden ids never consume a color
     * from the counters.
     */
    public List<ThemeItem> buildFilteredHomeComponents(Context context, List<FuncConfigEntity> functions) {
        List<ThemeItem> items = new ArrayList<>();
        if (functions == null) {
            return items;
        }

        for (FuncConfigEntity function : functions) {
            if (isHiddenComponent(function.getFuncId())) {
                continue;
            }

            ThemeItem item = new ThemeItem();
            item.setPriority(function.getFuncId());
            items.add(fillHomeComponent(context, item));
        }
        return items;
    }

    /**
     * Same rule as buildFilteredHomeComponents without building cards; unlike the builders it has
     * no null check, so a null list throws.
     */
    public List<FuncConfigEntity> filterVisibleFunctions(List<FuncConfigEntity> functions) {
        List<FuncConfigEntity> visible = new ArrayList<>();
        for (FuncConfigEntity function : functions) {
            if (isHiddenComponent(function.getFuncId())) {
                continue;
            }
            visible.add(function);
        }
        return visible;
    }

    /**
     * Uses the wider summary visibility rule, which also allows ALARM and ICE when no app module
     * is set, and fills with the summary variant.
     */
    public List<ThemeItem> buildSummaryComponents(Context context, List<FuncConfigEntity> functions) {
        List<ThemeItem> items = new ArrayList<>();
        if (functions == null) {
            return items;
        }

        for (FuncConfigEntity function : functions) {
            if (isHiddenSummaryComponent(function.getFuncId())) {
                continue;
            }

            ThemeItem item = new ThemeItem();
            item.setPriority(function.getFuncId());
            items.add(fillSummaryComponent(context, item));
        }
        return items;
    }

    /**
     * Sets the given path on the visible entities themselves, so the caller's objects change; the
     * returned list holds those same objects minus the hidden ones.
     */
    public List<FuncConfigEntity> assignLocalPath(List<FuncConfigEntity> functions, String localPath) {
        List<FuncConfigEntity> visibleFunctions = new ArrayList<>();
        for (FuncConfigEntity function : functions) {
            if (isHiddenSummaryComponent(function.getFuncId())) {
                continue;
            }
            function.setLocalPath(localPath);
            visibleFunctions.add(function);
        }
        return visibleFunctions;
    }

    /**
     * Single card with fillCompactComponent, which differs from the detail variant in its two-line
     * alarm text.
     */
    public ThemeItem buildCompactComponent(Context context, FuncConfigEntity function) {
        ThemeItem item = new ThemeItem();
        item.setPriority(function.getFuncId());
        return fillCompactComponent(context, item);
    }

    /**
     * An id is hidden when it is -1, or when a module id above 0 is set and FeatureFlags lacks
     * that id. With module id 0 only SPORTS, SLEEP and HEART_RATE remain, and the feature check is
     * skipped for them.
     */
    public final boolean isHiddenComponent(int componentId) {
        boolean hidden = (componentId == -1)
                || (!FeatureFlags.hasFeature(componentId) && BleController.getInstance().getAppModuleId() > 0);
        if (BleController.getInstance().getAppModuleId() == 0
                && componentId != ComponentDataType.SPORTS.value()
                && componentId != ComponentDataType.SLEEP.value()
                && componentId != ComponentDataType.HEART_RATE.value()) {
            return true;
        }
        User user = DataManager.getInstance().getCurrentUser();
        // FEMALE_CARE is also hidden when the current user's isGender() is true, whatever the
        // module and feature state.
        if (user != null && user.isGender() && componentId == ComponentDataType.FEMALE_CARE.value()) {
            return true;
        }
        return hidden;
    }

    /**
     * Same rules as isHiddenComponent, except that with module id 0 the ALARM and ICE ids are also
     * kept visible.
     */
    public final boolean isHiddenSummaryComponent(int componentId) {
        boolean hidden = (componentId == -1)
                || (!FeatureFlags.hasFeature(componentId) && BleController.getInstance().getAppModuleId() > 0);
        if (BleController.getInstance().getAppModuleId() == 0
                && componentId != ComponentDataType.SPORTS.value()
                && componentId != ComponentDataType.SLEEP.value()
                && componentId != ComponentDataType.HEART_RATE.value()
                && componentId != ComponentDataType.ALARM.value()
                && componentId != ComponentDataType.ICE.value()) {
            return true;
        }
        User user = DataManager.getInstance().getCurrentUser();
        if (user != null && user.isGender() && componentId == ComponentDataType.FEMALE_CARE.value()) {
            return true;
        }
        return hidden;
    }

    /**
     * Pads a one-digit fraction to two: "5.5" becomes "5.50", while "5.25" and "5" are returned
     * unchanged. Any exception, such as a null input, is swallowed and the input is returned as
     * is.
     */
    public String padDecimal(String str) {
        try {
            boolean isDian = str.contains(".");
            if (isDian) {
                // The point sits one before the end only when exactly one digit follows it.
                if (str.indexOf(".") == str.length() - 2) {// 1个小数
                    str += "0";
                }
            }
        } catch (Exception e) {
        }

        return str;
    }

    /**
     * Loads rank data first and checks the pending-balance flag only once loading has completed.
     */
    public void checkPkBalanceRequest(final Context context) {
        new RankDataLoader().load(context, new RankDataCallback() {
            @Override
            public void onComplete() {
                if (PkSession.getInstance().hasPendingBalance()) {
                    // The flag is cleared before the request starts, so a second completion that
                    // arrives before the result does not start another request.
                    PkSession.getInstance().setPendingBalance(false);
                    launchPkBalance(HomeModuleHelper.this, context);
                }
            }
        });

    }

    /**
     * The current user must exist and its web id must parse as a decimal int, otherwise this
     * throws before any request is sent.
     */
    public final void requestPkBalance(final Context context) {
        final String webId = DataManager.getInstance().getCurrentUser().getWebId();
        new GameRankApi().getPkResult(Integer.parseInt(webId), new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T data) {
                // The generic data is cast to BalanceEntity; a null result opens nothing and
                // leaves the session flags unchanged.
                BalanceEntity info = (BalanceEntity) data;
                if (info !=null){
                    // Starts the activity from the given context without adding a new-task flag,
                    // so on Android the context should be an Activity.
                    Intent intent = new Intent(context, PKBalanceActivity.class);
                    // The result travels as a Gson JSON string under the "data" extra, so the
                    // receiving screen has to parse it back.
                    intent.putExtra("data",new Gson().toJson(info));
                    context.startActivity(intent);
                    // Session state is reset only after a result has been shown: the last balance
                    // time goes to 0 and the balance is marked not visible.
                    PkSession.getInstance().setLastBalanceTime(0L);
                    PkSession.getInstance().setBalanceVisible(false);
                }
            }

            // A failed request only logs; the pending flag was already cleared, so nothing retries
            // on its own.
            @Override
            public <T> void onFail(T data) {
                LogHelper.logDebug("", "onFail: ");
            }
        });
    }

    /**
     * Builds three cards in fixed order (steps, calories, distance) from one getDailyStats call.
     * ThemeInfo fields are reused: zipUrl = title, iconUrl = today's value, title and md5 = best
     * label and value, description and author = goal label and value.
     */
    public List<ThemeInfo> buildHomeStatCards(Context context, String dataStr) {
        int skinStyle = ThemeManager.getInstance().getStyle();
        MapSettings daily = getDailyStats(dataStr);

        ThemeInfo step = new ThemeInfo();
        // Every card carries the current skin style in sortOrder.
        step.setSortOrder(skinStyle);
        step.setZipUrl(context.getResources().getString(R.string.home_steps));
        step.setIconUrl(String.valueOf(FormatUtils.formatWithCommas(daily.getWidth())));//步数
        step.setTitle(context.getResources().getString(R.string.home_stepHigh));
        step.setMd5(String.valueOf(FormatUtils.formatWithCommas(daily.getHeight())));//最高步数
        step.setDescription(context.getResources().getString(R.string.home_stepGoal));
        step.setAuthor(String.valueOf(FormatUtils.formatWithCommas(daily.getTimeout())));//目标步数
        // Progress is float division, so a step goal of 0 yields Infinity, or NaN when steps are
        // also 0, instead of throwing; 6000 steps against 8000 gives 0.75.
        step.setRating(daily.getWidth() * 1f / daily.getTimeout());// 当前步数/目标步数
        step.setStatus(SkinCompatResources.getColor(context, R.color.component_bg_color1));
        // downloads holds the card's position: 0 for steps, 1 for calories, 2 for distance.
        step.setDownloads(0);
        ThemeInfo calories = new ThemeInfo();
        calories.setSortOrder(skinStyle);
        calories.setZipUrl(context.getResources().getString(R.string.home_calorie));
        calories.setIconUrl(String.valueOf(daily.getType()));//实际卡路里
        calories.setTitle(context.getResources().getString(R.string.home_calorieHigh));
        calories.setMd5(String.valueOf(daily.getCount()));// 最高卡路里
        calories.setDescription(context.getResources().getString(R.string.home_calorieGoal));
        calories.setAuthor(String.valueOf(daily.getInterval()));//卡路里目标
        // Calories compare the truncated daily total with the goal after the integer division by
        // 1000 in getDailyStats.
        calories.setRating(daily.getType() * 1f / daily.getInterval());
        calories.setStatus(SkinCompatResources.getColor(context, R.color.component_bg_color2));
        calories.setDownloads(1);
        ThemeInfo distances = new ThemeInfo();
        distances.setSortOrder(skinStyle);
        distances.setZipUrl(context.getResources().getString(R.string.home_distance));
        // Distance values are floats, so padDecimal turns, for example, "3.5" into "3.50" for
        // display.
        distances.setIconUrl(padDecimal(String.valueOf(daily.getRatio())));//目前距离
        distances.setTitle(context.getResources().getString(R.string.home_distanceHigh));
        distances.setMd5(padDecimal(String.valueOf(daily.getScale())));//最高距离
        distances.setAuthor(padDecimal(String.valueOf(daily.getThreshold())));//总共距离目标
        distances.setDescription(context.getResources().getString(R.string.home_distanceGoal));
        // Both distance figures have already been cut to two decimals, so the ratio uses the
        // rounded-down values.
        distances.setRating(daily.getRatio() * 1f / daily.getThreshold());
        distances.setStatus(SkinCompatResources.getColor(context, R.color.component_bg_color3));
        distances.setDownloads(2);
        List<ThemeInfo> list = new ArrayList<>();
        list.add(step);
        list.add(calories);
        list.add(distances);
        return list;
    }


    /**
     * Returns one color resource per call from a 12-entry table: LITE style cycles four colors,
     * other styles cycle three. For example, in LITE style the fifth call (index 4) gives color1
     * again.
     */
    public  int nextBgColor() {
        int skinStyle = ThemeManager.getInstance().getStyle();
        int[] colors = null;
        if (skinStyle == StyleType.LITE.value()) {
            colors = new int[]{
                    R.color.component_bg_color1, R.color.component_bg_color2, R.color.component_bg_color3, R.color.component_bg_color4, R.color.component_bg_color1,
                    R.color.component_bg_color2, R.color.component_bg_color3, R.color.component_bg_color4, R.color.component_bg_color1, R.color.component_bg_color2,
                    R.color.component_bg_color3, R.color.component_bg_color4};
        } else {
            colors = new int[]{
                    R.color.component_bg_color1, R.color.component_bg_color2, R.color.component_bg_color3, R.color.component_bg_color1, R.color.component_bg_color2,
                    R.color.component_bg_color3, R.color.component_bg_color1, R.color.component_bg_color2, R.color.component_bg_color3, R.color.component_bg_color1,
                    R.color.component_bg_color2, R.color.component_bg_color3};
        }
        int result;
        // From the 13th call on, the index is past the table and the first color is returned every
        // time.
        if (colors.length <= colorIndex) {
            result = colors[0];
        } else {
            result = colors[colorIndex];
        }
        colorIndex++;
        return result;
    }


    /**
     * Same scheme as nextBgColor but over the button colors, with its own counter.
     */
    public int nextBtnBgColor() {
        int skinStyle = ThemeManager.getInstance().getStyle();
        int[] colors = null;
        if (skinStyle == StyleType.LITE.value()) {
            colors = new int[]{
                    R.color.component_bg_btn_color1, R.color.component_bg_btn_color2, R.color.component_bg_btn_color3, R.color.component_bg_btn_color4, R.color.component_bg_btn_color1,
                    R.color.component_bg_btn_color2, R.color.component_bg_btn_color3, R.color.component_bg_btn_color4, R.color.component_bg_btn_color1, R.color.component_bg_btn_color2,
                    R.color.component_bg_btn_color3, R.color.component_bg_btn_color4};
        } else {
            colors = new int[]{
                    R.color.component_bg_btn_color1, R.color.component_bg_btn_color2, R.color.component_bg_btn_color3, R.color.component_bg_btn_color1, R.color.component_bg_btn_color2,
                    R.color.component_bg_btn_color3, R.color.component_bg_btn_color1, R.color.component_bg_btn_color2, R.color.component_bg_btn_color3, R.color.component_bg_btn_color1,
                    R.color.component_bg_btn_color2, R.color.component_bg_btn_color3};
        }
        int result;
        if (colors.length <= buttonColorIndex) {
            result = colors[0];
        } else {
            result = colors[buttonColorIndex];
        }
        buttonColorIndex++;
        return result;
    }

    /**
     * Snaps a distance to the nearest multiple of 0.5, converting to imperial first when that unit
     * is set. The result carries an extra 0.001 so that two-decimal round-down formatting keeps
     * the half.
     */
    public double roundToHalf(double df) {
        double returnFloat;
        if (UnitConverter.isImperial()) {
            df = UnitConverter.convertToImperialRounded(df + 0.001f, 7);
        }
        // Floors to a half step: 3.3 / 0.5 = 6.6, cast to 6, giving 3.0 + 0.001 = 3.001.
        returnFloat = (int) (df / 0.5);
        returnFloat = returnFloat * 0.5 + 0.001;

        // 3.3 - 3.001 = 0.299, which is above 0.25, so the result becomes 3.501; for 3.2 the
        // remainder is 0.199 and it stays 3.001. Because of the added 0.001, an exact 3.25 stays
        // at 3.001.
        if (df - returnFloat > 0.25) {
            returnFloat = returnFloat + 0.5;
        }
        return returnFloat;
    }

    /**
     * Passes the text straight to CycleCalculator.resolve; the summary card gives it the helper's
     * date.
     */
    public final String resolveText(String str) {
        return CycleCalculator.resolve(str);
    }

    /**
     * Returns the first non-blank of the three ICE strings, in A, B, C order; no settings, no ICE
     * entity or all blank gives "--".
     */
    public final String getFirstIceContact() {
        DeviceSettingEntity entity = DeviceSettingsManager.getInstance().getSettingEntity();
        if (entity != null) {
            ICEEntity iceEntity = entity.getIceEntity();
            if (iceEntity != null) {
                if (!FormatUtils.isBlank(iceEntity.getStringA())) {
                    return iceEntity.getStringA();
                }
                if (!FormatUtils.isBlank(iceEntity.getStringB())) {
                    return iceEntity.getStringB();
                }
                if (!FormatUtils.isBlank(iceEntity.getStringC())) {
                    return iceEntity.getStringC();
                }
            }
        }
        return "--";
    }

    /**
     * Finds the latest type-2 blood record within the day and shows it as an integer percent, "97"
     * becoming "97%"; with no record it returns "".
     */
    public String getOxygenText(String dataStr) {
        Long startData = DateTimeUtils.parseDateWithFormat(dataStr, "yyyy-MM-dd");
        // The end bound is the next day's start minus 1, so the range covers the whole given day
        // without including the next day's first instant.
        Long endData = DateTimeUtils.parseDateWithFormat(DateTimeUtils.nextIsoDay(dataStr), "yyyy-MM-dd") - 1;
        String bloodOxygen = "";

        Blood blood = DataManager.getInstance().findLatestBloodType2InRange(startData, endData);
        if (blood != null) {
            // The stored value must be a plain integer string, otherwise parseInt throws.
            bloodOxygen = Integer.parseInt(blood.getValue()) + "%";
        } else {
            bloodOxygen = "";
        }
        return bloodOxygen;
    }

    /**
     * Same lookup as getOxygenText, but a missing record shows "--%" instead of "".
     */
    public String getOxygenTextOrDash(String dataStr) {
        Long startData = DateTimeUtils.parseDateWithFormat(dataStr, "yyyy-MM-dd");
        Long endData = DateTimeUtils.parseDateWithFormat(DateTimeUtils.nextIsoDay(dataStr), "yyyy-MM-dd") - 1;
        String bloodOxygen = "";

        Blood blood = DataManager.getInstance().findLatestBloodType2InRange(startData, endData);
        if (blood != null) {
            bloodOxygen = Integer.parseInt(blood.getValue()) + "%";
        } else {
            bloodOxygen = "--%";
        }
        return bloodOxygen;
    }

    /**
     * The type-1 record holds two comma-separated integers, shown in reverse order: "80,120" is
     * displayed as "120/80". No record gives "".
     */
    public String getBloodPressureText(String dataStr) {
        Long startData = DateTimeUtils.parseDateWithFormat(dataStr, "yyyy-MM-dd");
        Long endData = DateTimeUtils.parseDateWithFormat(DateTimeUtils.nextIsoDay(dataStr), "yyyy-MM-dd") - 1;
        String bloodOxygen = "";

        Blood blood = DataManager.getInstance().findLatestBloodType1InRange(startData, endData);
        if (blood != null) {
            // Both fields must parse as ints, and the value needs at least one comma, otherwise
            // index 1 is out of bounds.
            bloodOxygen = Integer.parseInt(blood.getValue().split(",")[1]) + "/"
                    + Integer.parseInt(blood.getValue().split(",")[0]);
        } else {
            bloodOxygen = "";
        }
        return bloodOxygen;
    }

    /**
     * Same as getBloodPressureText, but a missing record shows "--".
     */
    public String getBloodPressureTextOrDash(String dataStr) {
        Long startData = DateTimeUtils.parseDateWithFormat(dataStr, "yyyy-MM-dd");
        Long endData = DateTimeUtils.parseDateWithFormat(DateTimeUtils.nextIsoDay(dataStr), "yyyy-MM-dd") - 1;
        String bloodOxygen = "";

        Blood blood = DataManager.getInstance().findLatestBloodType1InRange(startData, endData);
        if (blood != null) {
            bloodOxygen = Integer.parseInt(blood.getValue().split(",")[1]) + "/" + Integer.parseInt(blood.getValue().split(",")[0]);
        } else {
            bloodOxygen = "--";
        }
        return bloodOxygen;
    }

    /**
     * Uses deviceId, not userId; a missing record or a heart rate of 0 shows "--".
     */
    public String getHeartRateText(String dataStr) {
        String heartRate = "--";

        HeartRate hr = DataManager.getInstance().findHeartRateOfDay(deviceId, dataStr);
        if (hr != null && hr.getHeartRate() != 0) {
            heartRate = String.valueOf(hr.getHeartRate());
        }
        return heartRate;
    }

    /**
     * Same rule as the heart-rate text: a missing record or a stress value of 0 shows "--".
     */
    public String getStressText(String dataStr) {
        String stress = "--";

        Stress data = DataManager.getInstance().findStressOfDay(deviceId, dataStr);
        if (data != null && data.getStress() != 0) {
            stress = String.valueOf(data.getStress());
        }
        return stress;
    }

    /**
     * Reads the first comma field of the latest type-3 record as a float, passes it through
     * getDisplayTemperature and appends "°"; no record or a null value gives "".
     */
    public String getTemperatureText(String dataStr) {
        Long startData = DateTimeUtils.parseDateWithFormat(dataStr, "yyyy-MM-dd");
        Long endData = DateTimeUtils.parseDateWithFormat(DateTimeUtils.nextIsoDay(dataStr), "yyyy-MM-dd") - 1;
        String temperature = "";

        Blood blood = DataManager.getInstance().findLatestBloodType3InRange(startData, endData);
        if (blood != null && blood.getValue() != null) {
            temperature = String.valueOf(UnitConverter.getDisplayTemperature(Float.parseFloat(blood.getValue().split(",")[0])))+ "°";
        }
        return temperature;
    }

    /**
     * Same as getTemperatureText, but a missing record or value shows "--°".
     */
    public String getTemperatureTextOrDash(String dataStr) {
        Long startData = DateTimeUtils.parseDateWithFormat(dataStr, "yyyy-MM-dd");
        Long endData = DateTimeUtils.parseDateWithFormat(DateTimeUtils.nextIsoDay(dataStr), "yyyy-MM-dd") - 1;
        String temperature = "";

        Blood blood = DataManager.getInstance().findLatestBloodType3InRange(startData, endData);
        if (blood != null && blood.getValue() != null) {
            temperature = String.valueOf(UnitConverter.getDisplayTemperature(Float.parseFloat(blood.getValue().split(",")[0]))) + "°";
        } else {
            temperature = "--°";
        }
        return temperature;
    }

    /**
     * Fills an item whose priority holds a component id. ThemeItem fields are reused: name =
     * title, path = value text, maxVersion and minVersion = icon drawables, position = background
     * color, size = button color, url = unit suffix. Constants without a case are returned with
     * only the priority set.
     */
    public final ThemeItem fillHomeComponent(Context context, ThemeItem item) {
        switch (ComponentDataType.valueOf(item.getPriority())) {
            case SLEEP:
                item.setName(context.getResources().getString(R.string.home_moduleSleep));
                item.setPath(getSleepTime(date));
                item.setMaxVersion(R.drawable.sleep_icon);
                item.setMinVersion(R.drawable.sleep_icon);
                // SLEEP and HEART_RATE mark size as -1 and never call the color methods, so they
                // do not advance either counter.
                item.setSize(-1);
                break;
            case HEART_RATE:
                item.setName(context.getResources().getString(R.string.home_moduleHeartRate));
                item.setPath(getHeartRateText(date));
                item.setMaxVersion(R.drawable.hr_icon);
                item.setMinVersion(R.drawable.hr_icon);
                item.setSize(-1);
                break;
            case TEMPERATURE:
                item.setName(context.getResources().getString(R.string.home_moduleTemperature));
                item.setPath(getTemperatureText(date));
                // Each colored case takes one background and one button color, so adding or
                // reordering components shifts the colors of every later card.
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.temp_icon);
                item.setMinVersion(R.drawable.temp_icon);
                item.setUrl("°");
                break;
            case SAO2:
                item.setName(context.getResources().getString(R.string.home_moduleSpO2));
                item.setPath(getOxygenText(date));
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.bo_icon);
                item.setMinVersion(R.drawable.bo_icon);
                item.setUrl("spo2");
                break;
            case MMHG:
                item.setName(context.getResources().getString(R.string.home_moduleMMHg));
                item.setPath(getBloodPressureText(date));
                item.setPriority(ComponentDataType.MMHG.value());
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.bp_icon);
                item.setMinVersion(R.drawable.bp_icon);
                item.setUrl("mmHg");
                break;
            case STRESS:
                item.setName(context.getResources().getString(R.string.home_moduleStress));
                item.setPath(getStressText(date));
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.main_stress);
                item.setMinVersion(R.drawable.main_stress);
                item.setUrl("");
                break;
            case ALARM:
                item.setName(context.getResources().getString(R.string.home_moduleAlarms));
                // Uses the single-line alarm text, with a space between weekday and time.
                item.setPath(nextAlarmLabel());
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.alarm_icon);
                item.setMinVersion(R.drawable.alarm_icon);
                break;
            case SPORTS:
                item.setName(context.getResources().getString(R.string.home_moduleSports));
                item.setPath("");
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.main_sport);
                item.setMinVersion(R.drawable.main_sport);
                item.setUrl(UnitConverter.getDistanceUnitName());
                break;
            case WEATHER:
                item.setName(context.getResources().getString(R.string.home_moduleWeather));
                item.setPath("36.5°");
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMinVersion(R.drawable.main_component_weather);
                break;
            case DIET_PLAN:
                item.setName(context.getResources().getString(R.string.home_moduleDietPlan));
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setPath("1209 / 1600");
                item.setMinVersion(R.drawable.main_component_plan);
                break;
            case ICE:
                item.setName(context.getResources().getString(R.string.deviceFunc_ICE));
                item.setPath("");
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.main_ice);
                item.setMinVersion(R.drawable.main_ice);
                item.setUrl("");
                break;
            case FEMALE_CARE:
                item.setName(context.getResources().getString(R.string.home_moduleFemaleCare));
                item.setPath("");
                // Here the button color is taken before the background color; the two counters are
                // separate, so the order does not change either value.
                item.setSize(nextBtnBgColor());
                item.setPosition(nextBgColor());
                item.setMaxVersion(R.drawable.main_female);
                item.setMinVersion(R.drawable.main_female);
                item.setUrl("");
                break;
        }
        return item;
    }

    /**
     * Same as fillHomeComponent except for ALARM, which uses the text with a line break.
     */
    public final ThemeItem fillCompactComponent(Context context, ThemeItem item) {
        switch (ComponentDataType.valueOf(item.getPriority())) {
            case SLEEP:
                item.setName(context.getResources().getString(R.string.home_moduleSleep));
                item.setPath(getSleepTime(date));
                item.setMaxVersion(R.drawable.sleep_icon);
                item.setMinVersion(R.drawable.sleep_icon);
                item.setSize(-1);
                break;
            case HEART_RATE:
                item.setName(context.getResources().getString(R.string.home_moduleHeartRate));
                item.setPath(getHeartRateText(date));
                item.setMaxVersion(R.drawable.hr_icon);
                item.setMinVersion(R.drawable.hr_icon);
                item.setSize(-1);
                break;
            case TEMPERATURE:
                item.setName(context.getResources().getString(R.string.home_moduleTemperature));
                item.setPath(getTemperatureText(date));
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.temp_icon);
                item.setMinVersion(R.drawable.temp_icon);
                item.setUrl("°");
                break;
            case SAO2:
                item.setName(context.getResources().getString(R.string.home_moduleSpO2));
                item.setPath(getOxygenText(date));
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.bo_icon);
                item.setMinVersion(R.drawable.bo_icon);
                item.setUrl("spo2");
                break;
            case MMHG:
                item.setName(context.getResources().getString(R.string.home_moduleMMHg));
                item.setPath(getBloodPressureText(date));
                item.setPriority(ComponentDataType.MMHG.value());
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.bp_icon);
                item.setMinVersion(R.drawable.bp_icon);
                item.setUrl("mmHg");
                break;
            case STRESS:
                item.setName(context.getResources().getString(R.string.home_moduleStress));
                item.setPath(getStressText(date));
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.main_stress);
                item.setMinVersion(R.drawable.main_stress);
                item.setUrl("");
                break;
            case ALARM:
                item.setName(context.getResources().getString(R.string.home_moduleAlarms));
                // The line-break variant puts the weekday and time on separate lines.
                item.setPath(nextAlarmLabelWithLineBreak());
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.alarm_icon);
                item.setMinVersion(R.drawable.alarm_icon);
                break;
            case SPORTS:
                item.setName(context.getResources().getString(R.string.home_moduleSports));
                item.setPath("");
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.main_sport);
                item.setMinVersion(R.drawable.main_sport);
                item.setUrl(UnitConverter.getDistanceUnitName());
                break;
            case WEATHER:
                item.setName(context.getResources().getString(R.string.home_moduleWeather));
                item.setPath("36.5°");
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMinVersion(R.drawable.main_component_weather);
                break;
            case DIET_PLAN:
                item.setName(context.getResources().getString(R.string.home_moduleDietPlan));
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setPath("1209 / 1600");
                item.setMinVersion(R.drawable.main_component_plan);
                break;
            case ICE:
                item.setName(context.getResources().getString(R.string.deviceFunc_ICE));
                item.setPath("");
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.main_ice);
                item.setMinVersion(R.drawable.main_ice);
                item.setUrl("");
                break;
            case FEMALE_CARE:
                item.setName(context.getResources().getString(R.string.home_moduleFemaleCare));
                item.setPath("");
                item.setSize(nextBtnBgColor());
                item.setPosition(nextBgColor());
                item.setMaxVersion(R.drawable.main_female);
                item.setMinVersion(R.drawable.main_female);
                item.setUrl("");
                break;
        }
        return item;
    }

    /**
     * Same alarm selection as nextAlarmLabel: earliest pending time per weekday slot, walk from
     * today, fall back to slot 7. The only difference is the newline between weekday and time, as
     * in "weekday\n07:30". Returns "" when no enabled alarm exists.
     */
    public final String nextAlarmLabelWithLineBreak() {
        String nextDate = "";
        int nextTime = -1;

        //1、根据设备设置选择闹钟类型
        int alarmType = DeviceSettingsManager.getInstance().getPasswordType() == 3 ? 0 : 1;
        List<Alarm> alarmList = DataManager.getInstance().getAlarms(alarmType);
        String[] strLabel = new String[8];
        int[] timeArray = new int[8];

        //2、获取日历值
        Calendar cal = Calendar.getInstance();
        int calendDay = cal.get(Calendar.DAY_OF_WEEK);
        int calendFen = cal.get(Calendar.MINUTE);
        int calendHour = cal.get(Calendar.HOUR_OF_DAY);

        //3、读取已储存的闹钟并筛选最接近当前日历值的闹钟及其时间
        for (int i = 0; i < timeArray.length; i++) {
            timeArray[i] = -1;
        }
        if (alarmList == null) {
            alarmList = new ArrayList<>();
        }
        for (Alarm alarm : alarmList) {
            if (alarm.getStatus()) {
                if (alarm.getRepeat() == null || FormatUtils.isBlank(alarm.getRepeat())) {
                    //开关开启但是重复周期是空，需要给个默认值
                    alarm.setRepeat("0000000");
                }

                if (alarm.getRepeat().contains("0000000")) {
                    //1、从 db 中获取开启了，但是没有指定重复周期的闹钟，用 0000000 标志
                    int fen0 = (int) (alarm.getReminderTime() / 3600);
                    int miao0 = (int) ((alarm.getReminderTime() % 3600) / 60);
                    int timeLine = calendDay - 1;
                    //timeArray[7] 记录最早的闹钟时间，一周内都没有闹钟时使用
                    int now1 = timeArray[timeLine];
                    int now2 = timeArray[7];
                    if (now2 == -1 || now2 > (fen0 * 60 + miao0)) {
                        //没有可用值时取第一个，或者有小值时则取
                        timeArray[7] = fen0 * 60 + miao0;
                        strLabel[7] = getAlarmLabel(alarm);
                    }

                    if (calendHour > fen0 || (calendHour == fen0 && calendFen >= miao0)) {
                        if (calendDay >= 7) {
                            timeLine = 0;
                        } else {
                            timeLine = calendDay;
                        }
                        now1 = timeArray[timeLine];
                        if (now1 != -1 && (fen0 * 60 + miao0) >= now1) {
                            continue;
                        } else {
                            timeArray[timeLine] = fen0 * 60 + miao0;
                            strLabel[timeLine] = getAlarmLabel(alarm);
                        }
                    } else {
                        if (now1 != -1 && now1 <= (fen0 * 60 + miao0)) {
                            continue;
                        } else {
                            timeArray[timeLine] = fen0 * 60 + miao0;
                            strLabel[timeLine] = getAlarmLabel(alarm);
                        }
                    }

                } else {
                    for (int day = 0; day < 7; day++) {
                        if (alarm.getRepeat().charAt(day) == '1') {
                            //2、 找到指定周期的闹钟
                            int fen = (int) (alarm.getReminderTime() / 3600); // 得到小时
                            int miao = (int) (((alarm.getReminderTime()) % 3600) / 60);
                            int a = fen * 60 + miao;
                            if (day == calendDay - 1) {
                                //今天
                                int now1 = timeArray[day];
                                int now2 = timeArray[7];
                                if (calendHour > fen || (calendHour == fen && calendFen >= miao)) {
                                    //闹钟时间已过，今天不再响
                                } else {
                                    //取值为一天最小的时间
                                    if (now1 == -1) {
                                        timeArray[day] = a;
                                        strLabel[day] = getAlarmLabel(alarm);
                                    } else {
                                        if (now1 > a) {
                                            timeArray[day] = a;
                                            strLabel[day] = getAlarmLabel(alarm);
                                        }
                                    }
                                }
                                if (now2 == -1 || now2 > a) {
                                    //没有可用值时取第一个，或者有小值时则取
                                    timeArray[7] = a;
                                    strLabel[7] = getAlarmLabel(alarm);
                                }
                            } else {
                                int now = timeArray[day];
                                if (now == -1) {
                                    timeArray[day] = a;
                                    strLabel[day] = getAlarmLabel(alarm);
                                } else {
                                    if (now > a) {
                                        timeArray[day] = a;
                                        strLabel[day] = getAlarmLabel(alarm);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        //4、根据日历值筛选闹钟
        boolean notMatchData = false;
        //今天之后是否有闹钟
        for (int day = 0; day < 7; day++) {
            int cday = (calendDay - 1) + (day);
            if (cday > 7) {
                cday -= 7;
            } else if (cday == 7) {
                cday = 0;
            }
            if (timeArray[cday] != -1) {
                notMatchData = true;
                String ds = strLabel[cday];//获取闹钟标签
                nextDate = ds;
                nextTime = timeArray[cday];
                calendDay = cday;
                break;
            }
        }
        if (!notMatchData) {
            if (timeArray[7] != -1) {
                nextDate = strLabel[7];
                nextTime = timeArray[7];
                calendDay = calendDay - 1;
            }
        }

        //5、提取“日期”与“时间”，并格式化为字符串
        if (nextTime > -1) {
            int date = nextTime / 60;
            int fen = nextTime % 60;
            String time = "";
            if (date < 10) {
                time += "0" + date;
            } else {
                time += date;
            }
            time += ":";
            if (fen < 10) {
                time += "0" + fen;
            } else {
                time += fen;
            }
            if (LanguageUtils.getLanguageIndex() == 3) {
                final String[] weeks = HitFitApplication.getInstance().getResources().getStringArray(R.array.week);
                // Newline separator instead of the space used by nextAlarmLabel.
                nextDate = weeks[calendDay] + "\n" + time;
            } else {
                List<String> weekDates = DateTimeUtils.getWeekDates(DateTimeUtils.currentIsoDate(), "yyyy-MM-dd");
                String day = DateTimeUtils.formatMillisLocal(DateTimeUtils.parseIsoDateMillis(weekDates.get(calendDay)), "EEE");
                try {
                    if (Locale.getDefault().getLanguage().toUpperCase().contains("ZH")) {
                        day = DateTimeUtils.formatMillisLocal(DateTimeUtils.parseIsoDateMillis(weekDates.get(calendDay)), "EEE");
                    } else {
                        String[] days = HitFitApplication.getInstance().getResources().getStringArray(R.array.week);
                        day = days[calendDay];
                    }
                } catch (Exception e) {
                    //ingore
                }
                // Same newline joining on the locale-based path.
                nextDate = day + "\n" + time;
            }
        }
        return nextDate;
    }

    /**
     * Same selection and formatting as nextAlarmLabel with a space separator, but returns "--"
     * instead of "" when no alarm qualifies.
     */
    public final String nextAlarmLabelOrDash() {
        String nextDate = "";
        int nextTime = -1;

        //1、根据设备设置选择闹钟类型
        int alarmType = DeviceSettingsManager.getInstance().getPasswordType() == 3 ? 0 : 1;
        List<Alarm> alarmList = DataManager.getInstance().getAlarms(alarmType);
        String[] strLabel = new String[8];
        int[] timeArray = new int[8];

        //2、获取日历值
        Calendar cal = Calendar.getInstance();
        int calendDay = cal.get(Calendar.DAY_OF_WEEK);
        int calendFen = cal.get(Calendar.MINUTE);
        int calendHour = cal.get(Calendar.HOUR_OF_DAY);

        //3、读取已储存的闹钟并筛选最接近当前日历值的闹钟及其时间
        for (int i = 0; i < timeArray.length; i++) {
            timeArray[i] = -1;
        }
        if (alarmList == null) {
            alarmList = new ArrayList<>();
        }
        for (Alarm alarm : alarmList) {
            if (alarm.getStatus()) {
                if (alarm.getRepeat() == null || FormatUtils.isBlank(alarm.getRepeat())) {
                    //开关开启但是重复周期是空，需要给个默认值
                    alarm.setRepeat("0000000");
                }

                if (alarm.getRepeat().contains("0000000")) {
                    //1、从 db 中获取开启了，但是没有指定重复周期的闹钟，用 0000000 标志
                    int fen0 = (int) (alarm.getReminderTime() / 3600);
                    int miao0 = (int) ((alarm.getReminderTime() % 3600) / 60);
                    int timeLine = calendDay - 1;
                    //timeArray[7] 记录最早的闹钟时间，一周内都没有闹钟时使用
                    int now1 = timeArray[timeLine];
                    int now2 = timeArray[7];
                    if (now2 == -1 || now2 > (fen0 * 60 + miao0)) {
                        //没有可用值时取第一个，或者有小值时则取
                        timeArray[7] = fen0 * 60 + miao0;
                        strLabel[7] = getAlarmLabel(alarm);
                    }

                    if (calendHour > fen0 || (calendHour == fen0 && calendFen >= miao0)) {
                        if (calendDay >= 7) {
                            timeLine = 0;
                        } else {
                            timeLine = calendDay;
                        }
                        now1 = timeArray[timeLine];
                        if (now1 != -1 && (fen0 * 60 + miao0) >= now1) {
                            continue;
                        } else {
                            timeArray[timeLine] = fen0 * 60 + miao0;
                            strLabel[timeLine] = getAlarmLabel(alarm);
                        }
                    } else {
                        if (now1 != -1 && now1 <= (fen0 * 60 + miao0)) {
                            continue;
                        } else {
                            timeArray[timeLine] = fen0 * 60 + miao0;
                            strLabel[timeLine] = getAlarmLabel(alarm);
                        }
                    }

                } else {
                    for (int day = 0; day < 7; day++) {
                        if (alarm.getRepeat().charAt(day) == '1') {
                            //2、 找到指定周期的闹钟
                            int fen = (int) (alarm.getReminderTime() / 3600); // 得到小时
                            int miao = (int) (((alarm.getReminderTime()) % 3600) / 60);
                            int a = fen * 60 + miao;
                            if (day == calendDay - 1) {
                                //今天
                                int now1 = timeArray[day];
                                int now2 = timeArray[7];
                                if (calendHour > fen || (calendHour == fen && calendFen >= miao)) {
                                    //闹钟时间已过，今天不再响
                                } else {
                                    //取值为一天最小的时间
                                    if (now1 == -1) {
                                        timeArray[day] = a;
                                        strLabel[day] = getAlarmLabel(alarm);
                                    } else {
                                        if (now1 > a) {
                                            timeArray[day] = a;
                                            strLabel[day] = getAlarmLabel(alarm);
                                        }
                                    }
                                }
                                if (now2 == -1 || now2 > a) {
                                    //没有可用值时取第一个，或者有小值时则取
                                    timeArray[7] = a;
                                    strLabel[7] = getAlarmLabel(alarm);
                                }
                            } else {
                                int now = timeArray[day];
                                if (now == -1) {
                                    timeArray[day] = a;
                                    strLabel[day] = getAlarmLabel(alarm);
                                } else {
                                    if (now > a) {
                                        timeArray[day] = a;
                                        strLabel[day] = getAlarmLabel(alarm);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        //4、根据日历值筛选闹钟
        boolean notMatchData = false;
        //今天之后是否有闹钟
        for (int day = 0; day < 7; day++) {
            int cday = (calendDay - 1) + (day);
            if (cday > 7) {
                cday -= 7;
            } else if (cday == 7) {
                cday = 0;
            }
            if (timeArray[cday] != -1) {
                notMatchData = true;
                String ds = strLabel[cday];//获取闹钟标签
                nextDate = ds;
                nextTime = timeArray[cday];
                calendDay = cday;
                break;
            }
        }
        if (!notMatchData) {
            if (timeArray[7] != -1) {
                nextDate = strLabel[7];
                nextTime = timeArray[7];
                calendDay = calendDay - 1;
            }
        }

        //5、提取“日期”与“时间”，并格式化为字符串
        if (nextTime > -1) {
            int date = nextTime / 60;
            int fen = nextTime % 60;
            String time = "";
            if (date < 10) {
                time += "0" + date;
            } else {
                time += date;
            }
            time += ":";
            if (fen < 10) {
                time += "0" + fen;
            } else {
                time += fen;
            }
            if (LanguageUtils.getLanguageIndex() == 3) {
                final String[] weeks = HitFitApplication.getInstance().getResources().getStringArray(R.array.week);
                nextDate = weeks[calendDay] + " " + time;
            } else {
                List<String> weekDates = DateTimeUtils.getWeekDates(DateTimeUtils.currentIsoDate(), "yyyy-MM-dd");
                String day = DateTimeUtils.formatMillisLocal(DateTimeUtils.parseIsoDateMillis(weekDates.get(calendDay)), "EEE");
                try {
                    if (Locale.getDefault().getLanguage().toUpperCase().contains("ZH")) {
                        day = DateTimeUtils.formatMillisLocal(DateTimeUtils.parseIsoDateMillis(weekDates.get(calendDay)), "EEE");
                    } else {
                        String[] days = HitFitApplication.getInstance().getResources().getStringArray(R.array.week);
                        day = days[calendDay];
                    }
                } catch (Exception e) {
                    //ingore
                }
                nextDate = day + " " + time;
            }
        } else {
            // Reached only when neither a weekday slot nor slot 7 was filled.
            nextDate = "--";
        }
        return nextDate;
    }

    /**
     * Same cases and values as fillCompactComponent, including the two-line alarm text.
     */
    public final ThemeItem fillListComponent(Context context, ThemeItem item) {
        switch (ComponentDataType.valueOf(item.getPriority())) {
            case SLEEP:
                item.setName(context.getResources().getString(R.string.home_moduleSleep));
                item.setPath(getSleepTime(date));
                item.setMaxVersion(R.drawable.sleep_icon);
                item.setMinVersion(R.drawable.sleep_icon);
                item.setSize(-1);
                break;
            case HEART_RATE:
                item.setName(context.getResources().getString(R.string.home_moduleHeartRate));
                item.setPath(getHeartRateText(date));
                item.setMaxVersion(R.drawable.hr_icon);
                item.setMinVersion(R.drawable.hr_icon);
                item.setSize(-1);
                break;
            case TEMPERATURE:
                item.setName(context.getResources().getString(R.string.home_moduleTemperature));
                item.setPath(getTemperatureText(date));
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.temp_icon);
                item.setMinVersion(R.drawable.temp_icon);
                item.setUrl("°");
                break;
            case SAO2:
                item.setName(context.getResources().getString(R.string.home_moduleSpO2));
                item.setPath(getOxygenText(date));
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.bo_icon);
                item.setMinVersion(R.drawable.bo_icon);
                item.setUrl("spo2");
                break;
            case MMHG:
                item.setName(context.getResources().getString(R.string.home_moduleMMHg));
                item.setPath(getBloodPressureText(date));
                item.setPriority(ComponentDataType.MMHG.value());
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.bp_icon);
                item.setMinVersion(R.drawable.bp_icon);
                item.setUrl("mmHg");
                break;
            case STRESS:
                item.setName(context.getResources().getString(R.string.home_moduleStress));
                item.setPath(getStressText(date));
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.main_stress);
                item.setMinVersion(R.drawable.main_stress);
                item.setUrl("");
                break;
            case ALARM:
                item.setName(context.getResources().getString(R.string.home_moduleAlarms));
                item.setPath(nextAlarmLabelWithLineBreak());
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.alarm_icon);
                item.setMinVersion(R.drawable.alarm_icon);
                break;
            case SPORTS:
                item.setName(context.getResources().getString(R.string.home_moduleSports));
                item.setPath("");
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.main_sport);
                item.setMinVersion(R.drawable.main_sport);
                item.setUrl(UnitConverter.getDistanceUnitName());
                break;
            case WEATHER:
                item.setName(context.getResources().getString(R.string.home_moduleWeather));
                item.setPath("36.5°");
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMinVersion(R.drawable.main_component_weather);
                break;
            case DIET_PLAN:
                item.setName(context.getResources().getString(R.string.home_moduleDietPlan));
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setPath("1209 / 1600");
                item.setMinVersion(R.drawable.main_component_plan);
                break;
            case ICE:
                item.setName(context.getResources().getString(R.string.deviceFunc_ICE));
                item.setPath("");
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.main_ice);
                item.setMinVersion(R.drawable.main_ice);
                item.setUrl("");
                break;
            case FEMALE_CARE:
                item.setName(context.getResources().getString(R.string.home_moduleFemaleCare));
                item.setPath("");
                item.setSize(nextBtnBgColor());
                item.setPosition(nextBgColor());
                item.setMaxVersion(R.drawable.main_female);
                item.setMinVersion(R.drawable.main_female);
                item.setUrl("");
                break;
        }
        return item;
    }

    /**
     * Same cases and values as fillHomeComponent; buildHomeComponent uses this one for single
     * cards.
     */
    public final ThemeItem fillDetailComponent(Context context, ThemeItem item) {
        switch (ComponentDataType.valueOf(item.getPriority())) {
            case SLEEP:
                item.setName(context.getResources().getString(R.string.home_moduleSleep));
                item.setPath(getSleepTime(date));
                item.setMaxVersion(R.drawable.sleep_icon);
                item.setMinVersion(R.drawable.sleep_icon);
                item.setSize(-1);
                break;
            case HEART_RATE:
                item.setName(context.getResources().getString(R.string.home_moduleHeartRate));
                item.setPath(getHeartRateText(date));
                item.setMaxVersion(R.drawable.hr_icon);
                item.setMinVersion(R.drawable.hr_icon);
                item.setSize(-1);
                break;
            case TEMPERATURE:
                item.setName(context.getResources().getString(R.string.home_moduleTemperature));
                item.setPath(getTemperatureText(date));
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.temp_icon);
                item.setMinVersion(R.drawable.temp_icon);
                item.setUrl("°");
                break;
            case SAO2:
                item.setName(context.getResources().getString(R.string.home_moduleSpO2));
                item.setPath(getOxygenText(date));
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.bo_icon);
                item.setMinVersion(R.drawable.bo_icon);
                item.setUrl("spo2");
                break;
            case MMHG:
                item.setName(context.getResources().getString(R.string.home_moduleMMHg));
                item.setPath(getBloodPressureText(date));
                item.setPriority(ComponentDataType.MMHG.value());
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.bp_icon);
                item.setMinVersion(R.drawable.bp_icon);
                item.setUrl("mmHg");
                break;
            case STRESS:
                item.setName(context.getResources().getString(R.string.home_moduleStress));
                item.setPath(getStressText(date));
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.main_stress);
                item.setMinVersion(R.drawable.main_stress);
                item.setUrl("");
                break;
            case ALARM:
                item.setName(context.getResources().getString(R.string.home_moduleAlarms));
                item.setPath(nextAlarmLabel());
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.alarm_icon);
                item.setMinVersion(R.drawable.alarm_icon);
                break;
            case SPORTS:
                item.setName(context.getResources().getString(R.string.home_moduleSports));
                item.setPath("");
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.main_sport);
                item.setMinVersion(R.drawable.main_sport);
                item.setUrl(UnitConverter.getDistanceUnitName());
                break;
            case WEATHER:
                item.setName(context.getResources().getString(R.string.home_moduleWeather));
                item.setPath("36.5°");
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMinVersion(R.drawable.main_component_weather);
                break;
            case DIET_PLAN:
                item.setName(context.getResources().getString(R.string.home_moduleDietPlan));
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setPath("1209 / 1600");
                item.setMinVersion(R.drawable.main_component_plan);
                break;
            case ICE:
                item.setName(context.getResources().getString(R.string.deviceFunc_ICE));
                item.setPath("");
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.main_ice);
                item.setMinVersion(R.drawable.main_ice);
                item.setUrl("");
                break;
            case FEMALE_CARE:
                item.setName(context.getResources().getString(R.string.home_moduleFemaleCare));
                item.setPath("");
                item.setSize(nextBtnBgColor());
                item.setPosition(nextBgColor());
                item.setMaxVersion(R.drawable.main_female);
                item.setMinVersion(R.drawable.main_female);
                item.setUrl("");
                break;
        }
        return item;
    }

    /**
     * Summary variant: the dash-returning getters replace the empty-string ones, and SPORTS, ICE
     * and FEMALE_CARE get real values instead of "".
     */
    public final ThemeItem fillSummaryComponent(Context context, ThemeItem item) {
        switch (ComponentDataType.valueOf(item.getPriority())) {
            case SLEEP:
                item.setName(context.getResources().getString(R.string.home_moduleSleep));
                // Uses the "7H 30M" style duration instead of the padded sleep time.
                item.setPath(getSleepDurationText(date));
                item.setMaxVersion(R.drawable.sleep_icon);
                item.setMinVersion(R.drawable.sleep_icon);
                item.setSize(-1);
                break;
            case HEART_RATE:
                // The title here is the bpm unit string instead of the module name.
                item.setName(context.getResources().getString(R.string.unit_bpm));
                item.setPath(getHeartRateText(date));
                item.setMaxVersion(R.drawable.hr_icon);
                item.setMinVersion(R.drawable.hr_icon);
                item.setSize(-1);
                break;
            case TEMPERATURE:
                item.setName(context.getResources().getString(R.string.home_moduleTemperature));
                // "--°" instead of "" when no reading exists.
                item.setPath(getTemperatureTextOrDash(date));
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.temp_icon);
                item.setMinVersion(R.drawable.temp_icon);
                item.setUrl("°");
                break;
            case SAO2:
                item.setName(context.getResources().getString(R.string.home_moduleSpO2));
                item.setPath(getOxygenTextOrDash(date));
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.bo_icon);
                item.setMinVersion(R.drawable.bo_icon);
                item.setUrl("spo2");
                break;
            case MMHG:
                item.setName(context.getResources().getString(R.string.home_moduleMMHg));
                item.setPath(getBloodPressureTextOrDash(date));
                item.setPriority(ComponentDataType.MMHG.value());
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.bp_icon);
                item.setMinVersion(R.drawable.bp_icon);
                item.setUrl("mmHg");
                break;
            case STRESS:
                item.setName(context.getResources().getString(R.string.home_moduleStress));
                item.setPath(getStressText(date));
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.main_stress);
                item.setMinVersion(R.drawable.main_stress);
                item.setUrl("");
                break;
            case ALARM:
                item.setName(context.getResources().getString(R.string.home_moduleAlarms));
                // The dash variant, so a missing alarm shows "--".
                item.setPath(nextAlarmLabelOrDash());
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.alarm_icon);
                item.setMinVersion(R.drawable.alarm_icon);
                break;
            case SPORTS:
                item.setName(context.getResources().getString(R.string.home_moduleSports));
                // Session count for the day, or "--" with the unit when zero.
                item.setPath(getSportTimesText(date));
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.main_sport);
                item.setMinVersion(R.drawable.main_sport);
                item.setUrl(UnitConverter.getDistanceUnitName());
                break;
            case WEATHER:
                item.setName(context.getResources().getString(R.string.home_moduleWeather));
                item.setPath("36.5°");
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMinVersion(R.drawable.main_component_weather);
                break;
            case DIET_PLAN:
                item.setName(context.getResources().getString(R.string.home_moduleDietPlan));
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setPath("1209 / 1600");
                item.setMinVersion(R.drawable.main_component_plan);
                break;
            case ICE:
                item.setName(context.getResources().getString(R.string.deviceFunc_ICE));
                // Shows the first non-blank ICE string, or "--".
                item.setPath(getFirstIceContact());
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.main_ice);
                item.setMinVersion(R.drawable.main_ice);
                item.setUrl("");
                break;
            case FEMALE_CARE:
                item.setName(context.getResources().getString(R.string.home_moduleFemaleCare));
                // The helper's own date goes through CycleCalculator.resolve; with the no-argument
                // constructor that date is null.
                item.setPath(resolveText(date));
                item.setSize(nextBtnBgColor());
                item.setPosition(nextBgColor());
                item.setMaxVersion(R.drawable.main_female);
                item.setMinVersion(R.drawable.main_female);
                item.setUrl("");
                break;
        }
        return item;
    }

    /**
     * Same data as fillHomeComponent, but with the *_one drawable set; the temperature card has an
     * empty unit instead of "°".
     */
    public final ThemeItem fillOneIconComponent(Context context, ThemeItem item) {
        switch (ComponentDataType.valueOf(item.getPriority())) {
            case SLEEP:
                item.setName(context.getResources().getString(R.string.home_moduleSleep));
                item.setPath(getSleepTime(date));
                item.setMaxVersion(R.drawable.sleep_icon_one);
                item.setMinVersion(R.drawable.sleep_icon_one);
                item.setSize(-1);
                break;
            case HEART_RATE:
                item.setName(context.getResources().getString(R.string.home_moduleHeartRate));
                item.setPath(getHeartRateText(date));
                item.setMaxVersion(R.drawable.hr_icon_one);
                item.setMinVersion(R.drawable.hr_icon_one);
                item.setSize(-1);
                break;
            case TEMPERATURE:
                item.setName(context.getResources().getString(R.string.home_moduleTemperature));
                item.setPath(getTemperatureText(date));
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.temp_icon_one);
                item.setMinVersion(R.drawable.temp_icon_one);
                item.setUrl("");
                break;
            case SAO2:
                item.setName(context.getResources().getString(R.string.home_moduleSpO2));
                item.setPath(getOxygenText(date));
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.bo_icon_one);
                item.setMinVersion(R.drawable.bo_icon_one);
                item.setUrl("spo2");
                break;
            case MMHG:
                item.setName(context.getResources().getString(R.string.home_moduleMMHg));
                item.setPath(getBloodPressureText(date));
                item.setPriority(ComponentDataType.MMHG.value());
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.bp_icon_one);
                item.setMinVersion(R.drawable.bp_icon_one);
                item.setUrl("mmHg");
                break;
            case STRESS:
                item.setName(context.getResources().getString(R.string.home_moduleStress));
                item.setPath(getStressText(date));
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.main_stress_one);
                item.setMinVersion(R.drawable.main_stress_one);
                item.setUrl("");
                break;
            case ALARM:
                item.setName(context.getResources().getString(R.string.home_moduleAlarms));
                item.setPath(nextAlarmLabel());
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.alarm_icon_one);
                item.setMinVersion(R.drawable.alarm_icon_one);
                break;
            case SPORTS:
                item.setName(context.getResources().getString(R.string.home_moduleSports));
                item.setPath("");
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.main_sport_one);
                item.setMinVersion(R.drawable.main_sport_one);
                item.setUrl(UnitConverter.getDistanceUnitName());
                break;
            case WEATHER:
                item.setName(context.getResources().getString(R.string.home_moduleWeather));
                item.setPath("36.5°");
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMinVersion(R.drawable.main_component_weather);
                break;
            case DIET_PLAN:
                item.setName(context.getResources().getString(R.string.home_moduleDietPlan));
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setPath("1209 / 1600");
                item.setMinVersion(R.drawable.main_component_plan);
                break;
            case ICE:
                item.setName(context.getResources().getString(R.string.deviceFunc_ICE));
                item.setPath("");
                item.setPosition(nextBgColor());
                item.setSize(nextBtnBgColor());
                item.setMaxVersion(R.drawable.main_stress_one);
                item.setMinVersion(R.drawable.main_stress_one);
                item.setUrl("");
                break;
            case FEMALE_CARE:
                item.setName(context.getResources().getString(R.string.home_moduleFemaleCare));
                item.setPath("");
                item.setSize(nextBtnBgColor());
                item.setPosition(nextBgColor());
                item.setMaxVersion(R.drawable.main_female_one);
                item.setMinVersion(R.drawable.main_female_one);
                item.setUrl("");
                break;
        }
        return item;
    }

}
