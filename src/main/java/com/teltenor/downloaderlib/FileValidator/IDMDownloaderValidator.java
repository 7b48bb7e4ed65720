/*
 * Common contract: validate() runs a check, and isRequired() marks a check whose failure fails its
 * whole group in the factory.
 */
package com.teltenor.downloaderlib.FileValidator;

public interface IDMDownloaderValidator {

    public boolean validate();

    public boolean isRequired();
}
