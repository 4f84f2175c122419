/*
 * Implements LogSink by routing each message either to registered observers or to Android logcat.
 * Every public method adds the tag from its LogTag and a level, then calls log. When any observer
 * is registered, a LogMessage goes to the observers and nothing reaches logcat; otherwise the
 * level picks the Log method. Disabling drops all messages on both paths.
 */
package com.calnenix.mobile.analytics.util;

import android.util.Log;

import com.calnenix.mobile.analytics.LogSink;

import java.util.Observable;

public class Logger extends Observable implements LogSink
{
	/**
	 * Starts enabled; setEnabled(false) silences both the observer path and the logcat path.
	 */
	private boolean enabled = true;

	private final LogTag settings;
		
	public Logger(LogTag settings) {
		this.settings = settings;
	}

	private void log(String tag, String message, Throwable exception, LogLevel logLevel) {

		if (this.enabled)
        {
			// With observers present, logcat is bypassed entirely, so a single observer hides all
			// output from logcat.
			if (countObservers() > 0)
            {
                // Observable only notifies when the changed flag is set, so this call must come
                // before notifyObservers.
                setChanged();
                if (exception != null) {
                    // The exception's message is appended straight after the text with no
                    // separator, and its stack trace is not sent.
                    notifyObservers(new LogMessage(logLevel, message + exception.getMessage()));
                } else {
                    notifyObservers(new LogMessage(logLevel, message));
                }
			}
            else
            {
                switch (logLevel) {
                    // ALWAYS_LOG is written at verbose level.
                    case ALWAYS_LOG:
                        if (exception != null) {
                            Log.v(tag, message, exception);
                        } else {
                            Log.v(tag, message);
                        }
                        break;
                    case DEBUG_INFO:
                        if (exception != null) {
                            Log.d(tag, message, exception);
                        } else {
                            Log.d(tag, message);
                        }
                        break;
                    case ERROR:
                        if (exception != null) {
                            Log.e(tag, message, exception);
                        } else {
                            Log.e(tag, message);
                        }
                        break;
                    case INFORMATION:
                        if (exception != null) {
                            Log.i(tag, message, exception);
                        } else {
                            Log.i(tag, message);
                        }
                        break;
                    case WARNING:
                        if (exception != null) {
                            Log.w(tag, message, exception);
                        } else {
                            Log.w(tag, message);
                        }
                        break;
                    // Any other level goes to debug and drops the exception.
                    default: Log.d(tag, message);
                }
            }
        }
	}

	@Override
	public void info(String information) {
		log(this.settings.getTag(), information, null, LogLevel.INFORMATION);
	}

	@Override
	public void debug(String information, Throwable exception) {
		log(this.settings.getTag(), information, exception, LogLevel.DEBUG_INFO);
	}
	
	@Override
	public void setEnabled(boolean enabled)
    {
		// Only gates log; observers stay registered while the logger is disabled.
		this.enabled = enabled;
	}

	@Override
	public void debug(String information) {
		log(this.settings.getTag(), information, null, LogLevel.DEBUG_INFO);
	}

	@Override
	public void error(String information, Throwable exception) {
		log(this.settings.getTag(), information, exception, LogLevel.ERROR);
	}

	@Override
	public void error(String information) {
		log(this.settings.getTag(), information, null, LogLevel.ERROR);
	}

	@Override
	public void warning(String information, Throwable exception) {
		log(this.settings.getTag(), information, exception, LogLevel.WARNING);
	}

	@Override
	public void warning(String information) {
		log(this.settings.getTag(), information, null, LogLevel.WARNING);
	}
}
