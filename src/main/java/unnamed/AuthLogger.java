package unnamed;

import android.util.Log;

public class AuthLogger {
    public static boolean debug = false;
    private static String logTag = "com.example.app.authenticate";
    private static String[] logPrefixes = {"[app] ", "[lib] "};

    // Reads the caller's name from the stack trace of a thrown exception
    public static String currentMethodName() {
        try {
            throw new Exception("getMethodName");
        } catch (Exception e) {
            StackTraceElement[] stackTrace = e.getStackTrace();
            // Index 0 is this method itself, so index 1 is its direct caller. Constructors appear
            // as "<init>" and get their class name prepended.
            String methodName = stackTrace[1].getMethodName();
            return methodName.equals("<init>") ? String.format("%s %s", stackTrace[1].getClassName(), methodName)
                    : methodName;
        }
    }

    // Only logs when debugging is on and format arguments are given
    private static void logDebug(String format, Object... args) {
        if (debug && args.length != 0) {
            String message = String.format(format, args);
            Log.d(logTag, message);
        }
    }

    private static void logStartAt(String msg, int prefixIndex) {
        // The marker goes as an argument, so the check in logDebug keeps start and end markers.
        logDebug("%s", logPrefixes[prefixIndex] + msg + " S->");
    }

    private static void logEndAt(String msg, int prefixIndex) {
        logDebug("%s", logPrefixes[prefixIndex] + msg + " <-E");
    }

    private static void logMessageAt(String path, int prefixIndex, String format, Object... args) {
        // The path is joined into the format string with each '%' doubled, so it reads as text.
        logDebug(logPrefixes[prefixIndex] + path.replace("%", "%%") + " " + format, args);
    }

    public static void logStart(String method) {
        // The public methods always use prefix index 0.
        logStartAt(method, 0);
    }

    public static void logEnd(String method) {
        logEndAt(method, 0);
    }

    public static void logMessage(String path, String format, Object... args) {
        logMessageAt(path, 0, format, args);
    }
}
