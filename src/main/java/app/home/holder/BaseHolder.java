/*
 * Base view holder for home list rows: keeps the row view as rootView plus a context and callback
 * for subclasses, with bind and updateState as empty defaults to override.
 */
package app.home.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.listener.CallbackListener;

public class BaseHolder extends RecyclerView.ViewHolder {
    public Context context;
    public CallbackListener callback;
    public View rootView;

    public BaseHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    public <T> void bind(T data) {
    }

    public View getItemView() {
        return itemView;
    }

    public void updateState(int state) {
    }

    public void setCallback(CallbackListener callbackListener) {
        this.callback = callbackListener;
    }

}
