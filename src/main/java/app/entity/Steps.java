package app.entity;

/**
 * 步数信息存储类
 */
public class Steps
{
    /**步数信息**/
    public int steps;

    /**
     * 获取步数信息
     * @return 步数值
     */
    public int getSteps()
    {
        // The field is public with no setter; callers assign it directly.
        return this.steps;
    }
}
