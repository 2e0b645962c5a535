package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * @Description: 使用布局资源 ID 膨胀列表项视图和下拉项视图的 Cursor Adapter
 */
public abstract class ResourceCursorAdapter extends BaseCursorAdapter {
    /**
     * 主视图资源ID (View Resource ID)
     * 常规列表项的 XML 布局 ID。视图创建时，Adapter 会根据这个 ID 膨胀布局。
     */
    public int layout;
    public int dropDownLayout;
    public LayoutInflater inflater;

    /**
     * 已弃用的构造函数。
     *
     * @param context 上下文
     * @param layout 布局资源 ID
     * @param c 数据库光标
     * @param autoRequery 是否自动查询
     * @deprecated 此构造函数已弃用。
     */
    @Deprecated
    public ResourceCursorAdapter(Context context, int layout, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        // Drop-down items use the same layout as list items.
        this.layout = this.dropDownLayout = layout;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout params and the AdapterView adds
        // the view itself.
        return this.inflater.inflate(this.layout, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return this.inflater.inflate(this.dropDownLayout, parent, false);
    }
}
