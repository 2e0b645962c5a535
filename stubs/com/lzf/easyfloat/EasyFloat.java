// Stand-in for EasyFloat (com.github.princekin-f:EasyFloat), which no registry here serves.
// Shows a layout as a floating window (a system overlay, or a window over one activity),
// named by a tag, placed by gravity and offsets, optionally draggable, reporting its touches
// and lifecycle to OnFloatCallbacks; dismiss(tag) removes it and isShow(tag) tells if it shows.
package com.lzf.easyfloat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.permission.PermissionUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class EasyFloat {
    private static final String DEFAULT_TAG = "default";
    private static final Map<String, FloatWindow> FLOATS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private EasyFloat() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Removes the float named {@code tag}, if any. */
    public static void dismiss(final String tag) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    dismiss(tag);
                }
            });
            return;
        }
        FloatWindow window;
        synchronized (FLOATS) {
            window = FLOATS.remove(tagOf(tag));
        }
        if (window != null) {
            window.remove();
        }
    }

    /** True while the float named {@code tag} exists and is visible. */
    public static boolean isShow(String tag) {
        FloatWindow window;
        synchronized (FLOATS) {
            window = FLOATS.get(tagOf(tag));
        }
        return window != null && window.root.getVisibility() == View.VISIBLE;
    }

    private static String tagOf(String tag) {
        return tag == null ? DEFAULT_TAG : tag;
    }

    public static final class Builder {
        private final Context context;
        private int layoutId;
        private ShowPattern showPattern = ShowPattern.CURRENT_ACTIVITY;
        private String tag;
        private int gravity = Gravity.START | Gravity.TOP;
        private int offsetX;
        private int offsetY;
        private boolean dragEnable = true;
        private OnFloatCallbacks callbacks;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public void show() {
            if (layoutId == 0) {
                fail("No layout exception. You need to set up the layout file.");
                return;
            }
            boolean system = showPattern != ShowPattern.CURRENT_ACTIVITY;
            if (!system && !(context instanceof Activity)) {
                fail("Context exception. Activity float need to pass in a activity context.");
                return;
            }
            // Without the overlay permission this stub fails at once with the permission message,
            // whereas the library first asks for the permission from an activity context and
            // reports this failure only when the user does not grant it.
            if (system && !PermissionUtils.checkPermission(context)) {
                fail("No permission exception. You need to turn on overlay permissions.");
                return;
            }
            String key = tagOf(tag);
            synchronized (FLOATS) {
                if (FLOATS.containsKey(key)) {
                    fail("Tag exception. You need to set different EasyFloat tag.");
                    return;
                }
            }
            FloatWindow window = new FloatWindow(this, key);
            try {
                window.add();
            } catch (RuntimeException e) {
                fail(String.valueOf(e.getMessage()));
                return;
            }
            synchronized (FLOATS) {
                FLOATS.put(key, window);
            }
            if (callbacks != null) {
                callbacks.createdResult(true, null, window.content);
                callbacks.show(window.content);
            }
            AppState.watch(context);
            window.applyPattern();
        }

        private void fail(String msg) {
            if (callbacks != null) {
                callbacks.createdResult(false, msg, null);
            }
        }
    }

    /** One shown float. */
    private static final class FloatWindow {
        final Builder config;
        final String tag;
        final WindowManager windowManager;
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        final FrameLayout root;
        final View content;
        private float lastRawX;
        private float lastRawY;
        private boolean dragging;

        FloatWindow(Builder config, String tag) {
            this.config = config;
            this.tag = tag;
            Context context = config.context;
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            root = new FrameLayout(context) {
                @Override
                public boolean dispatchTouchEvent(MotionEvent event) {
                    super.dispatchTouchEvent(event);
                    onTouch(event);
                    return true;
                }
            };
            content = LayoutInflater.from(context).inflate(config.layoutId, root, false);
            root.addView(content);
        }

        void add() {
            // Activity floats become a panel window bound to the activity's window token in this
            // stub, whereas the library adds them as a view inside the activity's decor view; if
            // that token is not yet available, addView throws and show() reports the message
            // through createdResult.
            if (config.showPattern == ShowPattern.CURRENT_ACTIVITY) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                params.token = ((Activity) config.context).getWindow().getDecorView().getWindowToken();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.START | Gravity.TOP;
            place();
            windowManager.addView(root, params);
        }

        /** Puts the float where its gravity and offsets say, as the library does. */
        private void place() {
            DisplayMetrics metrics = config.context.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
            int width = root.getMeasuredWidth();
            int height = root.getMeasuredHeight();
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            int horizontal = Gravity.getAbsoluteGravity(config.gravity, root.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = config.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int x;
            switch (horizontal) {
                case Gravity.RIGHT:
                    x = screenWidth - width;
                    break;
                case Gravity.CENTER_HORIZONTAL:
                    x = (screenWidth - width) / 2;
                    break;
                default:
                    x = 0;
                    break;
            }
            int y;
            switch (vertical) {
                case Gravity.BOTTOM:
                    y = screenHeight - height;
                    break;
                case Gravity.CENTER_VERTICAL:
                    y = (screenHeight - height) / 2;
                    break;
                default:
                    y = 0;
                    break;
            }
            params.x = x + config.offsetX;
            params.y = y + config.offsetY;
        }

        private void onTouch(MotionEvent event) {
            if (config.callbacks != null) {
                config.callbacks.touchEvent(content, event);
            }
            if (!config.dragEnable) {
                return;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - lastRawX;
                    float dy = event.getRawY() - lastRawY;
                    if (!dragging && dx * dx + dy * dy < 81) {
                        return;
                    }
                    dragging = true;
                    params.x += (int) dx;
                    params.y += (int) dy;
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    if (root.getParent() != null) {
                        windowManager.updateViewLayout(root, params);
                    }
                    if (config.callbacks != null) {
                        config.callbacks.drag(content, event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging && config.callbacks != null) {
                        config.callbacks.dragEnd(content);
                    }
                    dragging = false;
                    break;
                default:
                    break;
            }
        }

        /** Shows or hides the float as its pattern wants for the app's current state. */
        void applyPattern() {
            boolean visible;
            switch (config.showPattern) {
                case FOREGROUND:
                    visible = AppState.foreground();
                    break;
                case BACKGROUND:
                    visible = !AppState.foreground();
                    break;
                default:
                    visible = true;
                    break;
            }
            setVisible(visible);
        }

        void setVisible(boolean visible) {
            int wanted = visible ? View.VISIBLE : View.GONE;
            if (root.getVisibility() == wanted) {
                return;
            }
            root.setVisibility(wanted);
            if (config.callbacks != null) {
                if (visible) {
                    config.callbacks.show(content);
                } else {
                    config.callbacks.hide(content);
                }
            }
        }

        void remove() {
            if (root.getParent() != null) {
                try {
                    windowManager.removeView(root);
                } catch (RuntimeException ignored) {
                    // the window went with its activity
                }
            }
            if (config.callbacks != null) {
                config.callbacks.dismiss();
            }
        }
    }

    /** Follows which activities are started, to show foreground/background floats at the right time. */
    private static final class AppState implements Application.ActivityLifecycleCallbacks {
        private static AppState instance;
        private final Set<Activity> started = new HashSet<>();
        private boolean seenEvent;

        static synchronized void watch(Context context) {
            if (instance == null) {
                Context app = context.getApplicationContext();
                if (app instanceof Application) {
                    instance = new AppState();
                    ((Application) app).registerActivityLifecycleCallbacks(instance);
                }
            }
        }

        static synchronized boolean foreground() {
            // before any activity event the float was just shown from the app's screen
            return instance == null || !instance.seenEvent || !instance.started.isEmpty();
        }

        private static void refresh() {
            FloatWindow[] windows;
            synchronized (FLOATS) {
                windows = FLOATS.values().toArray(new FloatWindow[0]);
            }
            for (FloatWindow window : windows) {
                window.applyPattern();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            synchronized (AppState.class) {
                seenEvent = true;
                started.add(activity);
            }
            refresh();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            synchronized (AppState.class) {
                seenEvent = true;
                started.remove(activity);
            }
            refresh();
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            String[] tags;
            synchronized (FLOATS) {
                tags = FLOATS.keySet().toArray(new String[0]);
            }
            for (String tag : tags) {
                FloatWindow window;
                synchronized (FLOATS) {
                    window = FLOATS.get(tag);
                }
                if (window != null && window.config.showPattern == ShowPattern.CURRENT_ACTIVITY
                        && window.config.context == activity) {
                    dismiss(tag);
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
