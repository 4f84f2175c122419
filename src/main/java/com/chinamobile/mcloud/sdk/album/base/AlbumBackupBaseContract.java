/*
 * Declares the operations an album backup screen offers: building its content, the add panel,
 * permission checks and requests, messages and the activity page.
 */
package com.chinamobile.mcloud.sdk.album.base;

public interface AlbumBackupBaseContract {

    /**
     * 创建contentView
     */

    void createContentView();

    void initAddPanel(int addPanelId);
    void askPermissions(int requestCode, String... permissions);
    void showMessage(String message);
    boolean checkPermissions(String... permissions);
    void openActivityPage();
    void onPermissionGranted();

}
