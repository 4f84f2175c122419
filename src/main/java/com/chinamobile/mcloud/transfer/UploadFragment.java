package com.chinamobile.mcloud.transfer;

/**
 * The upload tab of the transfer list.
 */
public class UploadFragment extends TransferBaseFragment {

    public static UploadFragment newInstance() {
        return new UploadFragment();
    }

    @Override
    public int getTransferType() {
        return 2;
    }
}
