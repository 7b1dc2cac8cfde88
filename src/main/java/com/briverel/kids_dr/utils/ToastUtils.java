/*
 * Shows toasts through one Application context stored by init, keeping at most one toast on
 * screen. Each show cancels the previous toast before creating the next. The four public methods
 * only choose short or long duration and whether to center it.
 */
package com.briverel.kids_dr.utils;

import android.app.Application;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 通用 Toast 工具类（支持全局 Application 初始化）
 * 支持短时、长时、居中显示
 */
public class ToastUtils {

    private static Application sApplication;
    /**
     * Remembers the last toast shown so the next call can cancel it.
     */
    private static Toast sToast;

    /**
     * 初始化工具类，建议在 Application.onCreate() 中调用
     * ToastUtils.init(this);
     */
    public static void init(Application app) {
        sApplication = app;
    }

    /** 短 Toast 显示 */
    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT, false);
    }

    /** 长 Toast 显示 */
    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG, false);
    }

    /** 居中短 Toast 显示 */
    public static void showCenterShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT, true);
    }

    /** 居中长 Toast 显示 */
    public static void showCenterLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG, true);
    }

    private static void show(CharSequence text, int duration, boolean center) {
        // Fails fast before init instead of passing a null context to Toast.
        if (sApplication == null) {
            throw new IllegalStateException(
                    "ToastUtils is not initialized, call ToastUtils.init(application) first.");
        }

        if (sToast != null) {
            sToast.cancel();
        }

        // Toast.makeText needs a thread with a Looper, normally the main thread.
        sToast = Toast.makeText(sApplication, text, duration);
        if (center) {
            // Centers the toast with zero x and y offsets.
            sToast.setGravity(Gravity.CENTER, 0, 0);
        }
        sToast.show();
    }
}
