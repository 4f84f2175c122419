/*
 * Turns a method name and a JSON argument array from the embedded web page into a call on the
 * Analytics singleton. dispatch matches the name against a fixed set of event names, reads each
 * argument from its fixed index in the array and calls the Analytics method of the same name.
 * Option objects are flattened by parseMap, and the ad impression label list by parseStringArray.
 * Parse errors and errors from Analytics propagate to the caller, which in EmbeddedWebViewClient
 * only logs them.
 */
package com.calnenix.mobile.analytics.android.webview;

import com.calnenix.mobile.analytics.Analytics;
import com.calnenix.mobile.analytics.AnalyticsException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EventDispatcher dispatches method calls to the Analytics instance based on provided method name and json serialized parameter list
 */
public class EventDispatcher {

    /**
     * Private, so the static instance is the only one.
     */
    private EventDispatcher() {

    }

    /**
     * Returns the instance created when the class is loaded; it has no fields, so every caller
     * shares the same stateless object.
     */
    public static EventDispatcher getInstance() {
        return instance;
    }

    /**
     * Reads the element at startIndex as a JSON array and copies each entry as a string; a missing
     * index or a non-array element throws JSONException.
     */
    private String[] parseStringArray(JSONArray data, int startIndex) throws JSONException {
        JSONArray array = data.getJSONArray(startIndex);
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            result[i] = array.getString(i);
        }

        return result;
    }

    /**
     * Copies a JSON object at startIndex into a string map, turning each value into text with
     * toString, so {"n":5,"ok":true} becomes n="5" and ok="true", and a nested object becomes its
     * JSON text.
     */
    private Map<String, String> parseMap(JSONArray data, int startIndex) throws JSONException {
        Map<String, String> result = new HashMap<String, String>();
        JSONObject object = data.getJSONObject(startIndex);
        Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            result.put(key, object.get(key).toString());
        }

        return result;
    }

    /**
     * Argument positions differ per method and must match the order the page sends; a missing or
     * mistyped entry throws JSONException before Analytics is called. An unknown method name
     * matches no branch and still returns OK.
     */
    public String dispatch(String methodName, JSONArray data) throws AnalyticsException, JSONException {
        if ("onApplicationStart".equals(methodName)) {
            String label = data.getString(0);
            Map<String, String> options = parseMap(data, 1);
            Analytics.getInstance().onApplicationStart(label, options);
        } else if ("onApplicationError".equals(methodName)) {
            String label = data.getString(0);
            Map<String, String> options = parseMap(data, 1);
            Analytics.getInstance().onApplicationError(label, options);
        } else if ("onApplicationTerminate".equals(methodName)) {
            String label = data.getString(0);
            Map<String, String> options = parseMap(data, 1);
            Analytics.getInstance().onApplicationTerminate(label, options);
        } else if ("onActivityStart".equals(methodName)) {
            String label = data.getString(0);
            Map<String, String> options = parseMap(data, 1);
            Analytics.getInstance().onActivityStart(label, options);
        } else if ("onActivityEnd".equals(methodName)) {
            String label = data.getString(0);
            Map<String, String> options = parseMap(data, 1);
            Analytics.getInstance().onActivityEnd(label, options);
        } else if ("onAdClickEvent".equals(methodName)) {
            // Options sit at index 3 here, before the label at index 4, unlike the application and
            // activity events, where options follow the label at index 1.
            String ad = data.getString(0);
            String click = data.getString(1);
            String destinationUrl = data.getString(2);
            Map<String, String> options = parseMap(data, 3);
            String label = data.getString(4);
            Analytics.getInstance().onAdClickEvent(ad, click, destinationUrl, options, label);
        } else if ("onAdImpressionEvent".equals(methodName)) {
            String ad = data.getString(0);
            String impression = data.getString(1);
            String contentUrl = data.getString(2);
            Map<String, String> options = parseMap(data, 3);
            // Only this event takes its label as a JSON array of strings, so
            // ["ad1","imp1","url",{},["a","b"]] gives the label {"a","b"}.
            String[] label = parseStringArray(data, 4);
            Analytics.getInstance().onAdImpressionEvent(ad, impression, contentUrl, options, label);
        } else if ("onButtonClick".equals(methodName)) {
            String button = data.getString(0);
            String destinationUrl = data.getString(1);
            String label = data.getString(2);
            Map<String, String> options = parseMap(data, 3);
            Analytics.getInstance().onButtonClick(button, destinationUrl, label, options);
        } else if ("onConversionEvent".equals(methodName)) {
            String step = data.getString(0);
            String destinationUrl = data.getString(1);
            String label = data.getString(2);
            Map<String, String> options = parseMap(data, 3);
            String category = data.getString(4);
            String stepType = data.getString(5);
            Analytics.getInstance().onConversionEvent(step, destinationUrl, label, options, category, stepType);
        } else if ("onCustomEvent".equals(methodName)) {
            String category = data.getString(0);
            String label = data.getString(1);
            Map<String, String> options = parseMap(data, 2);
            Analytics.getInstance().onCustomEvent(category, label, options);
        } else if ("onMediaEvent".equals(methodName)) {
            // Media events carry the most arguments: eight positions, with options at index 3 and
            // four category strings at 4 through 7.
            String contentUrl = data.getString(0);
            String destinationUrl = data.getString(1);
            String label = data.getString(2);
            Map<String, String> options = parseMap(data, 3);
            String mediaCategory = data.getString(4);
            String mediaSubCategory = data.getString(5);
            String mediaEventCategory = data.getString(6);
            String mediaEventType = data.getString(7);
            Analytics.getInstance().onMediaEvent(contentUrl, destinationUrl, label, options, mediaCategory, mediaSubCategory, mediaEventCategory, mediaEventType);
        } else if ("onProductView".equals(methodName)) {
            String product = data.getString(0);
            String contentUrl = data.getString(1);
            String label = data.getString(2);
            Map<String, String> options = parseMap(data, 3);
            String category = data.getString(4);
            String stepType = data.getString(5);
            String attributes = data.getString(6);
            Analytics.getInstance().onProductView(product, contentUrl, label, options, category, stepType, attributes);
        } else if ("onScreenView".equals(methodName)) {
            String title = data.getString(0);
            String destinationUrl = data.getString(1);
            String label = data.getString(2);
            Map<String, String> options = parseMap(data, 3);
            String category = data.getString(4);
            Analytics.getInstance().onScreenView(title, destinationUrl, label, options, category);
        } else if ("onSearchEvent".equals(methodName)) {
            String pageUrl = data.getString(0);
            String destinationUrl = data.getString(1);
            String label = data.getString(2);
            Map<String, String> options = parseMap(data, 3);
            String category = data.getString(4);
            String query = data.getString(5);
            Analytics.getInstance().onSearchEvent(pageUrl, destinationUrl, label, options, category, query);
        }

        return "OK";
    }

    /**
     * Declared last but set during class initialization, before getInstance can run, because the
     * constructor needs nothing else.
     */
    private static EventDispatcher instance = new EventDispatcher();
}
