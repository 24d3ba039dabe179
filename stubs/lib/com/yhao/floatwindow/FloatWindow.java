// Stand-in for FloatWindow (com.yhao.floatwindow), which is not served; written from the app's callers. Shows the view as an overlay through WindowManager.
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class FloatWindow {

    /** screenType for the size and position setters: 0 takes a share of the screen's width, 1 of its height. */
    private static final int SCREEN_HEIGHT = 1;

    public static B with(Context context) {
        return new B(context.getApplicationContext());
    }

    /**
     * Builder of one floating view. The view stays where it is placed (the app asks for a view that
     * does not move), above every app while the overlay permission is granted.
     */
    public static class B {
        private final Context context;
        private View view;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private int x;
        private int y;
        private ViewStateListener viewStateListener;
        private PermissionListener permissionListener;

        B(Context context) {
            this.context = context;
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        public B setWidth(int screenType, float ratio) {
            width = share(screenType, ratio);
            return this;
        }

        public B setHeight(int screenType, float ratio) {
            height = share(screenType, ratio);
            return this;
        }

        public B setX(int screenType, float ratio) {
            x = share(screenType, ratio);
            return this;
        }

        public B setY(int screenType, float ratio) {
            y = share(screenType, ratio);
            return this;
        }

        /** Accepted for the builder chain; the view is not dragged. */
        public B setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            return this;
        }

        /** Accepted for the builder chain; without dragging there is no move animation. */
        public B setMoveStyle(long duration, TimeInterpolator interpolator) {
            return this;
        }

        public B setViewStateListener(ViewStateListener listener) {
            viewStateListener = listener;
            return this;
        }

        public B setPermissionListener(PermissionListener listener) {
            permissionListener = listener;
            return this;
        }

        /** Accepted for the builder chain; an overlay window shows over the desktop as well. */
        public B setDesktopShow(boolean show) {
            return this;
        }

        /**
         * Adds the view as an overlay window. Without the overlay permission the view stays detached
         * (its own visibility and clicks still work) and the permission listener hears onFail.
         */
        public void build() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                if (permissionListener != null) permissionListener.onFail();
                return;
            }
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.RGBA_8888);
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = x;
            params.y = y;
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(view, params);
            if (permissionListener != null) permissionListener.onSuccess();
            if (viewStateListener != null) {
                viewStateListener.onShow();
                viewStateListener.onPositionUpdate(x, y);
            }
        }

        private int share(int screenType, float ratio) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return (int) ((screenType == SCREEN_HEIGHT ? metrics.heightPixels : metrics.widthPixels) * ratio);
        }
    }
}
