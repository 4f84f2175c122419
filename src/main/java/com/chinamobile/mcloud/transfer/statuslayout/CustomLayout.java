package com.chinamobile.mcloud.transfer.statuslayout;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.ViewStub;

/**
 * A status layout given by its resource, inflated only when first shown.
 */
public class CustomLayout {

    private final ViewStub viewStub;

    public CustomLayout(Context context, @LayoutRes int layoutId) {
        viewStub = new ViewStub(context);
        viewStub.setLayoutResource(layoutId);
    }

    public ViewStub getViewStub() {
        return viewStub;
    }
}
