/*
 * Builds centred dialogs in two steps. The builder collects the theme, size, cancel flags and an
 * inflated layout, and its calls that target view ids act at once on that layout's views. build
 * then passes everything to the private constructor, which sets the cancel flags, installs the
 * view and sizes the window. setView has to come before any id-based call, because until a layout
 * is inflated those calls find nothing and do nothing.
 */
package dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * A centred dialog made from a layout. {@link CommonDialogBuilder} inflates the layout, fills its
 * texts and backgrounds and wires its clicks by view id, then sizes the window from dimension
 * resources (0 = wrap content).
 */
public class CommonDialog extends android.app.Dialog {

    private final View view;
    private final int width;
    private final int height;

    /**
     * Private, so only the builder creates dialogs; view is null when setView was never called,
     * and then no content is set.
     */
    private CommonDialog(@NonNull Context context, int themeResId, View view, int width, int height,
                         boolean cancelable, boolean cancelOutside) {
        super(context, themeResId);
        this.view = view;
        this.width = width;
        this.height = height;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOutside);
        if (view != null) {
            setContentView(view);
        }
        // Sizing here, right after the content view is set, means the window attributes are in
        // place before show is called.
        applySize();
    }

    private void applySize() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Only positive sizes are used; 0 or a negative value gives WRAP_CONTENT. For example,
        // width 0 and height 600 give a dialog as wide as its content and 600 px high.
        params.width = width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /** The dialog's content view. */
    public View getView() {
        return view;
    }

    public static class CommonDialogBuilder {

        private final Context context;
        /**
         * Stays 0 until setStyle is called, and Dialog then uses its default dialog theme.
         */
        private int themeResId;
        private int width;
        private int height;
        /**
         * Both cancel flags default to true, so Back and an outside tap close the dialog unless
         * they are turned off.
         */
        private boolean cancelable = true;
        private boolean cancelOutside = true;
        private View view;

        public CommonDialogBuilder(Context context) {
            this.context = context;
        }

        public CommonDialogBuilder setStyle(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public CommonDialogBuilder setTheme(int themeResId) {
            return setStyle(themeResId);
        }

        /** Height from a dimension resource; 0 wraps the content. */
        public CommonDialogBuilder setHeight(int dimenRes) {
            // getDimensionPixelOffset truncates the dimension to whole pixels; a resource id of 0
            // is never looked up.
            this.height = dimenRes != 0 ? context.getResources().getDimensionPixelOffset(dimenRes) : 0;
            return this;
        }

        public CommonDialogBuilder setHeightDimen(int dimenRes) {
            return setHeight(dimenRes);
        }

        public CommonDialogBuilder setHeightRes(int dimenRes) {
            return setHeight(dimenRes);
        }

        /** Width from a dimension resource; 0 wraps the content. */
        public CommonDialogBuilder setWidth(int dimenRes) {
            this.width = dimenRes != 0 ? context.getResources().getDimensionPixelOffset(dimenRes) : 0;
            return this;
        }

        public CommonDialogBuilder setWidthDimen(int dimenRes) {
            return setWidth(dimenRes);
        }

        public CommonDialogBuilder setWidthRes(int dimenRes) {
            return setWidth(dimenRes);
        }

        /** Whether Back (and, unless set apart, a touch outside) closes the dialog. */
        public CommonDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            // Order matters: setCancelTouchOutside(false) followed by setCancelable(true) leaves
            // both flags true, while the reverse order leaves outside taps off.
            this.cancelOutside = cancelable;
            return this;
        }

        public CommonDialogBuilder setCancelTouchOutside(boolean cancel) {
            this.cancelOutside = cancel;
            return this;
        }

        public CommonDialogBuilder setCancelOutside(boolean cancel) {
            return setCancelTouchOutside(cancel);
        }

        /** Inflates the dialog's layout; the calls that follow act on its views. */
        public CommonDialogBuilder setView(int layoutRes) {
            // Inflating with no parent drops the root's XML layout params, so the window size
            // comes from setWidth and setHeight instead. A second call replaces the view and loses
            // any texts, backgrounds and listeners set before it.
            this.view = LayoutInflater.from(context).inflate(layoutRes, null);
            return this;
        }

        public CommonDialogBuilder setLayout(int layoutRes) {
            return setView(layoutRes);
        }

        public CommonDialogBuilder setContentView(int layoutRes) {
            return setView(layoutRes);
        }

        /**
         * The generic cast takes effect at the caller, so an id whose view is not of the assigned
         * type throws ClassCastException, for example setEditText on a plain TextView. An id that
         * is not in the layout gives null, and the call is skipped.
         */
        private <T extends View> T find(int id) {
            return view != null ? view.findViewById(id) : null;
        }

        public CommonDialogBuilder setText(int viewId, CharSequence text) {
            TextView textView = find(viewId);
            if (textView != null) {
                textView.setText(text);
            }
            return this;
        }

        public CommonDialogBuilder setSpannableText(int viewId, CharSequence text) {
            return setText(viewId, text);
        }

        public CommonDialogBuilder setEditText(int viewId, CharSequence text) {
            EditText editText = find(viewId);
            if (editText != null) {
                editText.setText(text);
                if (text != null) {
                    // Puts the cursor after the new text; this step is skipped when text is null.
                    editText.setSelection(editText.getText().length());
                }
            }
            return this;
        }

        public CommonDialogBuilder setBackground(int viewId, Drawable background) {
            View target = find(viewId);
            if (target != null) {
                target.setBackground(background);
            }
            return this;
        }

        public CommonDialogBuilder setEditBackground(int viewId, Drawable background) {
            return setBackground(viewId, background);
        }

        public CommonDialogBuilder addTextChangedListener(int viewId, TextWatcher watcher) {
            TextView textView = find(viewId);
            if (textView != null) {
                textView.addTextChangedListener(watcher);
            }
            return this;
        }

        public CommonDialogBuilder addViewOnClick(int viewId, View.OnClickListener listener) {
            View target = find(viewId);
            if (target != null) {
                target.setOnClickListener(listener);
            }
            return this;
        }

        public CommonDialogBuilder setOnClickListener(int viewId, View.OnClickListener listener) {
            return addViewOnClick(viewId, listener);
        }

        public CommonDialogBuilder setClickListener(int viewId, View.OnClickListener listener) {
            return addViewOnClick(viewId, listener);
        }

        public CommonDialog build() {
            // Each call makes a new dialog around the same inflated view object.
            return new CommonDialog(context, themeResId, view, width, height, cancelable, cancelOutside);
        }

        public CommonDialog create() {
            return build();
        }
    }
}
