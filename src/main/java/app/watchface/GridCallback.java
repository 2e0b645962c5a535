/*
 * Reports a grid selection with two positions and an isAllAuth flag.
 */
package app.watchface;

public interface GridCallback {
    void onGridCallBack(int position,int pos,boolean isAllAuth);
}
