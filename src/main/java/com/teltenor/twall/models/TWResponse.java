/*
 * Groups the response shapes as static nested classes: each typed response extends BaseResponse,
 * which holds a Meta with err_code and err_msg, and adds its own data field. Accessor helpers
 * null-check every level of nesting, returning false or null instead of throwing when any part is
 * missing.
 */
package com.teltenor.twall.models;

public class TWResponse {
    public static class ErrorResponse {
        public Throwable error;
        public ErrorResponse(Throwable error) {
            this.error = error;
        }
    }

    public static class BaseResponse {
        public Meta meta;
        public boolean isSuccess() {
            // Success means meta is present and err_code lies in 200..299 inclusive; for example
            // 204 succeeds, while 199 or a null meta fails.
            return (meta != null) && (meta.err_code >= 200) && (meta.err_code <= 299);
        }
        public boolean isFailed() {
            return !isSuccess();
        }
        /**
         * Null-safe check for one exact code; a null response or null meta gives false rather than
         * throwing.
         */
        public static boolean isMetaCodeEqualTo(BaseResponse response, int errCode) {
            return (response != null) && (response.meta != null) && (response.meta.err_code == errCode);
        }
    }

    public static class Meta {
        public int err_code;
        public String err_msg;
    }

    public static class RequestVerifyCodeResponse extends BaseResponse {
    }

    public static class AuthResponse extends BaseResponse {
        public AuthResponseData data;
        public boolean isMatch(String phoneNo) {
            // Calls equals on the stored phone_no, so a null phoneNo argument yields false.
            return (data != null) && (data.user != null) && (data.user.phone_no != null) && data.user.phone_no.equals(phoneNo);
        }
        public String getTokenString() {
            return (data != null) && (data.token != null) && (data.token.access_token != null) ? data.token.access_token : null;
        }

        public String getUserPoneNo() {
            return (data != null) && (data.user != null) ? data.user.phone_no : null;
        }

        public String getUserUID() {
            return (data != null) && (data.user != null) ? data.user.uid : null;
        }
    }

    public static class AuthResponseData {
        public TWToken token;
        public TWUser user;
    }

    public static class TimingEntryResponse extends BaseResponse {
        public TWTimingEntry[] data;
    }

    public static class TimingTaskEventReportResponse extends BaseResponse {
        public TimingTaskEventReportResponseData data;
    }

    public static class TimingTaskEventReportResponseData {
        public int type;
        public long id;
        public String session_id;
    }

    public static class TaskListResponse extends BaseResponse {
        public int count;
        public String next_page;
        public TWContent[] data;
        public TWContent[] getSafeData() {
            // Substitutes an empty array for a null data field, so callers can iterate without a
            // null check.
            return (data == null) ? new TWContent[0] : data;
        }
    }
}
