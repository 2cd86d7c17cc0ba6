package com.dradalia.camerafi;

/**
 * The text log that TraceLog keeps while CameraFi.DEBUG is on. The debug buttons of the camera
 * screen show it in MainActivity.debugText and clear it.
 */
public class TextLog {
    private static final StringBuilder log = new StringBuilder();

    static synchronized void append(String line) {
        log.append(line).append('\n');
    }

    public static synchronized void ViewLog() {
        MainActivity.debugText.setText(log.toString());
    }

    public static synchronized void reset() {
        log.setLength(0);
    }
}
