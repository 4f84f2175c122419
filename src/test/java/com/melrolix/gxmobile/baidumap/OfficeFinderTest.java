/*
 * Drives the office map screen under Robolectric with a fixed location fix read from a system
 * property, then follows the flow from map to list to detail screen and checks the radius dialog.
 * Each test waits on the map activity's static station list, which is reset before each test along
 * with the static search radius, so results from one test cannot leak into the next. The polling
 * helper runs queued main-thread work between checks so that results delivered to the main looper
 * arrive.
 */
package com.melrolix.gxmobile.baidumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.melrolix.gxmobile.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The office finder on the portal stand-in's offices (1308), located where the setting says. */
@RunWith(RobolectricTestRunner.class)
public class OfficeFinderTest {

    @Before
    public void locate() {
        // Nanning, about 0.5 km from 朝阳路 office, 4.3 km from 民族大道, 7.4 km from 琅东
        System.setProperty(LocationClient.SETTING, "22.8200,108.3300,30,广西壮族自治区,南宁市,青秀区,民族大道,1号");
        // The station list and radius are statics on the activity and outlive a single test, so
        // both are reset first; at 2000 m only the office about 0.5 km away qualifies, not those
        // about 4.3 and 7.4 km away.
        BusinessLocationMainActivity.stations = new ArrayList<Station>();
        BusinessLocationMainActivity.SEARCH_RADIUS = 2000;
    }

    @After
    public void clear() {
        // Clearing the property after each test keeps this fixed location from reaching test
        // classes that set their own or expect none.
        System.clearProperty(LocationClient.SETTING);
    }

    /**
     * Polls for up to 20 s, sleeping 10 ms and then idling the main looper on each turn; the final
     * call after the loop turns a timeout into an assertion failure instead of returning quietly.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Reads names from the shared static list at the moment of the call, so it reflects whatever
     * the latest search stored.
     */
    private static List<String> names() {
        List<String> names = new ArrayList<String>();
        for (Station s : BusinessLocationMainActivity.stations) {
            names.add(s.getEpName());
        }
        return names;
    }

    @Test
    public void listsOfficesNearTheFixAndOpensOne() throws Exception {
        BusinessLocationMainActivity map = Robolectric.buildActivity(BusinessLocationMainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !BusinessLocationMainActivity.stations.isEmpty();
            }
        });
        assertEquals("[南宁朝阳路营业厅]", names().toString());

        // The header's right control is expected to start the list screen; the captured intent is
        // then replayed into a freshly built list activity.
        map.findViewById(R.id.header_right).performClick();
        Intent toList = shadowOf(map).getNextStartedActivity();
        StationListActivity list = Robolectric.buildActivity(StationListActivity.class, toList).setup().get();
        assertEquals(1, list.adapter.getCount());
        assertEquals("南宁朝阳路营业厅", list.items.get(0).get("name"));
        long metres = Long.parseLong(list.items.get(0).get("distance"));
        // The fix is about 0.5 km from this office, so the computed distance is checked inside a
        // 300 to 700 m window rather than matched exactly.
        assertTrue(String.valueOf(metres), metres > 300 && metres < 700);

        // Position 1 picks the first data row, because the list's header takes position 0.
        list.listView.performItemClick(null, 1, 1); // row 0 is the header
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        StationDetailActivity detail = Robolectric.buildActivity(StationDetailActivity.class, toDetail).setup().get();
        assertEquals("南宁朝阳路营业厅", ((TextView) detail.findViewById(com.velrivan.R.id.title)).getText().toString());
        assertEquals("南宁市兴宁区朝阳路38号", ((TextView) detail.findViewById(com.velrivan.R.id.text)).getText().toString());

        // a start the map cannot find is told as such, and no route is searched from nowhere
        ((TextView) detail.findViewById(R.id.input)).setText("不存在的地址");
        detail.findViewById(R.id.goto_here_bybus).performClick();
        // Idling the main looper delivers the outcome of the start-point lookup before the latest
        // toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOfficeMessageWithoutItsSeparatorIsShownAsTheTitle() {
        // The extra holds no separator, so the whole string is expected as the title.
        StationMessageActivity message = Robolectric.buildActivity(StationMessageActivity.class,
                new Intent().putExtra("url", "周末营业厅开放日")).setup().get();
        assertEquals("周末营业厅开放日", ((TextView) message.findViewById(R.id.station_message_title_text)).getText().toString());
    }

    @Test
    public void aChangedRadiusAsksAgain() throws Exception {
        BusinessLocationMainActivity map = Robolectric.buildActivity(BusinessLocationMainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !BusinessLocationMainActivity.stations.isEmpty();
            }
        });
        map.findViewById(R.id.search_radius).performClick();
        // Item index 2 is the 5000 m choice; at that radius the office about 4.3 km away joins the
        // one at 0.5 km, giving two, while the one at 7.4 km stays out.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 5000 m
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return BusinessLocationMainActivity.stations.size() == 2;
            }
        });
        assertEquals(5000, BusinessLocationMainActivity.SEARCH_RADIUS);
        assertTrue(names().contains("南宁民族大道营业厅"));
        assertTrue(names().contains("南宁朝阳路营业厅"));
    }
}
