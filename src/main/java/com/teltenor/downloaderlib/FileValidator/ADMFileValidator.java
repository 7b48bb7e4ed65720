/*
 * Same pattern for files: setFilePath stores a path that validate() hands to the subclass's
 * validateFile, so set the path before validating.
 */
package com.teltenor.downloaderlib.FileValidator;

public abstract class ADMFileValidator implements IDMDownloaderValidator {
    private String mFilePath;

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public abstract boolean validateFile(String filePath);

    @Override
    public boolean validate() {
        return validateFile(mFilePath);
    }
}
