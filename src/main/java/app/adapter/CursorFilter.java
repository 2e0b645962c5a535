/*
 * Adapts android.widget.Filter to cursor-backed data by handing every step to a FilterCallbacks
 * implementation. performFiltering runs runQuery on the filter's worker thread and wraps the
 * returned Cursor with its row count. publishResults then swaps that cursor in on the UI thread
 * through changeCursor. convertResultToString turns a chosen row into text via convertToString.
 */
package app.adapter;

import android.database.Cursor;
import android.widget.Filter;

/**
 * <p>
 * 支持文本过滤，当输入文本时，需要对光标进行筛选
 * </p>
 */
 public class CursorFilter extends Filter {
    //过滤器回调接口,主要封装了过滤相关的操作
    public FilterCallbacks callbacks;

    public CursorFilter(FilterCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public CharSequence convertResultToString(Object item) {
        return callbacks.convertToString((Cursor) item);
    }

    //过滤输入的字符串
    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = callbacks.runQuery(constraint);
        FilterResults results = new FilterResults();
        //查询到数据时返回该 cursor
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            //未查询到数据
            results.count = 0;
            results.values = null;
        }
        return results;
    }



    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = callbacks.getCursor();
        // A null result (the query found nothing) or the cursor already in use leaves the current
        // cursor as it is, so changeCursor never receives null or its own cursor.
        if (results.values != null && results.values != oldCursor) {
            // 替换为新的 cursor
            callbacks.changeCursor((Cursor) results.values);
        }
    }


    /**
     * 主要封装了过滤相关的操作，需要用户自定义
     */
    public interface FilterCallbacks {
        CharSequence convertToString(Cursor cursor);

        /**
         * 自定义过滤规则
         */
        Cursor runQuery(CharSequence constraint);

        /**
         * 刷新cursor
         */
        void changeCursor(Cursor cursor);

        /**
         * 获取当前cursor
         */
        Cursor getCursor();
    }

}
