package com.chinamobile.mcloud.transfer;

/**
 * The download tab of the transfer list.
 */
public class DownloadFragment extends TransferBaseFragment {

    public static DownloadFragment newInstance() {
        return new DownloadFragment();
    }

    @Override
    public int getTransferType() {
        return 1;
    }
}
