/*
 * Static logging front end over android.util.Log, with one shared tag and an on/off switch that
 * starts off, so nothing reaches logcat until setEnabled(true). Messages longer than 2048
 * characters are split into consecutive entries. logBegin and logEnd time a span through one
 * shared timestamp, and appendLog writes lines to a file through FileUtils.writeString under a
 * lock.
 */
package unnamed;

import android.util.Log;

public class Logger {
    private static String TAG = "Anzhi";
    private static boolean enabled = false;
    /**
     * There is one shared start time: a second logBegin before logEnd overwrites it, so nested or
     * concurrent timings are measured from the latest begin.
     */
    private static long timestamp = 0;
    /**
     * Serializes appendLog calls within this process only; it does not order writes from other
     * processes.
     */
    private static Object lock = new Object();

    public static void setTag(String s) {
        TAG = s;
    }

    public static void info(String message) {
        if (enabled) {
            // 2048 characters is the chunk size. For example, 5000 characters are logged as
            // [0,2048) and [2048,4096), then the rest [4096,5000) after the loop; exactly 4096
            // characters give two entries.
            if (message == null || message.length() <= 2048) {
                Log.i(TAG, message);
                return;
            }
            int len = message.length();
            int begin = 0;
            int end = 2048;
            while (end < len) {
                Log.i(TAG, message.substring(begin, end));
                begin = end;
                end += 2048;
            }
            Log.i(TAG, message.substring(begin, len));
        }
    }

    public static void verbose(String message) {
        if (enabled) {
            if (message == null || message.length() <= 2048) {
                Log.v(TAG, message);
                return;
            }
            int len = message.length();
            int begin = 0;
            int end = 2048;
            while (end < len) {
                Log.v(TAG, message.substring(begin, end));
                begin = end;
                end += 2048;
            }
            Log.v(TAG, message.substring(begin, len));
        }
    }

    public static void debug(String message) {
        if (enabled) {
            if (message == null || message.length() <= 2048) {
                Log.d(TAG, message);
                return;
            }
            int len = message.length();
            int begin = 0;
            int end = 2048;
            while (end < len) {
                Log.d(TAG, message.substring(begin, end));
                begin = end;
                end += 2048;
            }
            Log.d(TAG, message.substring(begin, len));
        }
    }

    public static void debug(Throwable throwable) {
        if (enabled) {
            // The empty message leaves only the throwable's stack trace in the entry.
            Log.d(TAG, "", throwable);
        }
    }

    public static void warn(String message) {
        if (enabled) {
            if (message == null || message.length() <= 2048) {
                Log.w(TAG, message);
                return;
            }
            int len = message.length();
            int begin = 0;
            int end = 2048;
            while (end < len) {
                Log.w(TAG, message.substring(begin, end));
                begin = end;
                end += 2048;
            }
            Log.w(TAG, message.substring(begin, len));
        }
    }

    public static void warn(Throwable throwable) {
        if (enabled) {
            Log.w(TAG, "", throwable);
        }
    }

    public static void warn(String message, Throwable throwable) {
        // Unlike error(String, Throwable), a null message drops the whole entry, throwable
        // included.
        if (enabled && message != null) {
            Log.w(TAG, message, throwable);
        }
    }

    public static void error(String message) {
        if (enabled) {
            if (message == null || message.length() <= 2048) {
                Log.e(TAG, message);
                return;
            }
            int len = message.length();
            int begin = 0;
            int end = 2048;
            while (end < len) {
                Log.e(TAG, message.substring(begin, end));
                begin = end;
                end += 2048;
            }
            Log.e(TAG, message.substring(begin, len));
        }
    }

    public static void error(Throwable throwable) {
        if (enabled) {
            Log.e(TAG, "", throwable);
        }
    }

    public static void error(String message, Throwable throwable) {
        if (enabled) {
            Log.e(TAG, message, throwable);
        }
    }

    public static void logThrowable(Throwable throwable) {
        error(throwable);
    }

    /** Starts a timing; logEnd logs its message with the milliseconds since then. */
    public static void logBegin(String message) {
        // The timestamp is set even while logging is disabled, so a later enable still measures
        // from here.
        timestamp = System.currentTimeMillis();
        debug(message);
    }

    public static void logEnd(String message) {
        // Elapsed time comes from wall-clock currentTimeMillis, so a clock change between the
        // calls skews it.
        debug(message + " (" + (System.currentTimeMillis() - timestamp) + "ms)");
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void writeLog(String data, String logPath) {
        // Passes single=true, which in writeString appends to an existing file rather than
        // recreating it.
        appendLog(data, logPath, true);
    }

    public static void appendLog(String data, String logPath, boolean single) {
        synchronized (lock) {
            // CRLF ends each line. FileUtils reports its errors through Logger.error, which goes
            // to logcat, not back into this file.
            FileUtils.writeString(data + "\r\n", logPath, single);
        }
    }
}
