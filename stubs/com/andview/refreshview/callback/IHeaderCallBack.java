// Stand-in for XRefreshView (com.huxq17.xrefreshview:xrefreshview), which no registry here serves.
// What XRefreshView tells its header view as the user pulls and the refresh runs.
package com.andview.refreshview.callback;

public interface IHeaderCallBack {
    /** Pulled less than the header height: releasing now cancels. */
    void onStateNormal();

    /** Pulled past the header height: releasing now refreshes. */
    void onStateReady();

    void onStateRefreshing();

    void onStateFinish(boolean success);

    /** @param headerMovePercent offsetY / header height; @param deltaY the last step of the move */
    void onHeaderMove(double headerMovePercent, int offsetY, int deltaY);

    void setRefreshTime(long lastRefreshTime);

    void hide();

    void show();

    int getHeaderHeight();
}
