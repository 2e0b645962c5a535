package app.easing;

/**
 * Maps elapsed time to a value running from begin to begin + change.
 */
public interface Easing {
    /**
     * @param time       当前时刻 current time
     * @param begin      起始值 start value
     * @param change     变化量 change in value：变化量 = 终点 - 起点
     * @param duration   持续时间 duration
     */
    double easeInOut(double time, double begin, double change, double duration);
    /**
     * Takes the same parameters as easeInOut.
     */
    double easeOut(double time, double begin, double change, double duration);
}
