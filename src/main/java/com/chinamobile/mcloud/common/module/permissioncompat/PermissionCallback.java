/*
 * Receives a single result, such as the combined Permission that a request delivers.
 */
package com.chinamobile.mcloud.common.module.permissioncompat;

public interface PermissionCallback<T> {
    void onNext(T t);
}
