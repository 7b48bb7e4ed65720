/*
 * Declares two callbacks keyed by task id and user info: one receives a list of validators for the
 * task, and one reports a failure.
 */
package com.teltenor.downloaderlib.FileValidator;

import java.util.ArrayList;

public interface IDMDownloaderValidatorCallback {
    public void onValidatorBuild(String taskId, String userInfo, ArrayList<IDMDownloaderValidator> validators);

    public void onValidateFailed(String taskId, String userInfo);
}
