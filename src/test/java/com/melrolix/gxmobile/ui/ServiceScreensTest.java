/*
 * Tests the service screens against the menu document served by PortalServer. Before each test the
 * menu is downloaded and saved in CacheDao as MAINRESOURCE, and the query, list, more and search
 * screens read it from there. Screens are chained by next, which takes the intent the previous
 * activity started and builds the following activity from it. waitFor awaits asynchronous answers
 * by idling the main looper. The voice test steers recognition through a system property that the
 * After method clears.
 */
package com.melrolix.gxmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.entity.BranchData;
import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.entity.ReportInfo;
import com.melrolix.gxmobile.utils.App;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.portal.PortalServer;

/** The service screens on the menu the stand-in serves: lists, detail, query, search and voice search. */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {

    @Before
    public void cacheMenu() throws Exception {
        // What the start does: the menu document at the stand-in's menuurl, cached as MAINRESOURCE.
        InputStream in = new URL(PortalServer.MENU_URL).openStream();
        // Reads the whole stream into memory in 8 KB chunks and decodes it as UTF-8 only at the
        // end. Decoding per chunk could split a multi-byte character across a boundary.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read returns -1 at the end of the stream. The > 0 test also stops on 0, which read
        // returns only for an empty buffer.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        // The entry is keyed by App.getLoginState(), so it is written into each test's own
        // application before any screen is built.
        CacheDao.getInstance().saveCache(App.getLoginState(), "MAINRESOURCE", "1", out.toString("UTF-8"));
    }

    @After
    public void clearSpeech() {
        // Removes the recognition text that the voice test sets, so it does not carry over into
        // later tests in the same JVM.
        System.clearProperty(SpeechRecognizer.SETTING);
    }

    /** Runs the main looper until the condition holds (the API client answers on it). */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Allows up to 20 seconds, checking every 10 ms and idling the main looper between checks.
        // The final assert reports a timeout directly instead of leaving a later assertion to
        // fail.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Asserts that the last started activity has the expected class, then builds and sets it up
     * from that intent so its extras carry over. getNextStartedActivity removes the intent it
     * returns, so each start can be fetched only once.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Passes a freshly inflated row view, with the position used as both position and id, as a tap
     * on that row would.
     */
    private static void click(AdapterView<?> view, int position) {
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    @Test
    public void queryShowsTheHotGridAndTheSectionsOfTheMenu() {
        QueryActivity query = Robolectric.buildActivity(QueryActivity.class).setup().get();
        AdapterView<?> hot = (AdapterView<?>) query.findViewById(R.id.gv_service_hot);
        AdapterView<?> sections = (AdapterView<?>) query.findViewById(R.id.lv_service_list);
        AdapterView<?> menu = (AdapterView<?>) query.findViewById(R.id.gv_service_menu);
        // chaxun's hot section fills the hot grid and stays out of the sections
        assertEquals(3, hot.getAdapter().getCount());
        assertEquals("话费余额", ((ItemInfo) hot.getAdapter().getItem(0)).getSubtitle());
        // Three sections remain once the hot section is taken out. The menu grid starts with the
        // first section's items.
        assertEquals(3, sections.getAdapter().getCount());
        assertEquals("账户查询", ((BranchData) sections.getAdapter().getItem(0)).getBranchId());
        assertEquals("账单查询", ((ItemInfo) menu.getAdapter().getItem(1)).getSubtitle());
        // Selecting the second section changes what the menu grid shows, so the view is looked up
        // again before it is read.
        click(sections, 1);
        menu = (AdapterView<?>) query.findViewById(R.id.gv_service_menu);
        assertEquals("已订业务", ((ItemInfo) menu.getAdapter().getItem(1)).getSubtitle());
    }

    @Test
    public void aServiceItemOpensItsListAndTheDetailShowsTheItem() {
        QueryActivity query = Robolectric.buildActivity(QueryActivity.class).setup().get();
        click((AdapterView<?>) query.findViewById(R.id.gv_service_hot), 2); // 宽带业务, url "#"
        BusinessListActivity list = next(query, BusinessListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.listview);
        assertEquals("宽带业务", ((TextView) list.findViewById(R.id.header_title)).getText().toString());
        // The broadband list has four rows. Its first row opens a page directly, which the url
        // extra of the started activity shows.
        assertEquals(4, rows.getAdapter().getCount());
        click(rows, 0); // 宽带新装 needs no login: its page opens
        assertEquals("http://portal.example/zt-portal/zt/page/kd1",
                shadowOf(list).getNextStartedActivity().getStringExtra("url"));

        // a list asked to open details: a "#" item shows its detail
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessListActivity.class)
                .putExtra("id", "chaxun").putExtra("title", "查询").putExtra("isopendetail", true);
        // With isopendetail set, an item whose url is "#" opens BusinessDetailActivity instead of
        // a page. Position 2 of the chaxun list is the broadband item.
        list = Robolectric.buildActivity(BusinessListActivity.class, intent).setup().get();
        click((ListView) list.findViewById(R.id.listview), 2);
        BusinessDetailActivity detail = next(list, BusinessDetailActivity.class);
        assertEquals("宽带业务", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("宽带与选号", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void theMoreListsOpenByTheirIntentAndRouteTheirItems() {
        MoreListActivity more = Robolectric.buildActivity(MoreListActivity.class).setup().get();
        ListView rows = (ListView) more.findViewById(R.id.my_ListView);
        // the later of fuwu_501's two branches (kuandaiyewu, yuliuyewu) is the one shown
        assertEquals("预留业务", ((TextView) more.findViewById(R.id.mroe_list_title)).getText().toString());
        // Clicks row 1's own view rather than the list, so the listener set on the row handles the
        // click and starts the page with that item's url.
        rows.getAdapter().getView(1, null, rows).performClick();
        assertEquals("http://portal.example/zt-portal/zt/page/yl2", shadowOf(more).getNextStartedActivity().getStringExtra("url"));

        // The tab extra picks the starting page. With 2, the pager opens on the third of its four
        // pages, and the label of radioButton4 is checked separately.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TcMoreActivity.class).putExtra("tab", 2);
        TcMoreActivity packages = Robolectric.buildActivity(TcMoreActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) packages.findViewById(R.id.PreferentialViewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals("家庭套餐", ((TextView) packages.findViewById(R.id.radioButton4)).getText().toString());
    }

    /** The search screen once its hot words (1405) have come. */
    private static SreachActivity searchScreen() throws Exception {
        // Waits until the hot-words grid has an adapter with at least one item, so each search
        // test starts only after that answer has arrived.
        final SreachActivity search = Robolectric.buildActivity(SreachActivity.class).setup().get();
        final AdapterView<?> hot = (AdapterView<?>) search.findViewById(R.id.gv_search_hot);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hot.getAdapter() != null && hot.getAdapter().getCount() > 0;
            }
        });
        return search;
    }

    /**
     * Results come back asynchronously, so this waits for the results list to get a non-empty
     * adapter. A search that yields nothing fails here with the timeout assert.
     */
    private static ListView resultsOf(final SreachActivity search) throws Exception {
        final ListView results = (ListView) search.findViewById(R.id.main_lv_search_results);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return results.getAdapter() != null && results.getAdapter().getCount() > 0;
            }
        });
        return results;
    }

    @Test
    public void aMenuWordFindsItsItemsAndAResultOpensItsPage() throws Exception {
        SreachActivity search = searchScreen();
        EditText input = (EditText) search.findViewById(R.id.search_et_input);
        // Setting the text fetches suggestions asynchronously. The wait below holds until the tips
        // list shows them.
        input.setText("宽带");
        final ListView tips = (ListView) search.findViewById(R.id.search_lv_tips);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tips.getAdapter() != null && tips.getAdapter().getCount() > 0;
            }
        });
        assertEquals("宽带新装", tips.getAdapter().getItem(0)); // suggestion (1403)
        // Sends the IME search action, as the keyboard's search key would, which runs the search
        // on the typed word.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = resultsOf(search);
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("宽带续费", ((ReportInfo) results.getAdapter().getItem(1)).getReportId());
        // Tapping the first result starts InfoViewActivity with that item's page url.
        click(results, 0);
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(InfoViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://portal.example/zt-portal/zt/page/kd1", page.getStringExtra("url"));
    }

    @Test
    public void anEmptySearchIsRefused() throws Exception {
        SreachActivity search = searchScreen();
        EditText input = (EditText) search.findViewById(R.id.search_et_input);
        // An empty input still goes through the search action. The screen answers by showing the
        // empty-state layout and hiding the results list.
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final View none = search.findViewById(R.id.layout_none);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return none.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, search.findViewById(R.id.main_lv_search_results).getVisibility());
    }

    @Test
    public void historyKeepsWhatWasSearched() throws Exception {
        // Keeps the controller so this screen can be paused, stopped and destroyed before a second
        // screen reads the history.
        ActivityController<SreachActivity> first = Robolectric.buildActivity(SreachActivity.class).setup();
        SreachActivity search = first.get();
        search.onSearch("宽带");
        // Ten more words saved after the first search make "宽带" the oldest entry. Searching it
        // again must bring it back to second place, behind only the later search.
        for (int i = 1; i <= 10; i++) {
            search.saveHistory("词" + i);
        }
        search.onSearch("宽带"); // the oldest entry, searched again
        // This query contains a comma and quotes, and it must come back from history as one whole
        // entry.
        search.onSearch("流量, \"5G\"");
        first.pause().stop().destroy();

        // A new screen reads the saved history with the newest entry first.
        AdapterView<?> history = (AdapterView<?>) searchScreen().findViewById(R.id.gv_search_history);
        assertEquals("流量, \"5G\"", history.getAdapter().getItem(0));
        assertEquals("宽带", history.getAdapter().getItem(1));
    }

    @Test
    public void voiceSearchHandsItsTextToTheSearch() throws Exception {
        SreachActivity search = searchScreen();
        // Tapping voice starts the voice screen for a result, using request code 1001.
        search.findViewById(R.id.layout_voice).performClick();
        ShadowActivity.IntentForResult voiceStart = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(1001, voiceStart.requestCode);

        // A word the menu lacks: the voice screen stays, and the next tap listens again.
        System.setProperty(SpeechRecognizer.SETTING, "天气");
        // The voice screen is built from the intent the search screen started, so its result can
        // be handed back below.
        final VoiceSreachActivity voice = Robolectric.buildActivity(VoiceSreachActivity.class, voiceStart.intent).setup().get();
        final TextView title = (TextView) voice.findViewById(R.id.tv_title);
        voice.findViewById(R.id.iat_recognize).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "没有找到相关内容".equals(title.getText().toString());
            }
        });
        // With a word the menu contains, the next tap finishes the voice screen with a result.
        System.setProperty(SpeechRecognizer.SETTING, "宽带");
        voice.findViewById(R.id.iat_recognize).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return voice.isFinishing();
            }
        });

        // Feeds the voice screen's result code and intent back to the search screen as the answer
        // to request 1001. The search then fills the input, runs with two results and records the
        // word as the newest history entry.
        shadowOf(search).receiveResult(voiceStart.intent, shadowOf(voice).getResultCode(), shadowOf(voice).getResultIntent());
        assertEquals("宽带", ((EditText) search.findViewById(R.id.search_et_input)).getText().toString());
        assertEquals(2, resultsOf(search).getAdapter().getCount());
        assertEquals("宽带", ((AdapterView<?>) search.findViewById(R.id.gv_search_history)).getAdapter().getItem(0));
    }
}
