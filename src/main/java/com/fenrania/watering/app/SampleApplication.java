/*
 * Application entry point that hands startup to Tinker's loader with all patch types enabled, with
 * BaseApp, named by class string, as the real application logic.
 */
package com.fenrania.watering.app;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * Tinker 入口
 */

public class SampleApplication extends TinkerApplication {


    public SampleApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.fenrania.watering.app.BaseApp",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

}
