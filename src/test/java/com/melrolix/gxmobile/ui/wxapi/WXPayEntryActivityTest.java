/*
 * Checks that WXPayEntryActivity, given a WeChat PayResp, loads the shop's result page in its web
 * view. The callback URL, the order number and the mini-program flag are static fields on App,
 * which the test sets before building the activity. errCode -2 is the WeChat SDK's user-cancel
 * code. The expected URL is the callback URL followed by "?resultMsg=-2&orderNo=20261216001".
 */
package com.melrolix.gxmobile.ui.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.melrolix.gxmobile.ui.R;
import com.melrolix.gxmobile.utils.App;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The WeChat pay callback page: the pay's answer goes to the shop's result page. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void payResponseOpensTheResultPageWithItsCode() {
        App.WXpayCallBackUrl = "http://portal.example/shop/payResult";
        App.WXpayOrderno = "20261216001";
        App.isMiniWxPay = false;
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        activity.onResp(cancelled);
        // Idles so that a page load posted to the main thread has run before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = activity.findViewById(R.id.infoview);
        assertEquals("http://portal.example/shop/payResult?resultMsg=-2&orderNo=20261216001",
                shadowOf(page).getLastLoadedUrl());
    }
}
