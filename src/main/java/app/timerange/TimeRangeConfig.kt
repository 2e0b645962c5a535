package app.timerange

/**
 * 时间范围配置类
 * @param isEnabled 是否启用
 * @param start 开始时间
 * @param end 结束时间
 */
data class TimeRangeConfig(
    val isEnabled: Boolean = false,
    val start: Int = 0,
    val end: Int = 0
)
