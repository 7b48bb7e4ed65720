/*
 * Records uncaught exceptions in a log.txt file and reads them back. uncaughtException hands a
 * non-null throwable to a CrashLogWriter task on TaskExecutor. That writer uses isCrashRecorded to
 * skip a stack trace already in the file and formatNow for the entry header. Entries can sit in
 * the external log directory or the app files directory; readLogs merges both and clearLogs
 * deletes both.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.HashSet;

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
        // Nothing is written on the crashing thread; the writer task also ends the process.
        logCrashAsync(throwable);
    }

    private void logCrashAsync(Throwable throwable)
    {
        if(throwable != null)
            TaskExecutor.execute(new CrashLogWriter(this, throwable));
    }

    // Log entries are a "#<stack trace hash>" line, a "*<byte count>" line, then that many bytes of text
    final boolean isCrashRecorded(Throwable throwable, RandomAccessFile logFile)
    {
        try
        {
            StringWriter stackTraceWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stackTraceWriter);
            throwable.printStackTrace(printWriter);
            // Entries are matched by the String hash of the whole printed stack trace, so traces
            // with equal text count as one.
            int crashHash = stackTraceWriter.toString().hashCode();
            do
            {
                // Reading starts at the file's current position, which is 0 for a file just
                // opened. Example: "#812", then "*120", then 120 bytes. A matching hash returns
                // true at the "#" line; otherwise the "*120" line skips the body and the scan goes
                // on.
                String line = logFile.readLine();
                if(line == null)
                    break;
                if(line.startsWith("*"))
                {
                    logFile.skipBytes(Integer.parseInt(line.replace("*", "")));
                    continue;
                }
                if(Integer.parseInt(line.replace("#", "")) == crashHash)
                    return true;
            } while(true);
        }
        catch(Exception e)
        {
            // A read or number-format failure is logged and treated as not recorded, so the crash
            // is written again.
            Logger.error(e);
        }
        return false;
    }

    final String formatNow()
    {
        return DeviceInfo.formatCurrentTime("yyyy-MM-dd HH:mm:ss");
    }

    public static String readLogs(Context ctx)
    {
        StringBuilder logs = new StringBuilder();
        String externalPath = StoragePaths.getLogPath() + "log.txt";
        String internalPath = StoragePaths.getFilesDirPath(ctx) + "log.txt";
        HashSet externalHashes = new HashSet();
        // The external log is read first. Its body lines go straight into the result, and its hash
        // lines are kept so the same entries can be dropped from the internal log.
        if(StoragePaths.isSdCardUsable())
        {
            File externalFile = new File(externalPath);
            if(externalFile.exists())
                try
                {
                    RandomAccessFile externalLog = new RandomAccessFile(externalFile, "r");
                    String line;
                    do
                    {
                        line = externalLog.readLine();
                        if(line == null)
                            break;
                        if(line.startsWith("#") || line.startsWith("*"))
                        {
                            if(line.startsWith("#"))
                                externalHashes.add(line.replace("#", ""));
                        } else
                        {
                            logs.append(line);
                            logs.append("\n");
                        }
                    } while(true);
                    externalLog.close();
                }
                catch(Exception e)
                {
                    Logger.error(e);
                }
        }
        File internalFile = new File(internalPath);
        if(internalFile.exists())
            try
            {
                // Example: external holds "#55". Internal holds "#55", "*30" and 30 bytes, then
                // "#77", "*20" and 20 bytes. The first entry sets seenExternally, and its body is
                // skipped at "*30"; the second entry's body lines are appended.
                RandomAccessFile internalLog = new RandomAccessFile(internalFile, "r");
                // Set when the current entry was already read from the external log
                boolean seenExternally = false;
                do
                {
                    String line = internalLog.readLine();
                    if(line == null)
                        break;
                    if(line.startsWith("*") && seenExternally)
                    {
                        internalLog.skipBytes(Integer.parseInt(line.replace("*", "")));
                        seenExternally = false;
                    } else
                    if(externalHashes.contains(line.replace("#", "")))
                        seenExternally = true;
                    else
                    if(!line.startsWith("#") && !line.startsWith("*"))
                    {
                        logs.append(line);
                        logs.append("\n");
                    }
                } while(true);
                internalLog.close();
            }
            catch(Exception e)
            {
                Logger.error(e);
            }
        // An absent or unreadable file adds nothing. The result is every entry's body text, one
        // newline after each line.
        return logs.toString();
    }

    public static void clearLogs(Context ctx)
    {
        String externalPath = StoragePaths.getLogPath() + "log.txt";
        String internalPath = StoragePaths.getFilesDirPath(ctx) + "log.txt";
        FileUtils.deleteFile(externalPath);
        FileUtils.deleteFile(internalPath);
    }

    Context context;
}
