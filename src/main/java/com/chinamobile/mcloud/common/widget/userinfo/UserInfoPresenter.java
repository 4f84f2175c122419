/*
 * Drives the user-info card: builds the view through UserInfoViewController, loads the portrait
 * and disk usage through UserInfoDataManager, and refreshes disk usage when
 * UserInfoBroadcastHelper reports an upload or the view asks for a refresh. Disk-size requests all
 * pass through one runnable on a main-looper Handler that allows a request only after a gap of
 * more than a second and keeps at most one delayed retry queued. Data results are reposted to that
 * Handler before they touch the view. The membership entry records a click and opens a web page
 * whose URL has account data filled in.
 */
package com.chinamobile.mcloud.common.widget.userinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.chinamobile.mcloud.common.R;
import com.chinamobile.mcloud.common.record.core.RecordPackageUtils;
import com.chinamobile.mcloud.common.sdk.MCloudSDK;
import com.chinamobile.mcloud.common.website.RegisterWebActivity;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.Logger;

import java.text.DecimalFormat;

public class UserInfoPresenter implements UserInfoBroadcastHelper.Callback,
        UserInfoDataManager.DataCallback, UserInfoViewController.ViewCallback {

    private final String TAG = "UserInfoPresenter";

    private static final String URL_OLD_TOKEN = "#rcsToken#";
    private static final String URL_OLD_ACCOUNT = "#account#";
    private static final String URL_OLD_SOURCE = "#source#";

    /**
     * Minimum gap in milliseconds between two disk-size requests.
     */
    private final long GET_DISK_SIZE_DURATION = 1000l;

    /**
     * Set while a delayed retry sits in mainHandler's queue, so repeated throttled posts add at
     * most one; cleared when a request is actually sent.
     */
    private boolean hasGetDiskSizeRunnableInQueue = false;
    private long lastGetDiskSizeTime = 0;
    private Runnable updateDiskSizeRunnable;

    private Handler mainHandler;

    private Context context;
    private UserInfoDataManager dataManager;
    private UserInfoViewController viewController;
    private UserInfoBroadcastHelper broadcastHelper;

    public UserInfoPresenter(Context context) {
        this.context = context;
        // Creates dataManager and the throttled runnable used by the last two constructor lines,
        // and registers the broadcast receiver.
        initLogic();
        initView();
        // Must exist before requestUserInfo and the first post, because the results and the
        // throttled runnable both post through it.
        mainHandler = new Handler(Looper.getMainLooper());
        dataManager.requestUserInfo();
        // lastGetDiskSizeTime starts at 0, so this first run always sends a request immediately.
        mainHandler.post(updateDiskSizeRunnable);
    }

    private void initLogic() {
        dataManager = new UserInfoDataManager(context, this);
        broadcastHelper = new UserInfoBroadcastHelper(context, this);

        updateDiskSizeRunnable = new Runnable() {
            @Override
            public void run() {
                //根据最小请求时间来触发本次任务
                if (System.currentTimeMillis() - lastGetDiskSizeTime > GET_DISK_SIZE_DURATION) {
                    Logger.i(TAG, "updateTaskCountRunnable updateTaskCount");
                    dataManager.requestDiskSize();
                    lastGetDiskSizeTime = System.currentTimeMillis();

                    //本次任务执行完成后，将等待队列标志置为NO
                    hasGetDiskSizeRunnableInQueue = false;
                } else {
                    if (!hasGetDiskSizeRunnableInQueue) {
                        //根据最小时间间隔触发任务
                        mainHandler.postDelayed(updateDiskSizeRunnable, GET_DISK_SIZE_DURATION);

                        //标识当前有本任务在等待队列中
                        hasGetDiskSizeRunnableInQueue = true;
                    }
                }
            }
        };
    }

    private void initView() {
        viewController = new UserInfoViewController(context, this);
        String accountNum = MCloudSDK.getPhoneNumber();
        viewController.setAccountInfo(accountNum);
        // The card leaves the screen when its screen closes; the receiver goes with it.
        viewController.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                broadcastHelper.unregisterBroadcast();
            }
        });
    }

    public View getView() {
        return viewController.getView();
    }

    @Override
    public void onGetDiskSize(final boolean succeed, final int freeSize, final int totalSize) {
        Logger.i(TAG, "onGetDiskSize, isSuccess: " + succeed);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(succeed) {
                    // Sizes are clamped so the bar never looks empty or full by mistake. Example:
                    // total 10240 and free 10200 give used 40 and a rate of about 0.004, drawn as
                    // 1/100; a rate of 0.995 is drawn as 99/100. Exactly 0 and exactly 1 use the
                    // raw sizes.
                    int usedSize = totalSize - freeSize;
                    float usedRate = (float)usedSize/(float)totalSize;
                    if(usedRate > 0f && usedRate < 0.01) {
                        viewController.setDiskSizeProgress(1, 100);
                    }else if(usedRate > 0.99 && usedRate < 1.0) {
                        viewController.setDiskSizeProgress(99, 100);
                    }else {
                        viewController.setDiskSizeProgress(usedSize, totalSize);
                    }

                    // Red from 99 percent used upward, including a completely full disk; grey
                    // below that.
                    if (usedRate >= 0.99) {
                        viewController.setDisckInfoTextColor(Color.parseColor("#ff0000"));
                    } else {
                        viewController.setDisckInfoTextColor(Color.parseColor("#666666"));
                    }
                    viewController.setDiskSizeInfo("使用空间: " + convertDiskSize(usedSize) + "/" + convertDiskSize(totalSize));
                    viewController.showLoginSucceedView();
                }else {
                    // Any disk-size failure, including SYSTEM_OVERCHARGE, switches the card to its
                    // failure view.
                    viewController.showLoginFailView();
                }
            }
        });
    }

    @Override
    public void onGetUserInfo(boolean succeed, final String iconUrl) {
        Logger.i(TAG, "onGetUserInfo isSuccess: " + succeed);
        // A failed or empty result leaves the current icon as it is.
        if(succeed && !TextUtils.isEmpty(iconUrl)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    viewController.updateUserIcon(iconUrl);
                }
            });
        }
    }

    /**
     * Reads size by the suffixes it prints: below 1024 gives whole M, below 1024*1024 gives G,
     * otherwise T, with up to two decimals unless the division is exact. Example: 500 gives 500M,
     * 1536 gives 1.5G, 2048 gives 2G; zero or negative values fall through to M.
     */
    private String convertDiskSize(int size) {
        DecimalFormat df = new DecimalFormat("0.##");
        if(size/1024/1024 > 0) {
            if(size%(1024*1024) == 0) {
                return size/1024/1024 + "T";
            }else {
                float sizeTB = (float)size/(float)(1024*1024);
                return df.format(sizeTB) + "T";
            }
        }else if(size/1024 > 0) {
            if(size%1024 == 0) {
                return size/1024+"G";
            }else {
                float sizeGB = (float)size/(float)1024;
                return df.format(sizeGB) + "G";
            }
        }else {
            return size+"M";
        }
    }

    private void toActivities() {
        Intent intent = new Intent(context, RegisterWebActivity.class);
        intent.putExtra("data_title", context.getString(R.string.mcloud_sdk_common_meal_order));
        // The #...# markers in this template are filled in by packUrl before the page opens.
        intent.putExtra("data_url", packUrl("https://link.pay.example/pay/towap?token=#rcsToken#&channel=#source#&account=#account#"));
        intent.putExtra("data_old_url", "");
        intent.putExtra("data_can_share", false);
        intent.putExtra("data_lock", true);
        intent.putExtra("data_download_by_mcloud", true);
        context.startActivity(intent);
    }

    /**
     * 拼接url
     */
    private String packUrl(String url) {
        String account = McsConfig.get("user_account");
        String channel = "10000";
        String token = McsConfig.get("user_token");
        String rcsToken="";
        if (channel != null && !"10000".equals("")) {
            rcsToken = token;
        }
        // The source, account and token markers are replaced in that order; account and token are
        // read from McsConfig at call time, and channel is fixed.
        url = url.replace(URL_OLD_SOURCE, channel).replace(URL_OLD_ACCOUNT, account).replace(URL_OLD_TOKEN, rcsToken);
        return url;
    }

    @Override
    public void gotoMemberShip() {
        Logger.i(TAG, "gotoMemberShip");
        // The click is recorded before the web page opens.
        RecordPackageUtils.getInstance().get("ZT.SDK.Andriod.main.page.click.extend").finishSimple(context,true);
        toActivities();
    }

    @Override
    public void refreshUserInfo() {
        Logger.i(TAG, "refreshUserInfo");
        // Goes through the throttled runnable, so refreshes less than a second apart collapse into
        // one delayed request.
        mainHandler.post(updateDiskSizeRunnable);
    }

    @Override
    public void onDiskSizeChange() {
        Logger.i(TAG, "onDiskSizeChange");
        // Upload-success broadcasts share the same throttle as manual refreshes, so a burst of
        // uploads triggers at most one request per second.
        mainHandler.post(updateDiskSizeRunnable);
    }
}
