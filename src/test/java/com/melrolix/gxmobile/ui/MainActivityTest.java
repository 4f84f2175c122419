/*
 * Runs MainActivity at a fixed screen size with PortalServer started and a logged-out session.
 * cacheMenu stores the menu document as the start would. openMain and settled build the activity
 * and advance the main looper for about a second. Tree helpers collect visible texts, find a
 * TextView by its text, and click that text's nearest clickable ancestor. The tests cover the way
 * from WelcomeActivity to the five tab titles, what each tab shows, and badge clearing when a list
 * row is reused. They also cover where home clicks lead, and the mine tab's round trip through
 * login ending in a pull refresh.
 */
package com.melrolix.gxmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.download.UserSession;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.view.NLPullRefreshView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.portal.PortalServer;

/**
 * The main screen on the stand-in's menu: reached from the start, its five tabs and what each
 * shows, clicks routed by ActivityRouter, the mine tab logged out and logged in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    /**
     * Condition polled by idleUntil between looper steps.
     */
    interface Check {
        boolean done();
    }

    @Before
    public void setUp() {
        PortalServer.start();
        App.clearCookies();
        UserSession.getInstance(App.getInstance()).clear();
        App.setLoginState("0");
    }

    /**
     * Up to 300 rounds, each moving the looper clock 20 ms and sleeping 20 ms of real time so
     * background threads can post their results, about 6 seconds at most; a check that never holds
     * does not fail here, only the later assertions do.
     */
    private static void idleUntil(Check check) throws InterruptedException {
        for (int i = 0; i < 300 && !check.done(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The menu document (MAINRESOURCE) as the start caches it for the user. */
    private static void cacheMenu(String user) throws Exception {
        InputStream in = new URL(PortalServer.MENU_URL).openStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // A read into a non-empty buffer returns at least one byte or -1 at the end, so the > 0
        // test stops exactly at the end.
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        in.close();
        // Cached under the user key given; tests pass "0", the login state setup leaves for a
        // logged-out user.
        CacheDao.getInstance().saveCache(user, "MAINRESOURCE", "20240601", body.toString("UTF-8"));
    }

    private static MainActivity openMain(Intent intent) throws InterruptedException {
        return settled(Robolectric.buildActivity(MainActivity.class, intent).setup().visible());
    }

    private static MainActivity settled(ActivityController<MainActivity> controller) throws InterruptedException {
        // A fixed 50 rounds of 20 ms looper time with short real sleeps, with no condition
        // checked, so that posted work and background loads can finish before the activity is
        // used.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        return controller.get();
    }

    /**
     * Returns the first fragment of the class among those the support manager holds, or null when
     * it holds none.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    private static MainActivity showTab(MainActivity main, int index) throws InterruptedException {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        // Idling runs the work posted by the tab switch before the caller looks for that tab's
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Views that are invisible or gone are skipped with all their children, so the list holds
        // only what is on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static View findText(View root, String text) {
        // contentEquals compares against the CharSequence directly; unlike collect, hidden views
        // are still searched.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The clickable row or cell that holds the text. */
    private static void click(View root, String text) {
        View view = findText(root, text);
        // The failure message lists the visible texts, so a missing label shows what the screen
        // held instead.
        assertNotNull("no " + text + " in " + texts(root), view);
        // Labels usually sit inside a row or cell that owns the listener, so the search climbs to
        // the first ancestor that has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void startReachesMainActivityWithTheMenuTabs() throws Exception {
        // With the current version name stored under this key, the start goes on to MainActivity,
        // as the assertions below require.
        App.getPrefs().putString("is_first_steup", App.getVersionName());
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idleUntil(new Check() {
            public boolean done() {
                // peek leaves the intent in place, so getNextStartedActivity can still take it
                // afterwards.
                return shadowOf(welcome).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = openMain(next);
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        assertEquals(5, tabs.getTabWidget().getTabCount());
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < 5; i++) {
            // Each title is read from the R.id.textview inside that tab's indicator view.
            titles.add(((TextView) tabs.getTabWidget().getChildTabViewAt(i).findViewById(R.id.textview)).getText().toString());
        }
        assertEquals("[首页, 办理, 商城, 优惠, 我的]", titles.toString());
    }

    @Test
    public void eachTabShowsItsContent() throws Exception {
        cacheMenu("0");
        MainActivity main = openMain(new Intent());

        List<String> home = texts(fragment(main, HomeFragment.class).getView());
        assertTrue(home.toString(), home.contains("话费充值") && home.contains("账单查询") && home.contains("流量狂欢节"));

        showTab(main, 2);
        WebView shop = (WebView) fragment(main, WebFragment.class).getView().findViewById(R.id.wv);
        assertEquals("http://www.mobile-portal.example/shop/IndexMini", shadowOf(shop).getLastLoadedUrl());
        // an https page may show http pictures, but no http script or frame
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, shop.getSettings().getMixedContentMode());

        showTab(main, 1);
        List<String> service = texts(fragment(main, ServiceFragment.class).getView());
        assertTrue(service.toString(), service.contains("套餐办理") && service.contains("增值业务") && service.contains("宽带专区"));
        assertTrue(service.toString(), service.contains("4G套餐") && service.contains("58元套餐"));

        showTab(main, 3);
        List<String> offers = texts(fragment(main, PreferentialFragment.class).getView());
        assertTrue(offers.toString(), offers.contains("流量优惠") && offers.contains("话费优惠") && offers.contains("购机专区"));
    }

    @Test
    public void aRecycledOfferRowShowsOnlyItsOwnBadge() throws Exception {
        cacheMenu("0");
        MainActivity main = showTab(openMain(new Intent()), 3);
        View shown = findText(fragment(main, PreferentialFragment.class).getView(), "充100送20");
        while (!(shown instanceof ListView)) {
            shown = (View) shown.getParent();
        }
        ListView charge = (ListView) shown; // 话费优惠
        // getView with a null convertView inflates a fresh row for item 0, whose badge image loads
        // asynchronously, hence the wait.
        final View row = charge.getAdapter().getView(0, null, charge); // 充100送20, its badge in corner 2
        idleUntil(new Check() {
            public boolean done() {
                return ((ImageView) row.findViewById(R.id.iv_jiaobiao_2)).getDrawable() != null;
            }
        });
        assertNotNull(((ImageView) row.findViewById(R.id.iv_jiaobiao_2)).getDrawable());

        // Passing the same row as convertView must give it back rebound to item 1, which has no
        // badge, so the corner image must be cleared instead of keeping the old drawable.
        assertEquals(row, charge.getAdapter().getView(1, row, charge)); // 亲情号码 has no badge
        assertEquals("亲情号码", ((TextView) row.findViewById(R.id.grid_item_textview)).getText().toString());
        assertNull(((ImageView) row.findViewById(R.id.iv_jiaobiao_2)).getDrawable());
    }

    @Test
    public void homeClicksOpenTheScreenTheRouterChooses() throws Exception {
        cacheMenu("0");
        MainActivity main = openMain(new Intent());
        View home = fragment(main, HomeFragment.class).getView();

        // Each click takes the next started intent, so each assertion sees only what its own click
        // started.
        click(home, "营业厅");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://portal.example/zt-portal/zt/page/hall", page.getStringExtra("url"));

        click(home, "摇一摇");
        Intent shake = shadowOf(main).getNextStartedActivity();
        assertEquals(ShakeActivity.class.getName(), shake.getComponent().getClassName());
        assertEquals("yaoyiyao01", shake.getStringExtra("url"));

        click(home, "话费充值");
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("BusinessRequest", login.getStringExtra("fromActivity"));

        click(home, "宽带业务");
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(BusinessListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("kuandaiyewu", list.getStringExtra("id"));

        click(home, "更多查询");
        assertEquals(QueryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mineTabAsksForLoginThenShowsTheAccountFrom13010() throws Exception {
        cacheMenu("0");
        // The controller is kept so the main screen can be stopped while login covers it and
        // brought back afterwards.
        ActivityController<MainActivity> below = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = showTab(settled(below), 4);
        View mine = fragment(main, MyMobileFragment.class).getView();
        View loginButton = mine.findViewById(R.id.bt_login);
        assertEquals(View.VISIBLE, loginButton.getVisibility());
        loginButton.performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Pausing and stopping mimics the main screen going to the background under the login
        // screen.
        below.pause().stop();

        final LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((TextView) loginActivity.findViewById(R.id.et_login_mobile)).setText("13877100001");
        ((TextView) loginActivity.findViewById(R.id.et_login_password)).setText("771001");
        loginActivity.findViewById(R.id.bt_login).performClick();
        idleUntil(new Check() {
            public boolean done() {
                return loginActivity.isFinishing();
            }
        });

        // The login goes back to the main screen below it, which now shows the user.
        assertEquals(MainActivity.class.getName(), shadowOf(loginActivity).getNextStartedActivity().getComponent().getClassName());
        // Restart and resume are how the main screen comes back after login finishes; the mine tab
        // then shows the user without the login button.
        below.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        MyMobileFragment fragment = fragment(main, MyMobileFragment.class);
        NLPullRefreshView refresh = (NLPullRefreshView) fragment.getView().findViewById(R.id.refresh_root);
        // The private refreshListener is read by reflection so a refresh runs as a pull gesture
        // would start it, without simulating touches.
        Field listener = NLPullRefreshView.class.getDeclaredField("refreshListener");
        listener.setAccessible(true);
        ((NLPullRefreshView.RefreshListener) listener.get(refresh)).onRefresh(refresh);
        final TextView balance = (TextView) fragment.getView().findViewById(R.id.tv_my_huafeuyue);
        idleUntil(new Check() {   // the login's cached 13010 answer shows first, so wait for the refresh's own
            public boolean done() {
                return balance.getText().toString().contains("56.80") && "刷新成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("56.80元", balance.getText().toString());
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.bt_login).getVisibility());
        assertEquals("13877100001", ((TextView) fragment.getView().findViewById(R.id.tv_phonenum)).getText().toString());
        assertEquals("五星级客户 尊享专属服务", ((TextView) fragment.getView().findViewById(R.id.tv_wdxjxx)).getText().toString());
    }
}
