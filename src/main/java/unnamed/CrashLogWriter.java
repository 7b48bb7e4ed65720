/*
 * Runnable that appends one crash entry to log.txt and then ends the app's process. It writes to
 * the external log directory when that is writable, else to the app files directory. It skips the
 * write when CrashHandler.isCrashRecorded finds the same stack trace hash.
 */
package unnamed;

import android.os.Build;

import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;

class CrashLogWriter
    implements Runnable
{

    CrashLogWriter(CrashHandler crashHandler, Throwable throwable)
    {
        handler = crashHandler;
        this.throwable = throwable;
    }

    @Override
    public void run()
    {
        try
        {
            String logDir = StoragePaths.getLogPath();
            if(!FileUtils.canWrite(logDir))
                logDir = StoragePaths.getFilesDirPath(handler.context);
            RandomAccessFile logFile = new RandomAccessFile(logDir + "log.txt", "rw");
            // The finally block still kills the process on this early return.
            if(handler.isCrashRecorded(throwable, logFile))
                return;
            StringWriter stackTraceWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stackTraceWriter);
            throwable.printStackTrace(printWriter);
            StringBuilder headerBuilder = new StringBuilder();
            String time = handler.formatNow();
            String release = Build.VERSION.RELEASE;
            if(release == null)
                release = "";
            StringBuilder header = headerBuilder.append(time).append(",").append("versionCode=").append("1100_v2").append(",").append("sdk=").append(release).append("\n");
            byte hashLine[] = ("#" + stackTraceWriter.toString().hashCode() + "\n").getBytes();
            byte headerBytes[] = header.toString().getBytes();
            byte stackBytes[] = stackTraceWriter.toString().getBytes();
            // The count covers header plus trace bytes, matching the skipBytes calls in the
            // readers; for example, a 40-byte header and a 960-byte trace give "*1000".
            byte countLine[] = ("*" + (headerBytes.length + stackBytes.length) + "\n").getBytes();
            long oldLength = logFile.length();
            // Growing the file first and then seeking to the old end places the new entry after
            // every existing one.
            logFile.setLength(oldLength + (long)hashLine.length + (long)countLine.length + (long)headerBytes.length + (long)stackBytes.length);
            logFile.seek(oldLength);
            logFile.write(hashLine);
            logFile.write(countLine);
            logFile.write(headerBytes);
            logFile.write(stackBytes);
        }
        catch(Exception e)
        {
            Logger.error(e);
        }
        finally
        {
            // Runs after a successful write, after the duplicate return and after any failure, so
            // the process always ends when the task finishes.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    final CrashHandler handler;
    final Throwable throwable;
}
