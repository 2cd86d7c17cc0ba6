package com.google.android.gms.analytics;

/**
 * Stand-in for Google Analytics' Logger: the log level set on it changes nothing, as the hits go
 * to the device log (Tracker).
 */
public class Logger {
    public void setLogLevel(int level) {
    }
}
