/*
 * Starts a contact sync when the launcher asks for the address book backup, and shows a toast when
 * it starts and another when the sync ends or fails. It registers with the sync helper, adds a
 * listener to ContactEventDispatcher and then starts the sync. Because of that order, the listener
 * is in place before any event can arrive.
 */
package com.chinamobile.mcloud.contact;

import android.content.Context;

import com.chinamobile.mcloud.common.dispatch.module.ModuleContactInterface;
import com.chinamobile.mcloud.common.util.ToastUtil;
import com.chinamobile.mcloud.contact.model.SyncEvent;
import com.chinamobile.mcloud.contact.module.api.event.ContactEventDispatcher;
import com.chinamobile.mcloud.contact.module.sync.ContactSyncHelper;
import com.chinamobile.icloud.im.sync.platform.ContactSyncManager;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.tep.utils.Logger;

/**
 * The contact module's entry: the address book backup of the launcher runs a contact sync of the
 * signed-in account, and says so in a toast, as it does when the sync ends or fails.
 */
public class ModuleContactInterfaceImpl implements ModuleContactInterface {

    private static final String TAG = "ModuleContactInterfaceImpl";

    @Override
    public void startContactBackupActivity(final Context context) {
        Logger.i(TAG, "startContactBackupActivity");
        ContactSyncHelper.register(context);
        // Each call adds a new listener. It removes itself on its first summary or error, so it
        // shows one toast. It ignores progress and text errors.
        ContactEventDispatcher.getInstance().addListener(new ContactEventDispatcher.Listener() {
            @Override
            public void onSync(SyncEvent event) {
                ContactEventDispatcher.getInstance().removeListener(this);
                ToastUtil.showDefaultToast(context, "通讯录备份完成");
            }

            @Override
            public void onProgress(SyncEvent event) {
            }

            @Override
            public void onError(McsError error) {
                ContactEventDispatcher.getInstance().removeListener(this);
                // contactSyncNeedVip gets its own message saying the backup needs membership;
                // every other error gets the general failure text.
                ToastUtil.showDefaultToast(context, error == McsError.contactSyncNeedVip ? "通讯录备份需要会员" : "通讯录备份失败");
            }

            @Override
            public void onErrorMessage(String message) {
            }
        });
        ToastUtil.showDefaultToast(context, "正在备份通讯录");
        ContactSyncHelper.getInstance().startSync(context, ContactSyncManager.SyncAction.CONTACT_SYNC2);
    }
}
