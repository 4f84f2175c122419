/*
 * Callback interface with a single method, called when a retry is requested.
 */
package com.chinamobile.mcloud.transfer.statuslayout;

/**
 * 重试监听
 */
public interface RetryListener {
    void onRetry();
}
