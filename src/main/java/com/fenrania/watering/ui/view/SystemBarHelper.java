/*
 * Static helpers that guess whether the device shows an on-screen navigation bar, and that hide or
 * show system bars through system UI visibility flags.
 */
package com.fenrania.watering.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class SystemBarHelper {


    /**
     * 是否存在NavigationBar
     *
     * @return
     */
    public static boolean hasNavigationBar(Context context) {
        boolean ret = false;
        try {
            boolean menu = true;
            boolean back = true;
            // Below API 14 both flags stay true, so the method reports no navigation bar.
            // Otherwise it reports one only when the device has neither a permanent menu key nor a
            // hardware back key.
            if (Build.VERSION.SDK_INT >= 14) {
                menu = ViewConfiguration.get(context).hasPermanentMenuKey();
                back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            }
            if (!menu && !back) {
                ret = true;
            }
        } catch (Exception x) {
            ret = false;
        }
        return ret;
    }


    /**
     * 隐藏底部虚拟按键
     *
     * @param context
     */
    public static void hideNavigation(Activity context) {
        if (Build.VERSION.SDK_INT > 11) {
            int i = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            // These flags also include SYSTEM_UI_FLAG_FULLSCREEN, so the status bar is hidden
            // along with the navigation bar.
            context.getWindow().getDecorView().setSystemUiVisibility(i);
            WindowManager.LayoutParams params = context.getWindow().getAttributes();

            // The window attributes get a smaller set of only immersive and hide-navigation,
            // stored separately from the decor view flags.
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            context.getWindow().setAttributes(params);
        }
    }

    /**
     * 隐藏底部虚拟按键
     *
     * @param view
     */
    public static void hideNavigation(View view) {
        if (Build.VERSION.SDK_INT > 11) {
            // Unlike the Activity version, this omits SYSTEM_UI_FLAG_FULLSCREEN, so the status bar
            // stays visible, and only the given view's flags are set.
            int i = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            view.setSystemUiVisibility(i);
        }
    }

    /**
     * 显示底部虚拟按键
     *
     * @param view
     */
    public static void showNavigation(View view) {
        if (Build.VERSION.SDK_INT > 11) {
            // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every flag that hideNavigation set on
            // the view.
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
