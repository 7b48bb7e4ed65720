package com.teltenor.dam.models.download;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * Stand-in for the teltenor ad SDK's download service (not the real SDK, which is not rebuilt here): a download task as the SDK's ads describe it, read from JSON (a field's name is its key).
 */
public class DamDownloadTaskModel {
    public String slotid;
    public String url;
    public String session;
    public String adid;
    public String fileMD5;
    public String[] downloadBeginTrackingUrls;
    public String[] downloadCompleteTrackingUrls;
    public String[] installBeginTrackingUrls;
    public String[] installCompleteTrackingUrls;

    /**
     * The model of the type read from the JSON text, or null when the text is no JSON object.
     */
    public static <T> T fromJsonString(Class<T> type, String text) {
        try {
            JSONObject json = new JSONObject(text);
            T model = type.newInstance();
            for (Field field : type.getFields()) {
                if (!json.has(field.getName())) {
                    continue;
                }
                if (field.getType() == String[].class) {
                    JSONArray array = json.getJSONArray(field.getName());
                    String[] values = new String[array.length()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = array.getString(i);
                    }
                    field.set(model, values);
                } else {
                    field.set(model, json.getString(field.getName()));
                }
            }
            return model;
        } catch (Exception e) {
            return null;
        }
    }
}
