/*
 * Every screen extends this class so the window has no title bar and the navigation keys are
 * hidden again on each resume. BaseApp.activity always points at the screen most recently created
 * or resumed, and the dialogs show themselves through it.
 */
package com.fenrania.watering.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.fenrania.watering.app.BaseApp;
import com.fenrania.watering.ui.view.SystemBarHelper;

/**
 * 所有页面的基类：无标题栏、隐藏底部虚拟按键，并把自己登记为 {@link BaseApp#activity}
 * （对话框和设置页通过它取 FragmentManager 与资源）。创建时即登记，回到前台时再登记，
 * 销毁时只清除仍指向自己的登记。
 */
public class MyBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set on the window, so it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        BaseApp.activity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseApp.activity = this;
        SystemBarHelper.hideNavigation(this);
    }

    @Override
    protected void onDestroy() {
        // Clear the shared reference only while it is still this screen; if another screen has
        // already resumed, clearing it would leave BaseApp.activity null under that live screen.
        if (BaseApp.activity == this) {
            BaseApp.activity = null;
        }
        super.onDestroy();
    }
}
