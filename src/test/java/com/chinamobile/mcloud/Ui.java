package com.chinamobile.mcloud;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

/**
 * Test helpers for the SDK's screens, whose results arrive from the network on the main looper.
 */
final class Ui {
    private Ui() {
    }

    /** The first shown TextView under root whose text starts with prefix, or null. */
    static TextView findText(View root, String prefix) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().startsWith(prefix)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until a TextView starting with prefix shows (at most 20 s). */
    static TextView waitForText(View root, String prefix) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            TextView found = findText(root, prefix);
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no text \"" + prefix + "\" shown");
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    static void waitUntil(Condition condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.holds()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met");
    }

    interface Condition {
        boolean holds() throws Exception;
    }
}
