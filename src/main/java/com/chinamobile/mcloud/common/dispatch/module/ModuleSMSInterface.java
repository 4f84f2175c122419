/*
 * The SMS module's entry points: starting it and opening its backup screen.
 */
package com.chinamobile.mcloud.common.dispatch.module;

import android.content.Context;

public interface ModuleSMSInterface {
    void startLauncher(Context context);

    void startSMSBackupActivity(Context context);
}
