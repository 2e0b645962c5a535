/*
 * Placeholder list row: it looks up the view_null child and keeps the context, and binding adds
 * nothing to the base holder's handling.
 */
package app.home.holder;

import android.view.View;

import com.dorlebex.wowmewear.R;

public class EmptyHolder extends BaseHolder {
    public View nullView;

    public EmptyHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        nullView = itemView.findViewById(R.id.view_null);
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public <T> void bind(T t) {
        super.bind(t);
    }
}
