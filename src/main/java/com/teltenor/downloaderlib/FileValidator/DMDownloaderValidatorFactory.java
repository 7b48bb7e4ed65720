/*
 * Runs groups of registered validators for a download: connection validators against a live
 * connection and file validators against a saved path, each group with its own retry counter.
 * Callers register validators, call validateConnection or validateFile, and use
 * needConnectionRetry, needFileRetry or needRetry to decide whether to try again. A group with no
 * validators passes and does not touch its counter. A failed group spends one retry, and once its
 * counter reaches zero that group fails without running its validators.
 */
package com.teltenor.downloaderlib.FileValidator;

import com.teltenor.downloaderlib.Connection.IDMNetworkConnection;

import java.util.ArrayList;

public class DMDownloaderValidatorFactory {
    /**
     * Counts down retries. A non-positive limit starts the count at 5 but keeps the stored limit,
     * so reset() restores the raw value. Example: RetryCounter(0) starts at 5; after five consumes
     * it is 0, and a further consume resets to 0 and then drops to -1.
     */
    static class RetryCounter {
        int remaining = 0;
        private int initialRetryTimes;

        RetryCounter(int retries) {
            this.initialRetryTimes = retries;
            remaining = this.initialRetryTimes > 0 ? this.initialRetryTimes : 5;
        }

        void consume() {
            if (remaining <= 0) {
                reset();
            }
            remaining -= 1;
        }

        void reset() {
            remaining = initialRetryTimes;
        }

        boolean hasRetriesLeft() {
            return remaining > 0;
        }
    }

    /**
     * Duplicates are filtered by equals through contains, and the order of addition is the order
     * in which validators run.
     */
    private ArrayList<IDMDownloaderValidator> mValidators = new ArrayList<IDMDownloaderValidator>();

    private RetryCounter mConnectionRetryTimes;
    private RetryCounter mFileRetryTimes;

    /**
     * Zero retries makes each counter fall back to a starting count of 5.
     */
    public DMDownloaderValidatorFactory() {
        this(0);
    }

    public DMDownloaderValidatorFactory(int retryTimes) {
        mConnectionRetryTimes = new RetryCounter(retryTimes);
        mFileRetryTimes = new RetryCounter(retryTimes);
    }

    public void addValidators(ArrayList<IDMDownloaderValidator> validators) {
        if (validators != null && validators.size() > 0) {
            synchronized (mValidators) {
                for (IDMDownloaderValidator validator : validators) {
                    if (!mValidators.contains(validator)) {
                        mValidators.add(validator);
                    }
                }
            }
        }
    }

    public void addValidator(IDMDownloaderValidator validator) {
        synchronized (mValidators) {
            if (!mValidators.contains(validator)) {
                mValidators.add(validator);
            }
        }
    }

    public boolean needConnectionRetry() {
        return mConnectionRetryTimes.hasRetriesLeft();
    }

    public boolean needFileRetry() {
        return mFileRetryTimes.hasRetriesLeft();
    }

    /**
     * True while either group still has retries left.
     */
    public boolean needRetry() {
        return mConnectionRetryTimes.hasRetriesLeft() || mFileRetryTimes.hasRetriesLeft();
    }

    /**
     * True only when no connection validators are registered, which lets validateConnection
     * succeed without checking anything.
     */
    private boolean preValidateConnection() {
        int requiredValidatorCount = 0;
        for (IDMDownloaderValidator validator : mValidators) {
            if (validator instanceof ADMConnectionValidator) {
                requiredValidatorCount += 1;
            }
        }
        return requiredValidatorCount <= 0;
    }

    private boolean preValidateFile() {
        int requiredValidatorCount = 0;
        for (IDMDownloaderValidator validator : mValidators) {
            if (validator instanceof ADMFileValidator) {
                requiredValidatorCount += 1;
            }
        }
        return requiredValidatorCount <= 0;
    }

    public boolean validateConnection(IDMNetworkConnection connection) {
        if (preValidateConnection()) {
            // 无需验证，视为成功
            return true;
        }

        // Once this group's retries are spent, returns false without running any validator.
        if (mConnectionRetryTimes.hasRetriesLeft()) {

            boolean isAllowContinue = false;

            for (IDMDownloaderValidator validator : mValidators) {
                if (validator instanceof ADMConnectionValidator) {
                    ADMConnectionValidator ADMConnectionValidator = (ADMConnectionValidator) validator;
                    ADMConnectionValidator.setConnection(connection);
                    boolean isPass = ADMConnectionValidator.validate();
                    // A failing required validator stops the loop at once: later validators are
                    // not run and one retry is spent.
                    if (ADMConnectionValidator.isRequired() && (!isPass)) {
                        mConnectionRetryTimes.consume();
                        return false;
                    }

                    // Results combine by OR, so required validators that pass also count. Example:
                    // two optional validators returning false and true give true. If every one
                    // fails, the group fails and spends a retry.
                    isAllowContinue = isAllowContinue || isPass;
                }
            }

            if (!isAllowContinue) {
                mConnectionRetryTimes.consume();
            }
            return isAllowContinue;
        }

        return false;
    }

    /**
     * Mirrors validateConnection for ADMFileValidator instances, using the file counter and the
     * given path.
     */
    public boolean validateFile(String filePath) {
        if (preValidateFile()) {
            // 无需验证，视为成功
            return true;
        }

        if (mFileRetryTimes.hasRetriesLeft()) {

            boolean isAllowContinue = false;

            for (IDMDownloaderValidator validator : mValidators) {
                if (validator instanceof ADMFileValidator) {
                    ADMFileValidator ADMFileValidator = (ADMFileValidator) validator;
                    ADMFileValidator.setFilePath(filePath);
                    boolean isPass = ADMFileValidator.validate();
                    if (ADMFileValidator.isRequired() && (!isPass)) {
                        mFileRetryTimes.consume();
                        return false;
                    }

                    isAllowContinue = isAllowContinue || isPass;
                }
            }

            if (!isAllowContinue) {
                mFileRetryTimes.consume();
            }
            return isAllowContinue;
        }

        return false;
    }
}
