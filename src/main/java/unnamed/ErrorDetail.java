package unnamed;

/**
 * What went wrong in a download step: the kind of error, its message and its code, as recorded
 * in a download's error and stats info.
 */
public class ErrorDetail {
    private final String type;
    private final String message;
    private final int code;

    /**
     * The values are fixed here and none is checked, so type or message may be null.
     */
    public ErrorDetail(String type, String message, int code) {
        this.type = type;
        this.message = message;
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
