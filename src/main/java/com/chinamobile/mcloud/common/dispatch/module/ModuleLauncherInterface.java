/*
 * The launcher module's single entry point: starting it from a context.
 */
package com.chinamobile.mcloud.common.dispatch.module;

import android.content.Context;

public interface ModuleLauncherInterface {
    void startLauncher(Context context);
}
