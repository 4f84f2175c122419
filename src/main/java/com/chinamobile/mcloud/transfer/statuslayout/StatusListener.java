package com.chinamobile.mcloud.transfer.statuslayout;

import android.view.View;

/**
 * Told which layout a RootFrameLayout shows each time it switches.
 */
public interface StatusListener {
    void onShowView(View view, int status);
}
