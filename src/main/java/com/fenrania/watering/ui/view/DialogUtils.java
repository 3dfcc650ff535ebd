/*
 * Shows or dismisses a KProgressHUD only when it is non-null and not already in that state, so
 * repeated calls do nothing.
 */
package com.fenrania.watering.ui.view;

import com.fenrania.watering.ui.view.kprogresshud.KProgressHUD;

public class DialogUtils {

    public static void showDialog(KProgressHUD dialog) {
        if (dialog!=null && !dialog.isShowing()){
            dialog.show();
        }
    }
    public static void dimissDialog(KProgressHUD dialog){
        if (dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
