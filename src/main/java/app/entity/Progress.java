package app.entity;

/**
 * 进度信息存储
 */
public class Progress
{
    /**进度信息**/
    public int progress;

    /**
     * 获取进度信息
     * @return 进度值
     */
    public int getProgress()
    {
        return progress;
    }

    /**
     * 设置进度的值
     * @param progress 进度的值
     */
    public void setProgress(int progress)
    {
        // Stored as given, with no range check.
        this.progress = progress;
    }
}
