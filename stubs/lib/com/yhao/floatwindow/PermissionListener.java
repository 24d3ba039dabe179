// Stand-in for FloatWindow's PermissionListener (com.yhao.floatwindow), which is not served; written from the app's callers.
package com.yhao.floatwindow;

/** Told whether the overlay permission allowed the floating view to be shown. */
public interface PermissionListener {
    void onSuccess();

    void onFail();
}
