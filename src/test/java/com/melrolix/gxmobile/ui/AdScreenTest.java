/*
 * Covers the two splash ad screens. The shake test logs in through the API client, opens the shake
 * screen with an activity id, waits until it starts the ad screen, then checks the background
 * image, the skip countdown and the link click. The exit test stores an ad row directly and sets a
 * countdown preference, and the last test checks that tapping the ad area with no stored ad starts
 * nothing. Both helpers idle the main looper while polling so network callbacks and timers run.
 */
package com.melrolix.gxmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melrolix.gxmobile.dao.PushAdDao;
import com.melrolix.gxmobile.entity.ProductInfo;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.utils.App;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash ads: the shake activity's ad (fetched first, then shown) and the stored push ad. */
@RunWith(RobolectricTestRunner.class)
public class AdScreenTest {

    @Test
    public void theShakeAdIsFetchedThenCountsDownAndOpensItsLink() throws Exception {
        App.clearCookies();
        // Cookies are cleared and then this login runs, so the shake request is sent with this
        // account's session.
        login("15077300003", "773003");
        ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class,
                new Intent().putExtra("url", "yaoyiyao01")).setup().get();
        Intent adIntent = waitForStart(shake, ShakeADActivity.class);

        ShakeADActivity ad = Robolectric.buildActivity(ShakeADActivity.class, adIntent).setup().get();
        assertNotNull(ad.findViewById(R.id.ly_ad).getBackground()); // the downloaded picture
        TextView skip = (TextView) ad.findViewById(R.id.tv_go);
        // With a 3 s countdown the label shows whole seconds left, rounded down, so it reads 2
        // right after setup and 1 after one second of looper time.
        assertEquals("2 跳过", skip.getText().toString()); // 3 s: whole seconds left, rounded down
        // idleFor advances the main looper's clock and runs whatever falls due in that span, so
        // the countdown ticks without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1 跳过", skip.getText().toString());

        ad.findViewById(R.id.bt_link).performClick();
        Intent link = shadowOf(ad).getNextStartedActivity();
        assertEquals(InfoViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://portal.example/zt-portal/zt/page/o_flow10", link.getStringExtra("url"));
        assertEquals("shake_ad_1", link.getStringExtra("id"));
        // Opening the link also finishes the ad screen.
        assertTrue(ad.isFinishing());
    }

    @Test
    public void theExitAdClosesItselfWhenTheCountdownEnds() {
        ProductInfo info = new ProductInfo();
        info.setProductId("exit_1");
        info.setProductTitle("1");
        info.setProductPrice("http://portal.example/zt-portal/images/ad_exit.png");
        // The two time fields bracket the present, one minute before and one hour after, as
        // epoch-millisecond strings.
        info.setProductStock(String.valueOf(System.currentTimeMillis() - 60000));
        info.setProductImage(String.valueOf(System.currentTimeMillis() + 3600000));
        info.setProductUrl("http://portal.example/zt-portal/zt/page/o_flow10");
        info.setProductBrand("1");
        info.setProductCategory("3");
        PushAdDao.getInstance().insertAd(info);
        // A countdown of 2 first shows 1, the same rounding down as the shake ad, and the screen
        // finishes once 2 s of looper time pass.
        App.getPrefs().putString("countdown", "2");

        ADActivity ad = Robolectric.buildActivity(ADActivity.class).setup().get();
        // For this type 1 ad the link button is hidden and only skip is offered.
        assertEquals(View.GONE, ad.findViewById(R.id.bt_link).getVisibility()); // type 1: skip only
        assertEquals("1 跳过", ((TextView) ad.findViewById(R.id.tv_go)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ad.isFinishing());
        // Closing by countdown starts no other screen.
        assertNull(shadowOf(ad).getNextStartedActivity());
    }

    @Test
    public void aTapOnTheAdAreaWithNoStoredAdOpensNothing() {
        // Clearing all ads first means no row left by another test can make the tap open
        // something.
        PushAdDao.getInstance().deleteAllAds();
        ADActivity ad = Robolectric.buildActivity(ADActivity.class).setup().get();
        ad.findViewById(R.id.ly_ad).performClick();
        assertNull(shadowOf(ad).getNextStartedActivity());
    }

    /**
     * Polls for up to 20 s, idling the main looper each turn and draining started intents; intents
     * for other screens are dropped, and a timeout throws an AssertionError naming the expected
     * screen.
     */
    private static Intent waitForStart(Activity from, Class<?> screen) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    private static void login(String mobile, String password) throws InterruptedException {
        // A one-element array lets the anonymous callback set a flag that the enclosing method
        // reads; success and failure both set it, so either outcome ends the wait.
        final boolean[] done = new boolean[1];
        new ApiClient(App.getInstance(), "http://portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {
            @Override
            public void onSuccess(String body) {
                done[0] = true;
            }

            @Override
            public void onFailure(String message) {
                done[0] = true;
            }
        }).sendRequest(new SignedRequest("1201", "{\"mobile\":\"" + mobile + "\",\"password\":\"" + password + "\"}"),
                App.getInstance());
        while (!done[0]) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
