/*
 * One shared collector instance takes every event call and passes the event type, its string
 * fields and its parameter map to a single private recorder. The recorder checks the first field
 * and the parameter names, then writes one line through the shared log sink. The context kept by
 * configure is set at most once, and the recording path never reads it, so events can be recorded
 * before or without configuration.
 */
package com.calnenix.mobile.analytics;

import android.content.Context;

import com.calnenix.mobile.analytics.util.LogTag;
import com.calnenix.mobile.analytics.util.Logger;

import java.util.Arrays;
import java.util.Map;

/**
 * The SDK's data collector (the app also names it CalnenixDataCollector, and j). No analytics
 * service stands behind it: each event it is given is recorded through the SDK's log sink
 * (Logger, tag "metricsdk") and sent nowhere.
 */
public class Analytics {

    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance is the only
     * way to reach it.
     */
    private static final Analytics instance = new Analytics();

    /**
     * A single sink serves every caller. It is built at class load with a fresh LogTag, which
     * supplies the tag on every write.
     */
    private static final LogSink log = new Logger(new LogTag());

    /**
     * Stays null until the first configure call. It is only read and written inside the
     * synchronized configure.
     */
    private Context context;

    private Analytics() {

    }

    public static Analytics getInstance() {
        return instance;
    }

    public static LogSink getLog() {
        return log;
    }

    /**
     * Keeps the application context given by CalnenixConfigurator.ConfigureDC; only the first
     * call is logged.
     */
    synchronized void configure(Context context) {
        // Later calls see a non-null context and do nothing, so the first context given is the one
        // kept.
        if (this.context == null) {
            Context app = context.getApplicationContext();
            // Falls back to the given context when getApplicationContext returns null, so a
            // context is always stored.
            this.context = app != null ? app : context;
            log.info("configured for " + this.context.getPackageName());
        }
    }

    /**
     * Records one event: its type, its fields in call order, and its parameters. The first field
     * (the page, path or label the event belongs to) must not be empty, nor may a parameter name.
     */
    private void record(String event, Map<String, String> options, String... fields) throws AnalyticsException {
        // Only the first field is checked; later fields may be null or empty and are logged as
        // they are. For example, onCustomEvent("", "x") fails because category is first, even
        // though label is set. Every caller passes at least one field, so index 0 exists.
        if (fields[0] == null || fields[0].length() == 0) {
            throw new AnalyticsException(event + ": empty event name");
        }
        // A null map is allowed and logs as "null". Keys are checked but values are not, so a null
        // value passes.
        if (options != null) {
            for (String key : options.keySet()) {
                if (key == null || key.length() == 0) {
                    throw new AnalyticsException(event + ": empty parameter name");
                }
            }
        }
        // Arrays.toString gives the bracketed form. For example, onButtonClick("home", "btn",
        // "click", {k=v}) logs "onButtonClick [home, btn, click] {k=v}", with the map text coming
        // from the map's own toString.
        log.info(event + " " + Arrays.toString(fields) + " " + options);
    }

    public void onApplicationStart(String label, Map<String, String> options) throws AnalyticsException {
        record("onApplicationStart", options, label);
    }

    public void onApplicationError(String label, Map<String, String> options) throws AnalyticsException {
        record("onApplicationError", options, label);
    }

    public void onApplicationTerminate(String label, Map<String, String> options) throws AnalyticsException {
        record("onApplicationTerminate", options, label);
    }

    public void onActivityStart(String label, Map<String, String> options) throws AnalyticsException {
        record("onActivityStart", options, label);
    }

    public void onActivityEnd(String label, Map<String, String> options) throws AnalyticsException {
        record("onActivityEnd", options, label);
    }

    public void onAdClickEvent(String ad, String click, String destinationUrl, Map<String, String> options,
                               String label) throws AnalyticsException {
        // label is passed after options in the call but lands last among the fields, after
        // destinationUrl.
        record("onAdClickEvent", options, ad, click, destinationUrl, label);
    }

    public void onAdImpressionEvent(String ad, String impression, String contentUrl, Map<String, String> options,
                                    String[] labels) throws AnalyticsException {
        // The whole labels array becomes one field through Arrays.toString, so a null array logs
        // as "null" and passes the check.
        record("onAdImpressionEvent", options, ad, impression, contentUrl, Arrays.toString(labels));
    }

    /**
     * The app calls this as (page, element, "click", parameters).
     */
    public void onButtonClick(String button, String destinationUrl, String label, Map<String, String> options)
            throws AnalyticsException {
        // The page the app passes first lands in the checked first field, so an empty page name
        // raises AnalyticsException.
        record("onButtonClick", options, button, destinationUrl, label);
    }

    public void onConversionEvent(String step, String destinationUrl, String label, Map<String, String> options,
                                  String category, String stepType) throws AnalyticsException {
        // Fields keep the parameter order with options left out: step, destinationUrl, label,
        // category, stepType.
        record("onConversionEvent", options, step, destinationUrl, label, category, stepType);
    }

    public void onCustomEvent(String category, String label, Map<String, String> options) throws AnalyticsException {
        record("onCustomEvent", options, category, label);
    }

    public void onMediaEvent(String contentUrl, String destinationUrl, String label, Map<String, String> options,
                             String mediaCategory, String mediaSubCategory, String mediaEventCategory,
                             String mediaEventType) throws AnalyticsException {
        // Seven fields in parameter order; only contentUrl is checked for emptiness.
        record("onMediaEvent", options, contentUrl, destinationUrl, label, mediaCategory, mediaSubCategory,
                mediaEventCategory, mediaEventType);
    }

    public void onProductView(String product, String contentUrl, String label, Map<String, String> options,
                              String category, String stepType, String attributes) throws AnalyticsException {
        // product is the checked field; attributes goes last as one opaque string.
        record("onProductView", options, product, contentUrl, label, category, stepType, attributes);
    }

    public void onScreenView(String title, String destinationUrl, String label, Map<String, String> options,
                             String category) throws AnalyticsException {
        // title is the first field, so an empty screen title is rejected.
        record("onScreenView", options, title, destinationUrl, label, category);
    }

    public void onSearchEvent(String pageUrl, String destinationUrl, String label, Map<String, String> options,
                              String category, String query) throws AnalyticsException {
        // pageUrl comes first and is checked; query is logged as given, including when empty.
        record("onSearchEvent", options, pageUrl, destinationUrl, label, category, query);
    }
}
