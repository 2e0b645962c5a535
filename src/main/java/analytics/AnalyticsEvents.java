/*
 * Keeps the event name strings the app logs for analytics, one public static field per screen
 * entry or user action. They cover device connection results, watch face and game pushes, ad
 * clicks and the health data pages. The fields hold only literals, and no method here reads or
 * changes them.
 */
package analytics;

/**
 * Every field is static but not final, so any code can reassign a name at runtime and all later
 * readers get the new value instead of the literal.
 */
public class AnalyticsEvents {
    // ==================== 日志事件名 ====================
    public static String iceEnter = "ice_enter";
    public static String faqPage = "faq_page";                                 // FAQ 页面
    public static String weekReportPage = "week_report_page";                 // 周报告页面
    public static String feedbackPage = "feedback_page";                       // 反馈页面
    public static String connectDeviceSuccess = "connect_device_success";    // 设备连接成功
    public static String connectDeviceFail = "connect_device_fail";           // 设备连接失败
    public static String cameraPageClick = "camera_page_click";                // 相机页面
    public static String deviceInformationClick = "device_information_click";   // 设备信息页面
    public static String syncSportType = "sync_sport_type";                      // 运动数据同步
    public static String appBecomeActive = "app_become_active"; //应用回到前台
    public static String watchfacePush = "watchface_push"; //推送表盘
    public static String gamePush = "game_push"; //推送游戏
    public static String diyWatchfacePush = "diy_watchface_push"; //推送自定义表盘
    public static String localWatchfacePush = "local_watchface_push"; //推送本地表盘
    public static String leaderWatchfacePush = "leader_watchface_push"; //推送排行表盘
    public static String likeWatchfacePush = "like_watchface_push"; //推送喜欢表盘
    public static String findWatchClick = "find_watch_click"; //app寻找手表
    public static String adClick = "ad_click"; //广告点击
    public static String dailyEnter = "daily_enter";                             // 日常页面
    public static String sleepEnter = "sleep_enter";                            // 睡眠页面
    /**
     * The heart rate, blood pressure, blood oxygen and female care values keep a camel-case stem
     * before _enter, so anything matching event names must use these strings exactly as written.
     */
    public static String heartRateEnter = "heartRate_enter";                   // 心率页面
    public static String alarmEnter = "alarm_enter";                            // 闹钟页面
    public static String sportEnter = "sport_enter";                             // 运动页面
    public static String bloodPressureEnter = "bloodPressure_enter";          // 血压页面
    public static String bloodOxygenEnter = "bloodOxygen_enter";              // 血氧页面
    public static String temperatureEnter = "temperature_enter";              // 体温页面
    public static String femaleCareEnter = "femaleCare_enter";                // 经期护理页面
}
