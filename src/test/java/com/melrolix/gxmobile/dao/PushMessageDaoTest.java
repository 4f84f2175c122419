package com.melrolix.gxmobile.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrolix.gxmobile.database.DatabaseHelper;
import com.melrolix.gxmobile.entity.OrderInfo;
import com.melrolix.gxmobile.utils.App;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push-message store behind the message centre screens. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageDaoTest {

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
        assertEquals(3, mine.size());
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
        assertEquals(2, type1.size());
        assertEquals("bill", type1.get(1).getOrderPayType());

        assertEquals(3, dao.countUnreadByUser("13800000001"));
        dao.markAllRead("1");
        assertEquals(1, dao.countUnreadByUser("13800000001"));
        assertEquals(0, dao.countUnreadByType("1"));

        dao.deleteMessage(byId);
        assertEquals(2, dao.getMessagesByUser("13800000001").size());
        dao.deleteMessagesByType("1");
        assertEquals(1, dao.getMessagesByUser("13800000001").size());
    }

    @Test
    public void unreadCountStopsAtNine() {
        PushMessageDao dao = PushMessageDao.getInstance();
        for (int i = 0; i < 12; i++) {
            dao.insertMessage(message("m" + i, "3", "13700000003"));
        }
        assertEquals(9, dao.countUnreadByUser("13700000003"));
        assertEquals(9, dao.countUnreadByType("3"));
    }

    @Test
    public void upgradeFromVersionOneAddsTheAdDisplayType() {
        String path = App.instance.getDatabasePath("android_mobile_gx_mobile.db").getPath();
        App.instance.getDatabasePath("android_mobile_gx_mobile.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE gxmobile_push_message (id integer primary key autoincrement, message_title varchar(200), message_content varchar(200), message_url varchar(200), message_imgurl varchar(200), message_type varchar(10), message_usermobile varchar(20), message_date varchar(20), message_read_status varchar(2), msgname varchar(200))");
        old.execSQL("CREATE TABLE gxmobile_push_ad (id integer primary key autoincrement, ad_id varchar(200), ad_version varchar(200), ad_url varchar(200), ad_starttime varchar(20), ad_stoptime varchar(20), ad_link_url varchar(200), ad_type varchar(200))");
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new DatabaseHelper(App.instance).getWritableDatabase();
        Cursor c = db.rawQuery("select ad_display_type from gxmobile_push_ad", null);
        assertEquals(0, c.getCount());
        c.close();
        Cursor t = db.rawQuery("select name from sqlite_master where name='gxmobile_push_shake_ad'", null);
        assertTrue(t.moveToFirst());
        t.close();
    }
}
