/*
 * Runs the entry screen for SMS backup and restore: it shows the last backup date or a
 * not-backed-up label, reflects a running task's progress, and routes taps to the detail screen or
 * to a full restore. Task progress comes from the TaskProgress singleton, on which init registers
 * a backup callback and a restore callback that onDestroy removes again. The three entry controls
 * are enabled only while the SMS permissions are held and no task is running, and network changes
 * pause or resume all tasks. The last backup time lives in Preferences and is written here after
 * each successful backup.
 */
package com.chinamobile.mcloud.sms;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.common.base.mvp.MvpView;
import com.chinamobile.mcloud.common.base.mvp.base.BaseActivity;
import com.chinamobile.mcloud.common.module.netstate.NetBus;
import com.chinamobile.mcloud.common.module.netstate.NetCompat;
import com.chinamobile.mcloud.common.module.permissioncompat.Permission;
import com.chinamobile.mcloud.common.module.permissioncompat.PermissionCallback;
import com.chinamobile.mcloud.common.module.permissioncompat.PermissionCompat;
import com.chinamobile.mcloud.common.module.permissioncompat.PermissionSchedulers;
import com.chinamobile.mcloud.common.util.Util;
import com.chinamobile.mcloud.common.util.ViewHelper;
import com.chinamobile.mcloud.common.util.preference.Preferences;
import com.chinamobile.mcloud.common.view.CloudStateView;
import com.chinamobile.mcloud.common.view.RowLayout;
import com.chinamobile.mcloud.sms.module.contact.ContactNameMapper;
import com.chinamobile.mcloud.sms.module.progress.TaskProgress;
import com.chinamobile.mcloud.sms.module.sync.SmsOperationCallback;
import com.chinamobile.mcloud.sms.module.helper.SmsHelper;
import com.chinamobile.mcloud.sms.module.task.notify.McsTaskController;
import com.chinamobile.mcloud.sms.sms.presenter.SmsPresenter;
import com.chinamobile.mcloud.sms.sms.activity.SmsDetailActivity;
import com.chinamobile.mcloud.sms.sms.view.SmsView;
import com.chinamobile.mcloud.sms.sms.model.BackupModel;
import com.chinamobile.mcloud.sms.sms.model.RestoreModel;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.tep.utils.Logger;

public class SmsActivity extends BaseActivity<SmsPresenter> implements View.OnClickListener, NetBus.OnNetListener, SmsView {
    private TextView buttonBackup;
    private TextView buttonRestore;
    private CloudStateView csCloudState;
    private RowLayout rlRestore;
    /**
     * Kept as fields so that onDestroy can remove the same instances that initSms registered with
     * TaskProgress.
     */
    private SmsOperationCallback<BackupModel> backupCallback;
    private SmsOperationCallback<RestoreModel> restoreCallback;
    /**
     * Set in init; its SMS section holds the last backup time, and this screen treats a value of
     * zero or less as no backup recorded.
     */
    private Preferences preferences;
    private LinearLayout llPermissionTips;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_title_left) {
            finish();
        } else if (id == R.id.tv_button_backup) {
            // For backup and for the restore row, the busy check comes first: an idle tap always
            // opens the detail screen, and only a busy tap chooses between the no-network message
            // (status below 2) and the please-wait message.
            if (TaskProgress.getInstance().isBusy()) {
                if (NetCompat.getStatus() < 2) {
                    Util.toast(getApplicationContext(), getResources().getString(R.string.mcloud_sdk_sms_net_no_available));
                } else {
                    Util.toast(getApplicationContext(), getResources().getString(R.string.mcloud_sdk_sms_please_wait));
                }
            } else {
                Intent intent = new Intent(this, SmsDetailActivity.class);
                // Type 0 opens the detail screen for backup; the restore row passes 1.
                intent.putExtra("type", 0);
                startActivity(intent);
            }

        } else if (id == R.id.tv_button_restore_all) {
            // Restore-all checks the network first, so with status below 2 it shows the no-network
            // message even when no task is running.
            if (NetCompat.getStatus() < 2) {
                Util.toast(getApplicationContext(), getResources().getString(R.string.mcloud_sdk_sms_net_no_available));
            } else if (TaskProgress.getInstance().isBusy()) {
                Util.toast(getApplicationContext(), getResources().getString(R.string.mcloud_sdk_sms_please_wait));
            } else if (selfPermissions()) {
                // Only a true result from confirmRestore starts restoreAll.
                if (SmsHelper.confirmRestore(this, getResources().getString(R.string.mcloud_sdk_sms_sms_restore_dialog_info_select))) {
                    mPresenter.restoreAll();
                }
            }
        } else if (id == R.id.rl_restore) {
            if (TaskProgress.getInstance().isBusy()) {
                if (NetCompat.getStatus() < 2) {
                    Util.toast(getApplicationContext(), getResources().getString(R.string.mcloud_sdk_sms_net_no_available));
                } else {
                    Util.toast(getApplicationContext(), getResources().getString(R.string.mcloud_sdk_sms_please_wait));
                }
            } else {
                Intent intent = new Intent(this, SmsDetailActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        } else if (id == R.id.ll_permission_tips) {
            // Request code 1002 comes back in onActivityResult, which re-reads the permission
            // state through handlePermissionState.
            SmsPresenter.requestPermissions(this, 1002);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.mcloud_sdk_sms_activity_sms_enter;
    }

    @Override
    public SmsPresenter getPresenter() {
        return new SmsPresenter(getApplicationContext());
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected void bindView() {
        super.bindView();
        csCloudState = (CloudStateView) ViewHelper.findView(this, R.id.top_cloud_state_view);
        buttonBackup = (TextView) ViewHelper.findView(this, R.id.tv_button_backup);
        buttonRestore = (TextView) ViewHelper.findView(this, R.id.tv_button_restore_all);
        llPermissionTips = (LinearLayout) ViewHelper.findView(this, R.id.ll_permission_tips);
        rlRestore = (RowLayout) ViewHelper.findView(this, R.id.rl_restore);
        ViewHelper.setOnClick(this, this, R.id.iv_title_left, R.id.rl_restore, R.id.tv_button_backup, R.id.tv_button_restore_all, R.id.tv_button_restore_all, R.id.ll_permission_tips);
    }

    @Override
    protected void init() {
        // The views bound in bindView must already exist here, because initSms and the permission
        // callback write to them.
        preferences = Preferences.getInstance(getApplicationContext());
        initSms();
        // onDestroy removes this listener; onNetChange pauses or resumes tasks on each change.
        NetBus.getInstance().addListener(this);
        // Asks for any missing permissions when the screen opens; the returned flag is ignored
        // here because the callback updates the screen itself.
        selfPermissions();
    }

    /**
     * Returns true only when all SMS permissions are already held. Otherwise it starts a combined
     * request, which delivers one result for the whole set on the main thread, and returns false
     * at once without waiting for that result.
     */
    private boolean selfPermissions() {
        if (!PermissionCompat.hasSelfPermissions(this, SmsHelper.PERMISSIONS)) {
            new PermissionCompat(this)
                    .requestEachCombined(SmsHelper.PERMISSIONS)
                    .subscribeOn(PermissionSchedulers.io())
                    .observeOn(PermissionSchedulers.mainThread())
                    .requestPermissions(new PermissionCallback<Permission>() {
                        @Override
                        public void onNext(Permission permission) {
                            // A grant hides the tips bar, shows the not-backed-up labels if no
                            // backup time is stored, and enables the entry controls; both denial
                            // paths show the same toast and disable the controls.
                            llPermissionTips.setVisibility(permission.granted ? View.GONE : View.VISIBLE);
                            if (permission.granted) {
                                if (preferences.optSms().getLastTipTime() <= 0) {
                                    csCloudState.setYetStateTips(CloudStateView.PositionCode.TOP, "短彩信");
                                    csCloudState.setYetStateTips(CloudStateView.PositionCode.BOTTOM, "未备份");
                                }
                                showPermissionsTips(true);
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                Util.toast(getApplicationContext(), getResources().getString(R.string.mcloud_sdk_sms_sms_restore_permission));
                                showPermissionsTips(false);
                            } else {
                                Util.toast(getApplicationContext(), getResources().getString(R.string.mcloud_sdk_sms_sms_restore_permission));
                                showPermissionsTips(false);
                            }
                        }
                    });
            return false;
        } else {
            return true;
        }
    }

    private void initSms() {
        // Shows the permission bar according to the current grant before any request callback
        // arrives.
        llPermissionTips.setVisibility(PermissionCompat.hasSelfPermissions(this, SmsHelper.PERMISSIONS) ? View.GONE : View.VISIBLE);
        // A stored time above zero shows the backed-up label with that date; otherwise the screen
        // shows the SMS/MMS and not-backed-up labels.
        if (preferences.optSms().getLastTipTime() > 0) {
            csCloudState.setYetStateTips(CloudStateView.PositionCode.TOP, "已备份");
            csCloudState.setYetStateTips(CloudStateView.PositionCode.BOTTOM, Util.formatDateOnly(preferences.optSms().getLastTipTime()));
        } else {
            csCloudState.setYetStateTips(CloudStateView.PositionCode.TOP, "短彩信");
            csCloudState.setYetStateTips(CloudStateView.PositionCode.BOTTOM, "未备份");
        }

        // When the screen opens during a running task, it picks up that task's state: state 4
        // shows the waiting-for-network text instead of a percentage, and otherwise a progress of
        // 35, for example, shows "35%" with the task's state text.
        if (TaskProgress.getInstance().isBusy()) {
            //doing
            if (TaskProgress.getInstance().getState() == 4) {
                csCloudState.setNoNetStateTips("等待网络...");
            } else {
                csCloudState.setDoingTips(CloudStateView.PositionCode.PROGRESS, TaskProgress.getInstance().getProgress() + "%");
                csCloudState.setDoingTips(CloudStateView.PositionCode.BOTTOM, TaskProgress.getInstance().getStateText());
            }
        }

        backupCallback = new SmsOperationCallback<BackupModel>() {
            @Override
            public void onProgress(@NonNull BackupModel res) {
                // Progress is drawn only while the network status is 2 or above, so the waiting
                // message set by onPending is not overwritten while offline.
                if (NetCompat.getStatus() >= 2) {
                    csCloudState.setDoingTips(CloudStateView.PositionCode.PROGRESS, res.getProgress() + "%");
                    csCloudState.setDoingTips(CloudStateView.PositionCode.BOTTOM, "正在备份");
                }
            }

            @Override
            public void onStarted() {
                buttonBackup.setEnabled(false);
                buttonRestore.setEnabled(false);
                // 0x7A7396FE is the enabled color 0xFF7396FE with its alpha lowered to 0x7A, about
                // 48 percent.
                buttonBackup.setTextColor(0x7A7396FE);
                buttonRestore.setTextColor(0x7A7396FE);
                csCloudState.setDoingTips(CloudStateView.PositionCode.PROGRESS, "0%");
                csCloudState.setDoingTips(CloudStateView.PositionCode.BOTTOM, "正在备份");
            }

            @Override
            public void onPending() {
                csCloudState.setNoNetStateTips("等待网络...");
            }

            @Override
            public void onError(McsError err) {
                // Falls back to the last-backup or not-backed-up labels and re-enables both
                // buttons, so a failed task leaves the screen idle.
                if (preferences.optSms().getLastTipTime() > 0) {
                    csCloudState.setYetStateTips(CloudStateView.PositionCode.TOP, "已备份");
                    csCloudState.setYetStateTips(CloudStateView.PositionCode.BOTTOM, Util.formatDateOnly(preferences.optSms().getLastTipTime()));
                } else {
                    csCloudState.setYetStateTips(CloudStateView.PositionCode.TOP, "短彩信");
                    csCloudState.setYetStateTips(CloudStateView.PositionCode.BOTTOM, "未备份");
                }
                setViewState(buttonBackup, true);
                setViewState(buttonRestore, true);
            }

            @Override
            public void onSuccess(@NonNull BackupModel res) {
                Util.toast(getApplicationContext(), res.getResult());
                // The current time is saved as the last backup time and then read back to format
                // the date shown under the backed-up label.
                long time = System.currentTimeMillis();
                preferences.optSms().putLastTips("已备份");
                preferences.optSms().putLastTipsTime(time);
                csCloudState.setDoingTips(CloudStateView.PositionCode.PROGRESS, "100%");
                csCloudState.setDoingTips(CloudStateView.PositionCode.BOTTOM, "正在备份");
                csCloudState.setYetStateTips(CloudStateView.PositionCode.TOP, "已备份");
                csCloudState.setYetStateTips(CloudStateView.PositionCode.BOTTOM, Util.formatDateOnly(preferences.optSms().getLastTipTime()));

                // Re-enables the buttons with the full-alpha color, undoing onStarted.
                buttonBackup.setEnabled(true);
                buttonRestore.setEnabled(true);
                buttonBackup.setTextColor(0xFF7396FE);
                buttonRestore.setTextColor(0xFF7396FE);
            }
        };

        restoreCallback = new SmsOperationCallback<RestoreModel>() {
            @Override
            public void onProgress(@NonNull RestoreModel response) {
                if (NetCompat.getStatus() >= 2) {
                    csCloudState.setDoingTips(CloudStateView.PositionCode.PROGRESS, response.getProgress() + "%");
                    csCloudState.setDoingTips(CloudStateView.PositionCode.BOTTOM, "正在恢复");
                }
            }

            @Override
            public void onStarted() {
                // For these TextViews, setViewState makes the same color and enabled change that
                // the backup callback's onStarted makes directly.
                setViewState(buttonBackup, false);
                setViewState(buttonRestore, false);
                csCloudState.setDoingTips(CloudStateView.PositionCode.PROGRESS, "0%");
                csCloudState.setDoingTips(CloudStateView.PositionCode.BOTTOM, "正在恢复");
            }

            @Override
            public void onPending() {
                csCloudState.setNoNetStateTips("等待网络...");
            }

            @Override
            public void onError(McsError err) {
                // A restore failure reuses the backup error handling, which restores the idle
                // labels and re-enables both buttons.
                backupCallback.onError(err);
            }

            @Override
            public void onSuccess(@NonNull RestoreModel response) {
                Util.toast(getApplicationContext(), response.getResult());
                csCloudState.setDoingTips(CloudStateView.PositionCode.PROGRESS, "100%");
                csCloudState.setDoingTips(CloudStateView.PositionCode.BOTTOM, "正在恢复");

                // A restore does not change the stored backup time, so the labels return to
                // whatever backup state was recorded before.
                if (preferences.optSms().getLastTipTime() > 0) {
                    csCloudState.setYetStateTips(CloudStateView.PositionCode.TOP, "已备份");
                    csCloudState.setYetStateTips(CloudStateView.PositionCode.BOTTOM, Util.formatDateOnly(preferences.optSms().getLastTipTime()));
                } else {
                    csCloudState.setYetStateTips(CloudStateView.PositionCode.TOP, "短彩信");
                    csCloudState.setYetStateTips(CloudStateView.PositionCode.BOTTOM, "未备份");
                }

                SmsHelper.notifyRestored(mActivity);
                setViewState(buttonBackup, true);
                setViewState(buttonRestore, true);
            }
        };

        // Without the matching removal in onDestroy, the singleton would keep these callbacks and
        // the views they touch.
        TaskProgress.getInstance().addBackupListener(backupCallback);
        TaskProgress.getInstance().addRestoreListener(restoreCallback);
    }

    @Override
    public void restoreSuccess() {
    }

    @Override
    public void onNetChange(int netStatus) {
        Logger.d("jdoe netstate: " + netStatus);
        // Does nothing while the activity is finishing. A status below 2 pauses all tasks and any
        // higher status resumes them all, and this runs on every change, not only on transitions.
        if (!isFinishing()) {
            if (netStatus < 2) {
                McsTaskController.pauseAll(getApplicationContext());
            } else {
                McsTaskController.resumeAll(getApplicationContext());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1101: restore request, 1002: back from the permission screen
        if (requestCode == 1101) {
            // A non-OK result shows the restore_defaultapp message instead of restoring.
            if (resultCode == Activity.RESULT_OK) {
                mPresenter.restoreAll();
            } else {
                Util.toast(getApplicationContext(), getResources().getString(R.string.mcloud_sdk_sms_sms_restore_defaultapp));
            }
        } else if (requestCode == 1002) {
            handlePermissionState(this);
        }
    }

    /**
     * Re-checks permissions after the permission screen returns and applies the same changes as
     * the request callback: a grant hides the bar and enables the controls, and otherwise the bar
     * is shown and the controls are disabled.
     */
    protected void handlePermissionState(Activity activity) {
        if (PermissionCompat.hasSelfPermissions(activity, SmsHelper.PERMISSIONS)) {
            llPermissionTips.setVisibility(View.GONE);
            if (preferences.optSms().getLastTipTime() <= 0) {
                csCloudState.setYetStateTips(CloudStateView.PositionCode.TOP, "短彩信");
                csCloudState.setYetStateTips(CloudStateView.PositionCode.BOTTOM, "未备份");
            }
            showPermissionsTips(true);
        } else {
            llPermissionTips.setVisibility(View.VISIBLE);
            showPermissionsTips(false);
        }
    }

    @Override
    public void finish() {
        // Because the contact name cache is cleared in finish, this runs only when finish is
        // called, not when the system destroys the activity without calling it.
        ContactNameMapper.clear();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Removes exactly the listener and callbacks added in init, so the singletons no longer
        // reach this activity.
        NetBus.getInstance().removeListener(this);
        TaskProgress.getInstance().removeBackupListener(backupCallback);
        TaskProgress.getInstance().removeRestoreListener(restoreCallback);
        super.onDestroy();
    }

    /**
     * Enables or disables the restore row and both buttons together; true is passed when
     * permissions are granted.
     */
    private void showPermissionsTips(boolean ok) {
        setViewState(rlRestore, ok);
        setViewState(buttonBackup, ok);
        setViewState(buttonRestore, ok);
    }

    /**
     * TextViews switch color between 0xFF7396FE and its 0x7A-alpha form, other views fade to 0.62
     * alpha, and both kinds of view get their enabled flag set to ok.
     */
    private void setViewState(View view, Boolean ok) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ok ? 0xFF7396FE : 0x7A7396FE);
        } else {
            view.setAlpha(ok ? 1.0f : 0.62f);
        }
        view.setEnabled(ok);

    }
}
