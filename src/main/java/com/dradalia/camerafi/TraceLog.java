package com.dradalia.camerafi;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Trace logging of the app: start and end markers of a method and messages, written to
 * android.util.Log and kept in TextLog, only while CameraFi.DEBUG is on.
 */
public class TraceLog {
    private static final String TAG = "CameraFi";

    // Index 0 of the stack trace is this method itself, so index 1 is its caller.
    public static String getMethodName() {
        return new Throwable().getStackTrace()[1].getMethodName();
    }

    public static void s(String method) {
        write(Log.DEBUG, method + " S->");
    }

    public static void e(String method) {
        write(Log.DEBUG, method + " <-E");
    }

    public static void l(String method, String format, Object... args) {
        write(Log.DEBUG, method + " " + (args.length == 0 ? format : String.format(format, args)));
    }

    public static void err(String method, String format, Object... args) {
        write(Log.ERROR, method + " " + (args.length == 0 ? format : String.format(format, args)));
    }

    public static String getStackTraceToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    private static void write(int priority, String message) {
        if (CameraFi.DEBUG) {
            Log.println(priority, TAG, message);
            TextLog.append(message);
        }
    }
}
