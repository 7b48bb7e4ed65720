package unnamed;

import android.os.Build;

import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;

/**
 * Background task that appends one crash entry and then always kills the process, even when the
 * write fails or is skipped.
 */
class CrashLogWriter
    implements Runnable
{

    CrashLogWriter(CrashHandler crashhandler, Throwable throwable)
    {
        handler = crashhandler;
        this.throwable = throwable;
    }

    @Override
    public void run()
    {
        try
        {
            String s = StoragePaths.getLogPath();
            // Falls back to app-internal storage when the external directory is not writable.
            if(!FileUtils.canWrite(s))
                s = StoragePaths.getFilesDirPath(handler.context);
            RandomAccessFile randomaccessfile = new RandomAccessFile(s + "log.txt", "rw");
            // Crashes already in the log only end the process; the finally block still runs.
            if(handler.isCrashRecorded(throwable, randomaccessfile))
                return;
            StringWriter stringwriter = new StringWriter();
            PrintWriter printwriter = new PrintWriter(stringwriter);
            throwable.printStackTrace(printwriter);
            StringBuilder stringbuilder = new StringBuilder();
            String s1 = handler.formatNow();
            String s2 = Build.VERSION.RELEASE;
            if(s2 == null)
                s2 = "";
            StringBuilder stringbuilder1 = stringbuilder.append(s1).append(",").append("versionCode=").append("1100_v2").append(",").append("sdk=").append(s2).append("\n");
            byte abyte0[] = ("#" + stringwriter.toString().hashCode() + "\n").getBytes();
            byte abyte1[] = stringbuilder1.toString().getBytes();
            byte abyte2[] = stringwriter.toString().getBytes();
            // Byte count covers the header and stack text, for example 40 + 900 gives "*940", so
            // readers can skip the body with skipBytes.
            byte abyte3[] = ("*" + (abyte1.length + abyte2.length) + "\n").getBytes();
            long l = randomaccessfile.length();
            // Grows the file first, then seeks to the old end, so the entry is appended after
            // existing ones.
            randomaccessfile.setLength(l + (long)abyte0.length + (long)abyte3.length + (long)abyte1.length + (long)abyte2.length);
            randomaccessfile.seek(l);
            randomaccessfile.write(abyte0);
            randomaccessfile.write(abyte3);
            randomaccessfile.write(abyte1);
            randomaccessfile.write(abyte2);
        }
        catch(Exception exception)
        {
            Logger.error(exception);
        }
        finally
        {
            // Runs on every path, so the process dies after any crash this task handles.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    final CrashHandler handler;
    final Throwable throwable;
}
