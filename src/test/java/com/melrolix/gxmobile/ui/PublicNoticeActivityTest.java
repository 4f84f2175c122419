/*
 * Runs the message centre end to end. First it logs in, starts NoticeService once and polls until
 * PushMessageDao holds three messages for the user. It then walks PublicNoticeActivity's group
 * list, NoticeListActivity for one group and NoticeDetailActivity with its link, building each
 * screen from the intent the previous screen started. It ends by deleting one message and one
 * group through their confirm dialogs.
 */
package com.melrolix.gxmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolix.gxmobile.dao.PushMessageDao;
import com.melrolix.gxmobile.download.UserSession;
import com.melrolix.gxmobile.entity.OrderInfo;
import com.melrolix.gxmobile.service.NoticeService;
import com.melrolix.gxmobile.utils.App;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The message centre: messages the notice service receives, by group, listed, opened, deleted. */
@RunWith(RobolectricTestRunner.class)
public class PublicNoticeActivityTest {

    /**
     * Collects each group row's order remark, which holds the message type, in adapter order. This
     * lets the groups be compared as a single string.
     */
    private static List<String> groups(ListView list) {
        List<String> types = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            types.add(((OrderInfo) list.getAdapter().getItem(i)).getOrderRemark());
        }
        return types;
    }

    /**
     * Confirms whichever dialog was shown last. Each delete below opens a confirm dialog on long
     * click, so this must run right after that click.
     */
    private static void okInDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button).performClick();
    }

    @Test
    public void receivedMessagesAreGroupedListedOpenedAndDeleted() throws Exception {
        // Nulling the static instance field and clearing the cookies makes the login below start
        // with no prior session.
        Field instance = UserSession.class.getDeclaredField("instance");   // made again for this test's app
        instance.setAccessible(true);
        instance.set(null, null);
        App.clearCookies();
        LoginActivityTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13877100001", "771001");

        // Starts the service with a single command. Messages are stored asynchronously, so the
        // loop polls and idles the main looper until three exist or 10 seconds pass.
        Robolectric.buildService(NoticeService.class).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 10000;
        while (PushMessageDao.getInstance().getMessagesByUser("13877100001").size() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        PublicNoticeActivity centre = Robolectric.buildActivity(PublicNoticeActivity.class).setup().get();
        ListView groupList = centre.findViewById(R.id.lv_public_ad);
        assertEquals("[活动, 公告, 账户]", groups(groupList).toString());   // one row per type
        // Inflates the first group's row to read its unread badge. That group holds a single
        // unread message.
        TextView unread = groupList.getAdapter().getView(0, null, groupList).findViewById(R.id.tv_msg_count);
        assertEquals("1", unread.getText().toString());

        // Opening a group starts the list screen with the type in the msgType extra and also marks
        // that type as read, so its unread count drops to zero.
        groupList.performItemClick(null, 0, 0);
        Intent listIntent = shadowOf(centre).getNextStartedActivity();
        assertEquals("活动", listIntent.getStringExtra("msgType"));
        assertEquals(0, PushMessageDao.getInstance().countUnreadByType("活动"));

        // The list screen is built from the intent the centre started, so it shows only that
        // group's one message.
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class, listIntent).setup().get();
        ListView messages = list.findViewById(R.id.listView);
        assertEquals(1, messages.getAdapter().getCount());
        View row = messages.getAdapter().getView(0, null, messages);
        assertEquals("流量狂欢节开始啦", ((TextView) row.findViewById(R.id.tv_msg_title)).getText().toString());
        // Clicking the row view starts the detail screen. That intent is taken from the list's
        // shadow and used to build the next activity.
        row.performClick();
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("流量狂欢节开始啦", ((TextView) detail.findViewById(R.id.tv_notice_title)).getText().toString());
        TextView link = detail.findViewById(R.id.tv_link);
        assertEquals(View.VISIBLE, link.getVisibility());
        // The link is visible for this message. Clicking it starts a page activity whose url extra
        // must match the message's link.
        link.performClick();
        assertEquals("http://portal.example/zt-portal/zt/page/flowfest",
                shadowOf(detail).getNextStartedActivity().getStringExtra("url"));

        // Long-clicking the row and confirming deletes the message, which empties this list's
        // adapter.
        row.performLongClick();
        okInDialog();
        assertEquals(0, messages.getAdapter().getCount());

        // Calls the group list's long-click listener directly for position 1 and confirms.
        // Afterward a single group remains, so both that group and the group emptied above are
        // gone from the list.
        groupList.getOnItemLongClickListener().onItemLongClick(groupList, null, 1, 1);
        okInDialog();
        assertEquals("[账户]", groups(groupList).toString());   // the user's own group stays
    }
}
