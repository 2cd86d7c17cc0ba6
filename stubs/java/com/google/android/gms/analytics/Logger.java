package com.google.android.gms.analytics;

/**
 * Stand-in for Google Analytics' Logger: holds the log level set on it.
 */
public class Logger {
    private int logLevel;

    public void setLogLevel(int level) {
        logLevel = level;
    }
}
