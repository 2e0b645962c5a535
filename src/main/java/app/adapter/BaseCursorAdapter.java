package app.adapter;

import android.content.Context;
import android.database.Cursor;

import androidx.cursoradapter.widget.CursorAdapter;

/** Cursor adapter base of ResourceCursorAdapter: the AndroidX CursorAdapter. */
public abstract class BaseCursorAdapter extends CursorAdapter {

    @Deprecated
    public BaseCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }
}
