package app.entity;

/**
 * 等级信息类
 */
public class Level
{
    /**等级**/
    public int level;

    /**
     * 获取等级
     * @return 等级大小
     */
    public int getLevel()
    {
        // The field is public with no setter; callers assign it directly.
        return level;
    }
}
