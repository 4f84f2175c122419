package com.calnenix.mobile.analytics;

/**
 * Thrown when an event is given a parameter value it cannot be recorded with. The app catches it
 * under its other names (IllegalCalnenixParameterValueException, e).
 */
public class AnalyticsException extends Exception {
    public AnalyticsException(String message) {
        super(message);
    }
}
