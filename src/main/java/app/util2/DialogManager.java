/*
 * Builds and shows the app's pop-ups through one shared instance: bottom sheets with one or two
 * scroll pickers, a date picker, a two-option selector and a grid of dial choices, plus centered
 * tip, reminder, connect-failure and satisfaction dialogs. Most show methods inflate a new view
 * from a layout, wire its buttons and report user actions through the single DialogCallback held
 * in callback, which callers set with setCallback. Dialogs of one kind share one field, so opening
 * a bottom sheet first closes the visible one, and each tip method replaces tipDialog the same
 * way. Picker choices are kept in fields such as leftIndex, rightIndex, selectedTop and
 * dialSelectedIndex, so button handlers can report them later. dismissAll closes and clears
 * whichever held dialogs are showing.
 */
package app.util2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorlebex.hitfitpro.common.view.CustomSelectView;
import com.dorlebex.hitfitpro.common.view.DateNoYearSelectView;
import com.dorlebex.hitfitpro.common.view.DateSelectView;
import com.dorlebex.hitfitpro.dialog.view.NumberPickerView;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.adapter2.DialSelectAdapter;
import dialog.CommonDialog;
import skin.support.content.res.SkinCompatResources;

/**
 * The fields keep the built dialogs, and through them the Context each was built with, reachable
 * until a later call replaces them or dismissAll clears them.
 */
public class DialogManager {

    /**
     * Created lazily by getInstance, so every caller shares the same dialog fields and the same
     * callback.
     */
    public static DialogManager instance;
    /**
     * The one bottom sheet in use. Every bottom-sheet method dismisses it if it is showing before
     * assigning a new sheet, so only one sheet is on screen at a time.
     */
    public BottomSheetDialog bottomSheet;
    /**
     * Shared by all the tip methods. Each call closes a tip that is still showing before it builds
     * the next one.
     */
    public Dialog tipDialog;
    /**
     * Shared by showRemindDialog and showConnectFailDialog. Either method builds a dialog only
     * while this field is null and otherwise shows the dialog it already holds.
     */
    public Dialog remindDialog;
    /**
     * Set by showSatisfaction. Its buttons dismiss the dialog through this field, and dismissAll
     * clears it.
     */
    public CommonDialog satisfactionDialog;
    /**
     * Single receiver for every dialog's events. setCallback replaces it, and the single-button
     * tip methods clear it to null before they build.
     */
    public DialogCallback callback;
    /**
     * Closed and cleared by dismissAll together with the other held dialogs.
     */
    public Dialog baseDialog;
    public String pendingText = "";
    /**
     * Current row of the left picker in the two-picker sheets. It starts at the caller's index and
     * is updated on each turn, so the confirm button can report it.
     */
    public int leftIndex;
    /**
     * Current row of the right picker, kept the same way as leftIndex.
     */
    public int rightIndex;
    /**
     * Choice in showBottomSelect: true means the top label and false the bottom label. The action
     * button reports this value.
     */
    public boolean selectedTop;
    /**
     * Adapter of the dial grid. The sheet's dismiss listener sets it back to null.
     */
    public DialSelectAdapter dialAdapter;
    /**
     * Position chosen in the dial grid. It is seeded with the caller's index and sent by the
     * confirm button.
     */
    public int dialSelectedIndex;

    /**
     * Every method has an empty default body, so a caller overrides only the events its dialog
     * sends and the rest are ignored.
     */
    public interface DialogCallback {
        /**
         * Sent with selectedTop by the action in showBottomSelect and with true by the all-day
         * button. The reminder and connect-fail action buttons send it with the check state of
         * view_select.
         */
        default void onAllDaySelected(boolean isAllDay) {
        }
        /**
         * Sent by the confirm buttons of the single pickers, the push tip and showTipDialog. The
         * one button of each single-button tip sends it as well.
         */
        default void onConfirm() {
        }
        /**
         * Sent by the cancel or proceed button of the single pickers and by the cancel button of
         * the two-button tip dialogs.
         */
        default void onCancel() {
        }
        /**
         * Carries the date read from the picker view when confirm is tapped. It runs just before
         * dismissAll.
         */
        default void onDateSelected(int year, int month, int day) {
        }
        /**
         * Receives the picker's new list position, not the label text.
         */
        default void onPickerChanged(int type) {
        }
        /**
         * Receives the grid position held in dialSelectedIndex when confirm is pressed.
         */
        default void onDialItemSelected(int value) {
        }
        /**
         * Receives the stored left and right positions when the confirm button of a two-picker
         * sheet is pressed.
         */
        default void onDoubleSelected(int left, int right) {
        }
        /**
         * Called on each turn of either picker with the full pair. The side that did not move is
         * taken from its field.
         */
        default void onDoublePickerChanged(int left, int right) {
        }
        /**
         * The restart-app button of the connect-fail dialog sends 1 and the restart-ble button
         * sends 0.
         */
        default void onRestartSelected(int position) {
        }
        /**
         * Sent with the check state when the close icon of the reminder or connect-fail dialog is
         * tapped.
         */
        default void onRemindConfirm(boolean confirm) {
        }
        /**
         * Sent with the check state by the cancel button of the reminder and connect-fail dialogs.
         */
        default void onRemindCancel(boolean cancel) {
        }
        /**
         * Sent from the dismiss listener of showTipDialog after that dialog closes by any path.
         */
        default void dismiss() {
        }
        /**
         * Receives a code from 1 to 4, one fixed code for each satisfaction button.
         */
        default void onSatisfactionSelected(int position) {
        }
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public void showBottomSelect(
            final Context context,
            String topLabel,
            String bottomLabel,
            boolean defaultTopSelected,
            boolean showTopOption) {

        // A sheet that is still showing is closed first, and then the field is pointed at the new
        // sheet.
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        // Seeded before the views are built, so both the highlight and the action's report start
        // from the caller's default.
        selectedTop = defaultTopSelected;
        bottomSheet = new BottomSheetDialog(context);
        bottomSheet.setContentView(R.layout.dialog_bottom_select);
        bottomSheet.setCancelable(true);
        bottomSheet.setCanceledOnTouchOutside(true);
        TextView tv_action = bottomSheet.findViewById(R.id.tv_action);
        final TextView tv_top = bottomSheet.findViewById(R.id.tv_top);
        final TextView tv_bottom = bottomSheet.findViewById(R.id.tv_bottom);
        TextView tv_cancel = bottomSheet.findViewById(R.id.tv_cancel);
        tv_top.setText(topLabel);
        tv_bottom.setText(bottomLabel);

        // When showTopOption is false, the highlight block is skipped and the action text becomes
        // the OK string. selectedTop still holds the default, so the action reports that default
        // unless a label is tapped.
        if (showTopOption) {
            if (selectedTop) {
                tv_top.setSelected(true);
                tv_bottom.setSelected(false);
            } else {
                tv_top.setSelected(false);
                tv_bottom.setSelected(true);
            }
            // The selected label is drawn in black and the other in the second theme text color.
            // Both colors come through the skin resources, so the active theme applies.
            tv_top.setTextColor(selectedTop
                    ? SkinCompatResources.getColor(context, R.color.color_black)
                    : SkinCompatResources.getColor(context, R.color.dialog_theme_text_color2));
            tv_bottom.setTextColor(!selectedTop
                    ? SkinCompatResources.getColor(context, R.color.color_black)
                    : SkinCompatResources.getColor(context, R.color.dialog_theme_text_color2));
        } else {
            tv_action.setText(context.getResources().getString(R.string.dialog_OK));
        }

        // Cancel closes the sheet without calling the callback.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheet != null) {
                    bottomSheet.dismiss();
                }
            }
        });

        // Reports the choice but leaves the sheet open, so the callback has to close it, for
        // example through dismissAll. Example: the default is false, the user taps the top label
        // and then the action, and onAllDaySelected(true) is sent.
        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onAllDaySelected(selectedTop);
                }
            }
        });

        // Tapping a label only sets selectedTop and recolors both labels. Nothing is reported
        // until the action button is pressed.
        tv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTop = true;
                if (tv_top != null) {
                    tv_top.setTextColor(selectedTop
                            ? SkinCompatResources.getColor(context, R.color.color_black)
                            : SkinCompatResources.getColor(context, R.color.dialog_theme_text_color2));
                    tv_bottom.setTextColor(!selectedTop
                            ? SkinCompatResources.getColor(context, R.color.color_black)
                            : SkinCompatResources.getColor(context, R.color.dialog_theme_text_color2));
                }
            }
        });

        // The mirror of the top handler: it sets selectedTop to false and swaps the colors.
        tv_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTop = false;
                if (tv_top != null) {
                    tv_top.setTextColor(selectedTop
                            ? SkinCompatResources.getColor(context, R.color.color_black)
                            : SkinCompatResources.getColor(context, R.color.dialog_theme_text_color2));
                    tv_bottom.setTextColor(!selectedTop
                            ? SkinCompatResources.getColor(context, R.color.color_black)
                            : SkinCompatResources.getColor(context, R.color.dialog_theme_text_color2));
                }
            }
        });
        bottomSheet.show();
    }

    /**
     * Single-column picker over labels. onPickerChanged gets the list position: for
     * ["a","b","c"] the range is 0..2, and choosing "c" sends 2. Confirm and cancel only notify;
     * neither closes the sheet.
     */
    public void showBottomSingle(
            Context context,
            List<String> labels,
            int currentValue) {

        // Any sheet still on screen is closed before this one replaces the field.
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        bottomSheet = new BottomSheetDialog(context);
        bottomSheet.setContentView(R.layout.dialog_bottom_single);
        bottomSheet.setCancelable(true);
        bottomSheet.setCanceledOnTouchOutside(true);
        NumberPickerView numberPickerView = bottomSheet.findViewById(R.id.picker_view);
        TextView tv_action = bottomSheet.findViewById(R.id.tv_action);
        TextView tv_cancel = bottomSheet.findViewById(R.id.tv_cancel);

        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        // The labels become the displayed values over positions 0 to size - 1, so currentValue
        // must be a position in that range. An empty list gives a maximum of -1.
        int length = labels.size();
        numberPickerView.setDisplayedValues(labels.toArray(new String[length]));
        numberPickerView.setMinValue(0);
        numberPickerView.setMaxValue(length - 1);
        // The listener is attached before setValue, so any change event the picker raises for the
        // starting position also reaches the callback.
        numberPickerView.setOnValueChangedListener(new NumberPickerView.NumberPickerValueListener() {
            @Override
            public void onValueChanged(NumberPickerView numberPickerView, int oldVal, int newVal) {
                if (callback != null) {
                    callback.onPickerChanged(newVal);
                }
            }
        });
        numberPickerView.setValue(currentValue);
        bottomSheet.show();
    }

    /**
     * The same position-based picker as showBottomSingle, with a unit caption beside it.
     * tv_proceed sends onCancel and tv_action sends onConfirm, and neither one closes the sheet.
     */
    public void showBottomSingleUnit(
            Context context,
            List<String> labels,
            int currentValue,
            String unit) {

        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        bottomSheet = new BottomSheetDialog(context);
        bottomSheet.setContentView(R.layout.dialog_bottom_single_unit);
        bottomSheet.setCancelable(true);
        bottomSheet.setCanceledOnTouchOutside(true);
        NumberPickerView numberPickerView = bottomSheet.findViewById(R.id.picker_view);
        TextView tv_unit = bottomSheet.findViewById(R.id.tv_unit);
        TextView tv_proceed = bottomSheet.findViewById(R.id.tv_proceed);
        TextView tv_action = bottomSheet.findViewById(R.id.tv_action);
        // The unit text is set once and does not change with the picker value.
        tv_unit.setText(unit);

        tv_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });

        // Example: labels ["60","61","62"] with currentValue 1 start on "61". Turning to "62"
        // sends onPickerChanged(2), so the caller must map the position back to its own list.
        int length = labels.size();
        numberPickerView.setDisplayedValues(labels.toArray(new String[length]));
        numberPickerView.setMinValue(0);
        numberPickerView.setMaxValue(length - 1);
        numberPickerView.setOnValueChangedListener(new NumberPickerView.NumberPickerValueListener() {
            @Override
            public void onValueChanged(NumberPickerView numberPickerView, int oldVal, int newVal) {
                if (callback != null) {
                    callback.onPickerChanged(newVal);
                }
            }
        });
        numberPickerView.setValue(currentValue);
        bottomSheet.show();
    }

    /**
     * Behaves exactly like showBottomSingleUnit but inflates the dialog_bottom_single_unit2
     * layout.
     */
    public void showBottomSingleUnit2(
            Context context,
            List<String> labels,
            int currentValue,
            String unit) {

        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        bottomSheet = new BottomSheetDialog(context);
        bottomSheet.setContentView(R.layout.dialog_bottom_single_unit2);
        bottomSheet.setCancelable(true);
        bottomSheet.setCanceledOnTouchOutside(true);
        NumberPickerView numberPickerView = bottomSheet.findViewById(R.id.picker_view);
        TextView tv_unit = bottomSheet.findViewById(R.id.tv_unit);
        TextView tv_proceed = bottomSheet.findViewById(R.id.tv_proceed);
        TextView tv_action = bottomSheet.findViewById(R.id.tv_action);
        tv_unit.setText(unit);

        tv_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });

        // As in the other single pickers, the callback receives positions, so callers keep the
        // label list to turn a position back into a value.
        int length = labels.size();
        numberPickerView.setDisplayedValues(labels.toArray(new String[length]));
        numberPickerView.setMinValue(0);
        numberPickerView.setMaxValue(length - 1);
        numberPickerView.setOnValueChangedListener(new NumberPickerView.NumberPickerValueListener() {
            @Override
            public void onValueChanged(NumberPickerView numberPickerView, int oldVal, int newVal) {
                if (callback != null) {
                    callback.onPickerChanged(newVal);
                }
            }
        });
        numberPickerView.setValue(currentValue);
        bottomSheet.show();
    }

    /**
     * The sheet ignores back presses and outside taps. It stays up until code that runs from the
     * action's onConfirm, or dismissAll, closes it.
     */
    public void showPushTip(Context context) {
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        bottomSheet = new BottomSheetDialog(context);
        bottomSheet.setContentView(R.layout.dialog_message_push_tip);
        bottomSheet.setCancelable(false);
        bottomSheet.setCanceledOnTouchOutside(false);
        TextView tv_action = bottomSheet.findViewById(R.id.tv_action);
        tv_action.setOnClickListener(view -> onPushTipAction(view));
        bottomSheet.show();
    }

    /**
     * Date picker sheet. minOffset and maxOffset are passed unchanged to DateSelectView.setRange
     * before the starting date is set.
     */
    public void showDateDialog(Context context, int year, int month, int day, int minOffset, int maxOffset,
                               boolean showDoneOnly) {
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        bottomSheet = new BottomSheetDialog(context);
        bottomSheet.setContentView(R.layout.dialog_bottom_date);
        bottomSheet.setCancelable(false);
        bottomSheet.setCanceledOnTouchOutside(true);
        final DateSelectView dateSelectView = bottomSheet.findViewById(R.id.date_select_view);
        TextView tv_action = bottomSheet.findViewById(R.id.tv_action);
        dateSelectView.setRange(minOffset, maxOffset);
        dateSelectView.setDate(year, month, day);
        // Confirm reads the picker's date at the moment of the tap, not the date it was opened
        // with.
        tv_action.setOnClickListener(view -> onDateConfirm(dateSelectView, view));
        TextView tv_cancel = bottomSheet.findViewById(R.id.tv_cancel);
        // With showDoneOnly true, the action button is hidden and only cancel remains, so
        // onDateSelected cannot come from this sheet.
        if (showDoneOnly) {
            tv_action.setVisibility(View.GONE);
        } else {
            tv_action.setVisibility(View.VISIBLE);
        }
        // Cancel closes every held dialog through dismissAll and does not call the callback.
        tv_cancel.setOnClickListener(view -> onDateCancel(view));
        bottomSheet.show();
    }

    /**
     * A variant of showDateDialog built on DateNoYearSelectView. minWeeks and maxWeeks go
     * unchanged to setYearRange, and this variant has no option to hide the action button.
     */
    public void showDateNoYearDialog(Context context, int year, int month, int day, int minWeeks,
                                     int maxWeeks) {
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        bottomSheet = new BottomSheetDialog(context);
        bottomSheet.setContentView(R.layout.dialog_bottom_date2);
        bottomSheet.setCancelable(false);
        bottomSheet.setCanceledOnTouchOutside(true);
        final DateNoYearSelectView dateSelectView = bottomSheet.findViewById(R.id.date_select_view);
        TextView tv_action = bottomSheet.findViewById(R.id.tv_action);
        dateSelectView.setYearRange(minWeeks, maxWeeks);
        dateSelectView.setInitialSelection(year, month, day);
        tv_action.setOnClickListener(view -> onDateNoYearConfirm(dateSelectView, view));
        TextView tv_cancel = bottomSheet.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(view -> onDateNoYearCancel(view));
        bottomSheet.show();
    }

    /**
     * Both date cancel handlers close everything through dismissAll and report nothing.
     */
    private void onDateCancel(View view) {
        dismissAll();
    }

    private void onDateNoYearCancel(View view) {
        dismissAll();
    }

    /**
     * Reports the picker's year, month and day, then dismissAll closes this sheet along with any
     * other held dialog. The callback runs first, while the sheet is still open.
     */
    private void onDateNoYearConfirm(DateNoYearSelectView dateNoYearSelectView, View view) {
        if (callback != null) {
            callback.onDateSelected(
                    dateNoYearSelectView.getCurYear(),
                    dateNoYearSelectView.getCurMonth(),
                    dateNoYearSelectView.getCurDay());
        }
        dismissAll();
    }

    /**
     * Uses the same order for the full date picker: the callback runs first and dismissAll
     * follows.
     */
    private void onDateConfirm(DateSelectView dateSelectView, View view) {
        if (callback != null) {
            callback.onDateSelected(
                    dateSelectView.getCurYear(),
                    dateSelectView.getCurMonth(),
                    dateSelectView.getCurDay());
        }
        dismissAll();
    }

    /**
     * Builds a fresh dialog that cannot be cancelled and overwrites the field. An earlier
     * satisfaction dialog is not closed here.
     */
    public CommonDialog showSatisfaction(Context context) {
        satisfactionDialog = new CommonDialog.CommonDialogBuilder(context)
                .setStyle(R.style.Dialog)
                .setHeightDimen(R.dimen.common_dialog_height4)
                .setWidthDimen(R.dimen.common_dialog_width)
                .setCancelable(false)
                .setView(R.layout.common_dialog_satisfaction)
                .addViewOnClick(R.id.tv_type1, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // tv_type1 maps to 1, tv_type2 to 2 and so on up to 4. The code is sent
                        // before the dialog is dismissed through the field.
                        if (callback != null) {
                            callback.onSatisfactionSelected(1);
                        }
                        if (satisfactionDialog != null) {
                            satisfactionDialog.dismiss();
                        }
                    }
                })
                .addViewOnClick(R.id.tv_type2, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callback != null) {
                            callback.onSatisfactionSelected(2);
                        }
                        if (satisfactionDialog != null) {
                            satisfactionDialog.dismiss();
                        }
                    }
                })
                .addViewOnClick(R.id.tv_type3, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callback != null) {
                            callback.onSatisfactionSelected(3);
                        }
                        if (satisfactionDialog != null) {
                            satisfactionDialog.dismiss();
                        }
                    }
                })
                .addViewOnClick(R.id.tv_type4, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callback != null) {
                            callback.onSatisfactionSelected(4);
                        }
                        if (satisfactionDialog != null) {
                            satisfactionDialog.dismiss();
                        }
                    }
                })
                .build();
        // A failure in show is printed and swallowed, and the built dialog is still returned, so a
        // caller cannot assume it is on screen.
        try {
            satisfactionDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return satisfactionDialog;
    }

    public void showDialSelect(Context context, List<String> items, int currentIndex) {
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        // Seeded first, so pressing confirm without tapping any cell reports currentIndex.
        dialSelectedIndex = currentIndex;
        bottomSheet = new BottomSheetDialog(context);
        bottomSheet.setContentView(R.layout.dialog_bottom_select_dial);
        bottomSheet.setCancelable(true);
        bottomSheet.setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = bottomSheet.findViewById(R.id.recycler_view);
        TextView tv_cancel = bottomSheet.findViewById(R.id.tv_cancel);
        TextView tv_action = bottomSheet.findViewById(R.id.tv_action);
        // A tap only records the position and moves the adapter's highlight. Nothing is sent until
        // confirm is pressed.
        dialAdapter = new DialSelectAdapter(items, context, new DialSelectAdapter.DialSelectClickListener() {
            @Override
            public void itemClick(int position) {
                dialSelectedIndex = position;
                dialAdapter.setSelectedPosition(position);
            }
        });
        // Three columns, so 7 items lay out as rows of 3, 3 and 1.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(dialAdapter);
        // Cancel closes the sheet without a report.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
            }
        });
        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is dismissed before the report. The dismiss listener clears
                // dialAdapter, but the reported index comes from dialSelectedIndex, which that
                // listener does not touch.
                bottomSheet.dismiss();
                if (callback != null) {
                    callback.onDialItemSelected(dialSelectedIndex);
                }
            }
        });
        bottomSheet.show();
        // Attached after show, the listener still applies to every later close: cancel, an outside
        // tap, confirm or dismissAll.
        bottomSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialAdapter = null;
            }
        });
    }

    /**
     * A null context returns at once without showing anything or changing tipDialog.
     */
    public void showTipDialog(final Context context, String message, String cancelLabel, String confirmLabel) {
        if (context == null) {
            return;
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        // Two-button tip with a height taken from the common_dialog_height dimen; back presses do
        // not cancel it. The cancel button's background is built from 1dp and 22dp converted to
        // pixels for the screen density, plus two skin colors, so it follows the active theme.
        tipDialog = new CommonDialog.CommonDialogBuilder(context)
                .setStyle(R.style.Dialog)
                .setHeightDimen(R.dimen.common_dialog_height)
                .setWidthDimen(R.dimen.common_dialog_width)
                .setCancelable(false)
                .setView(R.layout.common_dialog)
                .setText(R.id.tv_tipMessageMain, message)
                .setText(R.id.tv_action, confirmLabel)
                .setBackground(R.id.tv_cancel, DrawableUtils.createBackground(DensityUtils.dpToPx(context, 1.0f), DensityUtils.dpToPx(context, 22.0f), 0,
                    SkinCompatResources.getColor(context, R.color.theme_dialog_btn_bg), SkinCompatResources.getColor(context, R.color.common_text_color_white)))
                .setText(R.id.tv_cancel, cancelLabel)
                .addViewOnClick(R.id.tv_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirm and cancel each report first and then dismiss. The close icon
                        // only dismisses, with no confirm or cancel event.
                        if (callback != null) {
                            callback.onConfirm();
                        }
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }
                    }
                })
                .addViewOnClick(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }
                    }
                })
                .addViewOnClick(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }
                    }
                })
                .build();

        // Fires on every close of this dialog, whether by confirm, cancel, the close icon,
        // dismissAll or a later tip call replacing it. So dismiss() follows onConfirm or onCancel,
        // using whichever callback is set when it runs.
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.dismiss();
                }
            }
        });
        // Shows the dialog only if it is not already on screen.
        if (tipDialog != null && !tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    /**
     * height is a dimen resource id passed to setHeightDimen, not a pixel size.
     */
    public void showTipDialogWithColor(final Context context, String message, String cancelLabel, String confirmLabel, int height) {
        if (context == null) {
            return;
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        tipDialog = new CommonDialog.CommonDialogBuilder(context)
                .setStyle(R.style.Dialog)
                .setHeightDimen(height)
                .setWidthDimen(R.dimen.common_dialog_width)
                .setCancelable(false)
                .setView(R.layout.common_dialog)
                .setBackground(R.id.tv_cancel, DrawableUtils.createBackground(DensityUtils.dpToPx(context, 1.0f), DensityUtils.dpToPx(context, 22.0f), 0,
                    SkinCompatResources.getColor(context, R.color.theme_dialog_btn_bg), SkinCompatResources.getColor(context, R.color.common_text_color_white)))
                .setText(R.id.tv_tipMessageMain, message)
                .setText(R.id.tv_action, confirmLabel)
                .setText(R.id.tv_cancel, cancelLabel)
                .addViewOnClick(R.id.tv_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirm and cancel report and then call dismissAll, which closes every
                        // held dialog and clears tipDialog. showTipDialog, by contrast, closes
                        // only its own dialog.
                        if (callback != null) {
                            callback.onConfirm();
                        }
                        dismissAll();
                    }
                })
                .addViewOnClick(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                        dismissAll();
                    }
                })
                .addViewOnClick(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The close icon closes only this dialog and sends no event.
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }
                    }
                })
                .build();
        // No dismiss listener is set here, so callback.dismiss() is never sent from this dialog.
        tipDialog.show();
    }

    /**
     * height is a dimen resource id. The message is passed as a SpannableString so its styled
     * spans are shown.
     */
    public void showSpannableTip(Context context, int height, SpannableString message, String cancelLabel) {
        if (context == null) {
            return;
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        // Clears the callback before building, so the button's onConfirm reaches only a callback
        // set after this call returns.
        setCallback(null);
        tipDialog = new CommonDialog.CommonDialogBuilder(context)
                .setStyle(R.style.Dialog)
                .setHeightDimen(height)
                .setWidthDimen(R.dimen.common_dialog_width)
                .setCancelable(false)
                .setView(R.layout.common_dialog_tip)
                .setSpannableText(R.id.tv_tipMessageMain, message)
                .setText(R.id.tv_cancel, cancelLabel)
                .addViewOnClick(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The single button sends onConfirm and then dismisses through the field.
                        if (callback != null) {
                            callback.onConfirm();
                        }
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }
                    }
                })
                .addViewOnClick(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tipDialog.dismiss();
                    }
                })
                .build();
        tipDialog.show();
    }

    /**
     * Single-button tip whose button text comes from the dialog_action string resource.
     */
    public void showTip(Context context, String message) {
        if (context == null) {
            return;
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        // The callback is cleared here too; set a new one after this call to hear the button.
        setCallback(null);
        tipDialog = new CommonDialog.CommonDialogBuilder(context)
                .setStyle(R.style.Dialog)
                .setHeightDimen(R.dimen.common_dialog_height)
                .setWidthDimen(R.dimen.common_dialog_width)
                .setCancelable(false)
                .setView(R.layout.common_dialog_tip)
                .setText(R.id.tv_tipMessageMain, message)
                .setText(R.id.tv_cancel, context.getResources().getString(R.string.dialog_action))
                .addViewOnClick(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dismiss comes before onConfirm, so a tip dialog opened from inside
                        // onConfirm replaces the field and stays open.
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .addViewOnClick(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }
                    }
                })
                .build();
        // A failure in show is printed and swallowed instead of propagating to the caller.
        try {
            tipDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-button tip with a caller-supplied label. The button sends onConfirm and then
     * dismisses.
     */
    public void showTipSimple(Context context, String message, String cancelLabel) {
        if (context == null) {
            return;
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        setCallback(null);
        tipDialog = new CommonDialog.CommonDialogBuilder(context)
                .setStyle(R.style.Dialog)
                .setHeightDimen(R.dimen.common_dialog_height)
                .setWidthDimen(R.dimen.common_dialog_width)
                .setCancelable(false)
                .setView(R.layout.common_dialog_tip)
                .setText(R.id.tv_tipMessageMain, message)
                .setText(R.id.tv_cancel, cancelLabel)
                .addViewOnClick(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Here onConfirm runs before the dismiss, and the dismiss then acts on
                        // whatever tipDialog holds at that moment.
                        if (callback != null) {
                            callback.onConfirm();
                        }
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }
                    }
                })
                .addViewOnClick(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tipDialog.dismiss();
                    }
                })
                .build();
        // Unlike showTip, show is not wrapped in a try block here.
        tipDialog.show();
    }

    /**
     * Same as showTip except the button label comes from the caller.
     */
    public void showTipWithCancel(Context context, String message, String cancelLabel) {
        if (context == null) {
            return;
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        setCallback(null);
        tipDialog = new CommonDialog.CommonDialogBuilder(context)
                .setStyle(R.style.Dialog)
                .setHeightDimen(R.dimen.common_dialog_height)
                .setWidthDimen(R.dimen.common_dialog_width)
                .setCancelable(false)
                .setView(R.layout.common_dialog_tip)
                .setText(R.id.tv_tipMessageMain, message)
                .setText(R.id.tv_cancel, cancelLabel)
                .addViewOnClick(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses before notifying, in the same order as showTip.
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .addViewOnClick(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }
                    }
                })
                .build();
        try {
            tipDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A held dialog is closed only if it is showing, and only then is its field nulled; a dialog
     * that is held but hidden keeps its reference. Exceptions from dismiss are swallowed, so one
     * failing dialog does not stop the rest from closing.
     */
    public void dismissAll() {
        if (baseDialog != null && baseDialog.isShowing()) {
            try {
                baseDialog.dismiss();
            } catch (Exception e) {
            }
            // The field is cleared after the attempt even when dismiss threw.
            baseDialog = null;
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            try {
                tipDialog.dismiss();
            } catch (Exception e) {
            }
            tipDialog = null;
        }
        if (bottomSheet != null && bottomSheet.isShowing()) {
            try {
                bottomSheet.dismiss();
            } catch (Exception e) {
            }
            bottomSheet = null;
        }
        // Clearing remindDialog lets the next showRemindDialog or showConnectFailDialog build a
        // new dialog with its own text.
        if (remindDialog != null && remindDialog.isShowing()) {
            try {
                remindDialog.dismiss();
            } catch (Exception e) {
            }
            remindDialog = null;
        }
        if (satisfactionDialog != null && satisfactionDialog.isShowing()) {
            try {
                satisfactionDialog.dismiss();
            } catch (Exception e) {
            }
            satisfactionDialog = null;
        }
    }

    /**
     * Builds a dialog only when remindDialog is null. Otherwise the held dialog is shown again
     * with the text of the call that built it, and this call's message, labels and height are
     * ignored. height goes to setHeight rather than to a dimen id.
     */
    public void showRemindDialog(Context context, String message, String cancelLabel, final String confirmLabel, int height) {
        if (remindDialog == null) {
            remindDialog = new CommonDialog.CommonDialogBuilder(context)
                    .setStyle(R.style.Dialog)
                    .setHeight(height)
                    .setWidthDimen(R.dimen.common_dialog_width)
                    .setCancelable(false)
                    .setView(R.layout.common_dialog_remind)
                    .setBackground(R.id.tv_cancel, DrawableUtils.createBackground(DensityUtils.dpToPx(context, 1.0f), DensityUtils.dpToPx(context, 22.0f), 0,
                            SkinCompatResources.getColor(context, R.color.theme_dialog_btn_bg), SkinCompatResources.getColor(context, R.color.common_text_color_white)))
                    .setText(R.id.tv_tipMessageMain, message)
                    .setText(R.id.tv_action, confirmLabel)
                    .setText(R.id.tv_cancel, cancelLabel)
                    .addViewOnClick(R.id.tv_action, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The check state of view_select is read at the moment of the tap and
                            // sent with onAllDaySelected. dismissAll then also clears remindDialog
                            // so the next call rebuilds it. If the callback or the view is
                            // missing, nothing is sent but the dialogs still close.
                            if (callback != null && remindDialog != null) {
                                CustomSelectView customSelectView = remindDialog.findViewById(R.id.view_select);
                                if (customSelectView != null) {
                                    callback.onAllDaySelected(customSelectView.isSelect());
                                }
                            }
                            dismissAll();
                        }
                    })
                    .addViewOnClick(R.id.tv_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancel has the same shape, sending onRemindCancel with the check
                            // state and then closing everything.
                            if (callback != null && remindDialog != null) {
                                CustomSelectView customSelectView = remindDialog.findViewById(R.id.view_select);
                                if (customSelectView != null) {
                                    callback.onRemindCancel(customSelectView.isSelect());
                                }
                            }
                            dismissAll();
                        }
                    })
                    .addViewOnClick(R.id.iv_close, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The close icon sends onRemindConfirm with the check state. It then
                            // closes only this dialog and clears the field itself, because it does
                            // not go through dismissAll.
                            if (remindDialog != null) {
                                CustomSelectView customSelectView = remindDialog.findViewById(R.id.view_select);
                                if (customSelectView != null) {
                                    callback.onRemindConfirm(customSelectView.isSelect());
                                }
                            }
                            if (remindDialog != null) {
                                remindDialog.dismiss();
                                remindDialog = null;
                            }
                        }
                    })
                    .build();
        }
        // Repeated calls while the dialog is showing do nothing.
        if (remindDialog != null && !remindDialog.isShowing()) {
            remindDialog.show();
        }
    }

    /**
     * Uses the same field and reuse rule as showRemindDialog, so whichever of the two built
     * remindDialog is the dialog shown until the field is cleared. title and message fill two
     * separate text views.
     */
    public void showConnectFailDialog(Context context, String title, String message, String cancelLabel, final String confirmLabel, int height) {
        if (remindDialog == null) {
            remindDialog = new CommonDialog.CommonDialogBuilder(context)
                    .setStyle(R.style.Dialog)
                    .setHeight(height)
                    .setWidthDimen(R.dimen.common_dialog_width)
                    .setCancelable(false)
                    .setView(R.layout.common_dialog_connect_fail2)
                    .setText(R.id.tv_tipMessageMain, title)
                    .setText(R.id.tv_tipMessageMain2, message)
                    .setText(R.id.tv_action, confirmLabel)
                    .setText(R.id.tv_cancel, cancelLabel)
                    .addViewOnClick(R.id.tv_restart_app, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The restart buttons report their code and leave the dialog open.
                            if (callback != null && remindDialog != null) {
                                callback.onRestartSelected(1);
                            }
                        }
                    })
                    .addViewOnClick(R.id.tv_restart_ble, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (callback != null && remindDialog != null) {
                                callback.onRestartSelected(0);
                            }
                        }
                    })
                    .addViewOnClick(R.id.tv_action, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The action, cancel and close buttons behave as in showRemindDialog.
                            if (callback != null && remindDialog != null) {
                                CustomSelectView customSelectView = remindDialog.findViewById(R.id.view_select);
                                if (customSelectView != null) {
                                    callback.onAllDaySelected(customSelectView.isSelect());
                                }
                            }
                            dismissAll();
                        }
                    })
                    .addViewOnClick(R.id.tv_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (callback != null && remindDialog != null) {
                                CustomSelectView customSelectView = remindDialog.findViewById(R.id.view_select);
                                if (customSelectView != null) {
                                    callback.onRemindCancel(customSelectView.isSelect());
                                }
                            }
                            dismissAll();
                        }
                    })
                    .addViewOnClick(R.id.iv_close, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (remindDialog != null) {
                                CustomSelectView customSelectView = remindDialog.findViewById(R.id.view_select);
                                if (customSelectView != null) {
                                    callback.onRemindConfirm(customSelectView.isSelect());
                                }
                            }
                            if (remindDialog != null) {
                                remindDialog.dismiss();
                                remindDialog = null;
                            }
                        }
                    })
                    .build();
        }
        if (remindDialog != null && !remindDialog.isShowing()) {
            remindDialog.show();
        }
    }

    /**
     * Two pickers with unit captions. Both work by position, like the single pickers.
     */
    public void showDoubleUnit(Context context, List<String> leftItems, List<String> rightItems, int leftIndex, int rightIndex,
                               String leftUnit, String rightUnit) {
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        // The fields are seeded so that pressing confirm without turning either picker reports the
        // caller's pair.
        this.leftIndex = leftIndex;
        this.rightIndex = rightIndex;
        bottomSheet = new BottomSheetDialog(context);
        bottomSheet.setContentView(R.layout.dialog_bottom_double_unit);
        bottomSheet.setCancelable(true);
        bottomSheet.setCanceledOnTouchOutside(true);
        NumberPickerView numberPickerView1 = bottomSheet.findViewById(R.id.picker_view_left);
        NumberPickerView numberPickerView2 = bottomSheet.findViewById(R.id.picker_view_right);
        TextView tv_proceed = bottomSheet.findViewById(R.id.tv_proceed);
        TextView tv_action = bottomSheet.findViewById(R.id.tv_action);
        TextView tv_l = bottomSheet.findViewById(R.id.tv_unit_l);
        TextView tv_r = bottomSheet.findViewById(R.id.tv_unit_r);
        tv_l.setText(leftUnit);
        tv_r.setText(rightUnit);
        // tv_proceed closes all held dialogs without a report.
        tv_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAll();
            }
        });
        // Confirm reports the stored pair and keeps the sheet open.
        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // DialogManager.this is needed because the parameters leftIndex and rightIndex
                    // shadow the fields. Unqualified names would read the opening values, not the
                    // current ones.
                    callback.onDoubleSelected(DialogManager.this.leftIndex, DialogManager.this.rightIndex);
                }
            }
        });
        final int length1 = leftItems.size();
        numberPickerView1.setDisplayedValues(leftItems.toArray(new String[length1]));
        numberPickerView1.setMinValue(0);
        numberPickerView1.setMaxValue(length1 - 1);
        // Example: the sheet opens at (2, 5) and the left picker turns to 4. leftIndex becomes 4
        // and onDoublePickerChanged(4, 5) is sent, and a later confirm sends onDoubleSelected(4,
        // 5).
        numberPickerView1.setOnValueChangedListener(new NumberPickerView.NumberPickerValueListener() {
            @Override
            public void onValueChanged(NumberPickerView numberPickerView, int oldVal, int newVal) {
                DialogManager.this.leftIndex = newVal;
                if (callback != null) {
                    callback.onDoublePickerChanged(newVal, DialogManager.this.rightIndex);
                }
            }
        });
        numberPickerView1.setValue(leftIndex);

        final int length2 = rightItems.size();
        numberPickerView2.setDisplayedValues(rightItems.toArray(new String[length2]));
        numberPickerView2.setMinValue(0);
        numberPickerView2.setMaxValue(length2 - 1);
        numberPickerView2.setOnValueChangedListener(new NumberPickerView.NumberPickerValueListener() {
            @Override
            public void onValueChanged(NumberPickerView numberPickerView, int oldVal, int newVal) {
                DialogManager.this.rightIndex = newVal;
                if (callback != null) {
                    callback.onDoublePickerChanged(DialogManager.this.leftIndex, newVal);
                }
            }
        });
        numberPickerView2.setValue(rightIndex);
        bottomSheet.show();
    }

    /**
     * The same two-picker flow as showDoubleUnit, without unit captions, on the
     * dialog_bottom_double2 layout.
     */
    public void showDoubleSelect(Context context, List<String> leftItems, List<String> rightItems, int leftIndex, int rightIndex) {
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        this.leftIndex = leftIndex;
        this.rightIndex = rightIndex;
        bottomSheet = new BottomSheetDialog(context);
        bottomSheet.setContentView(R.layout.dialog_bottom_double2);
        bottomSheet.setCancelable(true);
        bottomSheet.setCanceledOnTouchOutside(true);
        NumberPickerView numberPickerView1 = bottomSheet.findViewById(R.id.picker_view_left);
        NumberPickerView numberPickerView2 = bottomSheet.findViewById(R.id.picker_view_right);
        TextView tv_proceed = bottomSheet.findViewById(R.id.tv_proceed);
        TextView tv_action = bottomSheet.findViewById(R.id.tv_action);
        tv_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAll();
            }
        });
        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onDoubleSelected(DialogManager.this.leftIndex, DialogManager.this.rightIndex);
                }
            }
        });
        final int length1 = leftItems.size();
        numberPickerView1.setDisplayedValues(leftItems.toArray(new String[length1]));
        numberPickerView1.setMinValue(0);
        numberPickerView1.setMaxValue(length1 - 1);
        numberPickerView1.setOnValueChangedListener(new NumberPickerView.NumberPickerValueListener() {
            @Override
            public void onValueChanged(NumberPickerView numberPickerView, int oldVal, int newVal) {
                // Each picker writes only its own field. The other half of the pair comes from
                // whatever its own listener last wrote, or from the value seeded at open.
                DialogManager.this.leftIndex = newVal;
                if (callback != null) {
                    callback.onDoublePickerChanged(newVal, DialogManager.this.rightIndex);
                }
            }
        });
        numberPickerView1.setValue(leftIndex);

        final int length2 = rightItems.size();
        numberPickerView2.setDisplayedValues(rightItems.toArray(new String[length2]));
        numberPickerView2.setMinValue(0);
        numberPickerView2.setMaxValue(length2 - 1);
        numberPickerView2.setOnValueChangedListener(new NumberPickerView.NumberPickerValueListener() {
            @Override
            public void onValueChanged(NumberPickerView numberPickerView, int oldVal, int newVal) {
                DialogManager.this.rightIndex = newVal;
                if (callback != null) {
                    callback.onDoublePickerChanged(DialogManager.this.leftIndex, newVal);
                }
            }
        });
        numberPickerView2.setValue(rightIndex);
        bottomSheet.show();
    }

    /**
     * The two-picker flow plus an all-day button, on the dialog_bottom_double3 layout.
     */
    public void showDoubleSelectAllDay(Context context, List<String> leftItems, List<String> rightItems, int leftIndex, int rightIndex) {
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        this.leftIndex = leftIndex;
        this.rightIndex = rightIndex;
        bottomSheet = new BottomSheetDialog(context);
        bottomSheet.setContentView(R.layout.dialog_bottom_double3);
        bottomSheet.setCancelable(true);
        bottomSheet.setCanceledOnTouchOutside(true);
        NumberPickerView numberPickerView1 = bottomSheet.findViewById(R.id.picker_view_left);
        NumberPickerView numberPickerView2 = bottomSheet.findViewById(R.id.picker_view_right);
        TextView tv_all_day = bottomSheet.findViewById(R.id.tv_all_day);
        TextView tv_proceed = bottomSheet.findViewById(R.id.tv_proceed);
        TextView tv_action = bottomSheet.findViewById(R.id.tv_action);
        // The all-day background uses a 16dp size converted to pixels and the skin theme color.
        tv_all_day.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(context, 16.0f), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
        tv_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAll();
            }
        });
        // All-day sends onAllDaySelected(true) without the picker values and does not close the
        // sheet.
        tv_all_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onAllDaySelected(true);
                }
            }
        });
        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onDoubleSelected(DialogManager.this.leftIndex, DialogManager.this.rightIndex);
                }
            }
        });
        final int length1 = leftItems.size();
        numberPickerView1.setDisplayedValues(leftItems.toArray(new String[length1]));
        numberPickerView1.setMinValue(0);
        numberPickerView1.setMaxValue(length1 - 1);
        numberPickerView1.setOnValueChangedListener(new NumberPickerView.NumberPickerValueListener() {
            @Override
            public void onValueChanged(NumberPickerView numberPickerView, int oldVal, int newVal) {
                DialogManager.this.leftIndex = newVal;
                if (callback != null) {
                    callback.onDoublePickerChanged(newVal, DialogManager.this.rightIndex);
                }
            }
        });
        numberPickerView1.setValue(leftIndex);

        final int length2 = rightItems.size();
        numberPickerView2.setDisplayedValues(rightItems.toArray(new String[length2]));
        numberPickerView2.setMinValue(0);
        numberPickerView2.setMaxValue(length2 - 1);
        numberPickerView2.setOnValueChangedListener(new NumberPickerView.NumberPickerValueListener() {
            @Override
            public void onValueChanged(NumberPickerView numberPickerView, int oldVal, int newVal) {
                DialogManager.this.rightIndex = newVal;
                if (callback != null) {
                    callback.onDoublePickerChanged(DialogManager.this.leftIndex, newVal);
                }
            }
        });
        numberPickerView2.setValue(rightIndex);
        bottomSheet.show();
    }

    /**
     * Only forwards onConfirm. The push-tip sheet stays open until the callback or dismissAll
     * closes it.
     */
    private void onPushTipAction(View view) {
        if (callback != null) {
            callback.onConfirm();
        }
    }

    /**
     * Replaces the one callback used by every dialog. Handlers read the field at click time, so
     * the callback set last also receives events from dialogs opened earlier.
     */
    public void setCallback(DialogCallback dialogCallback) {
        callback = dialogCallback;
    }
}
