/*
 * Empty row holder that only returns its view, relying on BaseHolder's no-op bind and updateState.
 */
package app.home.holder;

import android.view.View;

public class PlaceholderHolder extends BaseHolder {

    public PlaceholderHolder(View itemView) {
        super(itemView);

    }

    @Override
    public View getItemView() {
        return itemView;
    }

}
