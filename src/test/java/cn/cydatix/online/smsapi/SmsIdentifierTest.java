/*
 * Robolectric tests that drive SmsIdentifier against SmsApiServer, which is started before each
 * test. Each asynchronous answer arrives through an IdentifyCallback, which writes either the
 * result or the FAILED marker into an AtomicReference. await polls that reference while running
 * the main looper, then requires a result object.
 */
package cn.cydatix.online.smsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.smsapi.SmsApiServer;

/** SmsIdentifier against the SDK server's stand-in; answers arrive through the callback. */
@RunWith(RobolectricTestRunner.class)
public class SmsIdentifierTest {
    /**
     * Marks a requestFail answer. It is kept distinct from null so that a failed request is told
     * apart from one that has not answered yet.
     */
    private static final Object FAILED = new Object();
    private Context context;

    @Before
    public void setUp() throws Exception {
        SmsApiServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    private static IdentifyCallback<SmsIdentifyResult> into(final AtomicReference<Object> answer) {
        return new IdentifyCallback<SmsIdentifyResult>() {
            public void requestSuccess(SmsIdentifyResult result) {
                answer.set(result);
            }

            public void requestFail() {
                answer.set(FAILED);
            }
        };
    }

    private static SmsIdentifyResult await(AtomicReference<Object> answer) throws InterruptedException {
        // Polls up to 1000 rounds of 10 ms, about 10 seconds. Idling the main looper each round
        // runs callbacks posted to the main thread, which would otherwise never fire in the test.
        for (int i = 0; i < 1000 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A FAILED marker or a timeout both fail here, and the message shows the value that was
        // received.
        assertTrue("no success callback: " + answer.get(), answer.get() instanceof SmsIdentifyResult);
        return (SmsIdentifyResult) answer.get();
    }

    @Test
    public void fuseCheckAnswersThroughCallback() throws Exception {
        SmsUtil.Message message = new SmsUtil.Message(1, 1, "恭喜您中奖了，领奖请先交手续费", null, "10690000", 1, 0, "0");
        AtomicReference<Object> answer = new AtomicReference<>();
        SmsIdentifier.getInstance().identifySmsByFuse(context, message, into(answer));
        SmsIdentifyResult result = await(answer);
        assertEquals(1, result.getResult());
        assertEquals(2, result.getType());
    }

    @Test
    public void humanCheckRoundTripFindsStoredQuery() throws Exception {
        AtomicReference<Object> filed = new AtomicReference<>();
        // Human checking takes two calls for the same number: the submit answers with result 2,
        // and a later fetch for that number returns result 1 with type 3.
        SmsIdentifier.getInstance().identifySmsByHuman(context, "17012345678", "您的积分即将过期，请登录 http://jf.example 兑换", into(filed));
        assertEquals(2, await(filed).getResult());

        AtomicReference<Object> reviewed = new AtomicReference<>();
        SmsIdentifier.getInstance().fetchHumanResult(context, "17012345678", into(reviewed));
        SmsIdentifyResult result = await(reviewed);
        assertEquals(1, result.getResult());
        assertEquals(3, result.getType());
    }
}
