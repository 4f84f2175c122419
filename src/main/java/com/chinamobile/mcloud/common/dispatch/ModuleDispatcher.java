/*
 * Lazily creates and caches one implementation object per module interface, so each request method
 * returns the same instance on every call after the first. The methods are static and synchronized
 * on the class, so two threads asking at once never build two instances.
 */
package com.chinamobile.mcloud.common.dispatch;

import com.chinamobile.mcloud.common.dispatch.module.ModuleAlbumInterface;
import com.chinamobile.mcloud.common.dispatch.module.ModuleContactInterface;
import com.chinamobile.mcloud.common.dispatch.module.ModuleLauncherInterface;
import com.chinamobile.mcloud.common.dispatch.module.ModuleSMSInterface;
import com.chinamobile.mcloud.common.dispatch.module.ModuleTransferInterface;
import com.chinamobile.mcloud.contact.ModuleContactInterfaceImpl;
import com.chinamobile.mcloud.sdk.album.ModuleAlbumInterfaceImpl;
import com.chinamobile.mcloud.sdk.launcher.ModuleLauncherInterfaceImpl;
import com.chinamobile.mcloud.sms.ModuleSMSInterfaceImpl;
import com.chinamobile.mcloud.transfer.ModuleTransferInterfaceImpl;

/**
 * Hands each module's entry points to the other modules, so they call one another only through
 * the Module*Interface types.
 */
public class ModuleDispatcher {

    /**
     * Each stays null until its request method first runs, then keeps that instance; nothing here
     * resets it.
     */
    private static ModuleLauncherInterface launcher;
    private static ModuleAlbumInterface album;
    private static ModuleSMSInterface sms;
    private static ModuleTransferInterface transfer;
    private static ModuleContactInterface contact;

    /**
     * The null check and the creation happen under the same class lock, so the test cannot race
     * with another caller's assignment.
     */
    public static synchronized ModuleLauncherInterface requestModuleLauncher() {
        if (launcher == null) {
            launcher = new ModuleLauncherInterfaceImpl();
        }
        return launcher;
    }

    public static synchronized ModuleAlbumInterface requestModuleAlbum() {
        if (album == null) {
            album = new ModuleAlbumInterfaceImpl();
        }
        return album;
    }

    public static synchronized ModuleSMSInterface requestModuleSMS() {
        if (sms == null) {
            sms = new ModuleSMSInterfaceImpl();
        }
        return sms;
    }

    /**
     * Returns the transfer module's implementation; contact entry points come only from
     * requestModuleContact.
     */
    public static synchronized ModuleTransferInterface requestTransferContact() {
        if (transfer == null) {
            transfer = new ModuleTransferInterfaceImpl();
        }
        return transfer;
    }

    public static synchronized ModuleContactInterface requestModuleContact() {
        if (contact == null) {
            contact = new ModuleContactInterfaceImpl();
        }
        return contact;
    }
}
