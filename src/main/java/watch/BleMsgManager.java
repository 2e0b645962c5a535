/*
 * Adapts the app's BleDevice interface onto the watch client held by AccountManager, turning app
 * models such as reminders, habits, contacts, weather and game ranks into the connector's config
 * and settings objects and back. Most writes are RxJava subscriptions observed on the Android main
 * thread whose callbacks only log success or failure. Most reads block with blockingGet and report
 * through a DataCallback status code; a few run on a new Thread or on a delayed main-looper post.
 * Most methods first check that the client exists, many also require isConnected, and many skip
 * devices whose device info lacks a numbered feature. Shared state is the connectAttempts counter
 * and the mainHandler used by onBindDone, while connection bookkeeping lives in BleSession and
 * AccountManager.
 */
package watch;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dorlebex.ble.entity.cmd.NotificationSwitch;
import com.dorlebex.ble.entity.cmd.WeatherBean;
import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.ble.sdk.ht.entity.GameRankEntity;
import com.dorlebex.ble.sdk.ht.entity.HTAlarm;
import com.dorlebex.ble.sdk.ht.entity.HTDialUIInfo;
import com.dorlebex.ble.sdk.ht.entity.HTDrinkConfig;
import com.dorlebex.ble.sdk.ht.entity.HTFunConfig;
import com.dorlebex.ble.sdk.ht.entity.HTGameData;
import com.dorlebex.ble.sdk.ht.entity.HTGameSpace;
import com.dorlebex.ble.sdk.ht.entity.HTHandWashingConfig;
import com.dorlebex.ble.sdk.ht.entity.HTHealthConfig;
import com.dorlebex.ble.sdk.ht.entity.HTNotificationConfig;
import com.dorlebex.ble.sdk.ht.entity.HTSedentaryConfig;
import com.dorlebex.ble.sdk.ht.entity.HTSettingConfig;
import com.dorlebex.ble.sdk.ht.entity.WatchFaceInfo;
import com.pritezo.fitcloud.sdk.exception.FcDfuException;
import com.pritezo.fitcloud.sdk.v2.features.FcSettingsFeature;
import com.pritezo.fitcloud.sdk.v2.model.config.FcDNDConfig;
import com.pritezo.fitcloud.sdk.v2.model.config.FcDeviceInfo;
import com.pritezo.fitcloud.sdk.v2.model.config.FcDrinkWaterConfig;
import com.pritezo.fitcloud.sdk.v2.model.config.FcFunctionConfig;
import com.pritezo.fitcloud.sdk.v2.model.config.FcHandWashingReminderConfig;
import com.pritezo.fitcloud.sdk.v2.model.config.FcHealthMonitorConfig;
import com.pritezo.fitcloud.sdk.v2.model.config.FcNotificationConfig;
import com.pritezo.fitcloud.sdk.v2.model.config.FcSedentaryConfig;
import com.pritezo.fitcloud.sdk.v2.model.config.FcTurnWristLightingConfig;
import com.pritezo.fitcloud.sdk.v2.model.config.FcWomenHealthConfig;
import com.pritezo.fitcloud.sdk.v2.model.data.FcGameData;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcAlarm;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcBatteryStatus;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcContacts;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcHabit;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcMedal;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcMedalAndSupport;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcSchedule;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcWeatherForecast;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcWeatherToday;
import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcDialPushInfo;
import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcDialSpace;
import com.pritezo.fitcloud.sdk.v2.model.settings.game.FcGameRankingTrend;
import com.pritezo.fitcloud.sdk.v2.model.settings.game.FcGameSpace;
import com.pritezo.fitcloud.sdk.v2.model.special.FcExerciseGoal;
import com.pritezo.wearkit.base.connector.ConnectorState;

import app.bluetooth.Optional;

import app.util.StatusCodeMap;
import app.util.TimeUtils;

import app.device.BleDevice;
import app.device.BleDeviceHelper;
import app.device.DeviceSwitches;
import app.device.WatchFaceHelper;

import app.ble.BleSession;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import entity.ContactItem;
import scanner.model.PeriodRecord;
import scanner.model.WatchSummary;

import callback.DataCallback;

import app.device.DeviceInfo2;
import model.ExerciseGoalModel;
import app.model.FemaleCareEvent;
import model.ReminderModel;

import logging.LogManager;

import account.AccountManager;

public class BleMsgManager implements BleDevice {
    /**
     * Counter shared by the connection methods: setPassword adds one per call, connectDevice
     * resets it to 0, setVersion overwrites it and getProgress returns it.
     */
    public int connectAttempts = 0;

    /**
     * True only when a client exists and its device info reports feature 287; there is no try
     * block, so an exception thrown while reading device info reaches the caller.
     */
    @Override
    public boolean isFeature287Supported() {
        if (AccountManager.getInstance().getClient() == null) {
            return false;
        }
        return AccountManager.getInstance().getClient().getConnector().configFeature().getDeviceInfo().isSupportFeature(287);
    }

    /**
     * Copies each WatchSummary into an FcHabit using a fixed field pairing that does not follow
     * the names, for example count to duration, duration to repeat, elapsed to type, steps to
     * state and kcal to reachGoalDays; onUpdate applies the exact inverse, so both must change
     * together. The summary type serves as the habit id both in the constructor and in setId, and
     * the timestamp is taken as epoch milliseconds. A null list gives an empty list, never null.
     */
    public final List<FcHabit> toFcHabits(List<WatchSummary> list) {
        if (list != null) {
            ArrayList arrayList = new ArrayList();
            for (WatchSummary next : list) {
                FcHabit habit = new FcHabit(next.getType());
                habit.setName(next.getTitle());
                habit.setDuration(next.getCount());
                habit.setRepeat(next.getDuration());
                habit.setType(next.getElapsed());
                habit.setAssociatedFunction(next.getFrames());
                habit.setRemindDuration(next.getMinutes());
                habit.setRemindAdvance(next.getGoal());
                habit.setStartTime(new Date(next.getTimestamp()));
                habit.setState(next.getSteps());
                habit.setReachGoalDays(next.getKcal());
                habit.setMaxReachGoalDays(next.getLevel());
                habit.setTaskDays(next.getHeight());
                habit.setLatestAchieveGoalDay(next.getOffset());
                habit.setLatestAchieveGoalMonth(next.getPace());
                habit.setAchieveGoalRepeat(next.getSets());
                habit.setId(next.getType());
                arrayList.add(habit);
            }
            return arrayList;
        }
        return new ArrayList();
    }

    @Override
    public void setConfig(DeviceInfo2 deviceInfo2) {
        if (deviceInfo2 != null) {
            Calendar instance = Calendar.getInstance();
            // Age is the current Calendar year minus the birth year, with no adjustment for
            // whether the birthday has passed; sex code 1 is sent as true and any other value as
            // false. The client is not null-checked here.
            AccountManager.getInstance().getClient().getConnector().setUserInfo(deviceInfo2.getSex() == 1, instance.get(1) - deviceInfo2.getBirthYear(), deviceInfo2.getHeight(), deviceInfo2.getWeight()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: success setPersonalInfo");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: fail setPersonalInfo");
                }
            });
        }
    }

    /**
     * Builds one schedule entry; the date fields come from reminderModel.getDate() read as epoch
     * milliseconds in the default time zone.
     */
    public final FcSchedule buildFcSchedule(int id, ReminderModel reminderModel, byte repeat, int hour, int minute) {
        FcSchedule fcSchedule = new FcSchedule(id);
        fcSchedule.setId(id);
        fcSchedule.setHour(hour);
        fcSchedule.setMinute(minute);
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        instance.setTimeInMillis(reminderModel.getDate());
        fcSchedule.setYear(instance.get(1));
        // Calendar months count from 0, so a date in March gives 2 and is sent as 3.
        fcSchedule.setMonth(instance.get(2) + 1);
        fcSchedule.setDay(instance.get(5));
        fcSchedule.setEnabled(reminderModel.isEnabled());
        fcSchedule.setRepeat(repeat);
        // Only reminder types 0 and 1 carry their label to the device; every other type is sent
        // with an empty label.
        if (reminderModel.getType() == 1 || reminderModel.getType() == 0) {
            fcSchedule.setLabel(reminderModel.getLabel());
        } else {
            fcSchedule.setLabel("");
        }
        fcSchedule.setType(reminderModel.getType());
        return fcSchedule;
    }

    /**
     * Blocks the calling thread until the device returns its alarm list, then reports status 1
     * with a list of HTAlarm, each tagged type 0. A null alarm list still gives status 1 with an
     * empty list; any exception, including one from a missing client, gives status 0 with the
     * string "error".
     */
    @Override
    public void onStatusUpdate(DataCallback dataCallback) {
        try {
            List<FcAlarm> alarms = AccountManager.getInstance().getClient().getConnector().settingsFeature().requestAlarms().blockingGet();
            ArrayList arrayList = new ArrayList();
            if (alarms != null) {
                for (FcAlarm next : alarms) {
                    HTAlarm hTAlarm = new HTAlarm();
                    hTAlarm.setEnabled(next.isEnabled());
                    hTAlarm.setHour(next.getHour());
                    hTAlarm.setLabel(next.getLabel());
                    hTAlarm.setMinute(next.getMinute());
                    hTAlarm.setRepeat(next.getRepeat());
                    hTAlarm.setType(0);
                    arrayList.add(hTAlarm);
                }
            }
            if (dataCallback != null) {
                dataCallback.onResult(1, arrayList);
            }
        } catch (Exception unused) {
            if (dataCallback != null) {
                dataCallback.onResult(0, "error");
            }
        }
    }

    /**
     * Same date handling as buildFcSchedule, but the label is always empty and no type is set.
     */
    public final FcAlarm buildFcAlarm(int id, ReminderModel reminderModel, byte repeat, int hour, int minute) {
        FcAlarm fcAlarm = new FcAlarm(id);
        fcAlarm.setId(id);
        fcAlarm.setLabel("");
        fcAlarm.setHour(hour);
        fcAlarm.setMinute(minute);
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(reminderModel.getDate());
        fcAlarm.setYear(instance.get(1));
        fcAlarm.setMonth(instance.get(2) + 1);
        fcAlarm.setDay(instance.get(5));
        fcAlarm.setEnabled(reminderModel.isEnabled());
        fcAlarm.setRepeat(repeat);
        return fcAlarm;
    }

    public final List<FcSchedule> buildSchedules(List<ReminderModel> list) {
        // Sorts the caller's list in place by minute of day, so the caller sees the new order and
        // the ids assigned below run 0 to n-1 in time order.
        Collections.sort(list, new Comparator<ReminderModel>() {
            @Override
            public int compare(ReminderModel reminderModel, ReminderModel reminderModel2) {
                return (int) (reminderModel.getMinuteOfDay() - reminderModel2.getMinuteOfDay());
            }
        });
        ArrayList arrayList = new ArrayList();
        if (list.size() > 0) {
            int i = 0;
            while (i < list.size()) {
                ReminderModel reminderModel = list.get(i);
                // Keep the first character, then append the remaining repeat bits in reverse order
                char[] charArray = reminderModel.getRepeat().toCharArray();
                StringBuilder sb = new StringBuilder();
                // For a repeat string of length 7 "1100000" the loop yields chars 0, 6, 5, 4, 3,
                // 2, 1, that is "1000001".
                for (int i2 = 0; i2 < charArray.length; i2++) {
                    if (i2 != 0) {
                        sb.append(charArray[charArray.length - i2]);
                    } else {
                        sb.append(charArray[0]);
                    }
                }
                // The bit string is parsed in base 2, so "1000001" gives 65. An empty string, or
                // an 8-character string starting with 1 (above 127), makes Byte.parseByte throw
                // NumberFormatException, which is not caught here.
                byte parseByte = Byte.parseByte(sb.toString(), 2);
                LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "syncAlarmSetting: " + sb.toString() + "  " + ((int) parseByte));
                // Minute of day is split into hour and minute, e.g. 495 gives 8 and 15.
                arrayList.add(buildFcSchedule(i, reminderModel, parseByte, (int) (reminderModel.getMinuteOfDay() / 60), (int) (reminderModel.getMinuteOfDay() % 60)));
                i++;
            }
        }
        return arrayList;
    }

    /**
     * Requests the battery only when connected; otherwise the callback is never called. Success
     * and failure both report status 0, with the percentage or -1, so callers tell them apart by
     * the value. With no observeOn, the callback runs on whatever thread the request emits on.
     */
    @Override
    public void onRequestFinished(final DataCallback dataCallback) {
        if (isConnected()) {
            Log.d("TAG", "getPowerCount: electicNum ");
            AccountManager.getInstance().getClient().getConnector().settingsFeature().requestBattery().subscribe(status -> {
                onBatteryResult(dataCallback, status);
            }, throwable -> {
                onBatteryError(dataCallback, throwable);
            });
        }
    }

    /**
     * Same repeat-string conversion as buildSchedules, but the list is not sorted, so alarm ids
     * follow the caller's order; a null list throws on size().
     */
    public final List<FcAlarm> buildAlarms(List<ReminderModel> list) {
        ArrayList arrayList = new ArrayList();
        if (list.size() > 0) {
            int i = 0;
            while (i < list.size()) {
                ReminderModel reminderModel = list.get(i);
                // Keep the first character, then append the remaining repeat bits in reverse order
                char[] charArray = reminderModel.getRepeat().toCharArray();
                StringBuilder sb = new StringBuilder();
                for (int i2 = 0; i2 < charArray.length; i2++) {
                    if (i2 != 0) {
                        sb.append(charArray[charArray.length - i2]);
                    } else {
                        sb.append(charArray[0]);
                    }
                }
                byte parseByte = Byte.parseByte(sb.toString(), 2);
                LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "syncAlarmSetting: " + sb.toString() + "  " + ((int) parseByte));
                arrayList.add(buildFcAlarm(i, reminderModel, parseByte, (int) (reminderModel.getMinuteOfDay() / 60), (int) (reminderModel.getMinuteOfDay() % 60)));
                i++;
            }
        }
        return arrayList;
    }

    /**
     * Result is {group, detail}. Anything that is not an FcDfuException gives {4,
     * Integer.MAX_VALUE}. For DFU errors, types 1 to 4 mostly map to groups 0 to 3, type 5 gives
     * {4, raw error code}, and any other type gives {4, Integer.MAX_VALUE}.
     */
    @Override
    public int[] parseErrorCodes(Throwable throwable) {
        // Maps a DFU failure to {error group, detail code}
        boolean isDfuError = throwable instanceof FcDfuException;
        int group = 3;
        int detail = Integer.MAX_VALUE;
        if (isDfuError) {
            FcDfuException fcDfuException = (FcDfuException) throwable;
            int errorType = fcDfuException.getErrorType();
            // Error type 1: code 1 gives {0, 0}, code 2 gives {0, 1}, any other code gives {1,
            // Integer.MAX_VALUE}.
            if (errorType != 1) {
                if (errorType != 2) {
                    if (errorType != 3) {
                        // Error type 4 keeps group 3 from the initial value: code 1 gives {3, 0},
                        // code 2 gives {3, 1}, others {3, Integer.MAX_VALUE}.
                        if (errorType != 4) {
                            if (errorType == 5) {
                                detail = fcDfuException.getErrorCode();
                            }
                            group = 4;
                        } else {
                            int errorCode = fcDfuException.getErrorCode();
                            if (errorCode != 1) {
                                if (errorCode == 2) {
                                    detail = 1;
                                }
                            } else {
                                detail = 0;
                            }
                        }
                    } else {
                        // Error type 3 always ends in group 2: codes 1 to 4 give detail 1 to 4,
                        // any other code gives detail Integer.MAX_VALUE.
                        int errorCode = fcDfuException.getErrorCode();
                        if (errorCode != 1) {
                            if (errorCode != 2) {
                                if (errorCode != 3) {
                                    if (errorCode != 4) {
                                        group = Integer.MAX_VALUE;
                                    } else {
                                        group = 4;
                                    }
                                }
                                // Reached for code 3 with group still at its initial 3, so detail
                                // becomes 3; for code 4, group was just set to 4.
                                detail = group;
                                group = 2;
                            } else {
                                group = 2;
                                detail = group;
                            }
                        } else {
                            group = 2;
                            detail = 1;
                        }
                    }
                } else {
                    // Error type 2 always ends in group 1: code 2 gives detail 4, code 3 gives 1,
                    // code 4 gives 2, code 5 gives 3 (the initial group value), others
                    // Integer.MAX_VALUE.
                    int errorCode = fcDfuException.getErrorCode();
                    if (errorCode != 2) {
                        if (errorCode == 3) {
                            group = 1;
                            detail = group;
                        } else {
                            if (errorCode != 4) {
                                if (errorCode != 5) {
                                    group = Integer.MAX_VALUE;
                                }
                                detail = group;
                            } else {
                                detail = 2;
                            }
                            group = 1;
                        }
                    } else {
                        detail = 4;
                        group = 1;
                    }
                }
            } else {
                int errorCode = fcDfuException.getErrorCode();
                if (errorCode == 1) {
                    group = 0;
                    detail = group;
                } else if (errorCode == 2) {
                    group = 0;
                    detail = 1;
                } else {
                    group = 1;
                }
            }
        } else {
            group = 4;
        }
        return new int[]{group, detail};
    }

    /**
     * A connector that is still connecting counts as not connected; only the CONNECTED state
     * returns true.
     */
    public boolean isConnected() {
        return AccountManager.getInstance().getClient() != null && AccountManager.getInstance().getClient().getConnector().getConnectorState() == ConnectorState.CONNECTED;
    }

    /**
     * Expects args as {Integer type, content, title, optional extra}; fewer than three args are
     * ignored without any message. args[0] is cast before the connection check, so a non-Integer
     * throws ClassCastException even when disconnected. The messageId parameter is not read.
     */
    @Override
    public void sendMessagePush(int messageId, Object... args) {
        if (args.length > 2) {
            int intValue = ((Integer) args[0]).intValue();
            LogManager.getInstance().log(LogDataType.NOTIFICATION, "HTWatchIO", "message push " + args[0] + " " + args[1]);
            if (isConnected()) {
                String title = String.valueOf(args[2]);
                String content = String.valueOf(args[1]);
                // For types above 4 the extra is prefixed to the title, and the prefixed title
                // then to the content: type 7 with ("Body", "Title", "App") sends title "App :
                // Title" and content "App : Title : Body". With no extra or an empty extra only
                // the content changes.
                if (intValue > 4) {
                    String extra = "";
                    if (args.length > 3) {
                        extra = String.valueOf(args[3]);
                    }
                    if (!extra.equals("")) {
                        title = extra + " : " + title;
                    }
                    content = title + " : " + content;
                }
                // Failures of this send are dropped without logging.
                AccountManager.getInstance().getClient().getConnector().messageFeature().sendNotification(intValue, title, content).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                    @Override
                    public void run() {
                        LogManager.getInstance().log(LogDataType.NOTIFICATION, "HTWatchIO", "run: success message push");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
            }
        }
    }

    /**
     * Writes the wrist-lighting window in minutes of the day; only the client's presence is
     * checked, not the connection.
     */
    @Override
    public void setNotify(boolean enabled, int start, int end) {
        if (AccountManager.getInstance().getClient() != null) {
            FcTurnWristLightingConfig.Builder builder = new FcTurnWristLightingConfig.Builder();
            // Start and end both 0 means the whole day, and 1440 is clamped to 1439, the last
            // minute of a day; start 480 with end 1440 is sent as 480 to 1439.
            if ((start == 0 && end == 0) || end == 1440) {
                end = 1439;
            }
            builder.setStart(start);
            builder.setEnd(end);
            builder.setEnabled(enabled);
            AccountManager.getInstance().getClient().getConnector().configFeature().setTurnWristLightingConfig(builder.create()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "success ");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "fail ");
                }
            });
        }
    }

    /**
     * Sends the hand-washing reminder settings taken from the model; the client must be non-null,
     * since it is not checked.
     */
    @Override
    public void onConfigLoaded(ReminderModel reminderModel) {
        // Mutates the caller's model: a 0 to 0 window has its end stored as 1439 before anything
        // is sent.
        if (reminderModel.getStart() == 0 && reminderModel.getEnd() == 0) {
            reminderModel.setEnd(1439);
        }
        boolean enabled = reminderModel.isEnabled();
        int start = reminderModel.getStart();
        int end = reminderModel.getEnd();
        if (end == 1440) {
            end = 1439;
        }
        int interval = reminderModel.getInterval();
        FcHandWashingReminderConfig handWashingReminderConfig = AccountManager.getInstance().getClient().getConnector().configFeature().getHandWashingReminderConfig();
        // Compares against the config the connector holds; when enabled, start, end and interval
        // all match, nothing is sent.
        if (handWashingReminderConfig.isEnabled() == enabled && handWashingReminderConfig.getStart() == start && handWashingReminderConfig.getEnd() == end && handWashingReminderConfig.getInterval() == interval) {
            Log.d("HTWatchIO", "setHandWashingTimeZone: same");
            return;
        }
        FcHandWashingReminderConfig.Builder builder = new FcHandWashingReminderConfig.Builder();
        builder.setEnabled(enabled);
        builder.setStart(start);
        builder.setEnd(end);
        builder.setInterval(interval);
        LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "setHandWashingTimeZone: " + end + " " + start);
        AccountManager.getInstance().getClient().getConnector().configFeature().setHandWashingReminderConfig(builder.create()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
            @Override
            public void run() {
                LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: success setHandWashingTimeZonee");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: fail setHandWashingTimeZone");
            }
        });
    }

    /**
     * When connected, asks the watch to reset through deviceReset and only logs the outcome; the
     * link itself is not closed here.
     */
    @Override
    public void disconnect() {
        if (AccountManager.getInstance().getClient() != null && isConnected()) {
            AccountManager.getInstance().getClient().getConnector().settingsFeature().deviceReset().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", " reset success");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "reset fail");
                }
            });
        }
    }

    /**
     * Blocks for the exercise goal and returns it as a model, or null when there is no client or
     * the request fails. The model constructor takes calorie before distance, while
     * onStatusChanged builds FcExerciseGoal with distance before calorie, so check each parameter
     * order before editing either.
     */
    @Override
    public ExerciseGoalModel getWatchFaceInfo2() {
        try {
            if (AccountManager.getInstance().getClient() != null) {
                FcExerciseGoal goal = AccountManager.getInstance().getClient().getConnector().settingsFeature().requestExerciseGoal().blockingGet();
                ExerciseGoalModel exerciseGoalModel = new ExerciseGoalModel(goal.getStep(), goal.getCalorie(), goal.getDistance(), goal.getTimestamp());
                return exerciseGoalModel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks the connector to reload its cached config; onBindDone waits two seconds after this
     * before reading the caches.
     */
    public void refreshConfig() {
        if (AccountManager.getInstance().getClient() != null && isConnected()) {
            AccountManager.getInstance().getClient().getConnector().configFeature().refresh();
        }
    }

    /**
     * Picks a device language id from the default locale and sends it only when connected; the
     * device info from AccountManager must be non-null, since its region is read first.
     */
    public void syncLanguage() {
        Locale locale = Locale.getDefault();
        int region = AccountManager.getInstance().getDeviceInfo().getRegion();
        String language = locale.getLanguage();
        LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "language =" + language);
        // Map the locale language to the device's language id
        int languageId = language.toUpperCase().contains("EN") ? 3 : 0;
        // Each test is a substring match on the upper-cased language code and runs in order, so
        // the last matching test wins; "de" gives 4, and a code that matches nothing keeps 0.
        if (language.toUpperCase().contains("ZH")) {
            languageId = 1;
        }
        if (language.toUpperCase().contains("DE")) {
            languageId = 4;
        }
        if (language.toUpperCase().contains("ES")) {
            languageId = 6;
        }
        if (language.toUpperCase().contains("IT")) {
            languageId = 12;
        }
        if (language.toUpperCase().contains("PT")) {
            languageId = 7;
        }
        if (language.toUpperCase().contains("RU")) {
            languageId = 5;
        }
        if (language.toUpperCase().contains("FR")) {
            languageId = 8;
        }
        if (language.toUpperCase().contains("CS")) {
            languageId = 15;
        }
        if (language.toUpperCase().contains("HU")) {
            languageId = 20;
        }
        if (language.toUpperCase().contains("PL")) {
            languageId = 25;
        }
        if (language.toUpperCase().contains("RO")) {
            languageId = 26;
        }
        if (language.toUpperCase().contains("JA")) {
            languageId = 9;
        }
        if (language.toUpperCase().contains("TR")) {
            languageId = 30;
        }
        if (language.toUpperCase().contains("SK")) {
            languageId = 37;
        }
        if (language.toUpperCase().contains("HR")) {
            languageId = 14;
        }
        if (language.toUpperCase().contains("RO")) {
            languageId = 26;
        }
        if (language.toUpperCase().contains("NL")) {
            languageId = 11;
        }
        if (language.toUpperCase().contains("EL")) {
            languageId = 17;
        }
        if (language.toUpperCase().contains("UK")) {
            languageId = 17;
        }
        // These tests run after the ones above and only when connected, so they override earlier
        // results: "uk" first gets 17 and then 40 here.
        if (isConnected()) {
            if (language.toUpperCase().contains("DA")) {
                languageId = 16;
            }
            if (language.toUpperCase().contains("HI")) {
                languageId = 19;
            }
            if (language.toUpperCase().contains("UK")) {
                languageId = 40;
            }
            // Region 25 forces id 21 whatever the locale.
            if (language.toUpperCase().contains("IN-ID") || region == 25) {
                languageId = 21;
            }
            LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "language = " + languageId);
            AccountManager.getInstance().getClient().getConnector().settingsFeature().setLanguage((byte) languageId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: success setLanguage");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: fail setLanguage");
                }
            });
        }
    }

    /**
     * Rebuilds the function config: flag 0 becomes the inverse of enabled, flags 1 to 4 are copied
     * from the connector's cached config, flag 5 is forced on, and every other flag keeps the
     * builder's default. The client is not null-checked here.
     */
    @Override
    public void setSyncEnabled(boolean enabled) {
        FcFunctionConfig functionConfig = AccountManager.getInstance().getClient().getConnector().configFeature().getFunctionConfig();
        FcFunctionConfig.Builder builder = new FcFunctionConfig.Builder();
        builder.setFlagEnabled(0, !enabled);
        builder.setFlagEnabled(1, functionConfig.isFlagEnabled(1));
        builder.setFlagEnabled(2, functionConfig.isFlagEnabled(2));
        builder.setFlagEnabled(3, functionConfig.isFlagEnabled(3));
        builder.setFlagEnabled(4, functionConfig.isFlagEnabled(4));
        builder.setFlagEnabled(5, true);
        AccountManager.getInstance().getClient().getConnector().configFeature().setFunctionConfig(builder.create()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            onLeftHandSwitched(enabled);
        }, throwable -> {
            onLeftHandSwitchError(throwable);
        });
    }

    /**
     * Maps each app notification toggle to a fixed FcNotificationConfig flag index, from 0 for
     * calls to 18 for Snapchat, and sends the result; only the client's presence is checked, not
     * the connection.
     */
    public final void setNotificationSwitch(NotificationSwitch notificationSwitch) {
        // Logging is wrapped on its own so a Gson serialization error cannot stop the send.
        try {
            LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "setNotification: " + new Gson().toJson((Object) notificationSwitch) + " ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AccountManager.getInstance().getClient() != null) {
            boolean isSms = notificationSwitch.isSms();
            boolean isCall = notificationSwitch.isCall();
            boolean isGmail = notificationSwitch.isGmail();
            boolean isQq = notificationSwitch.isQq();
            boolean isSkype = notificationSwitch.isSkype();
            boolean isTwitter = notificationSwitch.isTwitter();
            boolean isWhatapp = notificationSwitch.isWhatapp();
            boolean isWechat = notificationSwitch.isWechat();
            boolean isFaceBook = notificationSwitch.isFaceBook();
            boolean isOutlook = notificationSwitch.isOutlook();
            boolean isInstagram = notificationSwitch.isInstagram();
            boolean isLinkedin = notificationSwitch.isLinkedin();
            boolean isSnapchat = notificationSwitch.isSnapchat();
            boolean isPinterest = notificationSwitch.isPinterest();
            boolean isLine = notificationSwitch.isLine();
            boolean isKakao = notificationSwitch.isKakao();
            boolean isTelegram = notificationSwitch.isTelegram();
            boolean isViber = notificationSwitch.isViber();
            boolean isMail = notificationSwitch.isMail();
            boolean isMessenger = notificationSwitch.isMessenger();
            String tag = "HTWatchIO";
            FcNotificationConfig.Builder builder = new FcNotificationConfig.Builder();
            builder.setFlagEnabled(0, isCall);
            builder.setFlagEnabled(1, isSms);
            builder.setFlagEnabled(2, isQq);
            builder.setFlagEnabled(3, isWechat);
            builder.setFlagEnabled(4, isFaceBook);
            builder.setFlagEnabled(5, isTwitter);
            builder.setFlagEnabled(6, isLinkedin);
            builder.setFlagEnabled(7, isInstagram);
            builder.setFlagEnabled(8, isPinterest);
            builder.setFlagEnabled(9, isWhatapp);
            builder.setFlagEnabled(10, isLine);
            builder.setFlagEnabled(11, isMessenger);
            builder.setFlagEnabled(12, isKakao);
            builder.setFlagEnabled(13, isSkype);
            builder.setFlagEnabled(15, isTelegram);
            builder.setFlagEnabled(16, isViber);
            builder.setFlagEnabled(18, isSnapchat);
            // Flag 14 combines Gmail, Outlook and Mail and is only turned on for devices where
            // isLinked reports feature 257; otherwise it is forced off.
            if (isLinked()) {
                builder.setFlagEnabled(14, isGmail || isOutlook || isMail);
            } else {
                builder.setFlagEnabled(14, false);
            }
            // Flag 31 is written as off explicitly; indexes not set above keep the builder's
            // default.
            builder.setFlagEnabled(31, false);
            AccountManager.getInstance().getClient().getConnector().configFeature().setNotificationConfig(builder.create()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() {
                    LogManager.getInstance().log(LogDataType.CONNECT, tag, "success ");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    LogManager.getInstance().log(LogDataType.CONNECT, tag, "fail ");
                }
            });
        } else {
            LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "fail ");
        }
    }

    /**
     * Returns the device info's app string, or an empty string when there is no client, no device
     * info or any exception.
     */
    @Override
    public String getDeviceName() {
        try {
            if (AccountManager.getInstance().getClient() != null) {
                FcDeviceInfo deviceInfo = AccountManager.getInstance().getClient().getConnector().configFeature().getDeviceInfo();
                return deviceInfo != null ? deviceInfo.getApp() : "";
            }
        } catch (Exception unused) {
        }
        return "";
    }

    /**
     * Counts an attempt, clears the new-bind flag and BleSession's retry count, then connects
     * through bindDevice. Because the flag is cleared first, bindDevice connects with bind false
     * and then toggles the flag to true. An empty address still updates the counters but starts no
     * connection.
     */
    @Override
    public void setPassword(String address) {
        this.connectAttempts++;
        try {
            AccountManager.getInstance().setNewBind(false);
            BleSession.getInstance().retryCount = 0;
            if (!TextUtils.isEmpty(address)) {
                // BluetoothAdapter.getRemoteDevice only accepts upper-case hex addresses and
                // throws IllegalArgumentException otherwise, hence toUpperCase; any exception
                // here, including a missing adapter, is caught and printed.
                BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address.toUpperCase());
                if (remoteDevice != null) {
                    bindDevice(remoteDevice);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the camera state with no client check and no observeOn, so the log callbacks run on
     * the thread the request emits on.
     */
    @Override
    public void setCameraStatus(boolean enabled) {
        LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "m1\t" + enabled);
        AccountManager.getInstance().getClient().getConnector().messageFeature().setCameraStatus(enabled).subscribe(new Action() {
            @Override
            public void run() {
                LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: success setCameraStatus");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: fail setCameraStatus");
            }
        });
    }

    /**
     * Returns the settings feature's audio-device support flag, or false with no client.
     */
    @Override
    public boolean isPaired() {
        if (AccountManager.getInstance().getClient() != null) {
            return AccountManager.getInstance().getClient().getConnector().settingsFeature().isAudioDeviceSupport();
        }
        return false;
    }

    /**
     * True only when device info reports feature 271; false with no client or on any exception.
     */
    @Override
    public boolean isSupported() {
        try {
            if (AccountManager.getInstance().getClient() != null) {
                return AccountManager.getInstance().getClient().getConnector().configFeature().getDeviceInfo().isSupportFeature(271);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Works only for devices with feature 284; otherwise, with no client, or on any exception it
     * returns null. Blocks for the dial push info.
     */
    @Override
    public WatchFaceInfo getWatchFaceInfo() {
        try {
            if (AccountManager.getInstance().getClient() != null) {
                FcSettingsFeature settingsFeature = AccountManager.getInstance().getClient().getConnector().settingsFeature();
                if (AccountManager.getInstance().getClient().getConnector().configFeature().getDeviceInfo().isSupportFeature(284)) {
                    List<FcDialSpace> dialSpaces = settingsFeature.requestDialPushInfo().blockingGet().getDialSpaces();
                    ArrayList arrayList = new ArrayList();
                    for (int i = 0; i < dialSpaces.size(); i++) {
                        // Only spaces with a non-zero dial type and a positive size contribute
                        // their bin flag, while the total counts every space: three spaces, one of
                        // them type 0, give total 3 and a list of two flags.
                        if (!(dialSpaces.get(i).getDialType() == 0 || dialSpaces.get(i).getSpaceSize() <= 0)) {
                            arrayList.add(Byte.valueOf(dialSpaces.get(i).getBinFlag()));
                        }
                    }
                    WatchFaceInfo watchFaceInfo = new WatchFaceInfo();
                    watchFaceInfo.setTotal(dialSpaces.size());
                    watchFaceInfo.setList(arrayList);
                    return watchFaceInfo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the given epoch milliseconds as fields in the default time zone; the month is
     * Calendar's zero-based value as returned, with no +1.
     */
    @SuppressLint({"CheckResult"})
    @Override
    public void setDeviceTime(long time) {
        LogManager.getInstance().log(LogDataType.SYNC_DATA, "HTWatchIO", "setTime sys=" + System.currentTimeMillis() + "  t=" + time);
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(time);
        if (AccountManager.getInstance().getClient() != null) {
            AccountManager.getInstance().getClient().getConnector().settingsFeature().setTime(instance.get(1), instance.get(2), instance.get(5), instance.get(11), instance.get(12), instance.get(13)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: success setTime");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: fail setTime");
                }
            });
        }
    }

    /**
     * Schedule counterpart of onStatusUpdate: blocks for the schedule list and keeps each
     * schedule's own type instead of 0. Status 1 with the list, or 0 with "error" on any
     * exception.
     */
    @Override
    public void onFileReceived(final DataCallback dataCallback) {
        DataCallback dataCallback2 = dataCallback;
        try {
            List<FcSchedule> blockingGet = AccountManager.getInstance().getClient().getConnector().settingsFeature().requestSchedules().blockingGet();
            ArrayList arrayList = new ArrayList();
            if (blockingGet != null) {
                for (FcSchedule next : blockingGet) {
                    HTAlarm hTAlarm = new HTAlarm();
                    hTAlarm.setEnabled(next.isEnabled());
                    hTAlarm.setHour(next.getHour());
                    hTAlarm.setLabel(next.getLabel());
                    hTAlarm.setMinute(next.getMinute());
                    hTAlarm.setRepeat(next.getRepeat());
                    hTAlarm.setType(next.getType());
                    arrayList.add(hTAlarm);
                }
            }
            if (dataCallback2 != null) {
                dataCallback2.onResult(1, arrayList);
            }
        } catch (Exception unused) {
            if (dataCallback2 != null) {
                dataCallback2.onResult(0, "error");
            }
        }
    }

    /**
     * Starts a connection to the chosen device: prepares BleSession, resets connectAttempts and
     * stores the address in the session.
     */
    @Override
    public void connectDevice(BluetoothDevice bluetoothDevice) {
        BleSession.getInstance().prepareConnect();
        this.connectAttempts = 0;
        Log.d("dorlebex_dfu  TAG0817", "connectSelectedDevice: " + BleSession.getInstance().getUserId());
        AccountManager.getInstance().writeLog("dorlebex_dfu", "connectSelectedDevice: ");
        boolean bind = false;
        DeviceInfo2 deviceInfo = AccountManager.getInstance().getDeviceInfo();
        BleSession.getInstance().setAddress(bluetoothDevice.getAddress());
        // A fresh connection takes the user id from the account's device info, a reconnect the one
        // stored in BleSession.
        String userId = !AccountManager.getInstance().isReconnect() ? AccountManager.getInstance().getDeviceInfo().getUserId() : BleSession.getInstance().getUserId();
        // A fresh connection sets the new-bind flag and passes bind true; a reconnect passes false
        // and leaves the flag alone.
        if (!AccountManager.getInstance().isReconnect()) {
            AccountManager.getInstance().setNewBind(true);
            bind = AccountManager.getInstance().isNewBind();
        }
        // Without device info the connector gets fixed profile defaults: true for sex, 20, 170.0
        // and 68.0.
        if (deviceInfo == null) {
            AccountManager.getInstance().getClient().getConnector().connect(bluetoothDevice, userId, bind, true, 20, 170.0f, 68.0f);
        } else {
            AccountManager.getInstance().getClient().getConnector().connect(bluetoothDevice, userId, bind, deviceInfo.getSex() == 1, deviceInfo.getAge(), deviceInfo.getHeight(), deviceInfo.getWeight());
        }
        // Toggles the flag after the connect call, so a fresh connection leaves it false again.
        if (!AccountManager.getInstance().isReconnect()) {
            AccountManager.getInstance().setNewBind(!AccountManager.getInstance().isNewBind());
        }
    }

    /**
     * Connects only when not already connected, passing the account's current new-bind flag on a
     * fresh connection and false on a reconnect.
     */
    @Override
    public void bindDevice(BluetoothDevice bluetoothDevice) {
        String userId;
        boolean bind;
        Log.d("dorlebex_dfu TAG0817", "connectSelectedDevice2: " + BleSession.getInstance().getUserId() + "  " + AccountManager.getInstance().isNewBind());
        DeviceInfo2 deviceInfo = AccountManager.getInstance().getDeviceInfo();
        if (!isConnected()) {
            BleSession.getInstance().setAddress(bluetoothDevice.getAddress());
            if (!AccountManager.getInstance().isReconnect()) {
                userId = AccountManager.getInstance().getDeviceInfo().getUserId();
            } else {
                userId = BleSession.getInstance().getUserId();
            }
            if (!AccountManager.getInstance().isReconnect()) {
                bind = AccountManager.getInstance().isNewBind();
            } else {
                bind = false;
            }
            if (deviceInfo == null) {
                AccountManager.getInstance().getClient().getConnector().connect(bluetoothDevice, userId, bind, true, 20, 170.0f, 68.0f);
            } else {
                AccountManager.getInstance().getClient().getConnector().connect(bluetoothDevice, userId, bind, deviceInfo.getSex() == 1, deviceInfo.getAge(), deviceInfo.getHeight(), deviceInfo.getWeight());
            }
        }
        // The toggle runs on every non-reconnect call, even when the connect above was skipped, so
        // each call flips the flag.
        if (!AccountManager.getInstance().isReconnect()) {
            AccountManager.getInstance().setNewBind(!AccountManager.getInstance().isNewBind());
        }
    }

    /**
     * Sends weather only when the first entry is dated today; later entries are forecasts. A null
     * or empty list, or a first entry for another day, sends nothing.
     */
    @Override
    public void sendWeather(List<WeatherBean> list) {
        LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "send weather 1");
        long currentTimeMillis = System.currentTimeMillis();
        Log.d("TAG", "setWeatherWithModel: start");
        if (list != null && list.size() > 0) {
            Log.d("TAG", "setWeatherWithModel: " + new Gson().toJson(list));
            WeatherBean weatherBean = list.get(0);
            // The entry date must equal today formatted as "yyyy-MM-dd" by TimeUtils; any other
            // format never matches.
            if (weatherBean.getDate().equals(TimeUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd"))) {
                // Devices with feature 276 also get the forecast list built from entries 1 onward;
                // other devices get today's values only, with a null forecast.
                if (AccountManager.getInstance().getClient().getConnector().configFeature().getDeviceInfo().isSupportFeature(276)) {
                    // Weather codes go through StatusCodeMap.buildCodeMap(); a code missing from
                    // the map gives null, and unboxing it throws NullPointerException, which is
                    // not caught in this method. Both branches send the current time in
                    // milliseconds as the timestamp.
                    FcWeatherToday fcWeatherToday = new FcWeatherToday(weatherBean.getMinTemp(), weatherBean.getMaxTemp(), ((Integer) StatusCodeMap.buildCodeMap().get(Integer.valueOf(weatherBean.getWeatherCode()))).intValue(), weatherBean.getNowTemp(), 0, 0, 0, 0, 0);
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", fcWeatherToday.getCurrentTemperature() + " " + currentTimeMillis + " " + weatherBean.getCity() + " ");
                    List<FcWeatherForecast> arrayList = new ArrayList<>();
                    for (int i = 1; i < list.size(); i++) {
                        arrayList.add(new FcWeatherForecast(list.get(i).getMinTemp(), list.get(i).getMaxTemp(), ((Integer) StatusCodeMap.buildCodeMap().get(Integer.valueOf(list.get(i).getWeatherCode()))).intValue()));
                    }
                    for (FcWeatherForecast fcWeatherForecast : arrayList) {
                        LogManager.getInstance().log(LogDataType.WEATHER, "HTWatchIO", fcWeatherForecast.getHighTemperature() + " " + fcWeatherForecast.getLowTemperature() + " " + fcWeatherForecast.getWeatherCode());
                    }
                    AccountManager.getInstance().getClient().getConnector().settingsFeature().setWeather(weatherBean.getCity(), currentTimeMillis, fcWeatherToday, arrayList).subscribe(new Action() {
                        @Override
                        public void run() {
                            Log.d("TAG", "run:setWeatherWithModel success ");
                            LogManager.getInstance().log(LogDataType.WEATHER, "HTWatchIO", "run: success setWeather_11111");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            LogManager.getInstance().log(LogDataType.WEATHER, "HTWatchIO", "run: fail setWeather");
                        }
                    });
                } else {
                    FcWeatherToday fcWeatherToday2 = new FcWeatherToday(weatherBean.getMinTemp(), weatherBean.getMaxTemp(), ((Integer) StatusCodeMap.buildCodeMap().get(Integer.valueOf(weatherBean.getWeatherCode()))).intValue(), weatherBean.getNowTemp(), 0, 0, 0, 0, 0);
                    AccountManager.getInstance().getClient().getConnector().settingsFeature().setWeather(weatherBean.getCity(), currentTimeMillis, fcWeatherToday2, null).subscribe(new Action() {
                        @Override
                        public void run() {
                            Log.d("TAG", "run:setWeatherWithModel success ");
                            LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: success setWeather");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            LogManager.getInstance().log(LogDataType.WEATHER, "HTWatchIO", "run: fail setWeather");
                        }
                    });
                }
                LogManager.getInstance().log(LogDataType.WEATHER, "HTWatchIO", "send weather 2");
            }
        }
    }

    /**
     * Sends whether the watch may change schedules itself; an exception thrown while building the
     * request is swallowed.
     */
    @Override
    public void setConnected(boolean allow) {
        if (AccountManager.getInstance().getClient() != null) {
            try {
                AccountManager.getInstance().getClient().getConnector().settingsFeature().setAllowDeviceModifySchedule(allow).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                    @Override
                    public void run() {
                        Log.d("dorlebexM1", "run: success setAllowWristbandChangeSchedule");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e("sample", "", throwable);
                        Log.d("dorlebexM1", "run: fail setAllowWristbandChangeSchedule");
                    }
                });
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Sends custom labels only to devices with feature 300; null entries are dropped, and a null
     * or empty array still sends an empty list. Any exception is caught and printed.
     */
    @Override
    public void setLanguages(String[] labels) {
        try {
            if (AccountManager.getInstance().getClient() != null && AccountManager.getInstance().getClient().getConnector().configFeature().getDeviceInfo().isSupportFeature(300)) {
                ArrayList arrayList = new ArrayList();
                if (labels != null) {
                    for (String label : labels) {
                        if (label != null) {
                            arrayList.add(label);
                        }
                    }
                }
                AccountManager.getInstance().getClient().getConnector().settingsFeature().setCustomLabels(arrayList).subscribe(new Action() {
                    @Override
                    public void run() {
                        LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: success setCustomLabels");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: fail setCustomLabels");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the summaries through toFcHabits and sends them as habits, only for devices with
     * feature 296; a null list sends an empty habit list.
     */
    @SuppressLint({"CheckResult"})
    @Override
    public void setDialList(List<WatchSummary> list) {
        if (AccountManager.getInstance().getClient() != null && AccountManager.getInstance().getClient().getConnector().configFeature().getDeviceInfo().isSupportFeature(296)) {
            List<FcHabit> fcHabits = toFcHabits(list);
            Log.d("TAG_habit", "setHabit: " + new Gson().toJson((Object) fcHabits));
            AccountManager.getInstance().getClient().getConnector().settingsFeature().setHabits(fcHabits).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: success setHabit");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: fail setHabit");
                }
            });
        }
    }

    /**
     * Builds one FcContacts per item from name and number and sends the list only when connected;
     * the conversion runs even when the send is skipped. Send failures are dropped without
     * logging.
     */
    @Override
    public void setFaceList(List<ContactItem> list) {
        if (list != null && AccountManager.getInstance().getClient() != null) {
            ArrayList<FcContacts> arrayList = new ArrayList<>();
            for (ContactItem next : list) {
                arrayList.add(new FcContacts(next.getName(), next.getNumber()));
            }
            if (isConnected()) {
                AccountManager.getInstance().getClient().getConnector().settingsFeature().setContacts(arrayList).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                    @Override
                    public void run() {
                        LogManager.getInstance().log(LogDataType.SYNC_DATA, "HTWatchIO", "run: success setContactsList ");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
            }
        }
    }

    /**
     * True only when device info reports feature 286; false with no client, and exceptions are not
     * caught.
     */
    @Override
    public boolean isBusy() {
        if (AccountManager.getInstance().getClient() == null) {
            return false;
        }
        return AccountManager.getInstance().getClient().getConnector().configFeature().getDeviceInfo().isSupportFeature(286);
    }

    /**
     * Blocks for the game push info and reports status 1 with the list converted by
     * toGameSpaceList, or 0 with "error" on any exception.
     */
    @Override
    public void onTransferDone(final DataCallback dataCallback) {
        try {
            List<FcGameSpace> list = (List) AccountManager.getInstance().getClient().getConnector().settingsFeature().requestGamePushInfo().blockingGet();
            if (dataCallback != null) {
                dataCallback.onResult(1, toGameSpaceList(list));
            }
        } catch (Exception unused) {
            if (dataCallback != null) {
                dataCallback.onResult(0, "error");
            }
        }
    }

    /**
     * When connected, enables or disables health monitoring over the whole day, 0 to 1439; the
     * interval is left at the builder's default.
     */
    @Override
    public void setNotifyEnabled(boolean enabled) {
        if (isConnected()) {
            FcHealthMonitorConfig.Builder builder = new FcHealthMonitorConfig.Builder();
            builder.setEnabled(enabled);
            builder.setStart(0);
            builder.setEnd(1439);
            AccountManager.getInstance().getClient().getConnector().configFeature().setHealthMonitorConfig(builder.create()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
                onHealthConfigSuccess();
            }, throwable -> {
                onHealthConfigError(throwable);
            });
        }
    }

    /**
     * When connected, sends the step, distance, calorie and time goal with 0 as the last argument.
     */
    @SuppressLint({"CheckResult"})
    @Override
    public void onStatusChanged(ExerciseGoalModel exerciseGoalModel) {
        if (isConnected()) {
            FcExerciseGoal fcExerciseGoal = new FcExerciseGoal(exerciseGoalModel.getStep(), exerciseGoalModel.getDistance(), exerciseGoalModel.getCalorie(), exerciseGoalModel.getTime(), 0);
            AccountManager.getInstance().getClient().getConnector().settingsFeature().setExerciseGoal(fcExerciseGoal).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: success setExerciseTarget");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: fail setExerciseTarget");
                }
            });
        }
    }

    /**
     * Delegates unbinding to BleSession; nothing is sent through the connector here.
     */
    @Override
    public void resetDevice() {
        Log.d("TAG", "fc# unbindCurrentDevice: ");
        BleSession.getInstance().unbind();
    }

    /**
     * Runs only for devices with feature 517; otherwise no callback is made at all. Blocks for
     * medals and reports them as PeriodRecord values, with start holding the medal type, end the
     * number and time the timestamp. The callback's code is the support count rather than a
     * status, and -1 with null on any exception.
     */
    @Override
    public void onSyncFailed(DataCallback dataCallback) {
        try {
            if (AccountManager.getInstance().getClient() != null && AccountManager.getInstance().getClient().getConnector().configFeature().getDeviceInfo().isSupportFeature(517)) {
                FcMedalAndSupport blockingGet = AccountManager.getInstance().getClient().getConnector().settingsFeature().requestMedals().blockingGet();
                List<FcMedal> medals = blockingGet.getMedals();
                List<PeriodRecord> arrayList = new ArrayList<PeriodRecord>();
                if (medals != null) {
                    for (FcMedal next : medals) {
                        PeriodRecord periodRecord = new PeriodRecord();
                        periodRecord.setStart(next.getType());
                        periodRecord.setEnd(next.getNumber());
                        periodRecord.setTime(next.getTimestamp());
                        arrayList.add(periodRecord);
                    }
                }
                int supportCount = blockingGet.getSupportCount();
                if (dataCallback != null) {
                    dataCallback.onResult(supportCount, arrayList);
                }
            }
        } catch (Exception unused) {
            if (dataCallback != null) {
                dataCallback.onResult(-1, null);
            }
        }
    }

    /**
     * Sends the drink-water reminder settings, skipping the send when the connector's cached
     * config already matches; the client must be non-null.
     */
    @Override
    public void setTargetWatchFace(ReminderModel reminderModel) {
        int end;
        boolean enabled = reminderModel.isEnabled();
        int start = reminderModel.getStart();
        // A 0 to 0 window is stored back into the model as ending at 1440, then clamped to 1439
        // for sending, so the model keeps 1440 while the device gets 1439.
        if (reminderModel.getEnd() == 0 && reminderModel.getStart() == 0) {
            reminderModel.setEnd(1440);
        }
        if (reminderModel.getEnd() == 1440) {
            end = 1439;
        } else {
            end = reminderModel.getEnd();
        }
        int interval = reminderModel.getInterval();
        FcDrinkWaterConfig drinkWaterConfig = AccountManager.getInstance().getClient().getConnector().configFeature().getDrinkWaterConfig();
        if (drinkWaterConfig.isEnabled() == enabled && drinkWaterConfig.getStart() == start && drinkWaterConfig.getEnd() == end && drinkWaterConfig.getInterval() == interval) {
            Log.d("HTWatchIO", "setDrinkWaterReminderWithModel: same");
            return;
        }
        FcDrinkWaterConfig.Builder builder = new FcDrinkWaterConfig.Builder();
        builder.setEnabled(enabled);
        builder.setStart(start);
        builder.setEnd(end);
        builder.setInterval(interval);
        LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "oldInterval =" + interval + " ; open=" + enabled + " ;" + drinkWaterConfig.getStart() + " " + drinkWaterConfig.getEnd());
        Log.d("HTWatchIO", "oldInterval =" + interval + " ; open=" + enabled + " ;" + drinkWaterConfig.getStart() + " " + drinkWaterConfig.getEnd());
        AccountManager.getInstance().getClient().getConnector().configFeature().setDrinkWaterConfig(builder.create()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
            @Override
            public void run() {
                LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: success setDrinkWaterTimeZone");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: fail setDrinkWaterTimeZone");
            }
        });
    }

    /**
     * Starts the vibrate mode, or calls BleSession.stopMode, which setSwitch, setLight and
     * setTestMode also use to stop their modes.
     */
    @Override
    public void setVibrate(boolean enabled) {
        if (enabled) {
            BleSession.getInstance().startVibrateMode();
        } else {
            BleSession.getInstance().stopMode();
        }
    }

    /**
     * Starts the switch mode, or calls the shared stopMode.
     */
    @Override
    public void setSwitch(boolean enabled) {
        if (enabled) {
            BleSession.getInstance().startSwitchMode();
        } else {
            BleSession.getInstance().stopMode();
        }
    }

    /**
     * Starts the light mode, or calls the shared stopMode.
     */
    @Override
    public void setLight(boolean enabled) {
        if (enabled) {
            BleSession.getInstance().startLightMode();
        } else {
            BleSession.getInstance().stopMode();
        }
    }

    /**
     * Starts the test mode, or calls the shared stopMode.
     */
    @Override
    public void setTestMode(boolean enabled) {
        if (enabled) {
            BleSession.getInstance().startTestMode();
        } else {
            BleSession.getInstance().stopMode();
        }
    }

    /**
     * Main-looper handler used by onBindDone to post its delayed config read; handleMessage adds
     * nothing to the base behaviour.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Delegates history sync to BleSession.
     */
    @Override
    public void startSync() {
        BleSession.getInstance().syncHistoryData();
        Log.d("TAG", "syncHistoryData: ");
    }

    /**
     * Passes this manager and the flag to WatchFaceHelper.setLifted.
     */
    @Override
    public void setWristWake(boolean lifted) {
        WatchFaceHelper.setLifted(this, lifted);
    }

    /**
     * Returns the fixed text "Ht ble", not a Bluetooth address.
     */
    @Override
    public String getAddress() {
        return "Ht ble";
    }

    /**
     * Passes this manager to WatchFaceHelper.reset.
     */
    @Override
    public void stopMeasure() {
        WatchFaceHelper.reset(this);
    }

    /**
     * Passes this manager and both flags to BleDeviceHelper.applyState.
     */
    @Override
    public void setPowerState(boolean first, boolean second) {
        BleDeviceHelper.applyState(this, first, second);
    }

    @Override
    public void syncAll() {
        BleSession.getInstance().syncAll();
    }

    /**
     * Returns the last four characters of the device info's project string when it is longer than
     * four, so "ABCDEFG" gives "DEFG"; a shorter or null project, a missing client or an exception
     * gives an empty string.
     */
    @Override
    public String getMacAddress() {
        try {
            if (AccountManager.getInstance().getClient() != null) {
                String project = AccountManager.getInstance().getClient().getConnector().configFeature().getDeviceInfo().getProject();
                if (project != null && project.length() > 4) {
                    return project.substring(project.length() - 4);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Passes this manager and the device to DeviceHandler.handleDevice.
     */
    @Override
    public void disconnectDevice(BluetoothDevice bluetoothDevice) {
        DeviceHandler.handleDevice(this, bluetoothDevice);
    }

    /**
     * Returns the attempt counter maintained by setPassword, connectDevice and setVersion.
     */
    @Override
    public int getProgress() {
        return this.connectAttempts;
    }

    /**
     * Passes this manager and the flag to DeviceSwitches.setEnabled.
     */
    @Override
    public void setEnabledState(boolean enabled) {
        DeviceSwitches.setEnabled(this, enabled);
    }

    /**
     * Overwrites the attempt counter with the given count.
     */
    @Override
    public void setVersion(int count) {
        this.connectAttempts = count;
    }

    /**
     * When connected, refreshes the connector's config and two seconds later reads its cached
     * configs into one HTSettingConfig, reported with status 0; when not connected the callback is
     * never called. Each sub-config is attached only when the connector returns it non-null.
     */
    @Override
    public void onBindDone(final DataCallback dataCallback) {
        try {
            if (isConnected()) {
                refreshConfig();
                // The Runnable runs later on the main thread, outside the surrounding try, so
                // exceptions from the delayed reads are not caught by it.
                this.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AccountManager.getInstance().getClient() != null) {
                            HTSettingConfig hTSettingConfig = new HTSettingConfig();
                            HTDrinkConfig hTDrinkConfig = new HTDrinkConfig();
                            if (AccountManager.getInstance().getClient().getConnector().configFeature().getDrinkWaterConfig() != null) {
                                FcDrinkWaterConfig drinkWaterConfig = AccountManager.getInstance().getClient().getConnector().configFeature().getDrinkWaterConfig();
                                hTDrinkConfig.setIntervals(drinkWaterConfig.getInterval());
                                hTDrinkConfig.setOpen(drinkWaterConfig.isEnabled());
                                hTDrinkConfig.setStart(drinkWaterConfig.getStart());
                                hTDrinkConfig.setEnd(drinkWaterConfig.getEnd());
                                hTSettingConfig.setDrinkConfig(hTDrinkConfig);
                                Log.d("test Sync_", "run: " + new Gson().toJson((Object) hTDrinkConfig));
                            }
                            HTHealthConfig hTHealthConfig = new HTHealthConfig();
                            FcHealthMonitorConfig healthMonitorConfig = AccountManager.getInstance().getClient().getConnector().configFeature().getHealthMonitorConfig();
                            if (healthMonitorConfig != null) {
                                hTHealthConfig.setEnable(healthMonitorConfig.isEnabled());
                                hTHealthConfig.setStart(healthMonitorConfig.getStart());
                                hTHealthConfig.setEnd(healthMonitorConfig.getEnd());
                                hTHealthConfig.setInterval(healthMonitorConfig.getInterval());
                                hTSettingConfig.setHealthConfig(hTHealthConfig);
                            }
                            HTNotificationConfig hTNotificationConfig = new HTNotificationConfig();
                            FcNotificationConfig notificationConfig = AccountManager.getInstance().getClient().getConnector().configFeature().getNotificationConfig();
                            if (notificationConfig != null) {
                                hTNotificationConfig.setCall(notificationConfig.isFlagEnabled(0));
                                hTNotificationConfig.setSms(notificationConfig.isFlagEnabled(1));
                                hTNotificationConfig.setQq(notificationConfig.isFlagEnabled(2));
                                hTNotificationConfig.setWechat(notificationConfig.isFlagEnabled(3));
                                hTNotificationConfig.setFaceBook(notificationConfig.isFlagEnabled(4));
                                hTNotificationConfig.setTwitter(notificationConfig.isFlagEnabled(5));
                                hTNotificationConfig.setLinkedin(notificationConfig.isFlagEnabled(6));
                                hTNotificationConfig.setInstagram(notificationConfig.isFlagEnabled(7));
                                hTNotificationConfig.setPinterest(notificationConfig.isFlagEnabled(8));
                                hTNotificationConfig.setWechat(notificationConfig.isFlagEnabled(9));
                                hTNotificationConfig.setLine(notificationConfig.isFlagEnabled(10));
                                hTNotificationConfig.setMessenger(notificationConfig.isFlagEnabled(11));
                                hTNotificationConfig.setKakao(notificationConfig.isFlagEnabled(12));
                                hTNotificationConfig.setSkype(notificationConfig.isFlagEnabled(13));
                                hTNotificationConfig.setTelegram(notificationConfig.isFlagEnabled(15));
                                hTNotificationConfig.setViber(notificationConfig.isFlagEnabled(16));
                                hTNotificationConfig.setSnapchat(notificationConfig.isFlagEnabled(18));
                                // Flag 14 is read into both Gmail and Outlook, only for devices
                                // where isLinked is true; otherwise both keep the model's
                                // defaults.
                                if (BleMsgManager.this.isLinked()) {
                                    hTNotificationConfig.setGmail(notificationConfig.isFlagEnabled(14));
                                    hTNotificationConfig.setOutlook(notificationConfig.isFlagEnabled(14));
                                }
                                hTSettingConfig.setNotificationConfig(hTNotificationConfig);
                            }
                            HTFunConfig hTFunConfig = new HTFunConfig();
                            FcFunctionConfig functionConfig = AccountManager.getInstance().getClient().getConnector().configFeature().getFunctionConfig();
                            if (functionConfig != null) {
                                // Flag 0 is reported as right hand because setAlarmConfig and
                                // applyNotificationSwitch write it as the inverse of leftHand.
                                hTFunConfig.setTemperatureUnit(functionConfig.isFlagEnabled(4));
                                hTFunConfig.setLengthUnit(functionConfig.isFlagEnabled(3));
                                hTFunConfig.setHourStyle(functionConfig.isFlagEnabled(2));
                                hTFunConfig.setRightHand(functionConfig.isFlagEnabled(0));
                                hTFunConfig.setStrengthenTest(functionConfig.isFlagEnabled(1));
                                hTSettingConfig.setFunctionConfig(hTFunConfig);
                            }
                            HTSedentaryConfig hTSedentaryConfig = new HTSedentaryConfig();
                            FcSedentaryConfig sedentaryConfig = AccountManager.getInstance().getClient().getConnector().configFeature().getSedentaryConfig();
                            if (sedentaryConfig != null) {
                                hTSedentaryConfig.setEndTime(sedentaryConfig.getEnd());
                                hTSedentaryConfig.setStartTime(sedentaryConfig.getStart());
                                hTSedentaryConfig.setInterval(sedentaryConfig.getInterval());
                                hTSedentaryConfig.setLunchBreak(sedentaryConfig.isDNDEnabled());
                                hTSedentaryConfig.setOpen(sedentaryConfig.isEnabled());
                                hTSettingConfig.setSedentaryConfig(hTSedentaryConfig);
                            }
                            HTHandWashingConfig hTHandWashingConfig = new HTHandWashingConfig();
                            FcHandWashingReminderConfig handWashingReminderConfig = AccountManager.getInstance().getClient().getConnector().configFeature().getHandWashingReminderConfig();
                            if (handWashingReminderConfig != null) {
                                hTHandWashingConfig.setIntervals(handWashingReminderConfig.getInterval());
                                hTHandWashingConfig.setStart(handWashingReminderConfig.getStart());
                                hTHandWashingConfig.setEnd(handWashingReminderConfig.getEnd());
                                hTHandWashingConfig.setOpen(handWashingReminderConfig.isEnabled());
                                hTSettingConfig.setHandWashingConfig(hTHandWashingConfig);
                            }
                            // The wrist-lighting config is read with no null check, unlike the
                            // configs above.
                            hTSettingConfig.setTurnWristLighting(AccountManager.getInstance().getClient().getConnector().configFeature().getTurnWristLightingConfig().isEnabled());
                            dataCallback.onResult(0, hTSettingConfig);
                        }
                    }
                }, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts each rank entry into FcGameRankingTrend with type, rank and trend, and sends only a
     * non-empty list; the client is assumed non-null when sending.
     */
    @Override
    public void setRankList(List<GameRankEntity> list) {
        ArrayList arrayList = new ArrayList();
        if (list != null) {
            for (GameRankEntity next : list) {
                arrayList.add(new FcGameRankingTrend(next.getGameType(), next.getRank(), next.getTrend()));
            }
        }
        if (arrayList.size() != 0) {
            Log.d("HTWatchIO", "setGameRank: " + new Gson().toJson((Object) arrayList));
            AccountManager.getInstance().getClient().getConnector().settingsFeature().setGameRankingTrends(arrayList).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", " setGameRankingTrends success");
                    Log.d("HTWatchIO", " setGameRankingTrends success");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "setGameRankingTrends fail");
                    Log.d("HTWatchIO", "setGameRankingTrends fail");
                }
            });
        }
    }

    /**
     * True only when device info reports feature 282; false with no client, and exceptions are not
     * caught.
     */
    @Override
    public boolean isCharging() {
        if (AccountManager.getInstance().getClient() == null) {
            return false;
        }
        return AccountManager.getInstance().getClient().getConnector().configFeature().getDeviceInfo().isSupportFeature(282);
    }

    /**
     * Sends the reminders as the device's full alarm list through buildAlarms, so ids follow the
     * list order; a repeat-string parse error or a null list throws here.
     */
    @Override
    public void setWatchFaces(List<ReminderModel> list) {
        AccountManager.getInstance().getClient().getConnector().settingsFeature().setAlarms(buildAlarms(list)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
            @Override
            public void run() {
                LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: success setAlarmList");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: fail setAlarmList");
            }
        });
    }

    /**
     * Writes the cycle-tracking config only for devices with feature 11. When enabled it sends
     * cycle and duration with mode 1, an advance of 1, end day 0 and remind time 540; when
     * disabled it sends mode 0 alone.
     */
    @Override
    public void onEvent(FemaleCareEvent femaleCareEvent) {
        if (AccountManager.getInstance().getClient() != null && AccountManager.getInstance().getClient().getConnector().configFeature().getDeviceInfo().isSupportFeature(11)) {
            Log.d("alder", "setMenstruationWithModel:  has health");
            if (femaleCareEvent.isEnabled()) {
                int duration = femaleCareEvent.getDuration();
                int cycle = femaleCareEvent.getCycle();
                String latestDate = femaleCareEvent.getLatestDate();
                FcWomenHealthConfig.Builder builder = new FcWomenHealthConfig.Builder();
                builder.setMenstruationCycle(cycle);
                builder.setMenstruationDuration(duration);
                builder.setMode(1);
                builder.setMenstruationRemindAdvance(1);
                builder.setMenstruationEndDay(0);
                builder.setRemindTime(540);
                // An empty latest date returns before sending anything, so enabling without a date
                // leaves the device unchanged.
                if (TextUtils.isEmpty(latestDate)) {
                    return;
                }
                // The date is parsed as "yyyy-MM-dd" in the default time zone; a ParseException is
                // printed and nothing is sent.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date parse = simpleDateFormat.parse(latestDate);
                    Calendar instance = Calendar.getInstance();
                    instance.setTimeInMillis(parse.getTime());
                    builder.setMenstruationLatest(instance);
                    AccountManager.getInstance().getClient().getConnector().configFeature().setWomenHealthConfig(builder.create()).subscribe(new Action() {
                        @Override
                        public void run() {
                            LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: success setWomenHealthyConfig_1111");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: fail setWomenHealthyConfig_1111");
                        }
                    });
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                FcWomenHealthConfig.Builder builder2 = new FcWomenHealthConfig.Builder();
                builder2.setMode(0);
                AccountManager.getInstance().getClient().getConnector().configFeature().setWomenHealthConfig(builder2.create()).subscribe(new Action() {
                    @Override
                    public void run() {
                        LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: success setWomenHealthyConfig_1111");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: fail setWomenHealthyConfig_1111");
                    }
                });
            }
        }
    }

    /**
     * When connected, writes the function config from the arguments alone, without copying the
     * current flags as setSyncEnabled does: flags 1 and 6 are forced off and flag 5 on.
     */
    @Override
    public void setAlarmConfig(boolean temperatureUnit, boolean lengthUnit, boolean leftHand, int hourStyle) {
        boolean hourFlag;
        if (isConnected()) {
            // Only hourStyle 0 turns flag 2 on; any other value turns it off.
            if (hourStyle == 0) {
                hourFlag = true;
            } else {
                hourFlag = false;
            }
            FcFunctionConfig.Builder builder = new FcFunctionConfig.Builder();
            builder.setFlagEnabled(0, !leftHand);
            builder.setFlagEnabled(1, false);
            builder.setFlagEnabled(2, hourFlag);
            builder.setFlagEnabled(3, lengthUnit);
            builder.setFlagEnabled(4, temperatureUnit);
            builder.setFlagEnabled(6, false);
            builder.setFlagEnabled(5, true);
            AccountManager.getInstance().getClient().getConnector().configFeature().setFunctionConfig(builder.create()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: success functionConfig");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: fail functionConfig");
                }
            });
        }
    }

    /**
     * Sends the sedentary reminder settings; a 0 to 0 window is stored back into the model as
     * ending at 1439, and 1440 is clamped for sending.
     */
    @Override
    public void addWatchFace(ReminderModel reminderModel) {
        if (reminderModel.getEnd() == 0 && reminderModel.getStart() == 0) {
            reminderModel.setEnd(1439);
        }
        int start = reminderModel.getStart();
        int end = reminderModel.getEnd();
        if (end == 1440) {
            end = 1439;
        }
        boolean enabled = reminderModel.isEnabled();
        boolean dndEnabled = reminderModel.isDndEnabled();
        FcSedentaryConfig sedentaryConfig = AccountManager.getInstance().getClient().getConnector().configFeature().getSedentaryConfig();
        // The comparison covers enabled, start, end and the do-not-disturb flag; the interval is
        // neither compared nor sent.
        if (sedentaryConfig.isEnabled() == enabled && sedentaryConfig.getStart() == start && sedentaryConfig.getEnd() == end && sedentaryConfig.isDNDEnabled() == dndEnabled) {
            Log.d("HTWatchIO", "setSedentaryAlert: same");
            return;
        }
        FcSedentaryConfig.Builder builder = new FcSedentaryConfig.Builder();
        builder.setEnabled(enabled);
        builder.setStart(start);
        builder.setEnd(end);
        builder.setDNDEnabled(dndEnabled);
        LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "isDisturbEnable =" + dndEnabled + " ; open=" + enabled + " ;" + start + " " + end);
        AccountManager.getInstance().getClient().getConnector().configFeature().setSedentaryConfig(builder.create()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
            @Override
            public void run() {
                LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: success setSedentaryAlert");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: fail setSedentaryAlert");
            }
        });
    }

    /**
     * Returns 2 when connected, 1 while BleSession reports connecting, and 3 otherwise.
     */
    @Override
    public int getBattery() {
        if (isConnected()) {
            return 2;
        }
        return BleSession.getInstance().isConnecting() ? 1 : 3;
    }

    /**
     * True only when device info reports feature 262; false with no client or on any exception.
     */
    @Override
    public boolean isEnabled2() {
        try {
            if (AccountManager.getInstance().getClient() != null) {
                return AccountManager.getInstance().getClient().getConnector().configFeature().getDeviceInfo().isSupportFeature(262);
            }
        } catch (Exception unused) {
        }
        return false;
    }

    /**
     * Blocks for the dial push info and reports status 1 with its UI number, current dial number
     * as style index and UI serial, or 0 with "error" on any exception.
     */
    @Override
    public void onDisconnected(final DataCallback dataCallback) {
        try {
            FcDialPushInfo blockingGet = AccountManager.getInstance().getClient().getConnector().settingsFeature().requestDialPushInfo().blockingGet();
            HTDialUIInfo hTDialUIInfo = new HTDialUIInfo();
            hTDialUIInfo.setUiNum(blockingGet.getUiNum());
            hTDialUIInfo.setStyleIndex(blockingGet.getCurrentDialNum());
            hTDialUIInfo.setUiSerial(blockingGet.getUiSerial());
            if (dataCallback != null) {
                dataCallback.onResult(1, hTDialUIInfo);
            }
        } catch (Exception unused) {
            if (dataCallback != null) {
                dataCallback.onResult(0, "error");
            }
        }
    }

    /**
     * Runs on a new thread so the blocking calls stay off the caller's thread, and the callback
     * runs on that thread too. Without a client nothing is reported.
     */
    @Override
    public void onResult(final boolean unbindUser, final DataCallback dataCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("alder_0805", "run: remove bond and remove User 1");
                    if (AccountManager.getInstance().getClient() != null) {
                        // The user unbind runs first and its result is not checked; an exception
                        // there skips the bond removal and reports status 1 with FALSE.
                        if (unbindUser) {
                            Boolean blockingGet = AccountManager.getInstance().getClient().getConnector().settingsFeature().unbindUser().blockingGet();
                            Log.d("alder_0805", "run:  remove User ");
                        }
                        // Success is reported as status 0 with TRUE once the bond removal returns,
                        // whatever value it returns.
                        Optional bond = AccountManager.getInstance().getClient().getConnector().removeBond().blockingGet();
                        if (dataCallback != null) {
                            dataCallback.onResult(0, Boolean.TRUE);
                        }
                        Log.d("alder_0805", "run: remove bond and remove User 3");
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                    if (dataCallback != null) {
                        dataCallback.onResult(1, Boolean.FALSE);
                    }
                    Log.d("alder_0805", "unpair run: false");
                }
            }
        }).start();
    }

    /**
     * On a new thread, sets the screen lock for devices with feature 280 and only logs whether the
     * device accepted it. The password is encoded with the platform default charset by
     * String.getBytes; a null password or missing client throws inside the try and is only
     * printed.
     */
    @Override
    public void onMessage(final boolean enabled, final String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (AccountManager.getInstance().getClient().getConnector().configFeature().getDeviceInfo().isSupportFeature(280)) {
                        if (AccountManager.getInstance().getClient().getConnector().settingsFeature().setLockScreen(enabled, password.getBytes()).blockingGet().booleanValue()) {
                            LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "setChildLock success!");
                        } else {
                            LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "setChildLock fail!");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * On a new thread, fetches the highest game records for the given type and pushes them as JSON
     * to the BleSession listener under code 4121. Without a client, a connection or feature 14 it
     * returns without notifying the listener.
     */
    @Override
    public void setMode(final int type) {
        Log.d("alder123", "getGameScore: " + type);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (AccountManager.getInstance().getClient() == null || !BleMsgManager.this.isConnected() || !AccountManager.getInstance().getClient().getConnector().configFeature().getDeviceInfo().isSupportFeature(14)) {
                        return;
                    }
                    List<FcGameData> blockingGet = AccountManager.getInstance().getClient().getConnector().settingsFeature().requestHighestGameRecords(type).blockingGet();
                    Log.d("alder123", "run: " + new Gson().toJson(blockingGet));
                    if (blockingGet != null && BleSession.getInstance().getListener() != null) {
                        // A null result sends nothing; otherwise records are converted to
                        // HTGameData through convertGameData before serialising.
                        BleSession.getInstance().getListener().onData(4121, new Gson().toJson(BleMsgManager.convertGameData(BleMsgManager.this, blockingGet)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (BleSession.getInstance().getListener() != null) {
                        // On failure the listener still gets an answer: the JSON of an empty list.
                        BleSession.getInstance().getListener().onData(4121, new Gson().toJson(BleMsgManager.convertGameData(BleMsgManager.this, new ArrayList<>())));
                    }
                }
            }
        }).start();
    }

    /**
     * Builds and sends the schedule list; buildSchedules sorts the caller's list in place. Any
     * exception, such as a bad repeat string or a missing client, is printed and nothing is sent.
     */
    @Override
    public void updateWatchFaces(List<ReminderModel> list) {
        try {
            List<FcSchedule> buildSchedules = buildSchedules(list);
            Log.d("TAG_Schedule", "setScheduleWithModel: " + new Gson().toJson((Object) buildSchedules));
            AccountManager.getInstance().getClient().getConnector().settingsFeature().setSchedules(buildSchedules).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: success setAlarmList");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: fail setAlarmList");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when device info reports feature 284, the same feature getWatchFaceInfo requires;
     * false with no client.
     */
    @Override
    public boolean isScanning() {
        if (AccountManager.getInstance().getClient() == null) {
            return false;
        }
        return AccountManager.getInstance().getClient().getConnector().configFeature().getDeviceInfo().isSupportFeature(284);
    }

    /**
     * Sends the current time in the default time zone; as in setDeviceTime, the month is
     * Calendar's zero-based value.
     */
    @SuppressLint({"CheckResult"})
    @Override
    public void setTime() {
        LogManager.getInstance().log(LogDataType.SYNC_DATA, "HTWatchIO", "setTime sys=" + System.currentTimeMillis());
        Calendar instance = Calendar.getInstance();
        if (AccountManager.getInstance().getClient() != null) {
            AccountManager.getInstance().getClient().getConnector().settingsFeature().setTime(instance.get(1), instance.get(2), instance.get(5), instance.get(11), instance.get(12), instance.get(13)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: success setTime");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: fail setTime");
                }
            });
        }
    }

    /**
     * Reads habits back for devices with feature 296 and reports status 1 with WatchSummary
     * values, using the inverse of the toFcHabits pairing. Unsupported devices and failures report
     * status 0 with an empty list; without a client there is no callback.
     */
    @Override
    public void onUpdate(DataCallback dataCallback) {
        if (AccountManager.getInstance().getClient() != null) {
            try {
                if (AccountManager.getInstance().getClient().getConnector().configFeature().getDeviceInfo().isSupportFeature(296)) {
                    List<FcHabit> blockingGet = AccountManager.getInstance().getClient().getConnector().settingsFeature().requestHabits().blockingGet();
                    ArrayList arrayList2 = new ArrayList();
                    if (blockingGet != null) {
                        Log.d("TAG_habit", "requestHabit: " + new Gson().toJson((Object) blockingGet));
                        for (FcHabit next : blockingGet) {
                            WatchSummary watchSummary = new WatchSummary();
                            watchSummary.setMinutes(next.getRemindDuration());
                            watchSummary.setHeight(next.getTaskDays());
                            watchSummary.setGoal(next.getRemindAdvance());
                            watchSummary.setSteps(next.getState());
                            watchSummary.setCount(next.getDuration());
                            watchSummary.setDuration(next.getRepeat());
                            watchSummary.setElapsed(next.getType());
                            watchSummary.setKcal(next.getReachGoalDays());
                            watchSummary.setLevel(next.getMaxReachGoalDays());
                            watchSummary.setFrames(next.getAssociatedFunction());
                            watchSummary.setOffset(next.getLatestAchieveGoalDay());
                            watchSummary.setPace(next.getLatestAchieveGoalMonth());
                            watchSummary.setSets(next.getAchieveGoalRepeat());
                            // A habit with no start time leaves the summary timestamp at its
                            // default.
                            if (next.getStartTime() != null) {
                                watchSummary.setTimestamp(next.getStartTime().getTime());
                            }
                            watchSummary.setType(next.getId());
                            watchSummary.setTitle(next.getName());
                            arrayList2.add(watchSummary);
                        }
                    }
                    if (dataCallback != null) {
                        dataCallback.onResult(1, arrayList2);
                    }
                } else if (dataCallback != null) {
                    dataCallback.onResult(0, new ArrayList<>());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (dataCallback != null) {
                    dataCallback.onResult(0, new ArrayList<>());
                }
            }
        }
    }

    /**
     * Sends a timed do-not-disturb window for devices with feature 264, with all-day mode off and
     * the period enabled from the model. The model's end is rewritten to 1439 for a 0 to 0 window
     * or a value of 1440.
     */
    @Override
    public void removeWatchFace(ReminderModel reminderModel) {
        if (reminderModel.getEnd() == 0 && reminderModel.getStart() == 0) {
            reminderModel.setEnd(1439);
        }
        if (reminderModel.getEnd() == 1440) {
            reminderModel.setEnd(1439);
        }
        if (AccountManager.getInstance().getClient() != null && AccountManager.getInstance().getClient().getConnector().configFeature().getDeviceInfo().isSupportFeature(264)) {
            FcDNDConfig.Builder builder = new FcDNDConfig.Builder();
            builder.setStart(reminderModel.getStart());
            builder.setEnd(reminderModel.getEnd());
            builder.setEnableAllDay(false);
            builder.setEnabledPeriodTime(reminderModel.isEnabled());
            AccountManager.getInstance().getClient().getConnector().configFeature().setDNDConfig(builder.create()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO setDoNotDisturbModeWithModel", "success ");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO setDoNotDisturbModeWithModel", "fail ");
                }
            });
        }
    }

    /**
     * True only when device info reports feature 257; this gates notification flag 14 in
     * setNotificationSwitch and onBindDone. False with no client or on any exception.
     */
    @Override
    public boolean isLinked() {
        try {
            if (AccountManager.getInstance().getClient() != null) {
                return AccountManager.getInstance().getClient().getConnector().configFeature().getDeviceInfo().isSupportFeature(257);
            }
        } catch (Exception unused) {
        }
        return false;
    }

    /**
     * Asks the watch to run its find-device action; the client is not null-checked.
     */
    @Override
    public void refresh2() {
        AccountManager.getInstance().getClient().getConnector().messageFeature().findDevice().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
            @Override
            public void run() {
                LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: success findwristband");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: fail findwristband");
            }
        });
    }

    /**
     * Sets the game lock window on a new thread and only logs whether the device accepted it; the
     * password is encoded with the platform default charset.
     */
    @Override
    public void setRemoteInfo(final boolean enabled, final String password, final int start, int end) {
        if (start == 0 && end == 0) {
            end = 1439;
        }
        // end is reassigned above, so a final copy is needed for the anonymous Runnable to capture
        // it; 1440 becomes 1439 and a 0 to 0 window the whole day.
        final int lockEnd = end == 1440 ? 1439 : end;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (AccountManager.getInstance().getClient().getConnector().settingsFeature().setLockGame(enabled, password.getBytes(), start, lockEnd).blockingGet().booleanValue()) {
                        LogManager.getInstance().log(LogDataType.SYNC_DATA, "HTWatchIO", "setGameLock success!");
                    } else {
                        LogManager.getInstance().log(LogDataType.SYNC_DATA, "HTWatchIO", "setGameLock fail!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Converts game spaces into HTGameSpace with type, skin number, bin flag and size; a null list
     * gives an empty list. The return type is Object because the result goes straight to
     * DataCallback.
     */
    public final Object toGameSpaceList(List<FcGameSpace> list) {
        ArrayList arrayList = new ArrayList();
        if (list != null) {
            for (FcGameSpace next : list) {
                arrayList.add(new HTGameSpace(next.getGameType(), next.getSkinNum(), next.getBinFlag(), next.getSpaceSize()));
            }
        }
        return arrayList;
    }

    /**
     * When connected, writes the notification switches, syncs the language and then sends a
     * function config built from the arguments, with flag 6 taken from extendedFlag, flag 1 forced
     * off and flag 5 on. Each part sends its own request and logs its own outcome.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void applyNotificationSwitch(NotificationSwitch notificationSwitch, boolean ignored, boolean temperatureUnit, boolean lengthUnit, boolean leftHand, int hourStyle, boolean extendedFlag) {
        boolean hourFlag;
        if (isConnected()) {
            if (hourStyle == 0) {
                hourFlag = true;
            } else {
                hourFlag = false;
            }
            AccountManager.getInstance().getClient().getConnector().configFeature().getFunctionConfig();
            FcFunctionConfig.Builder builder = new FcFunctionConfig.Builder();
            builder.setFlagEnabled(0, !leftHand);
            builder.setFlagEnabled(1, false);
            builder.setFlagEnabled(2, hourFlag);
            builder.setFlagEnabled(3, lengthUnit);
            builder.setFlagEnabled(4, temperatureUnit);
            builder.setFlagEnabled(6, extendedFlag);
            builder.setFlagEnabled(5, true);
            setNotificationSwitch(notificationSwitch);
            syncLanguage();
            AccountManager.getInstance().getClient().getConnector().configFeature().setFunctionConfig(builder.create()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: success functionConfig");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: fail functionConfig");
                }
            });
            LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: Config left " + leftHand + " ");
        }
    }

    /**
     * Converts each game record into HTGameData with type, duration, score, level and timestamp; a
     * null list gives an empty list.
     */
    public final List<HTGameData> toGameDataList(List<FcGameData> list) {
        ArrayList arrayList = new ArrayList();
        if (list != null) {
            for (FcGameData next : list) {
                arrayList.add(new HTGameData(next.getType(), next.getDuration(), next.getScore(), next.getLevel(), next.getTimestamp()));
            }
        }
        return arrayList;
    }

    /**
     * Battery success handler: reports status 0 with the percentage.
     */
    public static void onBatteryResult(DataCallback dataCallback, FcBatteryStatus fcBatteryStatus) throws Throwable {
        dataCallback.onResult(0, fcBatteryStatus.getPercentage());
    }

    /**
     * Battery failure handler: reports status 0 with -1; the error itself is not passed on.
     */
    public static void onBatteryError(DataCallback dataCallback, Throwable throwable) throws Throwable {
        dataCallback.onResult(0, -1);
    }

    /**
     * Declared throws Throwable to match the RxJava 3 functional interfaces these lambdas
     * implement; this one logs the function-config success for setSyncEnabled.
     */
    public static void onLeftHandSwitched(boolean enabled) throws Throwable {
        LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "switchLeftHandOrRightHand success：" + enabled);
    }

    /**
     * Logs the function-config failure for setSyncEnabled together with the error.
     */
    public static void onLeftHandSwitchError(Throwable throwable) throws Throwable {
        LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "switchLeftHandOrRightHand fail: " + throwable);
    }

    /**
     * Success handler for setNotifyEnabled; logs only.
     */
    public static void onHealthConfigSuccess() throws Throwable {
        LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: success healthyConfig");
    }

    /**
     * Failure handler for setNotifyEnabled; logs without the error detail.
     */
    public static void onHealthConfigError(Throwable throwable) throws Throwable {
        LogManager.getInstance().log(LogDataType.CONNECT, "HTWatchIO", "run: fail healthyConfig");
    }

    /**
     * Static bridge that setMode's Runnable uses to reach toGameDataList on the given manager; the
     * raw List types skip generic checks.
     */
    public static List convertGameData(BleMsgManager bleMsgManager, List list) {
        return bleMsgManager.toGameDataList(list);
    }
}
