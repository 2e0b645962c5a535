package app.calendar;

import java.util.List;

/**
 * 项目状态类
 */
public class ItemState
{
    /**
     * 项目显示的项目的选项
     */
    public List<String> items;

    /**
     * 项目显示项目的大小
     */
    public int size;

    /**
     * 项目的标签
     */
    public String label;

    /**
     * 项目的位置标志
     */
    public int position;

    /**
     * 获取项目的子项
     * @return 子项列表
     */
    public List<String> getItems()
    {
        return items;
    }

    /**
     * 获取项目的大小
     * @return 子项的数量
     */
    public int getSize()
    {
        return size;
    }

    /**
     * 获取项目的标签
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * 获取项目的位置
     * @return 项目的位置
     */
    public int getPosition()
    {
        return position;
    }

    /**
     * 设置项目的子项
     * @param items 子项列表
     */
    public void setItems(List<String> items)
    {
        // Keeps the caller's list reference, so later changes to that list show through getItems.
        this.items = items;
    }

    /**
     * 设置子项的大小
     * @param size 子项的数量
     */
    public void setSize(int size)
    {
        // Size is stored on its own; setItems never updates it, so callers keep size and items
        // consistent.
        this.size = size;
    }

    /**
     * 设置项目的标签
     * @param label 标签
     */
    public void setLabel(String label)
    {
        this.label = label;
    }

    /**
     * 设置项目的位置标志
     * @param position 项目的位置
     */
    public void setPosition(int position)
    {
        this.position = position;
    }
}
