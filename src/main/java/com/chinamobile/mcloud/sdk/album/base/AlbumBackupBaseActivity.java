/*
 * Base screen for album backup. On creation it initializes an AlbumBackupManager for the current
 * phone number, asks for external-storage write permission if it is missing, and sets the view a
 * subclass builds in createContentView. Subclasses must assign rootLayout in createContentView.
 * They call initTitleBar and initAddPanel after super.onCreate, because both look views up in the
 * content view and initAddPanel attaches the panel to rootLayout. The add button and the panel
 * itself toggle the panel, and a panel action opens MediaFolderActivity for pictures or videos
 * before toggling it. onDestroy empties the picture and video lists held statically on
 * AlbumBackupBaseTabPresenter.
 */
package com.chinamobile.mcloud.sdk.album.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chinamobile.mcloud.common.record.core.RecordPackageUtils;
import com.chinamobile.mcloud.common.sdk.MCloudSDK;
import com.chinamobile.mcloud.common.util.ViewHelper;
import com.chinamobile.mcloud.common.website.RegisterWebActivity;
import com.chinamobile.mcloud.common.widget.titlebar.LauncherTitleBar;
import com.chinamobile.mcloud.sdk.album.R;
import com.chinamobile.mcloud.sdk.album.main.AlbumBackupPresenter;
import com.chinamobile.mcloud.sdk.album.main.base.AlbumBackupBaseTabPresenter;
import com.chinamobile.mcloud.sdk.album.main.database.AlbumBackupManager;
import com.chinamobile.mcloud.sdk.album.main.view.AddPanel;
import com.chinamobile.mcloud.sdk.album.upload.media_folder.MediaFolderActivity;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.Logger;

public abstract class AlbumBackupBaseActivity extends Activity implements View.OnClickListener, AddPanel.AddPanelCallback{
    private static final String TAG = "AlbumBackupBaseActivity";
    /**
     * Length of the add-button rotation in milliseconds.
     */
    private static final int ANIMATION_DURATION = 250;

    protected Context context;

    /**
     * Never assigned in this class; subclasses create it while building their screen.
     */
    protected AlbumBackupPresenter presenter;

    protected LauncherTitleBar titleBar;
    protected RelativeLayout rootLayout;

    private ImageView addButton;
    private RotateAnimation rotateAnimation;
    /**
     * Null until initAddPanel runs; onClick and togglePanel rely on it being set.
     */
    public AddPanel addPanel;
    private AlbumBackupManager backupManager;

    /**
     * A compile-time constant, so onRequestPermissionsResult can use it as a switch case.
     */
    public final int permissionRequestCode = 100;

    /**
     * 创建contentView
     */

    protected abstract View createContentView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        backupManager = new AlbumBackupManager(context);
        backupManager.init(MCloudSDK.getPhoneNumber(), "YOUR_APP_ID", "广东", 0, null);

        // If the permission is already granted, no request is made and onPermissionGranted is not
        // called. Otherwise the answer arrives later in onRequestPermissionsResult while the
        // screen goes on being built.
        if (!checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            askPermissions(permissionRequestCode,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Runs last, so subclass code after super.onCreate can find views; createContentView must
        // also set rootLayout for initAddPanel.
        setContentView(createContentView());
    }

    /**
     * Call only after the content view is set: if titleBar_id is not found, titleBar is null and
     * setting the title throws.
     */
    protected void initTitleBar(int titleBar_id, String title){
        titleBar = (LauncherTitleBar) findViewById(titleBar_id);
        titleBar.setLauncherTitleName(title);

        titleBar.setViewCallBack(new LauncherTitleBar.ViewCallBack() {
            @Override
            public void backOnclick() {
                AlbumBackupBaseActivity.this.finish();
            }

            // Transfer-list clicks are ignored.
            @Override
            public void transmitListOnclick() {

            }

            @Override
            public void activityListOnclick() {
                openActivityPage();
            }
        });
    }

    //初始化封面右下角可展开菜单
    protected void initAddPanel(int addPanelId){
        // The image view with this id acts as the add button; rootLayout must already be set.
        addButton = (ImageView) ViewHelper.findView(this, addPanelId);
        addButton.setOnClickListener(this);

        addPanel = new AddPanel(this);
        // The panel fills the root layout and stays hidden until togglePanel is called.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addPanel.setLayoutParams(params);
        rootLayout.addView(addPanel);
        addPanel.setVisibility(View.GONE);
        addPanel.setOnClickListener(this);
        addPanel.setAddPanelCallBack(this);
    }

    /**
     * Fills the URL placeholders with the platform name, the account and token stored in
     * McsConfig, and a fixed index of 1. It then opens RegisterWebActivity with that URL, a title
     * and a data_lock flag of true.
     */
    public void openActivityPage() {
        Logger.i(TAG, "toActivities");
        String url = "http://activity.example:7070/portal/activity/index.jsp?token=#rcsToken#&account=#account#&source=#source#&mcmm_index=#mcmm_index#";
        String replaceUrl = url
                .replace("#source#", "android")
                .replace("#account#", McsConfig.get("user_account"))
                .replace("#rcsToken#", McsConfig.get("user_token"))
                .replace("#mcmm_index#", "1");
        Intent intent = new Intent(AlbumBackupBaseActivity.this, RegisterWebActivity.class);
        intent.putExtra("data_title", getResources().getString(R.string.mcloud_sdk_common_text_active));
        intent.putExtra("data_url", replaceUrl);
        intent.putExtra("data_lock", true);
        startActivity(intent);
    }

    /**
     * Returns false at the first permission not granted; with no arguments it returns true.
     */
    public boolean checkPermissions(String... permissions) {
        for (String p : permissions) {
            if (ActivityCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    //开启危险权限
    public void askPermissions(int requestCode, String... permissions) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case permissionRequestCode:
                // Only the first result is checked; an empty result array, as when the request is
                // interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted();
                } else {
                    onPermissionDenied();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    public void onPermissionGranted() {
    }

    public void onPermissionDenied() {
        Toast.makeText(AlbumBackupBaseActivity.this, "权限未开启", Toast.LENGTH_LONG).show();
    }

    /**
     * Picture uploads open MediaFolderActivity with 1 and video uploads with 2, each also
     * recording an upload event; EXIT only logs. The panel is toggled after every action, EXIT
     * included.
     */
    @Override
    public void onAction(AddPanel.AddPanelAction action) {
        switch (action){
            case VIDEO:
                Logger.i(TAG, "click upload video");
                MediaFolderActivity.start(this, 2);
                RecordPackageUtils.getInstance().get("ZT.SDK.Andriod.album.upload").finishSimple(context, true);

                break;

            case PICTURE:
                Logger.i(TAG, "click upload picture");
                MediaFolderActivity.start(this, 1);
                RecordPackageUtils.getInstance().get("ZT.SDK.Andriod.album.upload").finishSimple(context, true);

                break;

            case EXIT:
                Logger.i(TAG, "click exit");

                break;

            default:
                break;
        }

        togglePanel();
    }

    /**
     * Called by the panel when it closes; turns the add button back from 45 degrees to upright.
     */
    @Override
    public void onClose(){
        rotateAddButton();
    }

    /**
     * 添加按钮旋转动画
     */
    private void rotateAddButton(){
        // Built once and reused: a 45-to-0 degree turn about the view centre that slows toward the
        // end; fillAfter false leaves no transform once it ends.
        if (rotateAnimation == null){
            rotateAnimation = new RotateAnimation(45, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(ANIMATION_DURATION);
            rotateAnimation.setInterpolator(new DecelerateInterpolator(3f));
            rotateAnimation.setFillAfter(false);
        }
        // Clearing first restarts the turn from 45 degrees if the panel closes again before the
        // last run finished.
        addButton.clearAnimation();
        addButton.startAnimation(rotateAnimation);
    }

    @Override
    public void onClick(View v) {
        // The add button also records an upload event before toggling; a click on the panel itself
        // only toggles it.
        if (v == addButton){
            Logger.i(TAG, "click add");
            RecordPackageUtils.getInstance().get("ZT.SDK.Andriod.album.upload").finishSimple(context, true);
            togglePanel();
        }

        if (v == addPanel){
            togglePanel();
        }

    }

    private void togglePanel(){
        Logger.i(TAG, " togglePanel");
        addPanel.toggle();
    }

    /**
     * The static lists outlive this activity, so they are emptied here; either may be null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(AlbumBackupBaseTabPresenter.videoFiles != null) {
            AlbumBackupBaseTabPresenter.videoFiles.clear();
        }
        if(AlbumBackupBaseTabPresenter.pictureFiles != null) {
            AlbumBackupBaseTabPresenter.pictureFiles.clear();
        }
    }
}
