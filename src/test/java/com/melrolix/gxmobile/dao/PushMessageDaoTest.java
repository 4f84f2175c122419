/*
 * Exercises the push-message store through its singleton, using the order entity as the message
 * record, with each setter carrying one message field. The first test writes four messages and
 * checks per-user listing, lookup by id, per-type listing, unread counts, marking read and
 * deletion; the second checks the cap on unread counts. Messages addressed to user "0" show up in
 * a user's list, as the first count of three shows.
 */
package com.melrolix.gxmobile.dao;

import static org.junit.Assert.assertEquals;

import com.melrolix.gxmobile.entity.OrderInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push-message store behind the message centre screens. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageDaoTest {

    /**
     * Builds one message: the title goes in the pay-type field, then content, link and image URLs,
     * the type in remark and the target user in status, plus a date, a flag of "N" that the counts
     * treat as unread, and a group label derived from the type.
     */
    private static OrderInfo message(String title, String type, String user) {
        OrderInfo m = new OrderInfo();
        m.setOrderPayType(title);
        m.setOrderTime(title + " content");
        m.setOrderUser("http://portal.example/" + title);
        m.setOrderAmount("http://portal.example/" + title + ".png");
        m.setOrderRemark(type);
        m.setOrderStatus(user);
        m.setOrderAddress("2026-12-16");
        m.setOrderPhone("N");
        m.setOrderTitle(type + " group");
        return m;
    }

    @Test
    public void storedMessagesReadBackAsWritten() {
        PushMessageDao dao = PushMessageDao.getInstance();
        dao.insertMessage(message("bill", "1", "13800000001"));
        dao.insertMessage(message("offer", "2", "13800000001"));
        dao.insertMessage(message("notice", "1", "0"));
        dao.insertMessage(message("other", "1", "13900000002"));

        List<OrderInfo> mine = dao.getMessagesByUser("13800000001");
        // Three rows: the two addressed to this user plus the one addressed to "0"; the row for
        // another user is left out.
        assertEquals(3, mine.size());
        // Rows come back newest first, so the last matching insert, notice, is at index 0 and the
        // first, bill, is at index 2.
        OrderInfo newest = mine.get(0);
        assertEquals("notice", newest.getOrderPayType());
        assertEquals("notice content", newest.getOrderTime());
        assertEquals("http://portal.example/notice", newest.getOrderUser());
        assertEquals("http://portal.example/notice.png", newest.getOrderAmount());
        assertEquals("1", newest.getOrderRemark());
        assertEquals("0", newest.getOrderStatus());
        assertEquals("2026-12-16", newest.getOrderAddress());
        assertEquals("1 group", newest.getOrderTitle());

        OrderInfo byId = dao.getMessageById(mine.get(2).getOrderId());
        assertEquals("bill", byId.getOrderPayType());
        assertEquals("1", byId.getOrderRemark());

        List<OrderInfo> type1 = dao.getMessagesByType("1", "13800000001");
        // Type 1 for this user yields notice and bill, newest first, so bill comes second.
        assertEquals(2, type1.size());
        assertEquals("bill", type1.get(1).getOrderPayType());

        assertEquals(3, dao.countUnreadByUser("13800000001"));
        dao.markAllRead("1");
        // Marking type 1 read leaves only the type 2 offer unread for this user, and nothing
        // unread of type 1.
        assertEquals(1, dao.countUnreadByUser("13800000001"));
        assertEquals(0, dao.countUnreadByType("1"));

        dao.deleteMessage(byId);
        assertEquals(2, dao.getMessagesByUser("13800000001").size());
        dao.deleteMessagesByType("1");
        // After bill was deleted, offer and notice remain; deleting type 1 removes notice and
        // leaves only offer.
        assertEquals(1, dao.getMessagesByUser("13800000001").size());
    }

    @Test
    public void unreadCountStopsAtNine() {
        PushMessageDao dao = PushMessageDao.getInstance();
        for (int i = 0; i < 12; i++) {
            dao.insertMessage(message("m" + i, "3", "13700000003"));
        }
        // Twelve unread messages are inserted, yet both counts report 9, so counts stop at nine.
        assertEquals(9, dao.countUnreadByUser("13700000003"));
        assertEquals(9, dao.countUnreadByType("3"));
    }
}
