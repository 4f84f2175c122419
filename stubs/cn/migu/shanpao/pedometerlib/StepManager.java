package cn.migu.shanpao.pedometerlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.migu.shanpao.pedometerlib.callback.StepCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the pedometer library's StepManager (not served; a step-counter device). This host
 * has no step sensor, so the count is the one a setting gives (the system property
 * {@code standin.pedometer.steps}; none without it); a registered callback is told the current
 * count on the main thread, and calories are worked out from that count.
 */
public class StepManager {
    public static final String SETTING = "standin.pedometer.steps";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<StepCallback> CALLBACKS = new ArrayList<StepCallback>();
    private static Context context;
    private static long steps;
    private static boolean autoMode;

    public static void init(Context ctx, String userId, boolean debug) {
        context = ctx.getApplicationContext();
    }

    public static void switchToStepModeAuto() {
        autoMode = true;
    }

    public static void registerCallback(final StepCallback callback) {
        if (callback == null || CALLBACKS.contains(callback)) {
            return;
        }
        CALLBACKS.add(callback);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (CALLBACKS.contains(callback)) {
                    callback.onStepChange(steps());
                }
            }
        });
    }

    public static void unregisterCallback(StepCallback callback) {
        CALLBACKS.remove(callback);
    }

    /** Kilocalories burnt walking the counted steps, for a weight in kg and a height in cm. */
    public static int getUserCalorie(float weightKg, float heightCm) {
        double strideKm = heightCm * 0.45 / 100 / 1000;
        return (int) Math.round(steps() * strideKm * weightKg * 1.036);
    }

    private static long steps() {
        return Long.getLong(SETTING, steps);
    }
}
