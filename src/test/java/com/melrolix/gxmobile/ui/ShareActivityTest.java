/*
 * Drives ShareActivity under Robolectric with native graphics, so the QR image it draws holds real
 * pixels to decode. The first test reads the QR code back with ZXing, then picks a channel.
 * Platform.share logs its parameters under tag "ShareSDK" and then reports an error on a worker
 * thread, so the test waits for the failure toast before it reads the log line. The second test
 * gives no share message and expects a refusal before anything is logged. The captured log is
 * shared between tests, so it is cleared before each one.
 */
package com.melrolix.gxmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The share screen: the page's link as a QR code, the edited text to the chosen channel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {
    /**
     * The same link goes in as the share URL and is expected back twice: as the QR payload and as
     * the titleUrl parameter.
     */
    private static final String LINK = "http://portal.example/zt-portal/zt/page/o_flow10";

    @Before
    public void clearLog() {
        // Without clearing, get(0) and isEmpty() below could see a line logged by an earlier test.
        ShadowLog.clear();
    }

    @Test
    public void sharesTheQrCodeOfTheLinkAndTheEditedTextToTheChosenChannel() throws Exception {
        // The fields sit under a "response" object; the test expects the activity to encode
        // shareUrl into the QR code.
        String shareMsg = "{\"response\":{\"shareTitle\":\"流量特惠\",\"shareUrl\":\"" + LINK + "\","
                + "\"shareContent\":\"10元1G流量包\",\"tishicontent\":\"分享给好友\"}}";
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("shareMsg", shareMsg)).setup().get();

        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_share)).getDrawable()).getBitmap();
        // getPixels fills one int per pixel, row by row with a stride of the bitmap width, which
        // is the layout RGBLuminanceSource takes.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // decode throws if it finds no code, so a blank or unreadable image fails the test instead
        // of yielding a wrong string.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals(LINK, decoded);
        // The remaining-count label is checked for the initial content, before the text box is
        // overwritten.
        assertEquals("还可以输入142个字", ((TextView) activity.findViewById(R.id.tv_textcount_remain)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_share_content)).setText("我刚办了10元1G流量包");
        GridView channels = (GridView) activity.findViewById(R.id.share_gridview);
        channels.performItemClick(null, 3, 0); // QQ
        String failed = RuntimeEnvironment.getApplication().getString(R.string.share_failed);
        // onError arrives on a worker thread, and its toast only shows once the main looper runs,
        // so a single idle is not enough.
        waitForToast(failed);

        // Platform.share writes this line before it starts the error thread, so the line exists
        // once the toast has been seen. The parameters print as a HashMap, so each one appears as
        // key=value.
        String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        assertTrue(shared, shared.startsWith("QQ share "));
        assertTrue(shared, shared.contains("text=我刚办了10元1G流量包"));
        assertTrue(shared, shared.contains("titleUrl=" + LINK));
        assertTrue(shared, shared.contains("imagePath=" + com.melrolix.gxmobile.config.ScreenShotConfig.screenShotPath));
    }

    @Test
    public void aShareWithNoContentIsRefused() {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("url", LINK)).setup().get();
        ((GridView) activity.findViewById(R.id.share_gridview)).performItemClick(null, 3, 0);
        // Runs posted main-thread work so that a toast shown through the looper can be read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("分享内容获取失败，请您稍后重试", ShadowToast.getTextOfLatestToast());
        // An empty log means Platform.share was never reached: the share was refused before any
        // channel was called.
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").isEmpty());
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Polls every 10 ms for up to 10 s, idling the main looper each round; the final assert
        // reports the latest toast text if the wait ran out.
        long end = System.currentTimeMillis() + 10000;
        while (!text.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
