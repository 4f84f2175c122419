/*
 * The contact module's single entry point: opening its backup screen.
 */
package com.chinamobile.mcloud.common.dispatch.module;

import android.content.Context;

public interface ModuleContactInterface {
    void startContactBackupActivity(Context context);
}
