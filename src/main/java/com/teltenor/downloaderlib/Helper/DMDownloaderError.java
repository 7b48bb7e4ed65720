/*
 * Holds a download error as a numeric type plus a message, and defines the message texts and type
 * codes that the library uses. Each type code is a private offset of 1000 plus a sequence number,
 * so the codes run from 1001 to 1017 with no gaps. The class does not link the message constants
 * to the codes, so callers pair them.
 */
package com.teltenor.downloaderlib.Helper;

public class DMDownloaderError {

    /**
     * Message texts are listed in a different order from the codes below, so match a text to its
     * code by name, not by position.
     */
    public static final String ERROR_MSG_CONNECTION_DISCONNECT_UNEXPECTED = "Connection disconnected unexpected.";
    public static final String ERROR_MSG_CLOSE_INPUT_STREAM_FAILED = "Close input stream failed.";
    public static final String ERROR_MSG_CLOSE_OUTPUT_STREAM_FAILED = "Close output stream failed";
    public static final String ERROR_MSG_TARGET_FILE_PATH_INVALID = "The target file path is invalid.";
    public static final String ERROR_MSG_TARGET_FILE_INVALID = "The target file is invalid.";
    public static final String ERROR_MSG_DOWNLOADING_FILE_INVALID = "Downloading file is invalid.";
    public static final String ERROR_MSG_ACCESS_TARGET_FILE_FAILED = "Access target file failed.";
    public static final String ERROR_MSG_NOT_ALLOW_CELL_DATA = "Not allow downloading through cell data.";
    public static final String ERROR_MSG_NETWORK_ERROR = "Network error.";
    public static final String ERROR_MSG_OPEN_CONNECTION_FAILED = "Open network connection failed.";
    public static final String ERROR_MSG_OPEN_CONNECTION_NOT_SUPPORT_RANGE = "The target url not support range parameter.";
    public static final String ERROR_MSG_GET_FILE_LENGTH_FAILED = "Get file length failed.";
    public static final String ERROR_MSG_SAVE_FILE_FAILED = "Save file failed.";
    public static final String ERROR_MSG_UNKNOWN = "Download failed with unknown error.";
    public static final String ERROR_MSG_302_REDIRECTION = "Needs redirection.";
    public static final String ERROR_MSG_DNS_HIJACKING = "DNS hijacking occurs.";
    public static final String ERROR_MSG_NO_SPACE = "No space left in device.";


    /**
     * Changing this offset shifts every public code below. The codes travel as plain ints, such as
     * the error_type value that ADMDownloaderHandler reads, so both sides of the service link must
     * agree on it.
     */
    private static final int ERROR_TYPE_OFFSET = 1000;

    /**
     * Example values: ERROR_TYPE_UNKNOWN is 1000 + 1 = 1001, and ERROR_TYPE_302_REDIRECTION is
     * 1000 + 17 = 1017. The next new code would take offset 18.
     */
    public static final int ERROR_TYPE_UNKNOWN = ERROR_TYPE_OFFSET + 1;
    public static final int ERROR_TYPE_NETWORK_ERROR = ERROR_TYPE_OFFSET + 2;
    public static final int ERROR_TYPE_OPEN_CONNECTION_FAILED = ERROR_TYPE_OFFSET + 3;
    public static final int ERROR_TYPE_OPEN_CONNECTION_NOT_SUPPORT_RANGE = ERROR_TYPE_OFFSET + 4;
    public static final int ERROR_TYPE_NOT_ALLOW_CELL_DATA = ERROR_TYPE_OFFSET + 5;
    public static final int ERROR_TYPE_TARGET_FILE_PATH_INVALID = ERROR_TYPE_OFFSET + 6;
    public static final int ERROR_TYPE_TARGET_FILE_INVALID = ERROR_TYPE_OFFSET + 7;
    public static final int ERROR_TYPE_ACCESS_TARGET_FILE_FAILED = ERROR_TYPE_OFFSET + 8;
    public static final int ERROR_TYPE_CLOSE_INPUT_STREAM_FAILED = ERROR_TYPE_OFFSET + 9;
    public static final int ERROR_TYPE_CLOSE_OUTPUT_STREAM_FAILED = ERROR_TYPE_OFFSET + 10;
    public static final int ERROR_TYPE_GET_FILE_LENGTH_FAILED = ERROR_TYPE_OFFSET + 11;
    public static final int ERROR_TYPE_SAVE_FILE_FAILED = ERROR_TYPE_OFFSET + 12;
    public static final int ERROR_TYPE_CONNECTION_DISCONNECT_UNEXPECTED = ERROR_TYPE_OFFSET + 13;
    public static final int ERROR_TYPE_NO_SPACE = ERROR_TYPE_OFFSET + 14;
    public static final int ERROR_TYPE_DOWNLOADING_FILE_INVALID = ERROR_TYPE_OFFSET + 15;
    public static final int ERROR_TYPE_DNS_HIJACKING = ERROR_TYPE_OFFSET + 16;
    public static final int ERROR_TYPE_302_REDIRECTION = ERROR_TYPE_OFFSET + 17;

    /**
     * Public and mutable: ADMDownloaderHandler overwrites mMsg after construction when the
     * incoming reply carries a non-empty text.
     */
    public int mType;
    public String mMsg;

    /**
     * Stores any int and any string as given, with no checks.
     */
    public DMDownloaderError(int type, String msg) {
        mType = type;
        mMsg = msg;
    }
}
