package unnamed;

import android.content.Context;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.HashSet;

/**
 * Uncaught-exception handler that appends each distinct crash once to log.txt and then ends the
 * process from the writer task.
 */
public class CrashHandler
    implements java.lang.Thread.UncaughtExceptionHandler
{

    public CrashHandler(Context context)
    {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        // Writing happens on TaskExecutor; this thread returns right away, and CrashLogWriter
        // kills the process when done.
        logCrashAsync(throwable);
    }

    private void logCrashAsync(Throwable throwable)
    {
        // A null throwable writes nothing, and the process is then not killed by this handler.
        if(throwable != null)
            TaskExecutor.execute(new CrashLogWriter(this, throwable));
    }

    // Log entries are a "#<stack trace hash>" line, a "*<byte count>" line, then that many bytes of text
    final boolean isCrashRecorded(Throwable throwable, RandomAccessFile randomaccessfile)
    {
        try
        {
            StringWriter stringwriter = new StringWriter();
            PrintWriter printwriter = new PrintWriter(stringwriter);
            throwable.printStackTrace(printwriter);
            // The hash of the full printed stack trace is the identity used to spot repeated
            // crashes; it must match the "#" line CrashLogWriter writes.
            int i = stringwriter.toString().hashCode();
            do
            {
                String s = randomaccessfile.readLine();
                if(s == null)
                    break;
                if(s.startsWith("*"))
                {
                    // Jumps over the entry body so its text is never parsed as a "#" line.
                    randomaccessfile.skipBytes(Integer.parseInt(s.replace("*", "")));
                    continue;
                }
                // Any line that is neither "*" nor a matching hash must be a "#" line; anything
                // else throws NumberFormatException and ends the scan as "not recorded".
                if(Integer.parseInt(s.replace("#", "")) == i)
                    return true;
            } while(true);
        }
        catch(Exception exception)
        {
            // On a read or parse error the crash is treated as new and written again.
            Logger.error(exception);
        }
        return false;
    }

    final String formatNow()
    {
        return DeviceInfo.formatCurrentTime("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Joins the text of both logs, external first; an internal entry whose hash already appeared
     * in the external log is skipped so a crash shows once.
     */
    public static String readLogs(Context context1)
    {
        StringBuilder stringbuilder = new StringBuilder();
        String s = StoragePaths.getLogPath() + "log.txt";
        String s1 = StoragePaths.getFilesDirPath(context1) + "log.txt";
        HashSet hashset = new HashSet();
        if(StoragePaths.isSdCardUsable())
        {
            File file = new File(s);
            if(file.exists())
                try
                {
                    RandomAccessFile randomaccessfile = new RandomAccessFile(file, "r");
                    String s2;
                    do
                    {
                        s2 = randomaccessfile.readLine();
                        if(s2 == null)
                            break;
                        // Header lines are not copied; external hashes are kept to filter the
                        // internal log.
                        if(s2.startsWith("#") || s2.startsWith("*"))
                        {
                            if(s2.startsWith("#"))
                                hashset.add(s2.replace("#", ""));
                        } else
                        {
                            stringbuilder.append(s2);
                            stringbuilder.append("\n");
                        }
                    } while(true);
                    randomaccessfile.close();
                }
                catch(Exception exception)
                {
                    Logger.error(exception);
                }
        }
        File file1 = new File(s1);
        if(file1.exists())
            try
            {
                RandomAccessFile randomaccessfile1 = new RandomAccessFile(file1, "r");
                // Set when the current entry was already read from the external log
                boolean flag = false;
                do
                {
                    String s3 = randomaccessfile1.readLine();
                    if(s3 == null)
                        break;
                    // Skips the body only right after a hash seen externally; bodies of new
                    // entries fall through and are read line by line.
                    if(s3.startsWith("*") && flag)
                    {
                        randomaccessfile1.skipBytes(Integer.parseInt(s3.replace("*", "")));
                        flag = false;
                    } else
                    if(hashset.contains(s3.replace("#", "")))
                        flag = true;
                    else
                    if(!s3.startsWith("#") && !s3.startsWith("*"))
                    {
                        stringbuilder.append(s3);
                        stringbuilder.append("\n");
                    }
                } while(true);
                randomaccessfile1.close();
            }
            catch(Exception exception1)
            {
                Logger.error(exception1);
            }
        return stringbuilder.toString();
    }

    /**
     * Removes both log files so later reads start empty.
     */
    public static void clearLogs(Context context1)
    {
        String s = StoragePaths.getLogPath() + "log.txt";
        String s1 = StoragePaths.getFilesDirPath(context1) + "log.txt";
        FileUtils.deleteFile(s);
        FileUtils.deleteFile(s1);
    }

    Context context;
}
