/*
 * Starts the pay SDK's PayTaskThread on a plain activity, with a PaySession order and a listener,
 * then sends it message 0 to begin a payment. With a network, a ConfirmPayDialog lists the order
 * and four channels, and pressing pay ends with one result string and the activity finishing. With
 * no active network, the result comes without any dialog. waitFor pumps the main looper while
 * polling for the listener's result. PaySession is one shared instance, so setUp writes every
 * order field afresh each time.
 */
package com.zentezo.paygateway.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentezo.paygateway.PayListener;
import com.zentezo.paygateway.session.PaySession;
import com.zentezo.paygateway.ui.ConfirmPayDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The SDK's pay task started as README.md shows: the caller hands in a listener and an order. */
@RunWith(RobolectricTestRunner.class)
public class PayTaskThreadTest {
    private Activity activity;
    /**
     * Collects each onPayFinish result; both tests wait for it to become non-empty.
     */
    private final List<String> results = new ArrayList<String>();
    private PayTaskThread task;

    @Before
    public void startPayTask() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The seller id is reset to "" each time because showing the dialog writes a channel into
        // it (see the first test).
        PaySession order = PaySession.getInstance();
        order.setTradeNo("13877100001");
        order.setOutTradeNo("GX2018060100001");
        order.setToken("1");
        order.setMobile("话费充值 13877100001");
        order.setBody("5000");
        order.setSellerId("");

        PayResultHandler resultHandler = new PayResultHandler();
        resultHandler.setActivity(activity);
        resultHandler.setPayListener(new PayListener() {
            public void onPayFinish(String result) {
                results.add(result);
            }
        });
        // The thread is started before its handler is used, and quit after each test so that no
        // task thread carries over into the next one.
        task = new PayTaskThread("pay");
        task.start();
        task.setActivity(activity);
        task.setResultHandler(resultHandler);
    }

    @After
    public void quit() {
        task.quit();
    }

    @Test
    public void payShowsChannelDialogThenReportsNotPaid() throws Exception {
        // Message 0 starts the pay flow on the task thread.
        task.getHandler().sendEmptyMessage(0);
        ConfirmPayDialog dialog = waitFor(new Callable<ConfirmPayDialog>() {
            public ConfirmPayDialog call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                // Only a showing ConfirmPayDialog ends the wait; any other dialog, or one already
                // dismissed, keeps the loop going.
                return latest instanceof ConfirmPayDialog && latest.isShowing() ? (ConfirmPayDialog) latest : null;
            }
        });
        assertTrue(texts(dialog.contentLayout).contains("话费充值 13877100001"));
        // The amount (5000 fen) is shown through a format string that is blanked in the code, so its text is empty.
        assertEquals(4, dialog.channelAdapter.getCount());
        // Opening the dialog already selects ALIPAY and writes it into the session as the seller
        // id.
        assertEquals("ALIPAY", PaySession.getInstance().getSellerId());

        dialog.payButton.performClick();
        waitFor(new Callable<Object>() {
            public Object call() {
                return results.isEmpty() ? null : results;
            }
        });
        // No pay code and no pay info: order number, user, time and channel only. The SDK cannot
        // build its pinned TLS client (the protocol name is blanked), so the begin-pay fails.
        assertEquals(1, results.size());
        // The result starts with the out-trade number "GX2018060100001", directly followed by the
        // trade number "13877100001", then digits and finally the channel name.
        assertTrue(results.get(0), results.get(0).matches("GX201806010000113877100001\\d+ALIPAY"));
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNetworkNoDialogAndTheListenerHears() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info means the device is offline, so the pay flow is expected to end
        // before any dialog appears.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        task.getHandler().sendEmptyMessage(0);
        waitFor(new Callable<Object>() {
            public Object call() {
                return results.isEmpty() ? null : results;
            }
        });
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmPayDialog);
        // The same prefix, but ending in digits only: no channel was picked.
        assertTrue(results.get(0), results.get(0).matches("GX201806010000113877100001\\d+"));
        assertTrue(activity.isFinishing());
    }

    private static <T> T waitFor(Callable<T> condition) throws Exception {
        // Polls every 10 ms for up to 10 s, idling the main looper first so posted work runs; the
        // first non-null value is returned, and a timeout fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static List<String> texts(View view) {
        // Collects texts depth-first, parent before children, so text in nested rows of the
        // dialog's content is found too.
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
