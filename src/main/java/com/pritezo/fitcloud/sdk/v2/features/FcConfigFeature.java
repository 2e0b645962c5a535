/*
 * Declares the device configuration API. Most settings follow one pattern: a getter returns a
 * value directly, a setter returns a Completable for the write, and an observer streams values.
 * Page config and device info have only a getter and an observer. One byte type code is declared
 * per config kind, seventeen in all. The isolate monitor setting has no code and is addressed by
 * its own Type argument instead. observerAnyChanged emits Byte values, and getBytes exposes an
 * optional raw array.
 */
package com.pritezo.fitcloud.sdk.v2.features;

import com.pritezo.fitcloud.sdk.v2.model.config.FcBloodPressureAlarmConfig;
import com.pritezo.fitcloud.sdk.v2.model.config.FcBloodPressureConfig;
import com.pritezo.fitcloud.sdk.v2.model.config.FcDNDConfig;
import com.pritezo.fitcloud.sdk.v2.model.config.FcDeviceInfo;
import com.pritezo.fitcloud.sdk.v2.model.config.FcDrinkWaterConfig;
import com.pritezo.fitcloud.sdk.v2.model.config.FcExtensionConfig;
import com.pritezo.fitcloud.sdk.v2.model.config.FcFunctionConfig;
import com.pritezo.fitcloud.sdk.v2.model.config.FcHandWashingReminderConfig;
import com.pritezo.fitcloud.sdk.v2.model.config.FcHealthMonitorConfig;
import com.pritezo.fitcloud.sdk.v2.model.config.FcHeartRateAlarmConfig;
import com.pritezo.fitcloud.sdk.v2.model.config.FcIsolateMonitorConfig;
import com.pritezo.fitcloud.sdk.v2.model.config.FcNotificationConfig;
import com.pritezo.fitcloud.sdk.v2.model.config.FcPageConfig;
import com.pritezo.fitcloud.sdk.v2.model.config.FcProtectionReminderConfig;
import com.pritezo.fitcloud.sdk.v2.model.config.FcScreenVibrateConfig;
import com.pritezo.fitcloud.sdk.v2.model.config.FcSedentaryConfig;
import com.pritezo.fitcloud.sdk.v2.model.config.FcTurnWristLightingConfig;
import com.pritezo.fitcloud.sdk.v2.model.config.FcWomenHealthConfig;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FcConfigFeature {

    /**
     * Force to check for data refresh
     */
    void refresh();

    @Nullable
    byte[] getBytes();

    /**
     * observe any config
     */
    @NotNull
    Observable<Byte> observerAnyChanged();

    // ----------------------------------------------------------------------------------------- TYPE

    byte TYPE_NOTIFICATION_CONFIG = 0x14;
    /**
     * Each code appears twice, here and in Companion, and both copies must match; for example this
     * one is 0x1A (26) in both places.
     */
    byte TYPE_FUNCTION_CONFIG = 0x1A;
    byte TYPE_PAGE_CONFIG = 0x17;
    byte TYPE_DRINK_WATER_CONFIG = 0x2A;
    byte TYPE_DND_CONFIG = 0x4E;
    byte TYPE_TURN_WRIST_LIGHTING_CONFIG = 0x2D;
    byte TYPE_BLOOD_PRESSURE_CONFIG = 0x30;
    /**
     * Blood pressure alarm uses its own code, 0x4B (75), separate from the general blood pressure
     * code 0x30 (48), matching the two separate accessor groups below.
     */
    byte TYPE_BLOOD_PRESSURE_ALARM_CONFIG = 0x4B;
    byte TYPE_SEDENTARY_CONFIG = 0x27;
    byte TYPE_PROTECTION_REMINDER_CONFIG = 0x5C;
    byte TYPE_WOMEN_HEALTH_CONFIG = 0x59;
    byte TYPE_HEALTH_MONITOR_CONFIG = 0x24;
    byte TYPE_HEART_RATE_ALARM_CONFIG = 0x48;
    /**
     * Device info shares the code space with the configs but, like page config, is read-only here:
     * only a getter and an observer exist.
     */
    byte TYPE_DEVICE_INFO = 0x11;
    byte TYPE_HAND_WASHING_REMINDER_CONFIG = 0x64;
    /**
     * All seventeen codes are distinct; a new code must not reuse one, since a single byte would
     * then compare equal to two kinds.
     */
    byte TYPE_SCREEN_VIBRATE_CONFIG = 0x7A;
    /**
     * 0xD0 is 208, above the byte maximum of 127, so the cast is required and stores -48; compare
     * as a byte, or mask with 0xFF to read 208 again.
     */
    byte TYPE_EXTENSION_CONFIG = (byte) 0xD0;
    /**
     * Exposes Companion.INSTANCE through the interface, so callers can reach the codes either as
     * interface constants or through this object's class.
     */
    @NotNull
    Companion COMPANION = Companion.INSTANCE;

    /**
     * Holds only static copies of the codes and its own INSTANCE; it declares no instance state,
     * so one shared object is enough.
     */
    final class Companion {

        public static final byte TYPE_NOTIFICATION_CONFIG = 0x14;
        public static final byte TYPE_FUNCTION_CONFIG = 0x1A;
        public static final byte TYPE_PAGE_CONFIG = 0x17;
        public static final byte TYPE_DRINK_WATER_CONFIG = 0x2A;
        public static final byte TYPE_DND_CONFIG = 0x4E;
        public static final byte TYPE_TURN_WRIST_LIGHTING_CONFIG = 0x2D;
        public static final byte TYPE_BLOOD_PRESSURE_CONFIG = 0x30;
        public static final byte TYPE_BLOOD_PRESSURE_ALARM_CONFIG = 0x4B;
        public static final byte TYPE_SEDENTARY_CONFIG = 0x27;
        public static final byte TYPE_PROTECTION_REMINDER_CONFIG = 0x5C;
        public static final byte TYPE_WOMEN_HEALTH_CONFIG = 0x59;
        public static final byte TYPE_HEALTH_MONITOR_CONFIG = 0x24;
        public static final byte TYPE_HEART_RATE_ALARM_CONFIG = 0x48;
        public static final byte TYPE_DEVICE_INFO = 0x11;
        public static final byte TYPE_HAND_WASHING_REMINDER_CONFIG = 0x64;
        public static final byte TYPE_SCREEN_VIBRATE_CONFIG = 0x7A;
        /**
         * Needs the same (byte) cast as the interface constant so that both hold -48.
         */
        public static final byte TYPE_EXTENSION_CONFIG = (byte) 0xD0;
        /**
         * Created when Companion is initialized, which accessing COMPANION on the interface
         * triggers.
         */
        public static final Companion INSTANCE = new Companion();

    }

    // --------------------------------------------------------------------------------- DeviceInfo
    // 获取设备信息
    @NotNull
    FcDeviceInfo getDeviceInfo();

    // 监听设备信息的变化
    @NotNull
    Observable<FcDeviceInfo> observerDeviceInfo();

    // -----------------------------------------------------------------------------------------------
    // 设置项功能
    // -----------------------------------------------------------------------------------------------
    // 获取功能开关
    @NotNull
    FcFunctionConfig getFunctionConfig();

    // 修改功能开关
    @NotNull
    Completable setFunctionConfig(@NotNull FcFunctionConfig config);

    // 监听功能开关
    @NotNull
    Observable<FcFunctionConfig> observerFunctionConfig();

    // -----------------------------------------------------------------------------------------------
    // 首页UI显示
    // -----------------------------------------------------------------------------------------------
    // 没有修改接口
    // 获取与项目相关的UI配置
    @NotNull
    FcPageConfig getPageConfig();

    // 监听与项目相关的UI配置
    @NotNull
    Observable<FcPageConfig> observerPageConfig();

    // --------------------------------------------------------------------------------------------
    // 翻腕亮屏
    // --------------------------------------------------------------------------------------------
    // 获取翻腕亮屏设置
    @NotNull
    FcTurnWristLightingConfig getTurnWristLightingConfig();

    // 修改翻腕亮屏设置
    @NotNull
    Completable setTurnWristLightingConfig(@NotNull FcTurnWristLightingConfig config);

    // 监听翻腕亮屏设置
    @NotNull
    Observable<FcTurnWristLightingConfig> observerTurnWristLightingConfig();

    // --------------------------------------------------------------------------------------------
    // 免打扰模式
    // --------------------------------------------------------------------------------------------
    @NotNull
    FcDNDConfig getDNDConfig();

    /**
     * Failure of the write comes back as an error on the returned Completable; no checked
     * exception is declared.
     */
    @NotNull
    Completable setDNDConfig(@NotNull FcDNDConfig config);

    /**
     * Takes no arguments, so every subscriber watches the same single DND config.
     */
    @NotNull
    Observable<FcDNDConfig> observerDNDConfig();

    // --------------------------------------------------------------------------------------------
    // 健康监测
    // --------------------------------------------------------------------------------------------
    @NotNull
    FcHealthMonitorConfig getHealthMonitorConfig();

    /**
     * Takes a whole non-null config object, so a change to one field still means passing the
     * complete config.
     */
    @NotNull
    Completable setHealthMonitorConfig(@NotNull FcHealthMonitorConfig config);

    /**
     * Streams health monitor config values; its type code is TYPE_HEALTH_MONITOR_CONFIG, 0x24
     * (36).
     */
    @NotNull
    Observable<FcHealthMonitorConfig> observerHealthMonitorConfig();

    // --------------------------------------------------------------------------------------------
    // 隔离测温开关
    // --------------------------------------------------------------------------------------------
    @NotNull
    FcIsolateMonitorConfig getIsolateMonitorConfig(@NotNull FcIsolateMonitorConfig.Type type);

    /**
     * Both arguments are required; unlike the other setters, this one is addressed by Type rather
     * than by a byte code.
     */
    @NotNull
    Completable setIsolateMonitorConfig(@NotNull FcIsolateMonitorConfig.Type type, @NotNull FcIsolateMonitorConfig config);

    /**
     * Takes one Type per call, so watching several isolate monitor types needs one Observable per
     * type.
     */
    @NotNull
    Observable<FcIsolateMonitorConfig> observerIsolateMonitorConfig(@NotNull FcIsolateMonitorConfig.Type type);

    // --------------------------------------------------------------------------------------------
    // 通知
    // --------------------------------------------------------------------------------------------
    @NotNull
    FcNotificationConfig getNotificationConfig();

    /**
     * Notification setter; this kind is declared under code 0x14 (20).
     */
    @NotNull
    Completable setNotificationConfig(@NotNull FcNotificationConfig config);

    @NotNull
    Observable<FcNotificationConfig> observerNotificationConfig();

    // --------------------------------------------------------------------------------------------
    // 喝水设置
    // --------------------------------------------------------------------------------------------
    @NotNull
    FcDrinkWaterConfig getDrinkWaterConfig();

    /**
     * Drink water setter, paired with code 0x2A (42) for this kind.
     */
    @NotNull
    Completable setDrinkWaterConfig(@NotNull FcDrinkWaterConfig config);

    @NotNull
    Observable<FcDrinkWaterConfig> observerDrinkWaterConfig();

    // --------------------------------------------------------------------------------------------
    // 久坐提醒
    // --------------------------------------------------------------------------------------------
    @NotNull
    FcSedentaryConfig getSedentaryConfig();

    /**
     * Sedentary setter; its config kind carries code 0x27 (39).
     */
    @NotNull
    Completable setSedentaryConfig(@NotNull FcSedentaryConfig config);

    @NotNull
    Observable<FcSedentaryConfig> observerSedentaryConfig();

    // --------------------------------------------------------------------------------------------
    // 心率
    // --------------------------------------------------------------------------------------------
    @NotNull
    FcHeartRateAlarmConfig getHeartRateAlarmConfig();

    /**
     * Heart rate alarm setter, code 0x48 (72); unlike blood pressure, no plain heart rate config
     * sits beside it here.
     */
    @NotNull
    Completable setHeartRateAlarmConfig(@NotNull FcHeartRateAlarmConfig config);

    @NotNull
    Observable<FcHeartRateAlarmConfig> observerHeartRateAlarmConfig();

    // --------------------------------------------------------------------------------------------
    // 血压
    // --------------------------------------------------------------------------------------------
    @NotNull
    FcBloodPressureConfig getBloodPressureConfig();

    /**
     * General blood pressure setter; the alarm settings are written separately through
     * setBloodPressureAlarmConfig.
     */
    @NotNull
    Completable setBloodPressureConfig(@NotNull FcBloodPressureConfig config);

    @NotNull
    Observable<FcBloodPressureConfig> observerBloodPressureConfig();

    @NotNull
    FcBloodPressureAlarmConfig getBloodPressureAlarmConfig();

    @NotNull
    Completable setBloodPressureAlarmConfig(@NotNull FcBloodPressureAlarmConfig config);

    /**
     * Observes only the alarm config; general blood pressure values come through
     * observerBloodPressureConfig.
     */
    @NotNull
    Observable<FcBloodPressureAlarmConfig> observerBloodPressureAlarmConfig();

    // --------------------------------------------------------------------------------------------
    // 防护提醒
    // --------------------------------------------------------------------------------------------
    @NotNull
    FcProtectionReminderConfig getProtectionReminderConfig();

    /**
     * Protection reminder setter, code 0x5C (92).
     */
    @NotNull
    Completable setProtectionReminderConfig(@NotNull FcProtectionReminderConfig config);

    @NotNull
    Observable<FcProtectionReminderConfig> observerProtectionReminderConfig();

    // --------------------------------------------------------------------------------------------
    // 女性健康
    // --------------------------------------------------------------------------------------------
    @NotNull
    FcWomenHealthConfig getWomenHealthConfig();

    /**
     * Women health setter, code 0x59 (89).
     */
    @NotNull
    Completable setWomenHealthConfig(@NotNull FcWomenHealthConfig config);

    @NotNull
    Observable<FcWomenHealthConfig> observerWomenHealthConfig();

    // --------------------------------------------------------------------------------------------
    // 洗手提醒
    // --------------------------------------------------------------------------------------------
    @NotNull
    FcHandWashingReminderConfig getHandWashingReminderConfig();

    /**
     * Hand washing reminder setter, code 0x64 (100).
     */
    @NotNull
    Completable setHandWashingReminderConfig(@NotNull FcHandWashingReminderConfig config);

    @NotNull
    Observable<FcHandWashingReminderConfig> observerHandWashingReminderConfig();

    // --------------------------------------------------------------------------------------------
    // 扩展
    // --------------------------------------------------------------------------------------------
    @NotNull
    FcExtensionConfig getExtensionConfig();

    /**
     * Extension config setter; its code is the only one above 0x7F and is stored as -48.
     */
    @NotNull
    Completable setExtensionConfig(@NotNull FcExtensionConfig config);

    /**
     * Like the other observers, it takes no arguments and is never null per its annotation.
     */
    @NotNull
    Observable<FcExtensionConfig> observerExtensionConfig();

    // --------------------------------------------------------------------------------------------
    // 屏幕震动
    // --------------------------------------------------------------------------------------------
    // 获取震动配置设置
    @NotNull
    FcScreenVibrateConfig getScreenVibrateConfig();

    // 修改震动配置设置
    @NotNull
    Completable setScreenVibrateConfig(@NotNull FcScreenVibrateConfig config);

    // 监听震动配置设置
    @NotNull
    Observable<FcScreenVibrateConfig> observerScreenVibrateConfig();

}
