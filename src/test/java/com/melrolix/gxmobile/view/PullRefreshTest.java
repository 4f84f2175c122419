/*
 * Wraps an empty ListView in an NLPullRefreshView and then in an NLPullRefreshViewButton, drives
 * the same touch gesture through each view tree, and records which layout's listener reported a
 * refresh. pullDown does the attaching, sizing, enabling and touch input. The test then checks
 * that each layout fired once, in the order pulled.
 */
package com.melrolix.gxmobile.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A pull down on an empty list, through both pull-to-refresh layouts, refreshes it. */
@RunWith(RobolectricTestRunner.class)
public class PullRefreshTest {

    @Test
    public void aPullOnAnEmptyListRefreshesIt() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Final so the anonymous listeners can add to it; it holds the views in the order they
        // refreshed.
        final List<View> refreshed = new ArrayList<View>();

        NLPullRefreshView pull = new NLPullRefreshView(screen); // as code builds it, without attributes
        pull.setOrientation(NLPullRefreshView.VERTICAL);
        pull.setRefreshListener(new NLPullRefreshView.RefreshListener() {
            public void onPullThreshold() {
            }

            public void onRefresh(NLPullRefreshView view) {
                refreshed.add(view);
            }

            public void onRefreshFinished() {
            }
        });
        pullDown(screen, pull);

        // This layout takes an attribute set in its constructor; an empty one is built here.
        NLPullRefreshViewButton button = new NLPullRefreshViewButton(screen, Robolectric.buildAttributeSet().build());
        button.setOrientation(NLPullRefreshViewButton.VERTICAL);
        button.setRefreshListener(new NLPullRefreshViewButton.RefreshListener() {
            public void onRefresh(NLPullRefreshViewButton view) {
                refreshed.add(view);
            }
        });
        pullDown(screen, button);

        // Two entries, in pull order, show that each layout refreshed exactly once.
        assertEquals(2, refreshed.size());
        assertEquals(pull, refreshed.get(0));
        assertEquals(button, refreshed.get(1));
    }

    private static void pullDown(Activity screen, ViewGroup layout) {
        ListView list = new ListView(screen);
        // An adapter with no items leaves the list at its top, which is where a pull down is
        // expected to start a refresh.
        list.setAdapter(new ArrayAdapter<String>(screen, android.R.layout.simple_list_item_1, new ArrayList<String>()));
        layout.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout root = new FrameLayout(screen);
        root.addView(layout);
        screen.setContentView(root);
        // Measures and lays out at exactly 480 by 800 so the views have real bounds; otherwise
        // every view is 0 by 0 and the touches hit nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Refreshing is switched on for whichever of the two layout types was passed in, after
        // layout and before the gesture.
        if (layout instanceof NLPullRefreshView) {
            ((NLPullRefreshView) layout).setCanRefresh(true);
        } else {
            ((NLPullRefreshViewButton) layout).setCanRefresh(true);
        }

        long down = SystemClock.uptimeMillis();
        // The gesture goes down at y 100, moves to 200 and then to 500, and lifts at 500: a 400 px
        // pull in two steps, at x 240, the middle of the 480 width.
        float[] ys = {100, 200, 500, 500};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // All events share the down time and are 20 ms apart (0, 20, 40 and 60 ms), with meta
            // state 0.
            MotionEvent event = MotionEvent.obtain(down, down + 20 * i, actions[i], 240, ys[i], 0);
            // Dispatching from the root lets the layout's interception run as it would for a real
            // touch; each event is recycled after use.
            root.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
