/*
 * Holds static hooks that take a dialog callback and, for most of them, extra values, and do
 * nothing with either. Every method, whether it has a setter-style name or an event-style name,
 * has an empty body, and the class has no fields. Calling any of them therefore changes no state,
 * needs no particular order and returns nothing.
 */
package app.util2;

/**
 * 说明：回调的空实现
 */
public final class DrawHooks {

    /**
     * The body is empty and the callback argument is never read, so passing a null callback is
     * accepted.
     */
    public static void reset(DialogManager.DialogCallback callback) {
    }

    public static void release(DialogManager.DialogCallback callback) {
    }

    public static void setVisible(DialogManager.DialogCallback callback, boolean flag) {
    }

    public static void setEnabled(DialogManager.DialogCallback callback, boolean flag) {
    }

    /**
     * The three colour levels are ignored, so no value range is enforced on them.
     */
    public static void setColor(DialogManager.DialogCallback callback, int colorLevelOne, int colorLevelTwo, int colorLevelThirty) {
    }

    public static void setAlpha(DialogManager.DialogCallback callback, int alphaLevel) {
    }

    public static void clear(DialogManager.DialogCallback callback) {
    }

    public static void setIndex(DialogManager.DialogCallback callback, int index) {
    }

    /**
     * Both position arguments are discarded, so any int, including a negative one, is accepted.
     */
    public static void setPosition(DialogManager.DialogCallback callback, int position, int positionTwo) {
    }

    public static void setSelected(DialogManager.DialogCallback callback, boolean flag) {
    }

    public static void setMode(DialogManager.DialogCallback callback, int flag) {
    }

    /**
     * No size is stored or checked here, so zero and negative sizes pass through without effect.
     */
    public static void setSize(DialogManager.DialogCallback callback, int size, int sizeTwo) {
    }

    public static void setLevel(DialogManager.DialogCallback callback, int levelFlag) {
    }

    /**
     * The same empty bodies under the callback's own method names, for callers that name the
     * hook after the method they fill in.
     */
    public static void onAllDaySelected(DialogManager.DialogCallback callback, boolean isAllDay) {
    }

    /**
     * Confirming through this hook does not call the callback's own confirm method. Nothing runs.
     */
    public static void onConfirm(DialogManager.DialogCallback callback) {
    }

    public static void onCancel(DialogManager.DialogCallback callback) {
    }

    /**
     * The year, month and day are not validated, so an impossible date such as month 13 is
     * accepted silently.
     */
    public static void onDateSelected(DialogManager.DialogCallback callback, int year, int month, int day) {
    }

    public static void onPickerChanged(DialogManager.DialogCallback callback, int type) {
    }

    public static void onDialItemSelected(DialogManager.DialogCallback callback, int value) {
    }

    /**
     * The left and right values are dropped, with no ordering required between them.
     */
    public static void onDoubleSelected(DialogManager.DialogCallback callback, int left, int right) {
    }

    public static void onDoublePickerChanged(DialogManager.DialogCallback callback, int left, int right) {
    }

    public static void onRestartSelected(DialogManager.DialogCallback callback, int position) {
    }

    public static void onRemindConfirm(DialogManager.DialogCallback callback, boolean confirm) {
    }

    public static void onRemindCancel(DialogManager.DialogCallback callback, boolean cancel) {
    }

    /**
     * This hook does not dismiss anything. It returns immediately, like every other method in this
     * class.
     */
    public static void dismiss(DialogManager.DialogCallback callback) {
    }

    public static void onSatisfactionSelected(DialogManager.DialogCallback callback, int position) {
    }
}
