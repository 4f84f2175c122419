/*
 * Drives OnlineServiveActivity through Robolectric and checks its list of chat rows. The helper
 * ask types a question into the input field, clicks send and then waits for two new rows: the
 * question and the reply. Replies arrive through the main looper, so waitForRows idles it while
 * polling. The test checks the opening greeting, the question and answer rows, the trailing id
 * row, and the busy reply and toast that a blank question gets.
 */
package com.melrolix.gxmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.melrolix.gxmobile.entity.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Online customer service: questions go to the service (1601), which answers from its FAQ. */
@RunWith(RobolectricTestRunner.class)
public class OnlineServiveActivityTest {

    /**
     * Reads the adapter's final row, which is the row appended most recently.
     */
    private static ChatMessage last(ListView list) {
        return (ChatMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
    }

    /**
     * Polls every 10 ms until the adapter holds at least rows items or 10 seconds pass, idling the
     * main looper so posted callbacks can add rows. It returns quietly on timeout, so the
     * assertions that follow are what fail.
     */
    private static void waitForRows(ListView list, int rows) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() < rows && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns the row count from before the send, so the question sits at index before and the
     * reply at before + 1. For example, with only the greeting present (1 row), it waits for 3
     * rows.
     */
    private static int ask(OnlineServiveActivity activity, ListView list, String question) throws InterruptedException {
        int before = list.getAdapter().getCount();
        ((EditText) activity.findViewById(R.id.btn_answer)).setText(question);
        activity.findViewById(R.id.btn_sendMassage).performClick();
        waitForRows(list, before + 2);
        return before;
    }

    @Test
    public void aQuestionGetsItsAnswerAndAnEmptyOneIsRefused() throws Exception {
        OnlineServiveActivity activity = Robolectric.buildActivity(OnlineServiveActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_list);
        waitForRows(list, 1);   // the greeting of the opened session
        assertTrue(((ChatMessage) list.getAdapter().getItem(0)).text.startsWith("您好"));

        int before = ask(activity, list, "流量包怎么办");
        ChatMessage question = (ChatMessage) list.getAdapter().getItem(before);
        assertTrue(question.isQuestion);
        ChatMessage answer = (ChatMessage) list.getAdapter().getItem(before + 1);
        assertEquals("流量包怎么办理\n在“办理”-“流量包”中选择合适的流量包，点击办理即可，当月生效。", answer.text);
        assertEquals("2", last(list).text);   // the answer id, the row with the solved/unsolved links

        // ask still waits up to 10 seconds for two new rows. The assertions only need the last row
        // to be the busy reply and the toast to carry that same text with a trailing exclamation
        // mark.
        ask(activity, list, "  ");
        assertEquals("系统有点忙，等会再来试试吧！", last(list).text);
        assertEquals("系统有点忙，等会再来试试吧！!", ShadowToast.getTextOfLatestToast());
    }
}
