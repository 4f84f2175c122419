package com.chinamobile.icloud.im.permission;

/** Stand-in for the contact-sync SDK's PermissionManage (not served). */
public class PermissionManage {
    /** Told which of the permissions the SDK needs are not granted. */
    public interface ICheckPermission {
        void result(String[] permissions);
    }
}
