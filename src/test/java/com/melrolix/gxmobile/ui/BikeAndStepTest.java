/*
 * Runs the bike screen with a fixed location fix and checks that its station list follows the
 * chosen distance, then runs the step screen with a fixed step count and checks its step and
 * calorie labels. Both inputs come from system properties that are cleared after each test. The
 * list is read by opening the station panel, binding each adapter row by hand and closing the
 * panel again, with the main looper idled after every click.
 */
package com.melrolix.gxmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.migu.shanpao.pedometerlib.StepManager;

import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The bike screen on the portal stand-in's parks (1802) and the step screen on the pedometer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BikeAndStepTest {

    @After
    public void clear() {
        // Both properties are cleared whichever test set them, so neither fixed input reaches
        // later tests.
        System.clearProperty(LocationClient.SETTING);
        System.clearProperty(StepManager.SETTING);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    /** Clicks a view, then lets the main thread run (ButterKnife takes one click per turn of it). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the station panel and reads the names it lists; closes it again. */
    private static List<String> listed(BikeActivity bike) {
        // The same header control opens and closes the panel, so it is clicked once before reading
        // and once after.
        click(bike.findViewById(R.id.header_right_positon));
        RecyclerView rv = (RecyclerView) bike.findViewById(R.id.bike_list_rv);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Rows are bound directly through the adapter instead of read from laid-out children,
            // so every item is read whether or not it would be on screen.
            RecyclerView.ViewHolder holder = rv.getAdapter().onCreateViewHolder(rv, 0);
            rv.getAdapter().onBindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString());
        }
        click(bike.findViewById(R.id.header_right_positon));
        return names;
    }

    @Test
    public void bikeStationsWithinTheChosenDistanceAreListed() throws Exception {
        // about 250 m from 朝阳广场站, 370 m from 民族广场站, 2.8 km from 南湖公园站
        System.setProperty(LocationClient.SETTING, "22.8200,108.3220,20,广西壮族自治区,南宁市,兴宁区,朝阳路,1号");
        final BikeActivity bike = Robolectric.buildActivity(BikeActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // At the default 500 m the stations about 250 and 370 m away qualify and the one
                // about 2.8 km away does not, giving two; each poll calls listed, which opens and
                // closes the panel.
                return listed(bike).size() == 2; // the default 500 m
            }
        });
        assertTrue(listed(bike).contains("民族广场站"));

        click(bike.findViewById(R.id.header_right_search));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup choices = (ViewGroup) dialog.findViewById(android.R.id.content);
        // Choosing 300 m keeps only the station about 250 m away and drops the one at 370 m.
        clickText(choices, "300米");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return listed(bike).size() == 1;
            }
        });
        assertEquals("[朝阳广场站]", listed(bike).toString());
    }

    /**
     * Walks the view tree depth first and clicks every TextView whose text matches exactly; the
     * search does not stop at the first match.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void stepScreenShowsTheCountAndKcal() throws Exception {
        System.setProperty(StepManager.SETTING, "8000");
        StepActivity step = Robolectric.buildActivity(StepActivity.class).setup().get();
        // Idling the main looper once runs any work queued during setup before the labels are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8000步", ((TextView) step.findViewById(R.id.step_steps_tv)).getText().toString());
        // The expected kcal text is computed with the same library call for 60.0 and 170.0, so the
        // screen must show the result for exactly those two values.
        assertEquals(StepManager.getUserCalorie(60.0F, 170.0F) + " kcal",
                ((TextView) step.findViewById(R.id.step_kcal_tv)).getText().toString());
    }
}
