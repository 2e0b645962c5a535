package app.entity;

/**
 * 两个整形信息
 */
public class IntPair
{
    /**整形的对一位**/
    public int first;

    /**整形的对二位**/
    public int second;

    /**
     * 获取第一个值
     * @return 第一个值
     */
    public int getFirst()
    {
        // Both fields are public with no setters; callers assign them directly.
        return this.first;
    }

    /**
     * 获取第二个值
     * @return 第二个值
     */
    public int getSecond()
    {
        return this.second;
    }
}
