package app.holder;

/**
 * 适用于文字的Holder
 */
public class TextHolder
{
    /**
     * 文字数据
     */
    public String text;

    /**
     * 文字Holder的构造函数
     * @param text 文字
     */
    public TextHolder(String text)
    {
        // Stores the reference as given; null is accepted and getText returns it unchanged.
        this.text = text;
    }

    /**
     * 获取文字信息
     * @return 文字字符串
     */
    public String getText()
    {
        return text;
    }
}
