package com.melrolix.library.jsinterface.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限检查的基类：插件用 permissionCheck 检查，界面用 requestAppPermissions 申请。
 */
public class BasePermissionActivity extends Activity {

    public static final int PERMISSION_REQUEST_CODE = 0x7A01;

    /**
     * True when every permission is granted; otherwise asks for the missing ones and returns false.
     */
    public boolean permissionCheck(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), PERMISSION_REQUEST_CODE);
        return false;
    }

    /**
     * Asks for whichever of the permissions are not yet granted.
     */
    public void requestAppPermissions(String[] permissions) {
        permissionCheck(permissions);
    }
}
