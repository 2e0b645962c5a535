package app.util2;

/**
 * 说明：回调的空实现
 */
public final class DrawHooks {

    /**
     * Every method in this class has an empty body and ignores its arguments. Calls have no effect
     * on the callback, and a null callback is accepted.
     */
    public static void reset(DialogHelper.DialogCallback callback) {
    }

    public static void release(DialogHelper.DialogCallback callback) {
    }

    public static void setVisible(DialogHelper.DialogCallback callback, boolean flag) {
    }

    public static void setEnabled(DialogHelper.DialogCallback callback, boolean flag) {
    }

    public static void setColor(DialogHelper.DialogCallback callback, int colorLevelOne, int colorLevelTwo, int colorLevelThirty) {
    }

    public static void setAlpha(DialogHelper.DialogCallback callback, int alphaLevel) {
    }

    public static void clear(DialogHelper.DialogCallback callback) {
    }

    public static void setIndex(DialogHelper.DialogCallback callback, int index) {
    }

    public static void setPosition(DialogHelper.DialogCallback callback, int position, int positionTwo) {
    }

    public static void setSelected(DialogHelper.DialogCallback callback, boolean flag) {
    }

    public static void setMode(DialogHelper.DialogCallback callback, int flag) {
    }

    public static void setSize(DialogHelper.DialogCallback callback, int size, int sizeTwo) {
    }

    public static void setLevel(DialogHelper.DialogCallback callback, int levelFlag) {
    }
}
