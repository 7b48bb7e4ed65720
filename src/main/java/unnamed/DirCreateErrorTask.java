/*
 * Builds a one-line explanation of why a directory under external storage could not be created and
 * sends it through FailureReportRequest. StoragePaths queues it through TaskQueue when creating a
 * directory fails.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

final class DirCreateErrorTask implements Runnable {

    final String dirPath;
    final Context context;

    DirCreateErrorTask(String dirPath, Context context) {
        this.dirPath = dirPath;
        this.context = context;
    }

    @Override
    public void run() {
        File externalStorageDir = Environment.getExternalStorageDirectory();
        String externalStorageState = Environment.getExternalStorageState();
        String failReason;
        // Checks go from coarse to fine: an unmounted state is reported with its state string,
        // then a missing root, then an unwritable root, and last a writable root where creation
        // still failed.
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            if (!externalStorageDir.exists()) {
                failReason = externalStorageDir.getAbsolutePath() + " does not exist, create " + this.dirPath + " failed";
            } else if (!externalStorageDir.canWrite()) {
                failReason = externalStorageDir.getAbsolutePath() + " cannot write, create " + this.dirPath + " failed";
            } else {
                failReason = externalStorageDir.getAbsolutePath() + " can write but create " + this.dirPath + " failed";
            }
        } else {
            failReason = externalStorageDir.getAbsolutePath() + " state " + externalStorageState + ", create " + this.dirPath + " failed";
        }
        new FailureReportRequest(context).setInput(failReason).execute();
    }
}
