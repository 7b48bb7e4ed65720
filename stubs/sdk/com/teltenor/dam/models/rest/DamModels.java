package com.teltenor.dam.models.rest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the teltenor ad SDK's download service (not the real SDK, which is not rebuilt here): the report messages of download actions, kept as JSON, whose bytes are its UTF-8 text.
 */
public class DamModels {

    public enum DownloadActionType {
        DN_DOWNLOAD, DN_START, DN_ONGOING, DN_FAILED, DN_SUCCESS, DN_EXIST, DN_FILE_INVALID,
        DN_INSTALL, DN_INSTALL_COMPLETE
    }

    public enum DownloadErrorType {
        DN_UNKNOWN, DN_NETWORK, DN_IO
    }

    static JSONObject put(JSONObject json, String name, Object value) {
        try {
            return json.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static class DownloadAction {
        final JSONObject json;

        DownloadAction(JSONObject json) {
            this.json = json;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static DownloadAction parseFrom(byte[] bytes) {
            try {
                return new DownloadAction(new JSONObject(new String(bytes, "UTF-8")));
            } catch (Exception e) {
                return null;
            }
        }

        public byte[] toByteArray() {
            return json.toString().getBytes(java.nio.charset.Charset.forName("UTF-8"));
        }

        public static class Builder {
            private final JSONObject json = new JSONObject();

            public Builder setTime(String time) { put(json, "time", time); return this; }
            public Builder setAdid(String adid) { put(json, "adid", adid); return this; }
            public Builder setType(DownloadActionType type) { put(json, "type", type.name()); return this; }
            public Builder setProgress(float progress) { put(json, "progress", (double) progress); return this; }
            public Builder setTotalbytes(int totalbytes) { put(json, "totalbytes", totalbytes); return this; }
            public Builder setSession(String session) { put(json, "session", session); return this; }
            public Builder setSlotid(String slotid) { put(json, "slotid", slotid); return this; }
            public Builder setPackage(String pkg) { put(json, "package", pkg); return this; }
            public Builder setVersion(String version) { put(json, "version", version); return this; }
            public Builder setUrl(String url) { put(json, "url", url); return this; }
            public Builder setError(DownloadErrorType error) { put(json, "error", error.name()); return this; }

            public DownloadAction build() {
                return new DownloadAction(json);
            }
        }
    }

    public static class UserActionReport {
        private final JSONObject json;

        UserActionReport(JSONObject json) {
            this.json = json;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public byte[] toByteArray() {
            return json.toString().getBytes(java.nio.charset.Charset.forName("UTF-8"));
        }

        public static class Builder {
            private final JSONObject json = new JSONObject();
            private final JSONArray actions = new JSONArray();

            public Builder setPversion(String pversion) { put(json, "pversion", pversion); return this; }
            public Builder setAppid(String appid) { put(json, "appid", appid); return this; }
            public Builder setDamid(String damid) { put(json, "damid", damid); return this; }
            public Builder setToken(String token) { put(json, "token", token); return this; }
            public Builder addDnActions(DownloadAction action) { actions.put(action.json); return this; }

            public UserActionReport build() {
                return new UserActionReport(put(json, "dn_actions", actions));
            }
        }
    }
}
