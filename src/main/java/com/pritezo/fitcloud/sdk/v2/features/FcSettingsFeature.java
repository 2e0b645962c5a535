/*
 * Declares the settings and device-control operations of the SDK using RxJava types. Writes and
 * one-off commands return Completable, reads return Single, and continuous feeds return
 * Observable. Alarms, contacts and schedules each pair a synchronous size limit with a request
 * method and a set method over the same element type. Audio-device and GPS hot-start state is
 * exposed both through plain getters and through Observable streams.
 */
package com.pritezo.fitcloud.sdk.v2.features;

import com.pritezo.fitcloud.sdk.v2.model.data.FcGameData;
import com.pritezo.fitcloud.sdk.v2.model.data.FcHealthDataResult;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcAlarm;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcAlbumShape;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcBatteryStatus;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcContacts;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcCustomCard;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcCustomCardsLimit;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcGSensorData;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcHabit;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcIndexProgress;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcMedal;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcMedalAndSupport;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcPowerSaveMode;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcQrCodeType;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcSchedule;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcUiInfo;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcWeatherException;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcWeatherForecast;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcWeatherHour;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcWeatherToday;
import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcDialPushInfo;
import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcLcdShape;
import com.pritezo.fitcloud.sdk.v2.model.settings.game.FcGameRankingTrend;
import com.pritezo.fitcloud.sdk.v2.model.settings.game.FcGameSpace;
import com.pritezo.fitcloud.sdk.v2.model.settings.gps.FcGpsTimeInfo;
import com.pritezo.fitcloud.sdk.v2.model.settings.sport.FcSportSpace;
import com.pritezo.fitcloud.sdk.v2.model.special.FcExerciseGoal;
import com.pritezo.fitcloud.sdk.v2.utils.annotation.IndeterminateApi;

import app.bluetooth.Optional;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FcSettingsFeature {

    @NotNull
    Completable setTime();

    /**
     * Overload that takes each date and time field as a separate int. The signature itself places
     * no range limits on these values.
     */
    @NotNull
    Completable setTime(int year, int month, int day, int hour, int minute, int second);

    //------------------------------------------------------------------------------------------------------------------
    int getAlarmMaxSize();

    /**
     * The limit from getAlarmMaxSize above is returned synchronously, so a caller can check it
     * before building the list passed to setAlarms.
     */
    @NotNull
    Single<List<FcAlarm>> requestAlarms();

    /**
     * The List<? extends FcAlarm> parameter accepts lists of any FcAlarm subtype without
     * converting them to List<FcAlarm>. The argument is nullable.
     */
    @NotNull
    Completable setAlarms(@Nullable List<? extends FcAlarm> alarms);

    //------------------------------------------------------------------------------------------------------------------
    @NotNull
    Completable setExerciseGoal(int type, int second, int geography);

    /**
     * Both this method and the object overload below use FcExerciseGoal, so a value read here can
     * be passed straight back. The int overload above takes type, second and geography as raw
     * values.
     */
    @NotNull
    Single<FcExerciseGoal> requestExerciseGoal();

    @NotNull
    Completable setExerciseGoal(@NotNull FcExerciseGoal exerciseGoal);

    //------------------------------------------------------------------------------------------------------------------
    int getContactsMaxSize();

    /**
     * Pairs with getContactsMaxSize, which returns its limit synchronously rather than through Rx.
     */
    @NotNull
    Single<List<FcContacts>> requestContacts();

    /**
     * Completes or fails as a whole.
     */
    @NotNull
    Completable setContacts(@Nullable List<FcContacts> contacts);

    /**
     * Takes the same nullable list as setContacts. It returns an Observable of FcIndexProgress
     * values instead of only signalling completion.
     */
    @NotNull
    Observable<FcIndexProgress> setContactsProgress(@Nullable List<FcContacts> contacts);

    @NotNull
    Completable setCustomLabels(@Nullable List<String> labels);

    @NotNull
    Completable setLoveMemorialDay(int days, int seconds);

    @NotNull
    Completable setMedals(@Nullable List<FcMedal> medals);

    /**
     * cityName and today must be non-null, while the 48h forecast list may be null. weatherTime is
     * a long rather than a date object.
     */
    @NotNull
    Completable setWeather(@NotNull final String cityName,
                           long weatherTime,
                           @NotNull final FcWeatherToday today,
                           @Nullable final List<FcWeatherForecast> forecast48h);

    /**
     * Same as the overload above with one addition: a nullable list of FcWeatherHour entries.
     */
    @NotNull
    Completable setWeather(@NotNull final String cityName,
                           long weatherTime,
                           @NotNull final FcWeatherToday today,
                           @Nullable final List<FcWeatherForecast> forecast48h,
                           @Nullable final List<FcWeatherHour> forecast24hour);

    @NotNull
    Completable sendLoverMessage();

    @NotNull
    Completable sendMessageToLoverResult(boolean textResult);

    @NotNull
    Completable setQrCode(@FcQrCodeType int whichTool, @NotNull String strContent);

    /**
     * Question and answer share the same shape: a non-null message plus a flag saying whether
     * voice data accompanies it.
     */
    @NotNull
    Completable sendChatTextQuestion(@NotNull String msg, boolean hasVoiceData);

    @NotNull
    Completable sendChatTextAnswer(@NotNull String msg, boolean hasVoiceData);

    /**
     * Sends a raw byte array. Incoming data of the same kind arrives through observerAliAgentData
     * as byte[] emissions.
     */
    @NotNull
    Completable setAliAgentData(byte @NotNull [] data);

    @NotNull
    Observable<byte[]> observerAliAgentData();

    /**
     * Enable/disable allowing the device to modify schedules.
     *
     * @param allow allow
     */
    @NotNull
    Completable setAllowDeviceModifySchedule(boolean allow);

    /**
     * The same FcPowerSaveMode type is returned by requestPowerSaveMode, so a value read there can
     * be written back here.
     */
    @NotNull
    Completable setPowerSaveMode(@NotNull FcPowerSaveMode mode);

    @NotNull
    Single<FcPowerSaveMode> requestPowerSaveMode();

    //------------------------------------------------------------------------------------------------------------------
    @NotNull
    Single<FcLcdShape> requestLcdShape();

    @NotNull
    Single<FcDialPushInfo> requestDialPushInfo();

    @NotNull
    Single<List<FcGameSpace>> requestGamePushInfo();

    /**
     * Returns supported types as a primitive int array, not a List. requestSupportSportUiTypes
     * does the same.
     */
    @NotNull
    Single<int[]> requestSupportGameTypes();

    @NotNull
    Completable setGameRankingTrends(@NotNull List<FcGameRankingTrend> trends);

    @NotNull
    Single<List<FcGameData>> requestHighestGameRecords(int type);

    @NotNull
    Single<List<FcSportSpace>> requestSportPushInfo();

    @NotNull
    Single<int[]> requestSupportSportUiTypes();

    /**
     * Varargs parameter, so a call with zero cards is legal Java and passes an empty array.
     */
    @NotNull
    Completable setCustomCards(FcCustomCard @NotNull ... customCards);

    @NotNull
    Single<FcCustomCardsLimit> requestCustomCards();

    /**
     * Cards are identified by int varargs. For sortCustomCards, the order of the arguments is the
     * only ordering information it receives.
     */
    @NotNull
    Completable deleteCustomCards(int @NotNull ... args);

    @NotNull
    Completable sortCustomCards(int @NotNull ... args);

    /**
     * component is a plain int, and data may be null.
     */
    @NotNull
    Completable setDialComponent(int component, @Nullable byte[] data);

    //------------------------------------------------------------------------------------------------------------------
    @NotNull
    Single<FcUiInfo> requestUiInfo();

    @NotNull
    Single<List<Integer>> requestSupportQrCodes();

    //------------------------------------------------------------------------------------------------------------------
    @NotNull
    Completable setWeatherException(@FcWeatherException int code);

    //------------------------------------------------------------------------------------------------------------------
    @NotNull
    Single<FcAlbumShape> requestAlbumShape();

    /**
     * Returns a stream of FcGSensorData values rather than a single reading.
     */
    @NotNull
    Observable<FcGSensorData> openGSensorData();

    //------------------------------------------------------------------------------------------------------------------
    @NotNull
    Completable bindLover();

    @NotNull
    Completable unbindLover();

    /**
     * Unlike bindLover and unbindLover, this returns a Boolean result through a Single instead of
     * bare completion.
     */
    @NotNull
    Single<Boolean> unbindUser();

    //------------------------------------------------------------------------------------------------------------------
    @IndeterminateApi
    @NotNull
    Single<Byte> requestLanguage();

    /**
     * Takes a byte, the same type that requestLanguage emits as a Byte.
     */
    @NotNull
    Completable setLanguage(byte language);

    @NotNull
    Single<FcHealthDataResult> requestLatestHealthData();

    //------------------------------------------------------------------------------------------------------------------
    @NotNull
    Completable setSchedules(@Nullable List<FcSchedule> schedules);

    /**
     * Returned synchronously, in the same way as the alarm and contact limits.
     */
    int getScheduleMaxSize();

    @NotNull
    Single<List<FcSchedule>> requestSchedules();

    @NotNull
    Single<List<Integer>> requestSupportScheduleTypes();

    //------------------------------------------------------------------------------------------------------------------
    @NotNull
    Single<Boolean> setLockGame(boolean lock, @NotNull byte[] data, int width, int height);

    /**
     * Same Boolean-result pattern as setLockGame, but without width and height.
     */
    @NotNull
    Single<Boolean> setLockScreen(boolean lock, @NotNull byte[] data);

    //------------------------------------------------------------------------------------------------------------------
    @NotNull
    Single<FcBatteryStatus> requestBattery();

    @NotNull
    Completable deviceShutdown();

    @NotNull
    Completable deviceReboot();

    @NotNull
    Completable deviceReset();

    /**
     * Returns an Integer result rather than completing without a value.
     */
    @NotNull
    Single<Integer> requestEnterDfu();

    @NotNull
    Single<FcMedalAndSupport> requestMedals();

    //------------------------------------------------------------------------------------------------------------------
    @NotNull
    Completable setHabits(@Nullable List<FcHabit> habits);

    @NotNull
    Single<List<FcHabit>> requestHabits();

    //------------------------------------------------------------------------------------------------------------------
    boolean isAudioDeviceAutoBond();

    /**
     * Synchronous counterpart of observerAudioDeviceSupport.
     */
    boolean isAudioDeviceSupport();

    @Nullable
    String getAudioDeviceAddress();

    /**
     * Synchronous void setter. It is the only method in this group that neither returns an Rx type
     * nor a value.
     */
    void setAudioDeviceAutoBond(boolean autoBond);

    @NotNull
    Observable<Boolean> observerAudioDeviceSupport();

    /**
     * Wraps the address in Optional because RxJava streams cannot emit null, while
     * getAudioDeviceAddress can return null.
     */
    @NotNull
    Observable<Optional<String>> observerAudioDeviceAddress();

    @NotNull
    Completable unbindAudioDevice();

    //------------------------------------------------------------------------------------------------------------------
    /**
     * Whether use EPO to upgrade GPS hot start data.
     */
    @NotNull
    Completable setGpsEpoUpgradeMode(boolean useEpo);

    /**
     * Emits hot-start update states as plain Integer values.
     */
    @NotNull
    Observable<Integer> observerGpsHotStartUpdateState();

    @NotNull
    Single<FcGpsTimeInfo> requestGpsHotStartTimeInfo();

    /**
     * isQuickly is the only input. Timing details can be read beforehand through
     * requestGpsHotStartTimeInfo.
     */
    @NotNull
    Completable updateGpsHotStart(boolean isQuickly);
}
